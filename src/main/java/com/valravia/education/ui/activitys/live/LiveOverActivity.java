/*
 * Shows the summary screen after a live broadcast ends. When it opens, it calls LiveApi.closeLive
 * and fills in the duration, the max-student count and the income from the response. Income is
 * shown only when it is non-zero. The close button finishes the activity. On failure, the views
 * keep their layout defaults.
 */
package com.valravia.education.ui.activitys.live;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.LiveApi;
import com.valravia.education.models.LiveCloseModel;
import com.valravia.education.ui.BaseActivity;

import java.util.Map;

public class LiveOverActivity extends BaseActivity implements View.OnClickListener {
    private Button mBtnClose;
    private TextView mTvCount;
    private TextView mTvTime;
    private TextView mTvMoney;
    private LiveCloseModel liveCloseModel;
    private TextView mTvMoneyTip;

    @Override
    protected void findViewById() {
        mBtnClose=(Button)findViewById(R.id.btn_close_live);
        mTvCount=(TextView)findViewById(R.id.people_count);
        mTvTime=(TextView)findViewById(R.id.time_live);
        mTvMoney=(TextView)findViewById(R.id.income_live);
        mTvMoneyTip=(TextView)findViewById(R.id.income_live_tip);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_over;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mBtnClose.setOnClickListener(this);

        LiveApi.closeLive(new INetRequestListener<LiveCloseModel>() {
            @Override
            public void onSuccess(LiveCloseModel liveCloseModel, Map<String, String> map, RequestParams requestParams) {
                // Stops here if the activity is finishing or the response or its result is null,
                // so views are never touched after the screen is closing.
                if(isFinishing()||liveCloseModel==null||liveCloseModel.getResult()==null){
                    return;
                }
                // An empty duration leaves whatever text the layout gives this view.
                if(!TextUtils.isEmpty(liveCloseModel.getResult().getLive_duration()))
                    mTvTime.setText(liveCloseModel.getResult().getLive_duration());
                mTvCount.setText(String.valueOf(liveCloseModel.getResult().getMax_student()));
                // A live_money of 0 hides both the amount and its label; any other value is shown
                // with the 元 suffix appended to String.valueOf of the amount.
                if(liveCloseModel.getResult().getLive_money()!=0){
                    mTvMoney.setVisibility(View.VISIBLE);
                    mTvMoneyTip.setVisibility(View.VISIBLE);
                    mTvMoney.setText(String.valueOf(liveCloseModel.getResult().getLive_money())+"元");
                }else {
                    mTvMoney.setVisibility(View.GONE);
                    mTvMoneyTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {

            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        // registerReceiver returns false for this activity, yet this filter still adds the
        // close-live action.
        intentFilter.addAction("ACTION_LIVE_CLOSE");
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled; clicks from any other view do nothing.
        if(v.equals(mBtnClose)){
            finish();
        }
    }

    @Override
    public void onReceive(String action, int errorCode, Bundle data){

    }
}
