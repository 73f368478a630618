/*
 * Hosts the wallet screen: onCreate sets the layout and the navigation bar (title, back action,
 * help icon) and places a MoneyPagePersonFragment into fl_money_page. The right button opens
 * WebViewActivity on the cash help page through the "url" extra, and the left button acts like the
 * system back key.
 */
package com.valravia.education.ui.activitys.money;

import android.content.Intent;
import android.os.Bundle;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.utils.WebViewActivity;

/**钱包管理
 */
public class MoneyPageActivity extends BaseActivity {

    private MoneyPagePersonFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_money_page);
        initNavigationbar(this);
        mNavigationbar.setCenterString("钱包管理");
        setBack();
        mFragment = new MoneyPagePersonFragment();
        mNavigationbar.setRightButtonResource(R.drawable.ic_help);
        // commitAllowingStateLoss lets the replace run even after state has been saved, but then
        // the transaction is not kept if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_money_page, mFragment).commitAllowingStateLoss();
    }

    @Override
    public void onRightButtonClick() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "http://m.tutor-platform.example/teacher/cashHelp");
        startActivity(intent);
        super.onRightButtonClick();
    }

    @Override
    public void onLeftButtonClick() {
        super.onBackPressed();
    }
}
