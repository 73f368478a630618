/*
 * Shows wallet records in two tabs. A single WalletDetailFragment is placed in the list container
 * and told which page to load: 1 for trade records, 2 for balance records. Each button calls
 * changePage and swaps the selected and normal backgrounds and text colors of both buttons, so
 * after a click only the chosen one looks selected.
 */
package com.valravia.education.ui.activitys.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;

public class WalletDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = WalletDetailActivity.class.getSimpleName();

    public static void launch(Context context) {
        Intent i = new Intent(context, WalletDetailActivity.class);
        context.startActivity(i);
    }

    private Button btnTrade;
    private Button btnBalance;
    /**
     * Created along with the activity and kept for its whole life; both tabs reuse this one
     * fragment and only change its page.
     */
    private final WalletDetailFragment detailFragment = new WalletDetailFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);

        initNavigationbar(this);

        setBack();

        btnTrade = (Button) findViewById(R.id.activity_wallet_detail_traderecord);
        btnBalance = (Button) findViewById(R.id.activity_wallet_detail_balancerecord);

        btnTrade.setOnClickListener(this);
        btnBalance.setOnClickListener(this);

        // commitNowAllowingStateLoss avoids an exception if this runs after state is saved, and
        // attaches the fragment at once, so changePage(1) below requests with its activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.money_query_fl_list, detailFragment).commitNowAllowingStateLoss();
        // page 1: trade records, page 2: balance records
        detailFragment.changePage(1);
    }

    @Override
    public void onClick(View v) {
        // Each case restyles both buttons, so the pair stays consistent whichever button was
        // selected before.
        switch (v.getId()) {
            case R.id.activity_wallet_detail_traderecord:
                detailFragment.changePage(1);
                btnTrade.setBackgroundResource(R.drawable.shape_fragment_vp_left_bg_selected);
                btnBalance.setBackgroundResource(R.drawable.shape_fragment_vp_right_bg_normal);
                btnTrade.setTextColor(getResources().getColor(R.color.white));
                btnBalance.setTextColor(getResources().getColor(R.color.gray_500_n));
                break;
            case R.id.activity_wallet_detail_balancerecord:
                detailFragment.changePage(2);
                btnTrade.setBackgroundResource(R.drawable.shape_fragment_vp_left_bg_normal);
                btnBalance.setBackgroundResource(R.drawable.shape_fragment_vp_right_bg_selected);
                btnTrade.setTextColor(getResources().getColor(R.color.gray_500_n));
                btnBalance.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeftButtonClick() {
        // The left navigation button acts like the system back button.
        super.onBackPressed();
    }
}
