/*
 * Hosts the discount lists: a ViewPager filled by DiscountVPAdapter, with a SmartTabLayout strip
 * bound to it. A navigation bar sits on top: its left button closes the activity and its right
 * help button opens a web page. Other screens start it through launch.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.discount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.faketeacherlibrary.adapter.DiscountVPAdapter;
import com.valravia.education.utils.WebViewActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class DiscountListActivity extends BaseActivity {

    private ViewPager vpClass;
    private SmartTabLayout stlType;
    private DiscountVPAdapter mAdapter;

    public static void launch(Context context) {
        Intent i = new Intent(context, DiscountListActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_list);

        initView();
    }

    private void initView() {
        stlType = (SmartTabLayout) findViewById(R.id.discount_list_stl_type);
        // Each tab is inflated from layout_course_manager_title, and its title is written into
        // android.R.id.text1.
        stlType.setCustomTabView(R.layout.layout_course_manager_title, android.R.id.text1);
        vpClass = (ViewPager) findViewById(R.id.discount_list_vp_class);
        mAdapter = new DiscountVPAdapter(getSupportFragmentManager());
        vpClass.setAdapter(mAdapter);
        // The strip is bound only after the pager has its adapter, so it can build one tab per
        // page.
        stlType.setViewPager(vpClass);

        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(R.string.discount_title);
        mNavigationbar.setRightButtonResource(R.drawable.ic_nav_help);
        mNavigationbar.setNavigationBarClickListener(this);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();

        // Opens the limit-discount help page, built from UrlConstainer.getMHost(), in
        // WebViewActivity through the "url" extra.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", UrlConstainer.getMHost() + "/activity/limitDiscount");
        startActivity(intent);
    }

}
