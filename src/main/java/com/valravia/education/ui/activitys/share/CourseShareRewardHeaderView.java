/*
 * Shows a course share-reward header: the chosen course's type tag, title, price range, reward
 * rate and purchase, visit and commission figures, or a placeholder layout when no course info is
 * present. Course data arrives through setModel or a successful requestCourseInfo, and both paths
 * end in updateUI. The share payload is fetched separately by requestShareInfo and cached in
 * mShareData for the share button. Changing the reward rate runs an input dialog, then a confirm
 * dialog, then a request that updates mModel locally and redraws. On detach the view sets
 * isDetach, closes its dialogs and cancels the three tracked requests, and every network callback
 * checks that flag first.
 */
package com.valravia.education.ui.activitys.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.ShareGetApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.models.AppConfigModel;
import com.valravia.education.models.CourseShareRewardInfoModel;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.widget.TagSpan;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

/**
 * Must be created in code with an Activity context, because every BJDialog builder here casts
 * getContext() to Activity.
 */
public class CourseShareRewardHeaderView extends FrameLayout implements View.OnClickListener {

    /**
     * Root of the inflated layout, holding both the info subtree and the no-info subtree.
     */
    private View mContentView;

    /**
     * After any updateUI call, exactly one of these two layouts is VISIBLE and the other is GONE.
     */
    private View mInfoLayout;
    private View mNoInfoLayout;

    /**
     * Controls of the no-info layout; the status text mirrors mChangeStateTextView, and the button
     * leads to the same chooseCourse action.
     */
    private Button mNoInfoChooseCourseBtn;
    private TextView mNoInfoChooseStatusTextView;

    private TextView mChangeRewardTextView;
    private TextView mCommissionTextView;
    private Button mChooseCourseBtn;
    private Button mShareBtn;
    private TextView mCourseTypeAndNameTextView;
    private TextView mCoursePriceTextView;
    private TextView mCourseRewardTipTextView;
    private TextView mBuyTimeTextView;
    private TextView mVisitTimeTextView;
    private TextView mChangeStateTextView;

    private LoadingDialog mLoadingDialog;
    private BJDialog mDialog;

    /**
     * Null until setModel or requestCourseInfo supplies it; requestCourseInfo replaces it whole,
     * while requestChangeReward only patches its commission rate.
     */
    private CourseShareRewardInfoModel mModel;
    /**
     * Stays null until requestShareInfo gets a response with a "share" key; shareNow treats a
     * non-null value as ready to share.
     */
    private MultiShareData mShareData;

    /**
     * One handle per request kind, so starting a request cancels the earlier one of the same kind,
     * and detaching cancels all three.
     */
    private RequestCall mModifyRatoCall;
    private RequestCall mGetCourseInfoCall;
    private RequestCall mGetShareInfoCall;

    /**
     * Set once in onDetachedFromWindow and never reset; network callbacks return early on it so
     * they stop touching views and dialogs.
     */
    boolean isDetach = false;

    public CourseShareRewardHeaderView(Context context) {
        super(context);
        init();
    }

    public CourseShareRewardHeaderView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Construction with attributes always throws, so this view cannot be declared in an XML
        // layout; only the Context constructor runs init.
        throw new IllegalArgumentException("not support exception");
    }

    private void init(){
        // Inflated without a parent, so the root's layout_ attributes are not applied; addView
        // below gives it default FrameLayout params instead.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.course_share_info, null);

        mInfoLayout = mContentView.findViewById(R.id.course_share_info_layout);
        mNoInfoLayout = mContentView.findViewById(R.id.course_share_info_no_info_layout);

        mNoInfoChooseCourseBtn = (Button) mContentView.findViewById(R.id.course_share_info_no_info_choose_course_btn);
        mNoInfoChooseStatusTextView = (TextView) mContentView.findViewById(R.id.course_share_info_no_info_choose_status_textView);

        mCourseTypeAndNameTextView = (TextView) mContentView.findViewById(R.id.course_share_info_course_type_and_title_textView);
        mCoursePriceTextView = (TextView) mContentView.findViewById(R.id.course_share_info_course_price_textView);
        mCourseRewardTipTextView = (TextView) mContentView.findViewById(R.id.course_share_info_reward_tip_textView);
        mChangeRewardTextView = (TextView) mContentView.findViewById(R.id.course_share_info_change_reward_textView);
        mCommissionTextView = (TextView) mContentView.findViewById(R.id.course_share_info_commission_textView);
        mChooseCourseBtn = (Button) mContentView.findViewById(R.id.course_share_info_change_course_btn);
        mBuyTimeTextView = (TextView) mContentView.findViewById(R.id.course_share_info_buy_time_textView);
        mVisitTimeTextView = (TextView) mContentView.findViewById(R.id.course_share_info_visit_time_textView);
        mChangeStateTextView = (TextView) mContentView.findViewById(R.id.course_share_info_change_state_textView);
        mShareBtn = (Button) mContentView.findViewById(R.id.course_share_info_share_btn);
        addView(mContentView);

        // These four views are the only sources onClick dispatches on, and both choose-course
        // buttons lead to chooseCourse.
        mChangeRewardTextView.setOnClickListener(this);
        mChooseCourseBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mNoInfoChooseCourseBtn.setOnClickListener(this);
    }

    private void updateUI(){
        // The change-count status is written even when course info is missing, so the no-info
        // layout still shows the remaining changes. A count of 0 greys out the button and makes it
        // unclickable; any other value, such as 3, shows the count and re-enables it.
        if(mModel != null){
            String status = "";
            int changeCount = mModel.getHas_change_count();
            if(changeCount == 0){
                status = "不可再更换";
                mChooseCourseBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ns_shape_grey_r2));
                mChooseCourseBtn.setTextColor(getResources().getColor(R.color.ns_grey_500));
                // With clickable false, taps on this button no longer reach onClick. The no-info
                // choose button is never disabled here.
                mChooseCourseBtn.setClickable(false);
            }else{
                status = "还可以更换"+ changeCount +"次";
                mChooseCourseBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ns_selector_blue_frame));
                mChooseCourseBtn.setTextColor(getResources().getColorStateList(R.color.selectable_text_color_blue_white));
                mChooseCourseBtn.setClickable(true);
            }

            mChangeStateTextView.setText(status);
            mNoInfoChooseStatusTextView.setText(status);
        }

        // Returns before the detail views are written, so price, reward and stats keep whatever
        // text they had before.
        if(mModel == null || mModel.getCourse() == null || mModel.getCourse().getCourse_info() == null){
            mInfoLayout.setVisibility(GONE);
            mNoInfoLayout.setVisibility(VISIBLE);
            return;
        }

        mInfoLayout.setVisibility(VISIBLE);
        mNoInfoLayout.setVisibility(GONE);

        // The type name goes first and gets a TagSpan over its own characters, then the course
        // name is appended unstyled. For example, a 3-character type gets the span over [0, 3) and
        // the name starts at index 3. Either part may be absent.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String typeName = mModel.getCourse().getCourse_info().getType_name();
        if(!TextUtils.isEmpty(typeName)){
            ssb.append(typeName);
            ssb.setSpan(new TagSpan(getContext(),
                            R.drawable.ns_shape_blue_r2_frame,
                            R.color.ns_blue,
                            9,
                            3,
                            1,
                            6),
                    0,
                    typeName.length(),
                    0);
        }

        String name = mModel.getCourse().getCourse_info().getName();
        if(!TextUtils.isEmpty(name)){
            ssb.append(name);
        }

        mCourseTypeAndNameTextView.setText(ssb);

        // Type 1 selects the one-to-one price strings. Exactly equal min and max use the
        // single-price format with max only, so 100 and 100 shows one price, while 80 and 120
        // shows both.
        int type = mModel.getCourse().getCourse_info().getType();
        float min = mModel.getCourse().getCourse_info().getMin_price();
        float max = mModel.getCourse().getCourse_info().getMax_price();
        if(type == 1){
            if(min == max){
                mCoursePriceTextView.setText(String.format(getContext().getString(R.string.course_share_single_price_for_one_to_one_description), max));
            }else {
                mCoursePriceTextView.setText(String.format(getContext().getString(R.string.course_share_double_price_for_one_to_one_description), min, max));
            }
        }else {
            if(min == max){
                mCoursePriceTextView.setText(String.format(getContext().getString(R.string.course_share_single_price_description), max));
            }else{
                mCoursePriceTextView.setText(String.format(getContext().getString(R.string.course_share_double_price_description), min, max));
            }
        }

        // The commission rate from the model is formatted directly into the tip. After a
        // successful requestChangeReward it is the newly entered value.
        mCourseRewardTipTextView.setText(String.format(getContext().getString(R.string.course_share_reward_tip), mModel.getCommission_rate()));

        // The stat views are written only when other_info exists; otherwise they keep their
        // earlier text.
        if(mModel.getCourse().getOther_info() != null){
            if(mModel.getCourse().getCourse_info().getType() == 1){
                mBuyTimeTextView.setText(String.format(getContext().getString(R.string.course_share_buy_count_tip_for_one_to_one), mModel.getCourse().getOther_info().getPurchase_count()));
            }else{
                // Outside type 1, the purchase count is cast to int before formatting, dropping
                // any fractional part. The one-to-one branch formats the value as returned.
                int count = (int)mModel.getCourse().getOther_info().getPurchase_count();
                mBuyTimeTextView.setText(String.format(getContext().getString(R.string.course_share_buy_count_tip), count));
            }
            mVisitTimeTextView.setText(String.format(getContext().getString(R.string.course_share_visit_count_tip), mModel.getCourse().getOther_info().getAccess_count()));
            // The commission total reuses the single-price string format.
            mCommissionTextView.setText(String.format(getContext().getString(R.string.course_share_single_price_description), mModel.getCourse().getOther_info().getCommission_sum()));
        }
    }

    /**
     * Public entry point for course data; a null model leaves the no-info layout showing.
     */
    public void setModel(CourseShareRewardInfoModel model){
        mModel = model;
        updateUI();
    }

    @Override
    public void onClick(View v) {
        // View.equals is identity here, so each branch matches one specific view.
        if(mChangeRewardTextView.equals(v)){
            changeReward();
        }else if (mShareBtn.equals(v)) {
            shareNow();
        }else if (mChooseCourseBtn.equals(v)) {
            chooseCourse();
        }else if (mNoInfoChooseCourseBtn.equals(v)) {
            chooseCourse();
        }
    }

    private void changeReward(){
        // Closes any BJDialog already tracked in mDialog before possibly opening another. No
        // dialog opens when there is no model.
        dismissDialog();

        if(mModel == null){
            return;
        }

        mDialog = new BJDialog.Builder((Activity) getContext())
                .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
                .setPlaceHolder("优惠点数为1-50的数字")
                .setTitle("请输入优惠点数")
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // Empty input leaves value at 0, so it fails the lower-bound check. The
                        // callback returns true on each rejected input and false only after
                        // handing off to the confirm dialog.
                        int value = 0;
                        String rateStr = editText.getText().toString().trim();
                        if(!TextUtils.isEmpty(rateStr)){
                            value = Integer.valueOf(rateStr);
                        }

                        // The accepted range is 1 to 50 inclusive; for example, 0 or 51 sets an
                        // error on the field.
                        if(value < 1){
                            editText.setError("课程分享奖励不能小于1%     ");
                            return true;
                        }
                        if(value > 50){
                            editText.setError("课程分享奖励不能大于50%     ");
                            return true;
                        }
                        // The course number and type are read from the model at the time of the
                        // tap and passed through the confirm dialog to the request.
                        if(mModel != null && mModel.getCourse() != null && mModel.getCourse().getCourse_info() != null){
                            long number = mModel.getCourse().getCourse_info().getNumber();
                            int type = mModel.getCourse().getCourse_info().getType();
                            showChangeRewardTipDialog(value, number, type);
                            return false;
                        }
                        return true;
                    }
                })
                .build();
        mDialog.show();
    }

    private void dismissDialog() {
        // Tests the static BJDialog.isShowing flag, not state of the mDialog instance.
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    private void shareNow() {
        // Opens the share sheet only when share data is cached. Otherwise this tap only starts
        // fetching: with no course info it requests the course, which then chains to the share
        // info; with course info it requests the share info directly. A later tap then shares.
        if(mShareData != null){
            ShareHelper.show(getContext(), mShareData, 0);
            CommonEvent.EventHandler.umengOnEvent(getContext(), CommonEvent.UmengEvent.COURSE_SHARE_REWARD_SHARE_COURSE);
        }else{
            if(mModel == null || mModel.getCourse() == null || mModel.getCourse().getCourse_info() == null){
                requestCourseInfo();
            }else{
                requestShareInfo();
            }
        }
    }

    private void chooseCourse(){
        // Defaults to 5 remaining changes when no model is loaded.
        int leftCount = 5;
        if(mModel != null){
            leftCount = mModel.getHas_change_count();
        }
        int vipLevel = AppContext.getInstance().userAccount.vip_level;
        AppConfigModel appConfigModel = AppContext.getInstance().userSetting.getAppConfig();
        String vipScheme = appConfigModel == null ? "" : appConfigModel.getVipScheme();
        // Non-VIP users get the VIP dialog, whose scheme is empty when there is no app config. VIP
        // users open the course chooser with the current course number (-1 if none), the remaining
        // change count and the phone number ("" if no model).
        if(!UserAccount.isVip(vipLevel)){
            showVipTipDialog(vipScheme);
        }else{
            long number = -1;
            if(mModel != null && mModel.getCourse() != null && mModel.getCourse().getCourse_info() != null){
                number = mModel.getCourse().getCourse_info().getNumber();
            }
            String tel = mModel == null ? "" : mModel.getTel_num();
            Intent intent = ActivityHelper.getShareCourseChooseCourseIntent(getContext(), number, leftCount, tel);
            getContext().startActivity(intent);
        }
    }
    //------------------------------------通知后台数据
    private void requestChangeReward(final int rate, long curseNumber, int courseType) {
        // The loading dialog is shown only for this request. Both callbacks dismiss it unless the
        // view is detached, and detaching dismisses it anyway.
        showLoadingDialog();

        CommonUtils.cancelRequest(mModifyRatoCall);
        mModifyRatoCall = ShareGetApi.requestChangeReward(rate, curseNumber, courseType, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                if (isDetach)
                    return;
                dismissLoadingDialog();
                // On success only the local rate is updated and the UI redrawn; the response body
                // is not read.
                if (mModel != null) {
                    mModel.setCommission_rate(rate);
                    updateUI();
                }
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                if (isDetach)
                    return;
                dismissLoadingDialog();
                BJToast.makeToastAndShow(message);
            }
        });

        // The event is logged when the request is sent, whatever its outcome.
        CommonEvent.EventHandler.umengOnEvent(getContext(), CommonEvent.UmengEvent.COURSE_SHARE_REWARD_CHANGE_RATE);
    }

    /**
     * Public, and it does not show the loading dialog itself; on success it only dismisses one
     * that is already open.
     */
    public void requestCourseInfo() {
        CommonUtils.cancelRequest(mGetCourseInfoCall);
        mGetCourseInfoCall = ShareGetApi.requestCourseInfo(new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                if (isDetach)
                    return;
                dismissLoadingDialog();

                JSONObject jsonObject = JSON.parseObject(result.result);
                // A response without an "info" key leaves the model and UI unchanged and triggers
                // no share fetch.
                if(jsonObject.containsKey("info")) {
                    mModel = JSON.parseObject(jsonObject.getString("info"), CourseShareRewardInfoModel.class);
                    updateUI();
                    // Chained after updateUI so the share data belongs to the course just loaded.
                    requestShareInfo();
                }
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                if (isDetach)
                    return;
                BJToast.makeToastAndShow(message);
            }
        });
    }

    public void requestShareInfo() {
        // The share request needs the course number and type, so nothing is sent without course
        // info.
        if (mModel == null || mModel.getCourse() == null || mModel.getCourse().getCourse_info() == null)
            return;

        long curseNumber = mModel.getCourse().getCourse_info().getNumber();
        int courseType = mModel.getCourse().getCourse_info().getType();
        CommonUtils.cancelRequest(mGetShareInfoCall);
        mGetShareInfoCall = ShareGetApi.requestCourseShare(curseNumber, courseType, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                if (isDetach)
                    return;
                dismissLoadingDialog();

                JSONObject jsonObject = JSON.parseObject(result.result);
                // A response without a "share" key keeps the previously cached share data.
                if(jsonObject.containsKey("share")) {
                    mShareData = JSON.parseObject(jsonObject.getString("share"), MultiShareData.class);
                }
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                if (isDetach)
                    return;
                BJToast.makeToastAndShow(message);
            }
        });
    }

    //-----------------------------------dialog
    /**
     * 不是vip时显示
     */
    private void showVipTipDialog(final String shcema) {
        // Replaces any dialog tracked in mDialog. Button 0 closes it, and button 1 opens a web
        // view on the given scheme.
        dismissDialog();
        mDialog = new BJDialog.Builder((Activity) getContext())
                .setTitle("会员专享服务")
                .setMessage("课程分享奖励是跟谁学会员专享服务，开通会员后可立即使用")
                .setButtons(new String[]{"暂不开通", "立即开通"})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500), getResources().getColor(R.color.ns_blue)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            dismissDialog();
                        } else if (buttonIndex == 1) {
                            Intent webIntent = ActivityHelper.getWebViewIntent(getContext(), shcema);
                            getContext().startActivity(webIntent);
                        }
                        return false;
                    }
                })
                .setCancelable(true)
                .build();
        mDialog.show();
    }

    private void showChangeRewardTipDialog(final int rate, final long curseNumber, final int courseType) {
        dismissDialog();
        // The entered rate is formatted into the message. Confirming, button index 1, sends the
        // change request with the values captured at input time.
        String message = String.format(getContext().getString(R.string.course_share_change_reward_tip), rate);
        mDialog = new BJDialog.Builder((Activity)getContext())
                .setMessage(message)
                .setButtons(new String[]{getContext().getString(R.string.common_cancel),
                        getContext().getString(R.string.common_confirm)})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500),
                        getResources().getColor(R.color.ns_blue)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if(buttonIndex == 0){
                            dismissDialog();
                        }else if(buttonIndex == 1){
                            requestChangeReward(rate, curseNumber, courseType);
                        }
                        return false;
                    }
                })
                .setCancelable(true)
                .build();
        mDialog.show();
    }

    //--------------------------------------dialog
    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    /**
     * The dialog is created once, so the cancelable flag only takes effect on the first call and
     * later calls reuse that dialog. If it is already showing, it is dismissed and shown again.
     * Exceptions from showing are printed and swallowed.
     */
    public void showLoadingDialog(boolean cancelable) {
        try {
            if (mLoadingDialog == null)
                mLoadingDialog = LoadingDialog.createLoadingDialog(getContext(), cancelable);

            if (mLoadingDialog.isShowing())
                mLoadingDialog.dismiss();

            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the dialog was never created or is not showing; exceptions are printed and
     * swallowed.
     */
    public void dismissLoadingDialog() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing())
                mLoadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is set first so that any callback arriving from here on returns early. The view
        // then closes both dialogs and cancels every tracked request.
        isDetach = true;
        super.onDetachedFromWindow();
        dismissDialog();
        dismissLoadingDialog();
        CommonUtils.cancelRequest(mModifyRatoCall);
        CommonUtils.cancelRequest(mGetCourseInfoCall);
        CommonUtils.cancelRequest(mGetShareInfoCall);
    }
}
