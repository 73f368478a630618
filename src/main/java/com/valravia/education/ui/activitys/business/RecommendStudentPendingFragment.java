/*
 * Shows pending recommended students as two stacked cards: the front card holds the first item of
 * the list and the back card holds the second. Fetch, accept and refuse requests go through
 * BusinessManager, and their results come back as broadcasts handled in onReceive. When an accept
 * or refuse succeeds, or the front card's countdown has expired, the first item is removed, the
 * host listener is told, and a slide animation plays before updateUI draws the next cards. On
 * first use, a three-step guide popup walks over the front card, moving one step on each
 * dismissal. mDataList, mDialogTip and mCurrentStep are shared across these paths.
 */
package com.valravia.education.ui.activitys.business;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.RequestCall;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.CommonEvent.UmengEvent;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.manager.BusinessManager;
import com.valravia.education.models.RecommendStudentNewModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJDialog.OnBJDialogButtonClick;
import com.valravia.education.views.dialog.BJToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 推荐学员详情页面
 */
public class RecommendStudentPendingFragment extends BaseFragment {
    // 当前引导是哪个
    private int mCurrentStep = -1;

    /**
     * Guide step values. mCurrentStep starts at -1, and the popup's dismiss listener moves it
     * -1→0→1→2; one more dismissal after step 2 ends the guide.
     */
    public static final int FIRST_GUIDE = 0;
    public static final int SECOND_GUIDE = 1;
    public static final int THIRD_GUIDE = 2;

    // 侦听器
    private RecommendActionListener mListener;

    // 控件
    private ScrollView mScrollView;
    /**
     * The front card always shows mDataList.get(0). It is the card accept and refuse act on, and
     * its model id is what reply broadcasts are checked against. The back card previews item 1.
     */
    private RecommendStudentPendingLayout mFrontLayout;
    private RecommendStudentPendingLayout mBackLayout;
    /**
     * No adapter is set on this list, so its empty view stays visible until updateUI hides both
     * views for a non-empty list.
     */
    private ListView mPlaceholderListView;
    private EmptyLayout mEmptyLayout;
    /**
     * Created only when the guide still needs showing, so it may be null; dismissGuide checks for
     * that.
     */
    private RecommendStudentGuidePopupWindow mGideWindow;
    /**
     * A full-screen translucent view added to the activity's base layout that absorbs touches
     * while a guide step is up.
     */
    private View mGuideBGView;

    /**
     * Each handle is kept so a repeated request of the same kind cancels the earlier one, and so
     * onDestroyView can cancel all three.
     */
    private RequestCall mGetDetailCall, mAcceptCall, mRefuseCall;

    /**
     * One dialog slot shared by the refusal prompt and the warm-tip dialog; each show method
     * closes the previous dialog first.
     */
    private BJDialog mDialog;

    // 推荐列表
    private List<RecommendStudentNewModel> mDataList;

    // dialog提示
    private String mDialogTip;

    // 留住学员  拒绝学员的监听
    private RecommendStudentPendingLayout.OnActionListener mActionListener = new RecommendStudentPendingLayout.OnActionListener() {
        @Override
        public void onAccept(RecommendStudentNewModel model) {
            // The loading dialog stays up until the accept broadcast arrives, or until accept()
            // closes it for a null model.
            showLoadingDialog();
            accept(model);

            // 接受统计
            MobclickAgent.onEvent(getActivity(), UmengEvent.RECOMMEND_STUDENT_CLICK_ACCEPT);
        }

        @Override
        public void onRefuse(RecommendStudentNewModel model, boolean timeOut) {
            // 如果是倒计时结束，直接拒绝并上报服务器,否则弹框提示
            if (timeOut) {
                // An expired countdown refuses straight away with timeOut set to true, without
                // asking the user.
                refuse(model, timeOut);

                // 倒计时拒绝
                MobclickAgent.onEvent(getActivity(), UmengEvent.RECOMMEND_STUDENT_TIMEOUT);
            } else {
                // A manual refusal is only sent from the dialog's first button.
                showTipDialog(model);
            }
        }
    };

    /**
     * The listener goes into a field, not into the fragment's arguments, so an instance built any
     * other way has a null listener; every call site checks for that.
     */
    public static RecommendStudentPendingFragment newInstance(RecommendActionListener listener) {
        RecommendStudentPendingFragment fragment = new RecommendStudentPendingFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_student_pending;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        // init and onReceive dereference these views, so they must be assigned before either runs.
        mScrollView = (ScrollView) parentView.findViewById(R.id.recommend_student_pending_card_scrollView);
        mFrontLayout = (RecommendStudentPendingLayout) parentView.findViewById(R.id.recommend_student_front_layout);
        mBackLayout = (RecommendStudentPendingLayout) parentView.findViewById(R.id.recommend_student_back_layout);
        mPlaceholderListView = (ListView) parentView.findViewById(R.id.placeholder_listView);
        mEmptyLayout = (EmptyLayout) parentView.findViewById(R.id.recommend_student_pending_empty_layout);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The guide window is built before any data arrives, so updateUI can anchor its first step
        // to the front card.
        initGuideLayout();
        initCardLayout();
        initListView();

        showLoadingDialog();
        // The list is not returned here. It arrives as an ACTION_GET_PENDING_RECOMMEND_STUDENT
        // broadcast, which also closes the loading dialog.
        getRecommendStudentDetail();
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(getActivity());
        navBarLayout.setTitle(R.string.recommend_student);

        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_recommend_student_help_doc, R.drawable.ic_help, R.string.recommend_student_help_document, 0, 3);

                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_recommend_student_help_doc:
                        Intent intent = ActivityHelper.getRecommendStudentHelpDocIntent(getActivity());
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        // One action per request kind. The replies of all three requests reach onReceive through
        // these actions.
        filter.addAction("ACTION_GET_PENDING_RECOMMEND_STUDENT");
        filter.addAction("ACTION_ACCEPT_RECOMMEND_STUDENT");
        filter.addAction("ACTION_REFUSE_RECOMMEND_STUDENT");
    }

    @Override
    protected boolean registerReceiver() {
        // Opts in to registration, so the actions added in setBroadcastFilter are delivered to
        // onReceive.
        return true;
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        if ("ACTION_GET_PENDING_RECOMMEND_STUDENT".equals(action)) {
            // Closed for any type of this action, so it never outlives the fetch.
            dismissLoadingDialog();

            switch (type) {
                // The description is read before updateUI so the cards get the current tip. onGet
                // receives the list, or null when the bundle has no "list" key.
                case 1048580:
                    if (bundle != null) {
                        List<RecommendStudentNewModel> list = null;

                        try {
                            if (bundle.containsKey("description")) {
                                mDialogTip = bundle.getString("description");
                            }

                            if (bundle.containsKey("list")) {
                                // Unchecked cast. Any exception in this block is printed and skips
                                // the onGet call.
                                list = (List<RecommendStudentNewModel>) bundle.getSerializable("list");
                                updateUI(list);
                            }

                            if (mListener != null) {
                                mListener.onGet(list);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1048581:
                    if (bundle != null) {
                        // For type 1048581, only the bundle's message is shown as a toast and the
                        // cards stay as they are.
                        String message = bundle.getString("message");
                        BJToast.makeToastAndShow(message);
                    }
                    break;
            }
        } else if ("ACTION_ACCEPT_RECOMMEND_STUDENT".equals(action)) {
            // 是否因倒计时 导致
            boolean causeTimeOut;

            RecommendStudentNewModel model = null;

            // A reply carrying an id that differs from the front card's model returns early. The
            // cards and the loading dialog are left untouched, so a stale reply can't remove the
            // wrong card. Without an id, model stays null, the reply still applies to the front
            // card, and the listener gets a null model.
            if (bundle != null && bundle.containsKey("id")) {
                try {
                    long id = bundle.getLong("id");
                    model = mFrontLayout.getModel();
                    if (model == null || id != model.getId()) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dismissLoadingDialog();

            // 是否因倒计时 导致
            causeTimeOut = mFrontLayout.isTimeOut();

            // 如果是因为倒计时导致，强制回调为OK，否则...
            type = causeTimeOut ? 1048580 : type;
            // An expired front-card countdown forces the 1048580 branch whatever the reply type.
            // For example, type 1048581 with isTimeOut() true still removes the card.
            switch (type) {
                case 1048580:
                    // 清除倒计时
                    mFrontLayout.cancelTime();

                    // The countdown is cancelled first, so even an empty list leaves the card's
                    // timer stopped.
                    if (mDataList == null || mDataList.isEmpty()) {
                        return;
                    }

                    // 删除第一项 其它位置向上移动一个
                    mDataList.remove(0);

                    // The listener sees the list after removal: [A, B, C] becomes [B, C], and the
                    // model is A when the id matched.
                    if (mListener != null) {
                        mListener.onAccept(model, mDataList);
                    }

                    // When the last item was removed, this returns before the animation and the
                    // toast.
                    if (mDataList.isEmpty()) {
                        return;
                    }

                    try {
                        // 播放动画
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.out_left_to_right);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (mDataList.size() > 0) {
                                    updateUI(mDataList);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mFrontLayout.startAnimation(animation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A success message is shown only when it is non-empty.
                    if (bundle != null) {
                        String message = bundle.getString("message");
                        if (!TextUtils.isEmpty(message)) {
                            BJToast.makeToastAndShow(message);
                        }
                    }
                    break;
                // On this path the card and its running countdown are kept, because cancelTime
                // runs only in the removal branch.
                case 1048581:
                    if (bundle != null) {
                        // 显示错误提示
                        String message = bundle.getString("message");
                        if (!TextUtils.isEmpty(message)) {
                            BJToast.makeToastAndShow(message);
                        }
                    }
                    break;
            }
        } else if ("ACTION_REFUSE_RECOMMEND_STUDENT".equals(action)) {
            // 是否因倒计时 导致
            boolean causeTimeOut;

            // Mirrors the accept path. It calls onRefuse and plays the opposite slide direction.
            RecommendStudentNewModel model = null;

            if (bundle != null && bundle.containsKey("id")) {
                try {
                    long id = bundle.getLong("id");
                    model = mFrontLayout.getModel();
                    if (model == null || id != model.getId()) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dismissLoadingDialog();

            // 是否因倒计时 导致
            causeTimeOut = mFrontLayout.isTimeOut();

            // 如果是因为倒计时导致，强制回调为OK，否则...
            type = causeTimeOut ? 1048580 : type;

            switch (type) {
                case 1048580:
                    // 清除倒计时
                    mFrontLayout.cancelTime();

                    // With nothing left to remove, only the countdown is stopped.
                    if (mDataList == null || mDataList.isEmpty()) {
                        return;
                    }
                    // 删除第一项 其它位置向上移动一个
                    mDataList.remove(0);

                    if (mListener != null) {
                        mListener.onRefuse(model, mDataList);
                    }

                    if (mDataList.isEmpty()) {
                        return;
                    }

                    try {
                        // 播放动画
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.out_right_to_left);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (mDataList.size() > 0) {
                                    updateUI(mDataList);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        mFrontLayout.startAnimation(animation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (bundle != null) {
                        String message = bundle.getString("message");
                        if (!TextUtils.isEmpty(message)) {
                            BJToast.makeToastAndShow(message);
                        }
                    }
                    break;
                // The refusal failed, so the front card stays with its countdown still running.
                case 1048581:
                    if (bundle != null) {
                        // 显示错误提示
                        String message = bundle.getString("message");
                        if (!TextUtils.isEmpty(message)) {
                            BJToast.makeToastAndShow(message);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 初始化引导层
     */
    private void initGuideLayout() {
        // 是否要显示引导
        boolean isNeedShowGuide = AppContext.getInstance().userSetting.isNeedShowRecommendStudentGuide();
        // The guide objects exist only while the user setting still asks for the guide; otherwise
        // mGideWindow and mGuideBGView stay null.
        if (isNeedShowGuide) {
            mGuideBGView = new View(getActivity());
            mGuideBGView.setBackgroundColor(getResources().getColor(R.color.ns_transparent_30));

            // 添加到ActivityView中
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            ((BaseActivity) getActivity()).mBaseLayout.addView(mGuideBGView, params);
            // Consuming every touch keeps the cards underneath from reacting while a guide step is
            // visible.
            mGuideBGView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Hidden until showGuide makes it visible.
            mGuideBGView.setVisibility(View.GONE);

            // 指示层
            mGideWindow = new RecommendStudentGuidePopupWindow(getActivity(), mFrontLayout);

            // set事件监听
            mGideWindow.setOnWindowTouchListener(new RecommendStudentGuidePopupWindow.OnWindowTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Releasing a touch anywhere on the popup dismisses it with true, which keeps
                    // the dismiss listener so onDismiss moves to the next step.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        dismissGuide(true);
                    }
                    return true;
                }
            });

            mGideWindow.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 开始下一步引导
                    String tip = null;
                    View view = null;
                    // Step chain: -1 goes to the avatar, 0 to the content layout, 1 to the accept
                    // text. At 2 no branch matches, view stays null, and dismissGuide(false) ends
                    // the guide. Traced: updateUI shows step 0; the first tap shows step 1, the
                    // second shows step 2, and the third removes the guide.
                    if (mCurrentStep < 0) {
                        mCurrentStep = FIRST_GUIDE;
                        view = mFrontLayout.getAvatarView();
                        tip = getString(R.string.recommend_student_help_document_one);
                    } else if (mCurrentStep < SECOND_GUIDE) {
                        mCurrentStep = SECOND_GUIDE;
                        view = mFrontLayout.getContentLayout();
                        tip = getString(R.string.recommend_student_help_document_two);
                    } else if (mCurrentStep < THIRD_GUIDE) {
                        mCurrentStep = THIRD_GUIDE;
                        view = mFrontLayout.getAcceptTextView();
                        tip = getString(R.string.recommend_student_help_document_three);
                    }

                    if (view != null) {
                        showGuide(tip, view);
                    } else {
                        dismissGuide(false);
                    }
                }
            });
        }
    }

    /**
     * 显示引导
     *
     * @param tip  提示文案
     * @param view 显示的控件
     */
    private void showGuide(String tip, View view) {
        // Later steps pass false. Only the automatic first step from updateUI passes true.
        showGuide(tip, view, false);
    }

    private void showGuide(String tip, View view, boolean isTopHandle) {
        if (view != null) {
            // Showing any step clears the user setting, so leaving mid-guide will not start the
            // guide again.
            mGideWindow.showGuide(tip, view, isTopHandle);

            mGuideBGView.setVisibility(View.VISIBLE);

            // 已经显示过引导
            AppContext.getInstance().userSetting.setIsShowRecommendStudentGuide(false);
        }
    }

    /**
     * 隐藏引导
     */
    private void dismissGuide(boolean isNeedShowNext) {
        // With false, the dismiss listener is removed first so dismiss() doesn't open the next
        // step, and the backdrop leaves the activity layout. With true, both stay for the next
        // step.
        if (!isNeedShowNext) {
            if (mGideWindow != null) {
                mGideWindow.setDismissListener(null);
            }

            if (mGuideBGView != null) {
                ((BaseActivity) getActivity()).mBaseLayout.removeView(mGuideBGView);
            }
        }

        if (mGideWindow != null) {
            mGideWindow.dismiss();
        }
    }

    /**
     * 初始化卡片布局
     */
    private void initCardLayout() {
        // Both cards share one listener, so an action on either card is handled by the same accept
        // and refuse code.
        mFrontLayout.setActionListener(mActionListener);
        mBackLayout.setActionListener(mActionListener);
    }

    private void initListView() {
        // Shows the empty-page icon and text while no list has been drawn; its button is hidden
        // but still takes up space.
        mPlaceholderListView.setEmptyView(mEmptyLayout);
        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_recommend_student_for_common);
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);
    }

    private void updateUI(List<RecommendStudentNewModel> list) {
        // A null or empty list leaves everything as it is, including the empty page and the old
        // mDataList.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The same list object is kept, and later removals mutate it. That is also the list the
        // listener receives.
        mDataList = list;

        mPlaceholderListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);

        int size = mDataList.size();
        if (size > 0) {
            RecommendStudentNewModel model = mDataList.get(0);
            mFrontLayout.setModel(model);

            // 一进入界面 如果还没完成引导 自动进行第一步引导
            boolean isNeedShowGuide = AppContext.getInstance().userSetting.isNeedShowRecommendStudentGuide();
            // Runs on every update while the setting still asks for the guide, which stops once
            // showGuide clears it. Step 0 is shown 300 ms later, anchored to the avatar.
            if (isNeedShowGuide) {
                mCurrentStep = FIRST_GUIDE;
                final View view = mFrontLayout.getAvatarView();
                final String tip = getString(R.string.recommend_student_help_document_one);
                mFrontLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGuide(tip, view, true);
                    }
                }, 300);
            }
        }

        // With a single item, the back card keeps whatever model it held before.
        if (size > 1) {
            RecommendStudentNewModel model = mDataList.get(1);
            mBackLayout.setModel(model);
        }
        // The tip comes from the last fetch reply and is null if none carried a description.
        mFrontLayout.setCPSTip(mDialogTip);
        mBackLayout.setCPSTip(mDialogTip);

        // Scrolls to the top so the new front card starts at its top.
        mScrollView.scrollTo(0, 0);
    }

    /**
     * 获取推荐列表
     */
    private void getRecommendStudentDetail() {
        // Any fetch still in flight is cancelled, so only the newest reply matters.
        CommonUtils.cancelRequest(mGetDetailCall);
        mGetDetailCall = BusinessManager.getInstance().getRecommendStudent();
    }

    /**
     * 接受推荐学员
     */
    private void accept(RecommendStudentNewModel model) {
        // No request means no broadcast will arrive, so the loading dialog is closed here.
        if (model == null) {
            dismissLoadingDialog();
            return;
        }

        CommonUtils.cancelRequest(mAcceptCall);
        // The reply arrives as ACTION_ACCEPT_RECOMMEND_STUDENT, and its id is compared with the
        // front card's model.
        mAcceptCall = BusinessManager.getInstance().acceptRecommendStudent(model.getId(), model);
    }

    /**
     * 拒绝推荐学员
     */
    private void refuse(RecommendStudentNewModel model, boolean isTimeout) {
        if (model == null) {
            dismissLoadingDialog();
            return;
        }

        CommonUtils.cancelRequest(mRefuseCall);
        // isTimeout is passed through, so the server call differs for countdown and manual
        // refusals; the reply arrives as ACTION_REFUSE_RECOMMEND_STUDENT.
        mRefuseCall = BusinessManager.getInstance().refuseRecommendStudent(model.getId(), model, isTimeout);
    }

    /**
     * 显示提示
     */
    private void showTipDialog(final RecommendStudentNewModel model) {
        // Closes any dialog in the shared slot before replacing it.
        dismissTipDialog();

        String message = getString(R.string.refuse_recommend_student_tip);

        mDialog = new BJDialog.Builder(getActivity())
                .setTitle(getString(R.string.tip))
                .setMessage(message)
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600), getResources().getColor(R.color.ns_blue)})
                .setButtons(new String[]{getString(R.string.common_give_up), getString(R.string.common_not_give_up)})
                .setOnBJDialogButtonClick(new OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText mEditText) {
                        // Button 0 (give up) sends a manual refusal. Button 1 only closes the
                        // dialog.
                        if (buttonIndex == 0) {
                            showLoadingDialog();
                            refuse(model, false);

                            // 主动拒绝
                            MobclickAgent.onEvent(getActivity(), UmengEvent.RECOMMEND_STUDENT_CLICK_REFUSE);
                        } else if (buttonIndex == 1) {
                            dismissTipDialog();
                        }

                        return false;
                    }
                }).setCancelable(true)
                .build();
        mDialog.show();
    }

    /**
     * Renders the fetched description as HTML. Cancel sends a manual refusal, confirm sends an
     * accept, and each button logs its own analytics event on top of the show event.
     */
    private void showWarmTipDialog(final RecommendStudentNewModel model) {
        dismissTipDialog();

        CharSequence message = Html.fromHtml(mDialogTip);

        mDialog = new BJDialog.Builder(getActivity())
                .setTitle(getString(R.string.warm_tip))
                .setTitleSize(15)
                .setMessage(message)
                .setMessageSize(14)
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600), getResources().getColor(R.color.ns_blue)})
                .setButtons(new String[]{getString(R.string.recommend_cancel), getString(R.string.recommend_confirm_accept)})
                .setOnBJDialogButtonClick(new OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText mEditText) {
                        // Here cancelling the dialog means refusing the student, not just closing
                        // the dialog.
                        if (buttonIndex == 0) {
                            // 取消
                            dismissTipDialog();
                            showLoadingDialog();
                            refuse(model, false);

                            CommonEvent.EventHandler.umengOnEvent(getActivity(), UmengEvent.RECOMMEND_STUDENT_SHOW_WARM_DIALOG_CANCEL);
                        } else if (buttonIndex == 1) {
                            // 接受
                            showLoadingDialog();
                            accept(model);

                            // 接受统计
                            MobclickAgent.onEvent(getActivity(), UmengEvent.RECOMMEND_STUDENT_CLICK_ACCEPT);
                            CommonEvent.EventHandler.umengOnEvent(getActivity(), UmengEvent.RECOMMEND_STUDENT_SHOW_WARM_DIALOG_CONFIRM_ACCEPT);
                        }

                        return false;
                    }
                }).setCancelable(true)
                .build();
        mDialog.show();

        // 显示提示
        CommonEvent.EventHandler.umengOnEvent(getActivity(), UmengEvent.RECOMMEND_STUDENT_SHOW_WARM_DIALOG);
    }


    private void dismissTipDialog() {
        // isShowing is read as a field of BJDialog.
        if (mDialog != null && mDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // With false, the guide is removed completely, listener included, so no step reopens while
        // the view is going away.
        dismissGuide(false);
        dismissTipDialog();

        // Cancelling all three requests keeps their replies from reaching onReceive after the
        // views are gone.
        CommonUtils.cancelRequest(mGetDetailCall);
        CommonUtils.cancelRequest(mAcceptCall);
        CommonUtils.cancelRequest(mRefuseCall);
    }

    /**
     * Callbacks to the host. onGet fires after each fetch reply that passes the bundle check.
     * onAccept and onRefuse fire after the first item has been removed, with the remaining list,
     * which is the same list object the fragment keeps.
     */
    public interface RecommendActionListener {
        /**
         * @param list 推荐学员列表
         */
        void onGet(List<RecommendStudentNewModel> list);

        /**
         * 接受
         */
        void onAccept(RecommendStudentNewModel model, List<RecommendStudentNewModel> list);

        /**
         * 拒绝
         */
        void onRefuse(RecommendStudentNewModel model, List<RecommendStudentNewModel> list);
    }
}
