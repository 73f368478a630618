/*
 * Shows a web detail page for one media source, adding a subscribe button to the inherited web
 * view screen. Both recognised entry signs lead to subscribeMark, which builds the page URL from
 * the sourceId extra, creates the presenter, asks it for the detail and wires the button. The
 * button's label doubles as state: setSubscribe, setNoSubscribe and setManagerStr write it, while
 * the click handler, the login event handler and loadUrlSuccess read it back. Registration on the
 * application's Otto bus spans onCreate to onDestroy, so events can resume a subscribe that was
 * held up by a login prompt, or fetch the detail again.
 */
package com.talrolor.xxtt;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.talrolor.api.common.Constants;
import com.talrolor.model.BusEvent;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.uTils;
import com.talrolor.xxtt.contract.XXTTStudyMarkDetailContract;
import com.talrolor.xxtt.presenter.XXTTStudyMarkDetailPresenter;

/**
 *订阅自媒体详情
 */
public class XXTT_SubscribeDetailActivity extends ToutiaoWebview implements XXTTStudyMarkDetailContract.view {

    private TextView  tvSubscribe;
    private int sourceId;
    /**
     * These three labels are also the switch cases in the click handler, so they have to stay
     * final and be set from literals to remain compile-time constants.
     */
    private final String mSubscribeStr = "订阅";
    private final String mALSubscribedStr = "已订阅";
    private final String mManagerStr = "管理" ;
    /**
     * Set when the button is tapped with no user, so the subscribe action can be replayed once the
     * matching bus event arrives.
     */
    private boolean isLoginSuccess;//未登录时点击订阅 登录成功后继续订阅
    /**
     * Stays 0 unless the screen was entered from the certification activity; it is passed on to
     * the manager activity.
     */
    private int status;
    private XXTTStudyMarkDetailContract.presenter mPresenter;
    public final static String STATUS="status";//自媒体认证状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToutiaoApplication.bus.register(this);
    }

    @Override
    protected void entryDeal(String entrySign) {
        super.entryDeal(entrySign);

        // Only these two entry signs set up the subscribe bar. Both run subscribeMark after the
        // superclass has handled the sign.
        switch (entrySign) {
            case "XxhIntosItemView":
                subscribeMark();
                break;
            case "XXTT_CertificationActivity":
                Bundle bundle = getIntent().getExtras();
                if(bundle!=null){
                    status = bundle.getInt("status");
                }
                subscribeMark();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading when the screen comes back into view refreshes the page after returning from
        // another screen, and loadUrlSuccess then sends the block flag again.
        webview.loadUrl(url);
    }

    @Override
    protected void loadUrlSuccess() {
        super.loadUrlSuccess();
        // The page's isBlock function receives 1 while the button shows the manager label,
        // otherwise 0.
        if (mManagerStr.equals(tvSubscribe.getText().toString())) {
            webview.loadUrl("javascript:isBlock(1)");
        }else {
            webview.loadUrl("javascript:isBlock(0)");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToutiaoApplication.bus.unregister(this);
    }

    /**
     * 订阅详情设置
     */
    private void subscribeMark() {
        setRightImg(R.drawable.ic_more_webview);
        // A missing extra gives sourceId 0; for 15 the URL becomes Constants.H5_URL +
        // "app/subDetail.html?sourceId=15".
        sourceId = getIntent().getIntExtra("sourceId", 0);

        url = Constants.H5_URL + "app/subDetail.html?sourceId=" + sourceId;
        MyLog.i(TAG, url);
        mPresenter = new XXTTStudyMarkDetailPresenter(this,this);
        mPresenter.httpGetXxhDetail(sourceId);
        findViewById(R.id.line).setVisibility(View.GONE);
        tvSubscribe = (TextView) findViewById(R.id.sub_tv);
        tvSubscribe.setVisibility(View.VISIBLE);

        tvSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no user the tap does nothing but set the replay flag and show the uTils
                // dialog with argument 0.
                if (ToutiaoApplication.user == null) {
                    isLoginSuccess = true;
                    uTils.shouDelDialog(XXTT_SubscribeDetailActivity.this, 0);
                }else {
                    // The unsubscribed label subscribes, the subscribed label unsubscribes, and
                    // any other text, including the manager label, opens the manager screen with
                    // status and the inherited title.
                    switch (tvSubscribe.getText().toString()) {
                        case mSubscribeStr:
                            mPresenter.setSubscribeState(true);
                            break;
                        case mALSubscribedStr:
                            mPresenter.setSubscribeState(false);
                            break;
                        default:
                            ActivityJumper.intoXxhManagerActivity(XXTT_SubscribeDetailActivity.this,status,title);
                            break;
                    }
                }
            }
        });
    }


    @Subscribe
    public void LoginSuccess(BusEvent busEvent) {
        // Data equal to TAG marks an event that an instance of this screen has already handled, so
        // it is skipped.
        if (TAG.equals(busEvent.getData())) {
            return;
        }

        switch (busEvent.getWhat()) {
            case 268435715:
                // The state is replayed only if a tap was held up. An unsubscribed label asks for
                // true, any other label for false. The event is then stamped with TAG so later
                // handlers ignore it.
                if (isLoginSuccess) {
                    isLoginSuccess = false;
                    mPresenter.setSubscribeState(mSubscribeStr.equals(tvSubscribe.getText().toString()));
                    busEvent.setData(TAG);
                }
                break;
            case 278:
                // This event re-requests the source detail for the current sourceId.
                mPresenter.httpGetXxhDetail(sourceId);
                break;
            default:
                break;
        }
    }

    @Override
    public void setSubscribe() {
        tvSubscribe.setText(mALSubscribedStr);
        tvSubscribe.setTextColor(getResources().getColor(R.color.study_mark_list_subscribed));
        tvSubscribe.setBackgroundResource(R.drawable.bg_subscribe_subcribed);
    }

    @Override
    public void setNoSubscribe() {
        tvSubscribe.setText(mSubscribeStr);
        tvSubscribe.setTextColor(getResources().getColor(R.color.textcolor_normal));
        tvSubscribe.setBackgroundResource(R.drawable.bg_subscribe_unsubcribed_222);
    }

    @Override
    public void setManagerStr() {
        tvSubscribe.setText(mManagerStr);
        tvSubscribe.setTextColor(getResources().getColor(R.color.textcolor_normal));
        tvSubscribe.setBackgroundResource(R.drawable.bg_subscribe_unsubcribed_222);
    }

    @Override
    public void setData(String coverUrl, String title, String intro, String shareUrl) {
        // These fill the inherited fields, and title is the value the click handler passes to the
        // manager screen.
        this.coverUrl = coverUrl;
        this.title = title;
        introText = intro;
        this.shareUrl = shareUrl;
    }
}
