/*
 * Shows the signed-in user's personal page. It loads a BrieflyInfo data object for the current
 * person ID and fills the balance, points, name, avatar, orders, comments and verification views
 * from its "info" and "verify" JSON. Taps on each row are routed to the matching screen. The data
 * object is created and first refreshed in onActivityCreated, reports back through DataEvent,
 * which redraws the views, and is released in onDestroy. The credit row works in two steps: while
 * there are new comments, a tap only asks CommentManager to clear the count, and the
 * ACTION_COMMENT_COUNT_CLEAR broadcast handled in onReceive then opens the credit screen.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.common.tools.filemanager.BJFileManager;
import com.baijiahulian.common.utils.IOUtils;
import com.valravia.education.BaseActivity;
import com.valravia.education.ICheckFragmentListener;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerFragment;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.AppConfig;
import com.valravia.education.fragments.CourseManagerFragment;
import com.valravia.education.manager.CommentManager;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.course.trail.TrialCourseSettingActivity;
import com.valravia.education.ui.activitys.credit.CreditAndMallActivity;
import com.valravia.education.ui.activitys.money.MoneyPageActivity;
import com.valravia.education.ui.activitys.order.MyOrderActivity;
import com.valravia.education.ui.activitys.vip.VipEditInfoActivity;
import com.valravia.education.views.RoundCornorUrlImageView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import me.data.BrieflyInfo;
import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;

import util.misc.JsonUtils;

public class EditHomePageFragment extends TabBarContainerFragment implements DataListener, View.OnClickListener, ICheckFragmentListener {

    /**
     * Shared by DataEvent and onReceive. Both check it for null before use, and DataEvent sets it
     * back to null after a successful dismiss so it is not dismissed twice.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Created in onActivityCreated and released in onDestroy. refreshViews and onMyCreditClick
     * read it without a null check, so neither may run before onActivityCreated.
     */
    private BrieflyInfo mBrieflyInfo;
    /**
     * Backs ifCreated(): it is true from the end of onActivityCreated until onDestroy begins.
     */
    private boolean mIfCreated;
    /**
     * The trial-course row, its divider and its "new" badge are looked up in onViewCreated, then
     * shown or hidden by refreshViews according to the account's trial permission.
     */
    private View mRl_trial_course;
    private View mLine_trial;
    private ImageView mTrialCourseNewIconIv;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_edit_homepage, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        initNavigationbar(this);
        mNavigationbar.setCenterString("我");
        mNavigationbar.hideLeft();

        // The data object is keyed by the current user's person ID, passed in m_lArg0, and comes
        // from the shared data factory.
        DataTransit mDataTransit = new DataTransit();
        mDataTransit.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
        mBrieflyInfo = (BrieflyInfo) Common.GetSingletonsInstance().mDataFactory.CreateData(
                BrieflyInfo.class, mDataTransit);
        // The listener is registered before the first refresh so the result of that load reaches
        // DataEvent.
        mBrieflyInfo.AddListener(this);

        // The fragment's hashCode is the request argument here, and request() passes the same
        // value.
        mBrieflyInfo.refresh(this.hashCode());

        // Draws the cached data at once, and DataEvent draws again when the load finishes.
        // onViewCreated has already run by now, so getView() and the trial-row fields are set.
        refreshViews();

        mIfCreated = true;
    }

    @Override
    public boolean ifCreated() {
        return mIfCreated;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Wires every clickable row to onClick and hides the export row outside debug and test
        // builds.
        setOnClickListener(view);
        super.onViewCreated(view, savedInstanceState);
        mRl_trial_course = view.findViewById(R.id.rl_trial_course);
        mLine_trial = view.findViewById(R.id.line_trial);
        mTrialCourseNewIconIv = (ImageView) view.findViewById(R.id.trial_new_icon);
    }

    @Override
    public void onRightButtonClick() {
        // Opens the same page as the homepage row, but with FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(getActivity(), MyHomePageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    @Override
    public void request() {
        // The null check covers calls that arrive before onActivityCreated has created the data
        // object.
        if (mBrieflyInfo != null) {
            mBrieflyInfo.refresh(hashCode());
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first so ifCreated already reports false during teardown.
        mIfCreated = false;
        super.onDestroy();

        // The listener is removed before release so the released object no longer calls back into
        // this fragment.
        mBrieflyInfo.RemoveListener(this);
        mBrieflyInfo.release();
    }

    @Override
    public void onClick(View view) {

        // Each case except export, VIP center and trial course logs an analytics event through
        // MobclickAgent, which takes the event id string as given.
        switch (view.getId()) {


            case R.id.homepage_click:
                MobclickAgent.onEvent(getActivity(), "event301");
                Intent homePageIntent = new Intent(getActivity(), MyHomePageActivity.class);
                getActivity().startActivity(homePageIntent);
                break;
            case R.id.my_qrcode_click:
                MobclickAgent.onEvent(getActivity(), "event304");
                onMyQRCodeClick(view);
                break;
            case R.id.my_money_click:
                MobclickAgent.onEvent(getActivity(), "event302");
                Intent moneyIntent = new Intent(getActivity(), MoneyPageActivity.class);
                getActivity().startActivity(moneyIntent);
                break;
            case R.id.my_score_click:
                MobclickAgent.onEvent(getActivity(), "event303");
                Intent creditIntent = new Intent(getActivity(), CreditAndMallActivity.class);
                getActivity().startActivity(creditIntent);
                break;
            case R.id.my_order:
                // Here the event is logged after the navigation call. For my_credit, that call may
                // only clear the new-comment count instead of opening a screen.
                onMyOrderClick(view);
                MobclickAgent.onEvent(getActivity(), "event315");
                break;
            case R.id.my_credit:
                onMyCreditClick(view);
                MobclickAgent.onEvent(getActivity(), "event316");
                break;
            case R.id.rl_trial_course://  试听课程
                // The "new" badge is shown once: the first tap stores false in user settings and
                // hides it, and refreshViews shows it only while that setting is still true.
                if(AppContext.getInstance().userSetting.getIsShowTrialCourceIcon()){
                    AppContext.getInstance().userSetting.setIsShowTrialCourseIcon(false);
                    mTrialCourseNewIconIv.setVisibility(View.GONE);
                }
                Intent intent = new Intent(getActivity(), TrialCourseSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ((BaseActivity) getActivity()).startActivityWithStandTransition(intent);
                break;
            case R.id.course_setting_click:
                MobclickAgent.onEvent(getActivity(), "event311");
                onCourseSettingClick(view);
                break;
            case R.id.class_course_setting_click:
                MobclickAgent.onEvent(getActivity(), "event312");
                onClassCourseSettingClick(view);
                break;
            case R.id.video_course_setting_click:
            	MobclickAgent.onEvent(getActivity(), "event330");
            	onVideoCourseSettingClick(view);
				break;
            case R.id.mysetting_click:
                MobclickAgent.onEvent(getActivity(), "event305");
                onPersonInfoClick(view);
                break;
            case R.id.my_auth_click:
                MobclickAgent.onEvent(getActivity(), "event306");
                onMyAuthClick(view);
                break;
            case R.id.my_organization:
                MobclickAgent.onEvent(getActivity(), "event332");
                onMyOrganizationClick(view);
                break;
            case R.id.gsx_setting:
                MobclickAgent.onEvent(getActivity(), "event314");
                Intent settingIntent = new Intent(getActivity(), MyAccountSettingActivity.class);
                getActivity().startActivity(settingIntent);

                break;
            case R.id.export_database:
                // Only reachable in debug or test builds, because setOnClickListener hides this
                // row otherwise.
                dataBaseExport();
                break;
            case R.id.vip_center:
                onVipCenter(view);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the order list with the standard transition, which requires the host activity to be a
     * BaseActivity for the cast to succeed.
     */
    public void onMyOrderClick(View view) {

        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ((BaseActivity) getActivity()).startActivityWithStandTransition(intent);
    }

    /**
     * Reads new_comment_count from the cached data's "info" object, defaulting to "0". Any other
     * value, such as "3", asks CommentManager to clear the count and returns. In that case the
     * credit screen is opened later by onReceive, on an ACTION_COMMENT_COUNT_CLEAR broadcast with
     * result code 1048580. With "0", the credit screen opens straight away.
     */
    public void onMyCreditClick(View view) {

        if (!JsonUtils.getString(JsonUtils.getObject(mBrieflyInfo.getData(), "info"), "new_comment_count","0").equals("0")) {
            CommentManager.getInstance().clearNewCommentCount();
        } else {
            Intent intent = new Intent(getActivity(), MyCreditActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ((BaseActivity) getActivity()).startActivityWithStandTransition(intent);
        }

    }


    /**
     * Registers this fragment as the click handler for every row that onClick handles. A row added
     * to onClick must also be registered here or its case never runs.
     */
    private void setOnClickListener(View view) {
        view.findViewById(R.id.vip_center).setOnClickListener(this);
        view.findViewById(R.id.my_qrcode_click).setOnClickListener(this);
        view.findViewById(R.id.mysetting_click).setOnClickListener(this);
        view.findViewById(R.id.my_order).setOnClickListener(this);
        view.findViewById(R.id.my_credit).setOnClickListener(this);
        view.findViewById(R.id.rl_trial_course).setOnClickListener(this);
        view.findViewById(R.id.course_setting_click).setOnClickListener(this);
        view.findViewById(R.id.class_course_setting_click).setOnClickListener(this);
        view.findViewById(R.id.video_course_setting_click).setOnClickListener(this);
        view.findViewById(R.id.my_auth_click).setOnClickListener(this);
        view.findViewById(R.id.homepage_click).setOnClickListener(this);
        view.findViewById(R.id.my_money_click).setOnClickListener(this);
        view.findViewById(R.id.my_score_click).setOnClickListener(this);
        view.findViewById(R.id.gsx_setting).setOnClickListener(this);
        view.findViewById(R.id.my_organization).setOnClickListener(this);
        View dataView = view.findViewById(R.id.export_database);
        dataView.setOnClickListener(this);


        // The export row stays registered either way, but while it is GONE it cannot be tapped.
        if (AppConfig.isDebug || AppConfig.isTest) {
            dataView.setVisibility(View.VISIBLE);
        }else {
            dataView.setVisibility(View.GONE);
        }
    }

    public void onVipCenter(View view) {
        Intent intent = new Intent(getActivity(), VipEditInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    public void onMyQRCodeClick(View view) {
        Intent intent = new Intent(getActivity(), MyQRCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    public void onPersonInfoClick(View view) {
        Intent intent = new Intent(getActivity(), MeInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    public void onCourseSettingClick(View view) {
        // Same target and "FRAGMENT" extra as onClassCourseSettingClick. Only this one adds
        // FLAG_ACTIVITY_NEW_TASK, and both start through the fragment rather than the host
        // activity.
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("FRAGMENT", CourseManagerFragment.class.getName());

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    public void onClassCourseSettingClick(View view) {
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("FRAGMENT", CourseManagerFragment.class.getName());
        startActivity(intent);
    }

    public void onVideoCourseSettingClick(View view) {
		// The intent is built by ActivityHelper and started through the fragment, not the host
		// activity.
		Intent intent = ActivityHelper.getMyVideoCourseIntent(getActivity());
		startActivity(intent);
	}

    public void onMyAuthClick(View view) {
        Intent intent = ActivityHelper.getAuthSettingIntent(getActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    public void onMyOrganizationClick(View view){
        Intent intent = new Intent(getActivity(), MyOrganizationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }



    /**
     * Reads the "info" and "verify" objects from the data object's current JSON and writes them
     * into the views. Each key is read with a default, so a missing key still draws: an empty
     * name, "0" points, or "￥" with no amount. It calls getView() throughout, so it must only run
     * while the view exists.
     */
    private void refreshViews() {
        Object info = JsonUtils.getObject(mBrieflyInfo.getData(), "info");
        String data;

        data = JsonUtils.getString(info, "balance", "");
        ((TextView)getView().findViewById(R.id.balance)).setText("￥" + data);

        data = JsonUtils.getString(info, "integral", "0");
        ((TextView)getView().findViewById(R.id.integral)).setText(data);

        data = JsonUtils.getString(info, "name", "");

        ((TextView) getView().findViewById(R.id.name)).setText(data);

        data = JsonUtils.getString(info, "avatar_url", "");
        ((RoundCornorUrlImageView)getView().findViewById(R.id.me_iv_logo)).setImageUrl(data, 2);

        data = JsonUtils.getString(info, "wip_order_info_count", "0");
        // Compared as strings, so only exactly "0" clears the label. For example, "2" shows
        // "2笔进行中".
        if ( "0".compareTo(data) == 0 ){
            ((TextView)getView().findViewById(R.id.order_count)).setText("");//无正在进行中的支付订单
        } else {
            ((TextView) getView().findViewById(R.id.order_count)).setText(
                    data + "笔进行中"
            );
        }

        // Capped display: "12345" has five characters and shows 累计9999+, "850" passes both checks
        // and shows 累计850, and "0" leaves this part empty.
        data = JsonUtils.getString(info, "comment_count", "0");
        String str_commment = "";
        if ( "0".compareTo(data) != 0 ) {
            // 位数更多的数值一定更大，字符串比较只对同位数有效
            if (data.length() > 4 || "9999".compareTo(data) < 0){
                str_commment = "累计9999+";
            }else {
                str_commment = "累计" + data;
            }
        }
        // Same pattern, capped at 99: "150" shows 新评价99+，, and "7" shows 新评价7，. The new-comment
        // part is placed before the total in a single label.
        data = JsonUtils.getString(info, "new_comment_count", "0");
        String str_new_comment = "";
        if ( "0".compareTo(data) != 0 ) {
            if (data.length() > 2 || "99".compareTo(data) < 0){
                str_new_comment = "新评价99+，";
            }else {
                str_new_comment = "新评价" + data + "，";
            }
        }
        ((TextView) getView().findViewById(R.id.credit_count)).setText(
                str_new_comment + str_commment
        );

        data = JsonUtils.getString(info, "organization_id", "");
        // Any non-empty organization_id counts as signed.
        if(!TextUtils.isEmpty(data)){
            ((TextView)getView().findViewById(R.id.signed_flag_tv)).setText(R.string.has_signed);
        }else {
            ((TextView)getView().findViewById(R.id.signed_flag_tv)).setText(R.string.has_not_signed);
        }

        // Verification flags come from verify.items.profile, course and identity. For each of the
        // three, a verify value of 0 or a missing section shows the warning icon, and any other
        // value hides it.
        Object verify = JsonUtils.getObject(mBrieflyInfo.getData(), "verify");
        Object items = JsonUtils.getObject(verify, "items");

        Object profile = JsonUtils.getObject(items, "profile");
        int nVerify = JsonUtils.getInteger(profile, "verify", 0);
        if (nVerify == 0) {
            getView().findViewById(R.id.btn_warning).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.btn_warning).setVisibility(View.GONE);
        }
        View warning_course_count = getView().findViewById(R.id.btn_warning_course_count);
        Object course = JsonUtils.getObject(items, "course");
        nVerify = JsonUtils.getInteger(course, "verify", 0);
        if (nVerify != 0) {
            warning_course_count.setVisibility(View.GONE);
        } else {
            warning_course_count.setVisibility(View.VISIBLE);
        }

        int certificate_count = JsonUtils.getInteger(info, "certificate_count", 0);
        TextView text_certificate_count = (TextView) getView().findViewById(R.id.identify_count);
        View warning_certificate_icon = getView().findViewById(R.id.btn_warning_identify);
        Object identity = JsonUtils.getObject(items, "identity");
        nVerify = JsonUtils.getInteger(identity, "verify", 0);
        // When identity is not verified the count text is cleared. Otherwise certificate_count is
        // shown; for example, 3 gives "已有3个".
        if (nVerify == 0) {
            text_certificate_count.setText("");
            warning_certificate_icon.setVisibility(View.VISIBLE);
        } else {
            warning_certificate_icon.setVisibility(View.GONE);
            text_certificate_count.setText(String.format("已有%d个", certificate_count));
        }

        if(AppContext.getInstance().userAccount.trial_course_permission){
            mRl_trial_course.setVisibility(View.VISIBLE);
            mLine_trial.setVisibility(View.VISIBLE);
            // This branch only turns the badge on. The trial-course click is what turns it off.
            if (AppContext.getInstance().userSetting.getIsShowTrialCourceIcon()){
                mTrialCourseNewIconIv.setVisibility(View.VISIBLE);
            }
        }else {
            mRl_trial_course.setVisibility(View.GONE);
            mLine_trial.setVisibility(View.GONE);
        }
    }

    /**
     * Called back by mBrieflyInfo for each load it reports. On success the views are redrawn from
     * the new data before any open dialog is closed.
     */
    @Override
    public void DataEvent(Data data, int errorCode, int requestType, String strErrorMessage, Object[] params) {
        // Only errorCode 1 counts as success. The dialog is touched only if one is open. On failure
        // it shows the error and closes after 2000 ms.
        if (errorCode == Data.ERROR_SUCCESSFULL) {
            refreshViews();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.setLoadingResult(strErrorMessage, -1);
                loadingDialog.dismissDelay(2000L);
            }
        }
    }

    /**
     * Copies the database file "bjhl-hermes-db" to "db/db.db" through BJFileManager and reports
     * the outcome in a long toast. The nested try/finally blocks close the input before the
     * output, and still close the output if opening the input fails. Any IOException, including a
     * missing source file or a failed close, ends in the failure toast.
     */
    private void dataBaseExport() {
        File fexp = getActivity().getApplicationContext().getDatabasePath("bjhl-hermes-db");
        try {
            FileOutputStream fos = new FileOutputStream(BJFileManager.getInstance(getActivity()).getFile("db/db.db"));
            try {
                FileInputStream fis = new FileInputStream(fexp);
                try {
                    IOUtils.copyStream(fis, fos);
                } finally {
                    fis.close();
                }
            } finally {
                fos.close();
            }
            Toast.makeText(getActivity(), "导出数据库成功！", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "导出数据库失败！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        // Adds the action that onReceive watches for, which marks the result of the clear started
        // in onMyCreditClick.
        filter.addAction("ACTION_COMMENT_COUNT_CLEAR");
        super.setBroadcastFilter(filter);
    }

    @Override
    public void onReceive(String action, int nResultCode, Bundle bundle) {
        // Every action goes to the base class first. For ACTION_COMMENT_COUNT_CLEAR, result code
        // 1048580 closes any dialog, starts a reload, redraws from the cached data and opens the
        // credit screen, and DataEvent redraws again when the reload returns. Any other code
        // closes the dialog and shows the bundle's "message" in a toast.
        super.onReceive(action, nResultCode, bundle);
        if ("ACTION_COMMENT_COUNT_CLEAR".equals(action)) {
            if (nResultCode == 1048580) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                mBrieflyInfo.refresh(this.hashCode());
                refreshViews();
                Intent intent = new Intent(getActivity(), MyCreditActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ((BaseActivity) getActivity()).startActivityWithStandTransition(intent);
            } else {
                String message = bundle.getString("message");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                BJToast.makeToastAndShow(message);
            }

        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }
}
