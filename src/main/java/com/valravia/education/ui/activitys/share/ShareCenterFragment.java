/*
 * Share-center screen with entries for sharing courses, the homepage and coupons. When the view is
 * created it starts a share-data request, whose result comes back as an "ACTION_SHARE_GET"
 * broadcast stored in model by onReceive. It also fetches course extras to learn the course count.
 * The course entry opens a course-share screen, or, when the count is 0, a dialog leading to
 * course management. The homepage entry shares model's result or re-requests it. The coupon entry
 * is hidden for organization accounts and otherwise opens the configured coupon URL.
 */
package com.valravia.education.ui.activitys.share;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.CourseApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.fragments.CourseManagerFragment;
import com.valravia.education.fragments.CourseShareFragment;
import com.valravia.education.manager.ShareGetmanager;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.AppConfigModel;
import com.valravia.education.models.CourseAdditional;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.ShareModel;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

public class ShareCenterFragment extends BaseFragment {
    private TextView mLayoutHomepage;
    private TextView mLayoutCoupon;
    private TextView mLayoutCourse;
    private TextView mLayoutThread;
    private MultiShareData mShareData;
    private ShareModel model;
    /**
     * Created on the main thread in onViewCreated; network callbacks post to it so field updates
     * and toasts run there.
     */
    Handler mHandler;
    /**
     * Starts at 1, so a course tap before the count arrives opens the share screen, not the
     * empty-course dialog.
     */
    int courseNumber = 1;
    CourseAdditional mAdditional;
    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        initView(view);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_center;
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void onLeftButtonClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mHandler = new Handler();
        initTitle();
        // Asynchronous; the outcome arrives through onReceive, not a return value.
        ShareGetmanager.getInstance().requestShareGet();
        CourseApi.additional(new ServiceApi.HttpResultListener<CourseAdditional>(CourseAdditional.class) {
            @Override
            public void onSuccess(final CourseAdditional courseAdditional, RequestParams params) {
                // mAdditional is set directly on the callback thread, while courseNumber is
                // updated through the handler.
                mAdditional = courseAdditional;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        courseNumber = courseAdditional.getCoursesCount();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message, RequestParams params) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BJToast.makeToastAndShow(getActivity(),message);
                    }
                });
            }
        });
        mLayoutCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.FINDING_SHARE_COURSE);

                if(courseNumber == 0){
                    new BJDialog.Builder(getActivity())
                            .setTitle(getString(R.string.tip))
                            .setMessage(getString(R.string.share_center_course_tip))
                            .setButtons(new String[]{getString(R.string.course_set_price_cancel),getString(R.string.share_center_course_go)})
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View view, int index, EditText editText) {
                                    // Index 1 is the second button (share_center_course_go), which
                                    // opens course management; the cancel button only closes the
                                    // dialog.
                                    if(index == 1){
                                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                                        intent.putExtra("FRAGMENT", CourseManagerFragment.class.getName());
                                        getActivity().startActivity(intent);
                                    }
                                    return false;
                                }
                            }).build().show();
                }else{
                    Intent intent = new Intent(getActivity(), ContainerActivity.class);
                    intent.putExtra("FRAGMENT", CourseShareFragment.class.getName());
                    getActivity().startActivity(intent);
                }
            }
        });
        mLayoutHomepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.FINDING_SHARE_HOMEOPAGE);

                // model stays null until a success broadcast arrives; on a tap without it the user
                // is told of a network problem and the request is repeated.
                if (model != null) {
                    ShareHelper.show(getActivity(), model.getResult(), 0);
                }else{
                    BJToast.makeToastAndShow("网络异常，请检查手机网络设置");
                    ShareGetmanager.getInstance().requestShareGet();
                }
            }
        });
        // For organization accounts the entry is hidden and never gets a click listener.
        if (AppContext.getInstance().userAccount.has_organization) {
            mLayoutCoupon.setVisibility(View.GONE);
        } else {
            mLayoutCoupon.setVisibility(View.VISIBLE);
            mLayoutCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.FINDING_SHARE_COUPON);
                    AppConfigModel model = AppContext.getInstance().userSetting.getAppConfig();
                    if (model != null) {
                        AppConfigModel.CouponUrl couponUrl = model.getCouponUrl();
                        // With no config or an empty from_list, the config is requested again and
                        // nothing opens on this tap; a later tap can succeed once the config is
                        // loaded.
                        if (couponUrl != null && !TextUtils.isEmpty(couponUrl.from_list)) {
                            Intent intent = ActivityHelper.getCouponManagerIntent(getActivity(), couponUrl.from_list);
                            startActivity(intent);
                        } else {
                            UserManager.getInstance().requestConfigV1();
                        }
                    } else {
                        UserManager.getInstance().requestConfigV1();
                    }
                }
            });
        }
    }

    /**
     * Binds the three entries that onViewCreated attaches listeners to.
     */
    private void initView(View view) {
        mLayoutHomepage = (TextView) view.findViewById(R.id.fragment_share_center_homepage_layout);
        mLayoutCoupon = (TextView) view.findViewById(R.id.fragment_share_center_layout_coupon);
        mLayoutCourse = (TextView) view.findViewById(R.id.fragment_share_center_layout_course);
    }

    private void initTitle() {
        initNavigationbar(this);
        setBack();
        mNavigationBar.setCenterString("分享");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_SHARE_GET");
    }

    @Override
    public void onReceive(String action, int success, Bundle args) {
        if (action.equals("ACTION_SHARE_GET")) {
            // One status code stores the ShareModel from "item" for the homepage entry. The other
            // shows "message" if it is non-empty, and any other code is ignored.
            if (success == 1048580) {
                model = (ShareModel) args.getSerializable("item");
            } else if (success == 1048581) {
                String message = args.getString("message");
                if (!TextUtils.isEmpty(message)) {
                    BJToast.makeToastAndShow(getActivity(), message);
                }
            }
        }
    }
}
