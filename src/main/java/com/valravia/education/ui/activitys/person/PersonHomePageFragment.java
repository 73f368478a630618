/*
 * Runs the personal home tab: a header with avatar, name, membership label and check-in button, a
 * rotating tip strip, a rotating question strip, a banner carousel, a dashboard grid, a
 * live-course reminder, today's task panel and a row of recent visitor avatars. refreshHomePage
 * asks the manager singletons for the home page, tips and questions and refreshes the visitor
 * list. Their results come back as broadcasts to onReceive, which stores each model in a field and
 * redraws the matching section. mDetailModel is the state most sections share: refreshView,
 * updateBanner, updateLiveLessonUI and getLiveList all read it, and a cached copy from user
 * settings lets the page draw before the network answers. The banner turns between onResume and
 * onStop, while the tip and question strips cycle by restarting their animation from its own end
 * callback.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.baijiahulian.common.tools.url.BJUrl;
import com.valravia.common.utils.DipPixUtil;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.ActionManager;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerFragment;
import com.valravia.education.application.AppContext;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.NewFindingManager;
import com.valravia.education.manager.PersonHomePageManager;
import com.valravia.education.manager.PointsManager;
import com.valravia.education.manager.UserManager;
import com.valravia.education.manager.listdata.IDataListener;
import com.valravia.education.manager.listdata.ListDataManager;
import com.valravia.education.models.BannerModel;
import com.valravia.education.models.CheckModel;
import com.valravia.education.models.LiveCourseModel;
import com.valravia.education.models.PersonHomePageModel;
import com.valravia.education.models.PersonHomePageTipModel;
import com.valravia.education.models.PersonQuestionModel;
import com.valravia.education.models.PointsHeaderModel;
import com.valravia.education.models.RecentVisitorModel;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.question.QuestionDetailActivity;
import com.valravia.education.ui.viewsupport.CustomerBannerView;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.ui.viewsupport.ScrollGridView;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.TaskPanel;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import java.util.ArrayList;
import java.util.List;

import util.misc.TimeUtils;

public class PersonHomePageFragment extends TabBarContainerFragment {

    /**
     * Interval handed to mCustomerBanner.startTurning each time mStartTurningRunable runs.
     */
    private static final int BANNER_TURNING_TIME = 3000;

    private EmptyLayout mEmptyLayout;

    private ResourceImageView mImgAvatar;
    private ImageView mImgV;
    private TextView mTxtCheck;
    private TextView mTxtName;
    private TextView mTxtMember;
    private TextView mTxtMemberVip;
    private TextView mTxtVisit;
    private TextView mTxtNew;
    private TextView mTxtHomePage;

    private SwipeRefreshLayout mRefreshLayout;
    private FrameLayout mBannerLayout;
    private FrameLayout mLayoutHomePage;
    private LinearLayout mLayoutCredit;
    private LinearLayout mLayoutVisit;
    private RelativeLayout mLayoutAskTitle;
    private RelativeLayout mLayoutAskOne;
    private RelativeLayout mLayoutAskTwo;
    private RelativeLayout mLayoutAskThree;

    private TaskPanel mTaskPanel;

    /**
     * Passed unchanged as the first argument of every check-in request; nothing in this class
     * changes it from 1.
     */
    private int mood = 1;
    private ImageView mImgArrow;

    /**
     * Callback for the host, fired from the pull-to-refresh listener after this fragment has
     * already requested its own data.
     */
    public static interface OnRefreshListener {
        public void onRefresh();
    }

    private OnRefreshListener mOnRefreshListener;

    /**
     * The listener is kept only in a field, not in the arguments bundle, so a fragment re-created
     * by the framework through its no-argument constructor has none; onRefreshListener checks for
     * null before calling it.
     */
    public static PersonHomePageFragment newInstance(OnRefreshListener listener) {
        PersonHomePageFragment fragment = new PersonHomePageFragment();
        fragment.mOnRefreshListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager.getInstance().syncWelcomeAD();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three init methods only look up views, store them in fields and attach a few
        // listeners, so they must run before onViewCreated, which uses those fields.
        View contentView = inflater.inflate(R.layout.fragment_person_homepage, container, false);
        initView(contentView);
        initVisitorView(contentView);
        initPointView(contentView);
        // A single Animation object serves each strip for every cycle; setFocusItem and setQaItem
        // swap in a new listener each time they run, and the clearAnimation at the top of each
        // stops the previous cycle first.
        outToUp = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_up);
        qaOutToUp = AnimationUtils.loadAnimation(getActivity(), R.anim.qa_out_to_up);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports a statistics page event for this fragment before any content is set up.
        HubbleStatisticsSDK.onEvent(this, "2", "Home", "", null);
        // The order matters: initBanner creates mCustomerBanner and initListManager creates
        // mListManager, and both must exist before refreshView and refreshHomePage, which can run
        // a few lines below.
        initRefreshLayout();
        initEmptyLayoutForNoInternet();
        initBanner();
        initLiveCourse();
        // Hides the banner area until updateBanner supplies a non-empty list, even though
        // initBanner has already loaded the cached banners into the view.
        showOrHiddenBanner(null);
        initListManager();
        mLoading = LoadingDialog.createLoadingDialog(getActivity(), true);
        mLoading.setLoadingText(getString(R.string.isLoading));
        // The home page model stored in user settings is used as a cache so the page can draw at
        // once.
        mDetailModel = AppContext.getInstance().userSetting.getHomePage();
        if (null != mDetailModel) {
            if (null != mDetailModel.getResult()) {
                refreshView();
                // With a usable cache, the page draws from it first, and 300 ms later the spinner
                // turns on and a fresh request goes out; the reply arrives as
                // ACTION_PERSON_HOMEPAGE and redraws over the cached content.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(true);
                        refreshHomePage(false);
                    }
                }, 300);
            }
        } else {
            // Without a cache, the loading dialog and the grid's progress bar stay up until
            // onReceive dismisses the dialog and refreshView hides the bar. A cached model whose
            // result is null takes neither branch and waits for the request made in onResume.
            refreshHomePage(false);
            mLoading.show();
            mContentLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        // These are the actions onReceive branches on; each one is matched by its exact string
        // there.
        filter.addAction("ACTION_PERSON_HOMEPAGE");
        filter.addAction("ACTION_PERSON_CHECK");
        filter.addAction("ACTION_USER_ACCOUNT");
        filter.addAction("ACTION_PERSON_PRODUCT_TIP");
        filter.addAction("ACTION_NEW_STUDENT_SOURCE");
        filter.addAction("ACTION_LIVE_COURSE_UPDATE");
        filter.addAction("ACTION_PERSON_HOMEPAGE_QUESTION");
        filter.addAction("ACTION_APP_CONFIG");
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        if (action.equals("ACTION_PERSON_HOMEPAGE")) {
            // Both outcomes end the pull-to-refresh spinner and close the loading dialog. Type
            // 1048580 carries the new model under "item" and redraws the whole page, and type
            // 1048581 carries an optional message that is toasted only while attached.
            mRefreshLayout.setRefreshing(false);
            mLoading.dismiss();
            if (type == 1048580) {
                mDetailModel = (PersonHomePageModel) bundle.getSerializable("item");
                refreshView();
            } else if (type == 1048581) {
                String msg = bundle.getString("message");
                if (!TextUtils.isEmpty(msg) && getActivity() != null) {
                    BJToast.makeToastAndShow(getActivity(), msg);
                }
            }
        } else if (action.equals("ACTION_PERSON_CHECK")) {
            if (type == 1048580) {
                mCheckModel = (CheckModel) bundle.getSerializable("item");
                // The request sent the host context's simple class name as its flag, so only the
                // fragment whose activity asked for the check opens PersonCheckActivity.
                String tag = bundle.getString("flag");
                if(getContext().getClass().getSimpleName().equals(tag)) {
                    // The current check-in state sets isFirst: false when has_check_in is already
                    // true, true otherwise.
                    if(mDetailModel.getResult().getIntegral().isHas_check_in()) {
                        onCheckClick(mCheckModel, false);
                    } else {
                        onCheckClick(mCheckModel, true);
                    }
                }
            } else if (type == 1048581) {
                String msg = bundle.getString("message");
                // Re-enables the check button, which its click handler disabled before sending the
                // request, so the user can try again.
                mTxtCheck.setClickable(true);
                if (!TextUtils.isEmpty(msg) && getActivity() != null) {
                    BJToast.makeToastAndShow(getActivity(), msg);
                }
            }
        } else if("ACTION_USER_ACCOUNT".equals(action)) {
            // Redraws only the header from the updated account: avatar, display name and crown.
            if(1048580 == type) {
                AppContext.getInstance().commonSetting.getAuthToken();
                AppContext.getInstance().commonSetting.getImToken();

                if(AppContext.getInstance().userAccount.avatar != null &&null != AppContext.getInstance().userAccount.avatar) {
                    mImgAvatar.setImageUri(Uri.parse(AppContext.getInstance().userAccount.avatar));
                }
                mTxtName.setText(AppContext.getInstance().userAccount.display_name);
                if(AppContext.getInstance().userAccount.isVip()) {
                    mImgV.setVisibility(View.VISIBLE);
                    if (getActivity() != null) {
                        // vip_level 1, 2 and 3 each pick a crown drawable; any other level leaves
                        // the crown visible with whatever drawable it showed before.
                        if (AppContext.getInstance().userAccount.vip_level == 2) {
                            mImgV.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_vipcrown_senior));
                        } else if (AppContext.getInstance().userAccount.vip_level == 3) {
                            mImgV.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_vipcrown_vip));
                        } else if (AppContext.getInstance().userAccount.vip_level == 1){
                            mImgV.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_vipcrown));
                        }
                    }

                } else {
                    mImgV.setVisibility(View.GONE);
                }
            }
        }else if (action.equals("ACTION_PERSON_PRODUCT_TIP")) {
            if (type == 1048580) {

                // Tips are shown with isCache false, so the strip starts rotating when there are
                // two or more.
                mTipModel = (PersonHomePageTipModel) bundle.getSerializable("item");
                if (mTipModel.getResult() != null) {
                    setFocusItem(mTipModel, false);
                }

            } else if (type == 1048581) {
                String msg = bundle.getString("message");
                if (!TextUtils.isEmpty(msg) && getActivity() != null) {
                    BJToast.makeToastAndShow(getActivity(), msg);
                }
            }
        } else if (action.equals("ACTION_NEW_STUDENT_SOURCE")) {

            // Turns on the badge for the grid item with event "10800". refreshRedNew redraws the
            // grid only once mAdapter exists, after refreshView has run with a result.
            refreshRedNew(true);

        } else if ("ACTION_LIVE_COURSE_UPDATE".equals(action)) {
            // Live courses come from the home page result, so an update re-requests the whole page
            // rather than a single section.
            refreshHomePage(false);
        } else if ("ACTION_PERSON_HOMEPAGE_QUESTION".equals(action)) {
            if (type == 1048580) {
                mQuestionModel = (PersonQuestionModel) bundle.getSerializable("item");
               // The runnable reads mQuestionModel when it fires, 1500 ms later, so if a newer
               // model arrives in that gap, both pending runs show the newer one.
               if(mQuestionModel != null && mQuestionModel.getResult()!= null ){
                   Handler handler = new Handler();
                   handler.postDelayed(new Runnable() {
                       public void run() {  setQaItem(mQuestionModel, false);
                       }
                   }, 1500);
               }
            }
        } else if ("ACTION_APP_CONFIG".equals(action)) {
            // This broadcast only closes the loading dialog; the page itself is not redrawn here.
            mLoading.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the tab re-requests home page, tips, questions and visitors, retries the
        // tip dialog and restarts the banner; onStop stops the banner so it does not turn while
        // the tab is hidden.
        refreshHomePage(false);
        showGpsTipDialog();
        startTurning();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTurning();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Only looks views up; mLayoutCredit and mTvPoint are bound in initPointView and the visitor
     * views in initVisitorView, so all three must run before refreshView.
     */
    private void initView(View view) {
        mNewRed = (TextView) view.findViewById(R.id.fragment_person_recommend_new);
        mRecommendLayout = (RelativeLayout) view.findViewById(R.id.fragment_person_recommend);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_person_homepage_refresh_layout);
        mLayoutHomePage = (FrameLayout) view.findViewById(R.id.fragment_person_homepage_homepage_layout);
        mLayoutAd = (LinearLayout) view.findViewById(R.id.fragment_person_homepage_ad);
        focusContxt1 = (TextView)view.findViewById(R.id.fragment_person_homepage_container_txt1);
        focusContxt2 = (TextView)view.findViewById(R.id.fragment_person_homepage_container_txt2);
        focustxt3 = (TextView)view.findViewById(R.id.fragment_person_homepage_container_txt3);
        focusImg1 = (ResourceImageView)view.findViewById(R.id.fragment_person_homepage_container_img1);
        focusImg2 = (ResourceImageView)view.findViewById(R.id.fragment_person_homepage_container_img2);
        focusImg3 = (ResourceImageView)view.findViewById(R.id.fragment_person_homepage_container_img3);
        focusContainer = (LinearLayout) view.findViewById(R.id.headview_index_new_focus_container);
        focusContainer1 = (LinearLayout)view.findViewById(R.id.fragment_person_homepage_container1);
        focusContainer2 = (LinearLayout)view.findViewById(R.id.fragment_person_homepage_container2);
        mImgArrow = (ImageView)view.findViewById(R.id.arrow_right_schema);

        qaLayout = (LinearLayout) view.findViewById(R.id.fragment_person_homepage_qanwser);
        qaContainer = (LinearLayout)view.findViewById(R.id.headview_index_new_focus_qacontainer);
        qaContainer1 = (LinearLayout)view.findViewById(R.id.fragment_person_homepage_qacontainer1);
        qaContainer2 = (LinearLayout)view.findViewById(R.id.fragment_person_homepage_qacontainer2);
        qaContxt1 = (TextView)view.findViewById(R.id.fragment_person_homepage_container_qatxt1);
        qaContxt2 = (TextView)view.findViewById(R.id.fragment_person_homepage_container_qatxt2);
        qaContxt3 = (TextView)view.findViewById(R.id.fragment_person_homepage_container_qatxt3);
        qaSubjectName1 = (TextView) view.findViewById(R.id.tv_subject_name1);
        qaSubjectName2 = (TextView) view.findViewById(R.id.tv_subject_name2);
        qaSubjectName3 = (TextView) view.findViewById(R.id.tv_subject_name3);
        qaAnwserCount1 = (TextView) view.findViewById(R.id.tv_answer_count1);
        qaAnwserCount2 = (TextView) view.findViewById(R.id.tv_answer_count2);
        qaAnwserCount3 = (TextView) view.findViewById(R.id.tv_answer_count3);
        qaTypeName1 = (TextView) view.findViewById(R.id.tv_type_name1);
        qaTypeName2 = (TextView) view.findViewById(R.id.tv_type_name2);
        qaTypeName3 = (TextView) view.findViewById(R.id.tv_type_name3);
        mLayoutVisit = (LinearLayout) view.findViewById(R.id.fragment_person_homepage_visit_layout);
        mImgAvatar = (ResourceImageView) view.findViewById(R.id.fragment_person_homepage_avatar);
        mImgV = (ImageView) view.findViewById(R.id.fragment_person_homepage_v);
        mTxtCheck = (TextView) view.findViewById(R.id.fragment_person_homepage_check);
        mTxtMember = (TextView) view.findViewById(R.id.fragment_person_homepage_member);
        mTxtMemberVip = (TextView) view.findViewById(R.id.fragment_person_homepage_member_ok);
        mTxtName = (TextView) view.findViewById(R.id.fragment_person_homepage_name);
        mTxtVisit = (TextView) view.findViewById(R.id.fragment_person_homepage_visit);
        mGridContent = (ScrollGridView) view.findViewById(R.id.fragment_person_homepage_content);
        mTxtNew = (TextView) view.findViewById(R.id.fragment_person_homepage_new);
        mTxtHomePage = (TextView) view.findViewById(R.id.fragment_person_homepage_homepage);
        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.edu_paging_listview_empty_view);

        mBannerLayout = (FrameLayout) view.findViewById(R.id.home_page_banner_layout);

        mLiveCourseLayout = (LinearLayout) view.findViewById(R.id.fragment_person_homepage_live_course_layout);
        mLiveCourseRemindTextView = (TextView) view.findViewById(R.id.fragment_person_homepage_live_course_remind_content_textView);
        mLiveCourseTimeTextView = (TextView) view.findViewById(R.id.fragment_person_homepage_live_course_remind_time_textView);
        mLiveCourseArrowImageView = (ImageView) view.findViewById(R.id.fragment_person_homepage_live_course_remind_arrow_imageView);

        mTaskPanel = (TaskPanel) view.findViewById(R.id.fragment_person_homepage_task_panel);
        mContentLoading = (ProgressBar) view.findViewById(R.id.fragment_person_homepage_content_loading);

    }

    /**
     * The empty layout set up here is made visible by refreshView when the dashboard grid has no
     * items.
     */
    public void initEmptyLayoutForNoInternet() {
        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_find_wifi_n);
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_list_no_internet);
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
        mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
            @Override
            public void onEmptyLayoutButtonClick(View v) {
                NewFindingManager.getInstance().requestFinding(true);
            }
        });
        mEmptyLayout.setEmptyLayoutButtonText(getResources().getString(R.string.empty_list_no_internet_retry));
    }

    /**
     * Sets the new-student badge state and redraws the grid if mAdapter exists.
     */
    public void refreshRedNew(boolean hasRed) {
        ishasNew = hasRed;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws every section from the account and mDetailModel. The guard returns early if the
     * fragment is detached, because a broadcast or delayed runnable can call this after the view
     * is gone.
     */
    public void refreshView() {

        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (null != AppContext.getInstance().userAccount.display_name) {
            mTxtName.setText(AppContext.getInstance().userAccount.display_name);
        }
        // A valid account shows the membership label chosen by vip_level 1, 2 or 3, with a
        // fallback text for other levels; an account that is not valid shows the other label.
        // Neither label is clickable.
        if(AppContext.getInstance().userAccount.valid){
            mTxtMember.setVisibility(View.GONE);
            mTxtMemberVip.setVisibility(View.VISIBLE);
            if(AppContext.getInstance().userAccount.vip_level == 1){
                mTxtMemberVip.setText("会员");
            }else if(AppContext.getInstance().userAccount.vip_level == 2){
                mTxtMemberVip.setText("高级会员");
            }
            else if(AppContext.getInstance().userAccount.vip_level == 3){
                mTxtMemberVip.setText("超级会员");
            }
            else{
                mTxtMemberVip.setText("已生效用户");
            }
            mTxtMemberVip.setClickable(false);

        }else{
            mTxtMember.setVisibility(View.VISIBLE);
            mTxtMemberVip.setVisibility(View.GONE);
            mTxtMember.setText("未生效用户");
            mTxtMember.setClickable(false);
        }
        // The click listeners below are reattached on every redraw and read the account or
        // mDetailModel at click time, so they always follow the latest data.
        mImgAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonEvent.EventHandler.umengOnEvent(getActivity(),
                                CommonEvent.UmengEvent.HOMEPAGE_AVATAR);
                        Intent intent = new Intent(getActivity(),WebViewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", AppContext.getInstance().userAccount.home_scheme);
                        getActivity().startActivity(intent);
                    }
                });
        mTxtNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEvent.EventHandler.umengOnEvent(getActivity(),
                        CommonEvent.UmengEvent.HOMEPAGE_NEW);
                // An empty help scheme makes the click do nothing after the event is logged.
                if (TextUtils.isEmpty(mDetailModel.getResult().getHelp_scheme())) {
                    return;
                }
                // When sendToTarget returns false, the scheme is opened as a URL in
                // WebViewActivity instead; the visit, tip, question, banner and grid handlers use
                // the same fallback.
                if(!BJActionUtil.sendToTarget(getActivity(), mDetailModel.getResult().getHelp_scheme())) {
                    Intent intent = new Intent(getActivity(),WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", mDetailModel.getResult().getHelp_scheme());
                    getActivity().startActivity(intent);
                }
            }
        });

        if(null != AppContext.getInstance().userAccount.avatar &&null != AppContext.getInstance().userAccount.avatar) {
            mImgAvatar.setImageUri(Uri.parse(AppContext.getInstance().userAccount.avatar));
        }
        // The check button needs model, result and integral; without them it keeps its previous
        // text and listener.
        if (mDetailModel != null && mDetailModel.getResult() != null&&mDetailModel.getResult().getIntegral() != null) {
            if (mDetailModel.getResult().getIntegral().isHas_check_in()) {
                    mTxtCheck.setText("微·知识  ");
                    mTxtCheck.setBackgroundResource(R.drawable.btn_signed_done);
                    mTxtCheck.setClickable(true);
                    mTxtCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabling the button before the request blocks double taps until the
                            // ACTION_PERSON_CHECK failure branch re-enables it.
                            mTxtCheck.setClickable(false);
                            CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.HOMEPAGE_CHECK);
                            PersonHomePageManager.getInstance().requestCheck(mood,getContext().getClass().getSimpleName());
                        }
                    });

            } else {
                // Example: next_integral 5 gives the text "签到+5  ". Both branches send the same
                // request and differ only in text and background.
                String tmp = String.valueOf(mDetailModel.getResult().getIntegral().getNext_integral());
                mTxtCheck.setBackgroundResource(R.drawable.selectable_check);
                mTxtCheck.setText("签到+" + tmp+"  ");
                mTxtCheck.setClickable(true);
                mTxtCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTxtCheck.setClickable(false);
                        CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.HOMEPAGE_CHECK);
                        PersonHomePageManager.getInstance().requestCheck(mood,getContext().getClass().getSimpleName());
                    }
                });
            }
        }

        if (mDetailModel != null && mDetailModel.getResult() != null && mDetailModel.getResult().getPv() != null) {
            mTxtVisit.setText(String.valueOf(mDetailModel.getResult().getPv().getNumber()));
        }
        mLayoutVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEvent.EventHandler.umengOnEvent(getActivity(),
                        CommonEvent.UmengEvent.HOMEPAGE_VISIT_TODAY);
                // A missing pv or empty pv scheme makes the visit click do nothing beyond logging
                // the event.
                if (mDetailModel.getResult().getPv() == null ||TextUtils.isEmpty(mDetailModel.getResult().getPv().getScheme())) {
                    return;
                }
                if (!BJActionUtil.sendToTarget(getActivity(), mDetailModel.getResult().getPv().getScheme())) {
                    Intent intent = new Intent(getActivity(),WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", mDetailModel.getResult().getPv().getScheme());
                    getActivity().startActivity(intent);
                }
            }
        });

        mLayoutCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.HOMEPAGE_POINT);
                // Org teachers go to their points page. Other users go to the points mall only if
                // a store URL is already cached; otherwise the click just requests the points
                // header, and the next tap can use the result.
                if (AppContext.getInstance().userAccount.isOrgTeacher()) {
                    Intent intent = ActivityHelper.getMyPointsIntent(getActivity());
                    getActivity().startActivity(intent);
                } else {
                    PointsHeaderModel model = AppContext.getInstance().userSetting.getPointsHeader();
                    if (model != null && !TextUtils.isEmpty(model.getStoreUrl())) {
                        Intent intent = ActivityHelper.getPointsMallIntent(getActivity(), model.getStoreUrl());
                        getActivity().startActivity(intent);
                    } else {
                        PointsManager.getInstance().requestPointsHeader();
                    }
                }
            }
        });

        // Any null in the chain (no model, no result, no JiFen) is caught, and the points text
        // keeps its previous value.
        try {
            mTvPoint.setText(String.valueOf(mDetailModel.getResult().getJiFen().getNumber()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRecommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.HOMEPAGE_RECOMMOND);
                // Opening the recommend page clears the new-student badge first.
                refreshRedNew(false);
                Intent intent = ActivityHelper.getRecommendStudentIntent(getActivity());

                startActivity(intent);
            }
        });

        // Each redraw builds a new adapter from the dashboard list. A null or empty list gives
        // getCount 0, which shows the empty layout.
        if (mDetailModel != null && mDetailModel.getResult() != null) {
            model = mDetailModel.getResult().getDashboard();
            mAdapter = new PersonGridViewAdapter(getActivity(), model);
            mGridContent.setAdapter(mAdapter);
            if (mAdapter.getCount() > 0) {
                mEmptyLayout.setVisibility(View.GONE);
            } else {
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
            mContentLoading.setVisibility(View.GONE);
        }
        // Runs even without a result; updateBanner checks the model itself.
        updateBanner();

        showGpsTipDialog();

        // Tasks and the live reminder need the result; getLiveList would fail without it.
        if (mDetailModel != null && mDetailModel.getResult() != null) {
            mTaskPanel.setTaskList(mDetailModel.getResult().today_tasks);
            updateLiveLessonUI();
        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue100));
        mRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * A pull-to-refresh reloads this page's data first, then notifies the host listener if one was
     * given.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshHomePage(false);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        }
    };

    /**
     * Fires four independent requests; the first three reply through broadcasts handled in
     * onReceive, and the visitor list replies through the mListManager listener. Only the home
     * page request receives isCache.
     */
    private void refreshHomePage(boolean isCache) {
        PersonHomePageManager.getInstance().requestPersonHomePage(isCache);
        PersonHomePageManager.getInstance().requestHomeTip();
        PersonHomePageManager.getInstance().requestQuestion();
        refreshVisitors();
    }

    /**
     * isFirst is read by PersonCheckActivity under "CHECK"; the zero transitions make the activity
     * appear without the default animation.
     */
    private void onCheckClick(CheckModel model, boolean isFirst) {
        Intent intent = new Intent(getActivity(), PersonCheckActivity.class);
        intent.putExtra("param_MODEL", model);
        intent.putExtra("CHECK", isFirst);
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void request() {
        // The container's request path is the only caller in this class that passes true for
        // isCache.
        refreshHomePage(true);
    }

    private LinearLayout focusContainer;
    private LinearLayout focusContainer1;
    private LinearLayout focusContainer2;

    private LinearLayout qaLayout;
    private LinearLayout qaContainer;
    private LinearLayout qaContainer1;
    private LinearLayout qaContainer2;
    private Animation outToUp;
    private ResourceImageView focusImg1;
    private ResourceImageView focusImg2;
    private ResourceImageView focusImg3;
    private TextView focusContxt1;
    private TextView focusContxt2;
    private TextView focustxt3;
    private PersonHomePageTipModel mTipModel;

    private PersonQuestionModel mQuestionModel;

    private TextView qaContxt1;
    private TextView qaContxt2;
    private TextView qaContxt3;
    private  TextView qaSubjectName1;
    private  TextView qaSubjectName2;
    private  TextView qaSubjectName3;
    private  TextView qaAnwserCount1;
    private  TextView qaAnwserCount2;
    private  TextView qaAnwserCount3;
    private  TextView qaTypeName1;
    private  TextView qaTypeName2;
    private  TextView qaTypeName3;
    private Animation qaOutToUp;
    /**
     * i is the tip strip's next index and j the question strip's; click handlers derive the
     * displayed item from them, so only the animation callbacks and the set methods should change
     * them.
     */
    private int i = 0;
    private int j = 0;
    private List<PersonHomePageModel.Result.Tips> list;
    /**
     * Controls only the badge of the grid item whose event is "10800".
     */
    private boolean ishasNew =false;
    private boolean isFristConfig = true;
    /**
     * Shows tip 0 in row one and, with two or more tips, tip 1 in rows two and three, then loops
     * the animation. Each end moves the next tip into row one and the following tip into row two.
     * Example with three tips: i starts at 1; the first end shows tip 1 in row one, i becomes 2
     * and row two shows tip 2; the next end shows tip 2, i wraps to 0 and row two shows tip 0.
     */
    public void setFocusItem(final PersonHomePageTipModel focusModel, final boolean isCache ) {

        focusContainer1.clearAnimation();
        // The strip is filled only for a non-null model with at least one tip; the "null" and ""
        // comparisons never match a model object, so the null and size checks decide.
        if (!"null".equals(focusModel) && !"".equals(focusModel) && focusModel != null
                && focusModel.getResult().size()>0){

           i =0;
            focusContainer.setVisibility(View.VISIBLE);
            focusContxt1.setText(focusModel.getResult().get(0).getTitle());
            focusImg1.setImageUri(Uri.parse(focusModel.getResult().get(0).getPhoto_url()));
            // With exactly one tip nothing animates and i stays 0, so the click resolves to index
            // size-1, which is tip 0.
            if(focusModel.getResult().size()>1){
                i = i + 1 ;
                focusContxt2.setText(focusModel.getResult().get(1).getTitle());
                focusImg2.setImageUri(Uri.parse(focusModel.getResult().get(1).getPhoto_url()));
                focustxt3.setText(focusModel.getResult().get(1).getTitle());
                focusImg3.setImageUri(Uri.parse(focusModel.getResult().get(1).getPhoto_url()));
                // With isCache true the rows are filled but no cycle starts; the shown callers all
                // pass false.
                if (!isCache) {
                    outToUp.setFillAfter(false);
                    outToUp.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            focusContainer1.setVisibility(View.VISIBLE);
                            focusContainer2.setVisibility(View.INVISIBLE);
                            // Row three gets tip i, wrapping to tip 0 when i has passed the end of
                            // the list.
                            if (focusModel.getResult().size() > i) {
                                focustxt3.setText(focusModel.getResult().get(i).getTitle());
                                focusImg3.setImageUri(Uri.parse(focusModel.getResult().get(i).getPhoto_url()));
                            } else {
                                i = 0;
                                focustxt3.setText(focusModel.getResult().get(i).getTitle());
                                focusImg3.setImageUri(Uri.parse(focusModel.getResult().get(i).getPhoto_url()));
                            }


                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            focusContainer1.setVisibility(View.INVISIBLE);
                            focusContainer2.setVisibility(View.VISIBLE);

                            focusContxt1.setText(focusModel.getResult().get(i).getTitle());
                            focusImg1.setImageUri(Uri.parse(focusModel.getResult().get(i).getPhoto_url()));
                            i = i + 1;
                            if (focusModel.getResult().size() <= i) {
                                i = 0;
                            }
                            // The item now in row one is at i-1, or the last tip when i has
                            // wrapped to 0. The arrow shows only if that tip has a scheme.
                            String scheme = null;
                            if (i == 0) {
                                scheme = focusModel.getResult().get(focusModel.getResult().size() - 1).getScheme();
                            } else {
                                scheme = focusModel.getResult().get(i - 1).getScheme();
                            }
                            if (TextUtils.isEmpty(scheme)) {
                                mImgArrow.setVisibility(View.GONE);
                            } else {
                                mImgArrow.setVisibility(View.VISIBLE);
                            }

                            focusContxt2.setText(focusModel.getResult().get(i).getTitle());
                            focusImg2.setImageUri(Uri.parse(focusModel.getResult().get(i).getPhoto_url()));
                            // Starting the animation again from its own end callback keeps the
                            // cycle running until the next setFocusItem call clears it.
                            focusContainer1.startAnimation(outToUp);

                        }
                    });
                    focusContainer1.startAnimation(outToUp);
                }
            }
            focusContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonEvent.EventHandler.umengOnEvent(getActivity(),
                            CommonEvent.UmengEvent.PERSONHOME_UNIVERSITY);
                        // Uses the same index rule as the arrow, so the tap opens the tip
                        // currently in row one.
                        String scheme = null;
                    if (i == 0) {
                        scheme = focusModel.getResult().get(focusModel.getResult().size()-1).getScheme();
                    } else {
                        scheme = focusModel.getResult().get(i - 1).getScheme();
                    }
                    if(TextUtils.isEmpty(scheme)|| TextUtils.isEmpty(scheme)){
                        return;
                    }

                    if(!BJActionUtil.sendToTarget(getActivity(), scheme)) {
                        Intent intent = new Intent(getActivity(),WebViewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", scheme);
                        getActivity().startActivity(intent);
                    }
                }
            });
        } else if(focusModel.getResult().size() == 0){
            focusContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same rotation as setFocusItem for questions, using j and four text fields per row (title,
     * subject, answer count, type). Here onAnimationStart wraps j before reading, rather than
     * choosing between two branches.
     */
    public void setQaItem(final PersonQuestionModel qaModel,final boolean isCache ) {
        qaContainer1.clearAnimation();

       // A null model, result or list leaves the strip exactly as it was.
       if(qaModel != null && qaModel.getResult()!= null && qaModel.getResult().getList() != null){
        if(qaModel.getResult().getList().size()>0){
            j =0;
            qaContainer.setVisibility(View.VISIBLE);

            qaContxt1.setText(qaModel.getResult().getList().get(0).getTitle());
            qaSubjectName1.setText(qaModel.getResult().getList().get(0).getSubject_name() + "·");
            // Example: an answer count of 12 is shown as "12条回答".
            qaAnwserCount1.setText(String.valueOf(qaModel.getResult().getList().get(0).getAnswer_count()) + "条回答");
            qaTypeName1.setText(qaModel.getResult().getList().get(0).getType_name());

            if(qaModel.getResult().getList().size()>1){
                j = j + 1 ;
                qaContxt2.setText(qaModel.getResult().getList().get(1).getTitle());
                qaSubjectName2.setText(qaModel.getResult().getList().get(1).getSubject_name() + "·");
                qaAnwserCount2.setText(String.valueOf(qaModel.getResult().getList().get(1).getAnswer_count()) + "条回答");
                qaTypeName2.setText(qaModel.getResult().getList().get(1).getType_name());

                qaContxt3.setText(qaModel.getResult().getList().get(1).getTitle());
                qaSubjectName3.setText(qaModel.getResult().getList().get(1).getSubject_name() + "·");
                qaAnwserCount3.setText(String.valueOf(qaModel.getResult().getList().get(1).getAnswer_count()) + "条回答");
                qaTypeName3.setText(qaModel.getResult().getList().get(1).getType_name());

                if (!isCache) {
                    qaOutToUp.setFillAfter(false);
                    qaOutToUp.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            qaContainer1.setVisibility(View.VISIBLE);
                            qaContainer2.setVisibility(View.INVISIBLE);

                            if (qaModel.getResult().getList().size() <= j) {
                                j = 0;
                            }
                            qaContxt3.setText(qaModel.getResult().getList().get(j).getTitle());
                            qaSubjectName3.setText(qaModel.getResult().getList().get(j).getSubject_name() + "·");
                            qaAnwserCount3.setText(String.valueOf(qaModel.getResult().getList().get(j).getAnswer_count()) + "条回答");
                            qaTypeName3.setText(qaModel.getResult().getList().get(j).getType_name());


                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            qaContainer1.setVisibility(View.INVISIBLE);
                            qaContainer2.setVisibility(View.VISIBLE);

                            qaContxt1.setText(qaModel.getResult().getList().get(j).getTitle());
                            qaSubjectName1.setText(qaModel.getResult().getList().get(j).getSubject_name() + "·");
                            qaAnwserCount1.setText(String.valueOf(qaModel.getResult().getList().get(j).getAnswer_count()) + "条回答");
                            qaTypeName1.setText(qaModel.getResult().getList().get(j).getType_name());
                            // After j advances and wraps, the question left in row one is at j-1,
                            // or the last one when j is 0; the click handler relies on this.
                            j = j + 1;
                            if (qaModel.getResult().getList().size() <= j) {
                                j=0;
                            }
                            qaContxt2.setText(qaModel.getResult().getList().get(j).getTitle());
                            qaSubjectName2.setText(qaModel.getResult().getList().get(j).getSubject_name() + "·");
                            qaAnwserCount2.setText(String.valueOf(qaModel.getResult().getList().get(j).getAnswer_count()) + "条回答");
                            qaTypeName2.setText(qaModel.getResult().getList().get(j).getType_name());
                            qaContainer1.startAnimation(qaOutToUp);

                        }
                    });
                    qaContainer1.startAnimation(qaOutToUp);
                }
            }
            qaContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonEvent.EventHandler.umengOnEvent(getActivity(),
                            CommonEvent.UmengEvent.QA_HOME_PAGE);
                    // Resolves the tapped question the same way, and opens it in
                    // QuestionDetailActivity when sendToTarget returns false.
                    String url = null;
                    if (j == 0) {
                        url = qaModel.getResult().getList().get(qaModel.getResult().getList().size() - 1).getUrl();
                    } else {
                        url = qaModel.getResult().getList().get(j - 1).getUrl();
                    }
                    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url)) {
                        return;
                    }

                    if(!BJActionUtil.sendToTarget(getActivity(), url)) {
                        Intent intent = new Intent(getActivity(),QuestionDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    }
                }
            });
        } else if(qaModel != null&& qaModel.getResult()!= null&& qaModel.getResult().getList() != null &&qaModel.getResult().getList().size() == 0){
            qaContainer.setVisibility(View.GONE);
        }
       }
    }

    /**
     * Shows the server's reminder dialog once per key. The key is stored right after the dialog is
     * shown, so later refreshes carrying the same key return early whether or not the user pressed
     * a button.
     */
    private void showGpsTipDialog() {
        try {
            if (mDetailModel != null && mDetailModel.getResult() != null
                    && mDetailModel.getResult().getDialog_reminding() != null) {
                // BJDialog.isShowing is a static flag, so any dialog of that type showing blocks
                // this one too.
                if (mDialog != null && BJDialog.isShowing) {
                    return;
                }
                final PersonHomePageModel.Result.GPSDialog dialogModel = mDetailModel.getResult().getDialog_reminding();
                String lastKey = AppContext.getInstance().userSetting.getHomePageGpsTipKey();
                if (lastKey.equals(dialogModel.getKey())) {
                    return;
                }
                // Content is parsed as HTML, so markup from the server appears as styled text.
                CharSequence message = Html.fromHtml(dialogModel.getContent());
                BJDialog.Builder builder = new BJDialog.Builder(getActivity())
                        .setTitle(dialogModel.getTitle())
                        .setTitleSize(15)
                        .setMessage(message)
                        .setMessageSize(14)
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                // Index 0 is the confirm button and closes the dialog; index 1
                                // only exists when the scheme is non-empty and opens that scheme
                                // in a web view.
                                if (buttonIndex == 0) {
                                    dismissTipDialog();
                                } else if (buttonIndex == 1) { // 查看详情
                                    Intent intent = ActivityHelper.getWebViewIntent(getActivity(), dialogModel.getScheme());
                                    startActivity(intent);
                                }
                                return false;
                            }
                        })
                        .setCancelable(true);
                // Button colors and labels are paired by position, so both arrays must have the
                // same length.
                if (!TextUtils.isEmpty(dialogModel.getScheme())) {
                    builder = builder.setButtonColors(new int[]{getResources().getColor(R.color.ns_blue), getResources().getColor(R.color.ns_blue)})
                            .setButtons(new String[]{getString(R.string.common_confirm), getString(R.string.common_see_details)});
                } else {
                    builder = builder.setButtonColors(new int[]{ getResources().getColor(R.color.ns_blue)})
                            .setButtons(new String[]{getString(R.string.common_confirm)});
                }
                mDialog = builder.build();
                mDialog.show();
                AppContext.getInstance().userSetting.saveHomePageGpsTipKey(dialogModel.getKey());
            }
        } catch (Exception e) {
            // Any exception, such as a null stored key, is printed; if it happens before the key
            // is saved, the dialog is tried again on the next call.
            e.printStackTrace();
        }
    }

    private void dismissTipDialog() {
        try {
            if (mDialog != null && BJDialog.isShowing) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the visitor list manager and closes the tip dialog along with the view, so
        // neither outlives it.
        mListManager.release();
        dismissTipDialog();
    }

    /**
     * Posting this runnable instead of starting the banner directly lets stopTurning cancel a
     * start that is still pending.
     */
    private Runnable mStartTurningRunable = new Runnable() {
        @Override
        public void run() {
            mCustomerBanner.startTurning(BANNER_TURNING_TIME);
        }
    };
    private LinearLayout mLayoutAd;
    /**
     * Grid adapter for dashboard items; it reads the outer ishasNew flag and calls refreshRedNew,
     * so badge state is kept by the fragment, not the adapter.
     */
    public class PersonGridViewAdapter extends BaseAdapter {

        /**
         * Replaces the list without notifying; the caller must call notifyDataSetChanged for the
         * grid to redraw.
         */
        public void setList(List<PersonHomePageModel.Result.Dashboard> list) {
            this.list = list;
        }

        public int getCount() {

            // A null list counts as empty, which refreshView uses to show the empty layout.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ResourceImageView mImgTag;
            final TextView mTxtTitle,mTvNotify;


            ViewHolder viewHolder = null;

            // Rows are inflated once and their child views cached in a ViewHolder tag; recycled
            // rows are filled again below.
            if (convertView == null ) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_person_homepage_grid, null);

                viewHolder = new ViewHolder();
                viewHolder.mImgNotify = (ImageView) convertView.findViewById(R.id.adapter_person_homepage_new);
                viewHolder.mImgTag = (ResourceImageView) convertView.findViewById(R.id.adapter_person_homepage_img);
                viewHolder.mTxtTitle = (TextView) convertView.findViewById(R.id.adapter_person_homepage_text);
                viewHolder.mTvNotify = (TextView) convertView.findViewById(R.id.adapter_person_homepage_notify);


                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            mImgTag = viewHolder.mImgTag;
            mTxtTitle = viewHolder.mTxtTitle;
            mTvNotify = viewHolder.mTvNotify;

            if (list != null) {
                mTxtTitle.setText(list.get(position).getName());
                mImgTag.setImageUri(Uri.parse(list.get(position).getImage()));
            }
            // A badge needs non-empty red text. The "10800" item shows it only while ishasNew is
            // set, the "10600" item shows it unless the text is exactly "100%", and every other
            // item hides it.
            if (!TextUtils.isEmpty(list.get(position).getRed_text())) {

                if(ishasNew && "10800".equals(list.get(position).getEvent())){
                    mTvNotify.setVisibility(View.VISIBLE);
                    mTvNotify.setText(list.get(position).getRed_text());
                }else if ("10600".equals(list.get(position).getEvent()) && !"100%".equals(list.get(position).getRed_text())) {
                    mTvNotify.setVisibility(View.VISIBLE);
                    mTvNotify.setText(list.get(position).getRed_text());
                }else{
                    mTvNotify.setVisibility(View.GONE);
                }

            }else{
                mTvNotify.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonEvent.EventHandler.umengOnEvent(getActivity(),
                            list.get(position).getEvent());
                    // Tapping the item whose id is "biogenic" clears the new-student badge and
                    // redraws the grid.
                    if ("biogenic".equals(list.get(position).getId())) {
                        refreshRedNew(false);
                    }
                    if(!TextUtils.isEmpty(list.get(position).getScheme())) {
                        BJUrl bjUrl = BJUrl.parse(list.get(position).getScheme());
                        // Only the "a" parameter of the parsed scheme is checked; schemes without
                        // it go straight to sendToTarget.
                        if(bjUrl.getParameters() != null && bjUrl.getParameters().containsKey("a")) {
                            String action = bjUrl.getParameters().get("a");
                            // The "micro_live" action only shows a toast and never opens anything.
                            if(action.equals("micro_live")) {
                                ToastUtils.showShortToast(getActivity(), R.string.open_live_class_on_computer);
                                return;
                            }
                            // For an account that is not valid, the home_manager action goes
                            // straight to TakeEffectActivity, and the courses action first asks in
                            // a dialog, where button index 1 opens the same activity.
                            if(ActionManager.Action.home_manager.name.equals(action) && !AppContext.getInstance().userAccount.valid) {
                                TakeEffectActivity.start(getContext());
                                return;
                            }
                            if(ActionManager.Action.courses.name.equals(action) && !AppContext.getInstance().userAccount.valid) {
                                new BJDialog.Builder(getActivity())
                                        .setDialogMode(BJDialog.BJDialogMode.MODE_TEXT_MESSAGE)
                                        .setButtons(new String[]{"取消", "前往生效"})
                                        .setTitle(R.string.course_submit_warning_title)
                                        .setMessage("您当前尚未生效，成为生效老师，您就可以在平台开课招生啦")
                                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                            @Override
                                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                                if(buttonIndex == 1) {
                                                    TakeEffectActivity.start(getContext());
                                                }
                                                return false;
                                            }
                                        })
                                        .build()
                                        .show();
                                return;
                            }
                        }
                        if(!BJActionUtil.sendToTarget(getActivity(), list.get(position).getScheme())) {
                            Intent intent = new Intent(getActivity(),WebViewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", list.get(position).getScheme());
                            getActivity().startActivity(intent);
                        }
                    }
                }
            });
            return convertView;
        }

        private Context mContext;
        private List<PersonHomePageModel.Result.Dashboard> list;

        public PersonGridViewAdapter(Context context, List<PersonHomePageModel.Result.Dashboard> list) {
            mContext = context;
            this.list = list;
        }

        public class ViewHolder {
            ImageView mImgNotify;
            ResourceImageView mImgTag;
            TextView mTxtTitle;
            TextView mTvNotify;
        }
    }

    private TextView mNewRed;
    private PersonHomePageModel mDetailModel;
    private CheckModel mCheckModel;
    private ScrollGridView mGridContent;
    private RelativeLayout mRecommendLayout;
    private PersonGridViewAdapter mAdapter;
    private LoadingDialog mLoading;
    private ProgressBar mContentLoading;
    private List<PersonHomePageModel.Result.Dashboard> model;
    private BJDialog mDialog;

    private CustomerBannerView mCustomerBanner;
    private LinearLayout mLiveCourseLayout;

    private TextView mLiveCourseRemindTextView;
    private TextView mLiveCourseTimeTextView;
    private ImageView mLiveCourseArrowImageView;
    private LiveCoursePopupWindow mLiveCoursePopupWindow;

    /**
     * Fills the banner from the cached list at once so it has images before the home page reply.
     * If userSetting is null, mCustomerBanner is never created.
     */
    private void initBanner() {
        if (AppContext.getInstance().userSetting != null) {
            List<BannerModel> list = AppContext.getInstance().userSetting.getHomeBannerList();
            mCustomerBanner = new CustomerBannerView(getActivity());
            View.OnClickListener imageClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each banner page carries its model in the banner_view_tag_data tag; an empty
                    // local action makes the tap do nothing.
                    CustomerBannerView.BaseBannerModel bannerModel = (CustomerBannerView.BaseBannerModel) v.getTag(R.id.banner_view_tag_data);
                    String  actionUrl = bannerModel.getLocalAction();
                    if (TextUtils.isEmpty(actionUrl) || TextUtils.isEmpty(actionUrl)) {
                        return;
                    }

                    if (!BJActionUtil.sendToTarget(getActivity(), actionUrl)) {
                        Intent intent = ActivityHelper.getWebViewIntent(getActivity(), actionUrl);
                        startActivity(intent);
                    }
                }
            };
            mCustomerBanner.init(1, list, imageClickListener);
            mCustomerBanner.setPageTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disables pull-to-refresh while a finger moves on the banner and re-enables
                    // it on release or cancel, so horizontal swipes are not taken as refresh
                    // gestures. Returning false lets the banner handle the event too.
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mRefreshLayout.setEnabled(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mRefreshLayout.setEnabled(false);
                            break;
                    }
                    return false;
                }
            });
            mBannerLayout.addView(mCustomerBanner);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BJAction.getInstance().initialAction("bjhlteacher", "o.c", null, "a");
    }

    /**
     * Copies each home banner's image, scheme and title into a BannerModel, and saves the list as
     * the new cache for initBanner. Example: two home banners give a two-item list, the view is
     * shown and turning starts; no banners give a null list, which clears the cache and hides the
     * banner.
     */
    private void updateBanner() {
        if (mDetailModel != null && mDetailModel.getResult() != null) {
            List<PersonHomePageModel.Result.HomeBanner> bannerList = mDetailModel.getResult().getBanners();
            List<BannerModel> bannerModelList = null;
            if (null != bannerList && bannerList.size() > 0) {
                bannerModelList = new ArrayList<>();
                int size = bannerList.size();
                for (int i = 0; i < size; i++) {
                    BannerModel model = new BannerModel();
                    PersonHomePageModel.Result.HomeBanner homeBanner = bannerList.get(i);
                    model.setImg(homeBanner.getImage());
                    model.setAction_url(homeBanner.getScheme());
                    model.setTitle(homeBanner.getTitle());
                    bannerModelList.add(model);
                }
            }
            AppContext.getInstance().userSetting.setHomeBannerList(bannerModelList);
            mCustomerBanner.setImageList(bannerModelList);
            showOrHiddenBanner(bannerModelList);
            startTurning();
        }
    }

    /**
     * Stops first, so repeated calls leave at most one pending start. Turning and the indicator
     * need more than one image: with a single banner the view stays still. It has no null check,
     * so initBanner must have created mCustomerBanner.
     */
    public void startTurning() {
        stopTurning();
        List list = mCustomerBanner.getImageList();
        if (list != null && list.size() > 1) {
            mCustomerBanner.setIndicatorVisable(true);
            mCustomerBanner.removeCallbacks(mStartTurningRunable);
            mCustomerBanner.post(mStartTurningRunable);
        }
    }

    public void stopTurning() {
        if(mCustomerBanner != null) {
            mCustomerBanner.removeCallbacks(mStartTurningRunable);
            mCustomerBanner.setIndicatorVisable(false);
            mCustomerBanner.stopTurning();
        }
    }

    /**
     * A null or empty list hides the whole banner layout and stops turning; anything else shows it
     * and starts turning.
     */
    private void showOrHiddenBanner(List<BannerModel> bannerModelList) {
        if (bannerModelList != null && bannerModelList.size() > 0) {
            mBannerLayout.setVisibility(View.VISIBLE);
            startTurning();
        } else {
            mBannerLayout.setVisibility(View.GONE);
            stopTurning();
        }
    }

    private void initLiveCourse() {
        // A tap with exactly one course enters its live room directly; with two or more it opens
        // the course list popup; with none it does nothing.
        mLiveCourseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LiveCourseModel> liveCourseModelList = getLiveList();
                if (liveCourseModelList == null || liveCourseModelList.size() <= 0) {
                    return;
                }

                if (liveCourseModelList.size() == 1) {
                    LiveCourseModel model = liveCourseModelList.get(0);
                    ActivityHelper.gotoLiveRoom(v.getContext(), model, false);
                } else {
                    showLiveListWindow();
                }
            }
        });
    }

    /**
     * One course shows its name and formatted start time with a plain arrow. Several courses show
     * only their count, with a blank time and an arrow that points up while the popup is open and
     * down otherwise.
     */
    private void updateLiveLessonUI() {
        List<LiveCourseModel> liveCourseModelList = getLiveList();
        if (liveCourseModelList != null && liveCourseModelList.size() > 0) {
            mLiveCourseLayout.setVisibility(View.VISIBLE);
            int liveSize = liveCourseModelList.size();
            if (liveSize == 1) {
                LiveCourseModel model = liveCourseModelList.get(0);
                mLiveCourseRemindTextView.setText(String.format(getString(R.string.live_course_remind_for_one), model.getCourseName()));
                mLiveCourseTimeTextView.setText(TimeUtils.getFormatDateTimeForLiveCourse(model.getStartTime()));
                mLiveCourseArrowImageView.setImageResource(R.drawable.ic_arrow);
            } else {
                mLiveCourseRemindTextView.setText(String.format(getString(R.string.live_course_remind_for_more), liveSize));
                mLiveCourseTimeTextView.setText("");
                if (isShowing()) {
                    mLiveCourseArrowImageView.setImageResource(R.drawable.ic_up_arrow_orange);
                } else {
                    mLiveCourseArrowImageView.setImageResource(R.drawable.ic_down_arrow);
                }
            }
        } else {
            mLiveCourseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is given horizontal margins that match the reminder text. Example: on a
     * 1080-pixel-wide screen, a text spanning 48 to 900 gives margins of 48 and 180.
     */
    public void showLiveListWindow() {
        int left = mLiveCourseRemindTextView.getLeft();
        int right = DipPixUtil.getWindowDiaplay(getActivity()).getWidth() - mLiveCourseRemindTextView.getRight();

        // Any open popup is dismissed first, so at most one exists; its listener keeps the arrow
        // in step with show and dismiss.
        dismissLiveListWindow();

        mLiveCoursePopupWindow = new LiveCoursePopupWindow(getActivity());
        mLiveCoursePopupWindow.setListener(new LiveCoursePopupWindow.LiveCoursePopupWindowListener() {
            @Override
            public void onShow() {
                mLiveCourseArrowImageView.setImageResource(R.drawable.ic_up_arrow_orange);
            }

            @Override
            public void onDismiss() {
                mLiveCourseArrowImageView.setImageResource(R.drawable.ic_down_arrow);
            }
        });
        mLiveCoursePopupWindow.setHorizontalMargin(left, right);
        mLiveCoursePopupWindow.setLiveList(getLiveList());
        mLiveCoursePopupWindow.show(mLiveCourseLayout);
    }

    public void dismissLiveListWindow() {
        if(mLiveCoursePopupWindow != null && mLiveCoursePopupWindow.isShowing()) {
            mLiveCoursePopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mLiveCoursePopupWindow != null && mLiveCoursePopupWindow.isShowing();
    }

    /**
     * Assumes mDetailModel and its result are set; refreshView checks both before calling
     * updateLiveLessonUI.
     */
    private List<LiveCourseModel> getLiveList() {
        return mDetailModel.getResult().getLive_to_be_opening();
    }

    private LinearLayout mVisitorLayout;
    private LinearLayout mVisitorPortraitLayout;
    private TextView mNoVisitorTipTextView;
    private ListDataManager mListManager;

    private void initVisitorView(View parentView) {
        mVisitorLayout = (LinearLayout) parentView.findViewById(R.id.fragment_person_visitor_layout);
        mVisitorPortraitLayout = (LinearLayout) parentView.findViewById(R.id.visitor_portrait_layout);
        mNoVisitorTipTextView = (TextView) parentView.findViewById(R.id.no_visitors_tip_textView);
        // Opens ContainerActivity, which receives the fragment class to host by name under
        // "FRAGMENT".
        mVisitorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContainerActivity.class);
                intent.putExtra("FRAGMENT", RecentVistiorFragment.class.getName());
                startActivity(intent);
                CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.HOMEPAGE_RECENT_VISITORS);
            }
        });
    }

    private void initListManager() {
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.GET_RECENT_VISITOR);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // Recent visitors come from a GET request that is cached per user through the list data
        // manager; refreshVisitors reloads it.
        mListManager = new ListDataManager<RecentVisitorModel>(params, RecentVisitorModel.class,
                CustomerDBUtil.DBType.TYPE_USER);
        mListManager.setListener(new IDataListener<RecentVisitorModel>() {
            @Override
            public void onEvent(int type, String message, ListDataManager<RecentVisitorModel> list, boolean hasNext,
                                int next, int totalCount, HttpResponse result, Bundle bundle) {
                // Events are dropped once the fragment is detached. Type 2 toasts the message,
                // types 1 and 3 redraw the avatars from the manager's current list, and other
                // types are ignored.
                if (isAdded()) {
                    switch(type) {
                        case 2:
                            BJToast.makeToastAndShow(message);
                            break;
                        case 1:
                        case 3:
                            List<RecentVisitorModel> visitorList = list.getList();
                            updateVisitorUI(visitorList);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Hides the whole visitor block when the list is empty and rebuilds the avatar row from
     * scratch each time.
     */
    private void updateVisitorUI(final List<RecentVisitorModel> visitorList) {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if(visitorList.size() == 0) {
            mVisitorLayout.setVisibility(View.GONE);
        } else {
            mVisitorLayout.setVisibility(View.VISIBLE);
        }
        mVisitorPortraitLayout.removeAllViews();
        if (visitorList != null && !visitorList.isEmpty()) {
            mNoVisitorTipTextView.setVisibility(View.GONE);
            // Posting waits until the row has been laid out, since its width is 0 before that.
            mVisitorPortraitLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        // show as many avatars as fit into the layout width
                        int viewSize = mVisitorPortraitLayout.getWidth() / DipPixUtil.dip2px(getActivity(), 46);
                        int modelSize = visitorList.size();
                        int i = modelSize > viewSize ? viewSize : modelSize;
                        for (int index = 0; index < i; index++) {
                            View visitorView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_page_visitors, null);
                            ResourceImageView imageView = (ResourceImageView) visitorView.findViewById(R.id.avatar_imageView);
                            imageView.setImageUrl(visitorList.get(index).getAvatar());
                            mVisitorPortraitLayout.addView(visitorView);
                        }
                    }
                }
            });
        } else {
            mNoVisitorTipTextView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshVisitors() {
        // Each reload reports through the listener set in initListManager.
        mListManager.refresh();
    }

    private Animation mRankingAnimation;
    private TextView mTvPoint;

    private void initPointView(View view) {
        mLayoutCredit = (LinearLayout) view.findViewById(R.id.fragment_person_homepage_point_layout);
        mTvPoint = (TextView) view.findViewById(R.id.fragment_person_homepage_point);
    }

    /**
     * Colors the category text with Color.parseColor, which throws IllegalArgumentException for a
     * string it cannot parse. An empty name hides the category, and an empty text leaves the title
     * unchanged.
     */
    private void typeChoose(TextView category, TextView title,String text,String color,String name) {
        if (!TextUtils.isEmpty(color)) {
            category.setTextColor(Color.parseColor(color));
        }

        if (!TextUtils.isEmpty(name)) {
            category.setText(name);
            category.setVisibility(View.VISIBLE);
        } else {
            category.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(text)) {
            title.setText(text);

        }

    }
}
