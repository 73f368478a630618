/*
 * Header row of the SMS center list, showing a tip, the remaining SMS count and a notification
 * switch taken from an SMSCenterHeaderModel. The recharge button opens the recharge screen with
 * the model's unit price. Turning the switch on sends a request after a 300 ms pause; turning it
 * off first asks for confirmation. mHeaderModel holds the last accepted switch state: a successful
 * request updates and saves it, and a failed one resets the switch from it.
 */
package com.valravia.education.ui.activitys.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.SMSCenterApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.models.SMSCenterHeaderModel;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

public class SMSCenterHeaderView extends LinearLayout implements View.OnClickListener {
    
    private TextView mSmsCenterRechargeTipTextView;
    private TextView mSmsCenterLeftCountTextView;
    private Button mRechargeBtn;
    private Switch mOpenSMSNotifySwitch;
    /**
     * The close-notification confirmation; kept so it can be dismissed before a new one opens and
     * when the view detaches.
     */
    private BJDialog mDialog;
    
    /**
     * The most recent switch request; it is cancelled before a new one is made and on detach.
     */
    private RequestCall mRequestCall;
    /**
     * Null until setHeader receives a model; every switch request, rollback and UI update is
     * skipped while it is null.
     */
    private SMSCenterHeaderModel mHeaderModel;

    public SMSCenterHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SMSCenterHeaderView(Context context) {
        super(context);
        init();
    }
    
    /**
     * init view
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        
        // Inflated without a parent and then added with explicit MATCH_PARENT/WRAP_CONTENT params,
        // because layout params on the XML root are dropped when there is no parent.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_sms_center_header, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(view, params);
        
        mSmsCenterRechargeTipTextView = (TextView) view.findViewById(R.id.sms_center_header_recharge_tip_textView);
        mSmsCenterLeftCountTextView = (TextView) view.findViewById(R.id.sms_center_header_left_count_textView);
        mRechargeBtn = (Button) view.findViewById(R.id.sms_center_header_recharge_btn);
        mOpenSMSNotifySwitch = (Switch) view.findViewById(R.id.sms_center_header_open_sms_notify_switch);
        
        // set default value
        mSmsCenterRechargeTipTextView.setVisibility(View.GONE);
        // Placeholder shown until setHeader receives a non-null model.
        mSmsCenterLeftCountTextView.setText("--");
        
        // set listener
        mRechargeBtn.setOnClickListener(this);
        mOpenSMSNotifySwitch.setOnClickListener(this);
    }
    
    /**
     * set header data and update ui
     */
    public void setHeader(SMSCenterHeaderModel headerModel) {
        // A null model is ignored, so the earlier model and its display stay as they were.
        if (headerModel != null) {
            mHeaderModel = headerModel;
            updateUI();
        }
    }
    
    /**
     * get header data
     */
    public SMSCenterHeaderModel getHeader() {
        return mHeaderModel;
    }
    
    /**
     * update ui
     */
    private void updateUI() {
        if (mHeaderModel != null) {
            String tip = mHeaderModel.getTip();
            if (TextUtils.isEmpty(tip)) {
                mSmsCenterRechargeTipTextView.setVisibility(View.GONE);
            } else {
                mSmsCenterRechargeTipTextView.setVisibility(View.VISIBLE);
                mSmsCenterRechargeTipTextView.setText(tip);
            }
            int leftCount = mHeaderModel.getLeftCount();
            // A negative count is shown as zero, for example -5 shows "0".
            if (leftCount < 0) {
                leftCount = 0;
            }
            mSmsCenterLeftCountTextView.setText(String.valueOf(leftCount));
            mOpenSMSNotifySwitch.setChecked(mHeaderModel.isOpened());
        }
    }
    
    /**
     * set sms switch
     */
    private void requestSetNotifySwitch() {
        if (mHeaderModel != null) {
            // Debounce: any pending run is removed before reposting, so toggling on, off and on
            // again within 300 ms sends a single request using the final state.
            removeCallbacks(mSetSwitchRunnable);
            postDelayed(mSetSwitchRunnable, 300);
        }
    }
    
    private Runnable mSetSwitchRunnable = new Runnable() {
        
        @Override
        public void run() {
            CommonUtils.cancelRequest(mRequestCall);
            // Read when the runnable runs, not when the switch is tapped, so the request carries
            // the state after the last toggle.
            final boolean opened = mOpenSMSNotifySwitch.isChecked();
            mRequestCall = SMSCenterApi.requestSetSMSSwitch(
                    opened, new HttpListener() {
                        
                        @Override
                        public void onSucceed(HttpResponse result, RequestParams requestParams) {
                            if (mHeaderModel != null) {
                                // The model changes only on success, so it always holds the last
                                // state the server accepted, which onFailure uses for rollback.
                                mHeaderModel.setOpened(opened);
                                AppContext.getInstance().userSetting.saveSMSCenterHeader(mHeaderModel);
                            }
                        }
                        
                        @Override
                        public void onFailure(int result, String exception, RequestParams requestParams) {
                            BJToast.makeToastAndShow(exception);
                            // rollback click status
                            if (mHeaderModel != null) {
                                mOpenSMSNotifySwitch.setChecked(mHeaderModel.isOpened());
                            }
                        }
                    });
        }
    };
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops callbacks and the dialog from acting on a view that has left the window. A toggle
        // still waiting out its 300 ms is sent anyway, so the user's last choice is kept.
        CommonUtils.cancelRequest(mRequestCall);
        dismissDialog();
    }

    @Override
    public void onClick(View v) {
        // isChecked is read after the tap has flipped the switch, so true means it was just turned
        // on.
        if (v == mOpenSMSNotifySwitch) {
            boolean isChecked = mOpenSMSNotifySwitch.isChecked();
            if (isChecked) {
                requestSetNotifySwitch();
            } else {
                // show close notify tip
                showTipDialog();
            }
        } else if (v == mRechargeBtn) {
            Intent intent = ActivityHelper
                    .getSMSRechargeIntent(getContext(),
                            mHeaderModel == null ? 0 : mHeaderModel.getUnitPrice());
            getContext().startActivity(intent);
            CommonEvent.EventHandler.umengOnEvent(getContext(), CommonEvent.UmengEvent.SMS_CENTER_RECHARGE);
        }
    }
    
    /**
     * 显示是否关闭短信通知的提示
     */
    private void showTipDialog() {
        dismissDialog();
        Context context = getContext();
        // The cast needs the view's context to be an Activity; SMSCenterActivity creates this view
        // with itself as the context.
        mDialog = new BJDialog.Builder((Activity) context)
                .setTitle(context.getString(R.string.tip))
                .setMessage(context.getString(R.string.sms_center_close_notify_tip))
                .setButtons(new String[] {
                        context.getString(R.string.common_confirm),
                        context.getString(R.string.common_cancel)
                }).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // Button 0 (confirm) sends the turn-off request. Button 1 (cancel) flips
                        // the switch back to on without sending anything.
                        if (buttonIndex == 0) {
                            requestSetNotifySwitch();
                        } else if (buttonIndex == 1) {
                            // cancel
                            mOpenSMSNotifySwitch.setChecked(!mOpenSMSNotifySwitch.isChecked());
                        }
                        return false;
                    }
                }).setCancelable(false).build();
        mDialog.show();
    }
    
    private void dismissDialog() {
        // Dismisses only when the class-wide BJDialog.isShowing flag is set, not based on this
        // dialog instance alone.
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }
}
