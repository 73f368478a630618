/*
 * Shows a teacher's home screen, drawn from index JSON that is cached as a string in the user
 * settings. The screen has a banner carousel and one of two panels, chosen by can_searched: an
 * onboarding panel with profile, course and certificate status, or a dashboard with check-in,
 * rank, courses, students, questions and either visitors or an organization blackboard.
 * onActivityCreated asks TeacherIndexManager for data, wires the views and draws from the cache.
 * Each ACTION_TEACHER_INDEX broadcast ends the pull-to-refresh and redraws. Rendering stores URLs,
 * visitor numbers and tip text in view tags and fields, and the click handlers read them back
 * later.
 */
package com.valravia.education;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.adapter.RecyclingPagerAdapter;
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.chat.RecentVisitorsActivity;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.TeacherIndexManager;
import com.valravia.education.ui.activitys.RankingsActivity;
import com.valravia.education.ui.activitys.course.CourseTableActivity;
import com.valravia.education.ui.activitys.course.MyCourseO2OActivity;
import com.valravia.education.ui.activitys.credit.ExpressionCheckActivity;
import com.valravia.education.ui.activitys.person.MeInfoActivity;
import com.valravia.education.ui.activitys.person.MyHomePageActivity;
import com.valravia.education.ui.activitys.question.QuestionAreaActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.AutoScrollViewPager;
import com.valravia.education.views.CircleImageView;
import com.valravia.education.views.RoundCornorUrlImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import util.misc.BJUtils;
import util.misc.JsonUtils;

public class HomePageFragment extends TabBarContainerFragment implements
		View.OnClickListener, ICheckFragmentListener {
	/**
	 * Shared-preference key. Once true, it hides the red dot on the rank entry.
	 */
	private static final String HOME_RANK_NEW = "home_teacher_rank_new";// 首页老师排名红点
	private static final String TAG = "HomePageActivity";
	/**
	 * Banner pager. It is fed by mBannerAdapter, and mOnPageChangeListener keeps the dot row under
	 * it in step with the selected page.
	 */
	private AutoScrollViewPager mVp;
	private BannerAdapter mBannerAdapter;
	private MyOnPageChangeListener mOnPageChangeListener;
	/**
	 * Static banner shown until at least one banner item arrives. initBanner hides it.
	 */
	private View mIv_banner;
	private LinearLayout mDotsll;
	private View layout_no_pass;
	private View layout_passed;
	private Button btn_raw_recruits_help;
	/**
	 * The five visitor slots in_0 to in_4, in display order. Slot i shows the i-th item of
	 * visitor.list.
	 */
	private List<View> mVisterViews;
	/**
	 * Number of newline-separated lines in the last tips string. initNoSearch sets it and
	 * showReason reads it.
	 */
	private int tips_line_count;

	private PullToRefreshScrollView mPullToRefreshScrollView;
	private Activity mAct;
	/**
	 * The "course" object from the last initNoSearch pass. onSetCourse reads its status.
	 */
	private Object course;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation only. Every view lookup waits for initView, which runs from onActivityCreated
		// once getView() is available.
		return inflater.inflate(R.layout.activity_new_home_page, container,
				false);
	}

	@Override
	public boolean ifCreated() {
		// Reports whether the view hierarchy is live: true from onActivityCreated until onDestroy.
		return mIfCreated;
	}

	private boolean mIfCreated;

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter itf) {
		// ACTION_TEACHER_INDEX is the only action onReceive acts on.
		itf.addAction("ACTION_TEACHER_INDEX");
	}

	@Override
	public void onReceive(String action, int code, Bundle data) {
		if (action.equals("ACTION_TEACHER_INDEX")) {
			// The spinner is stopped on success and on failure alike, so a pull always ends.
			mPullToRefreshScrollView.onRefreshComplete();
			// Only this code counts as success. isAdded() keeps refreshViews from touching
			// resources after the fragment is detached. Any other code shows the "message" string
			// from the broadcast data as a toast.
			if (code == 1048580) {
				if(isAdded()){
				refreshViews();
				}
			} else {
				BJToast.makeToastAndShow(mAct, data.getString("message"));
			}
		}

	}

	@Override
	public void request() {
		// Passes true to requestData. Startup, pull-to-refresh and returning from another activity
		// all pass false.
		TeacherIndexManager.getInstance().requestData(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is asynchronous. initView below draws whatever is already cached, and the
		// broadcast triggers a second draw once the request answers.
		TeacherIndexManager.getInstance().requestData(false);
		mAct = getActivity();
		initView();
		// Set only after initView, so ifCreated() never reports true while view fields are still
		// null.
		mIfCreated = true;
	}

	@Override
	public void onDestroy() {
		mIfCreated = false;
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		mVp = (AutoScrollViewPager) getView().findViewById(
				R.id.activity_home_page_vp_banner);
		mDotsll = (LinearLayout) getView().findViewById(
				R.id.activity_home_page_dots_ll);
		mBannerAdapter = new BannerAdapter();
		mOnPageChangeListener = new MyOnPageChangeListener();
		mVp.setAdapter(mBannerAdapter);
		mVp.setOnPageChangeListener(mOnPageChangeListener);
		layout_no_pass = getView().findViewById(R.id.include_no_pass);
		layout_passed = getView().findViewById(R.id.include_passed);
		mIv_banner = getView().findViewById(R.id.activity_home_page_iv_banner);

		// Every clickable row goes to this fragment's onClick, which dispatches on the view id.
		layout_passed.findViewById(R.id.ll_avatar).setOnClickListener(this);
		layout_passed.findViewById(R.id.rl_me_check).setOnClickListener(this);
		layout_passed.findViewById(R.id.rl_browse).setOnClickListener(this);
		layout_passed.findViewById(R.id.rl_rank).setOnClickListener(this);
		layout_passed.findViewById(R.id.rl_coursetable).setOnClickListener(
				this);
		layout_passed.findViewById(R.id.rl_student).setOnClickListener(this);
		layout_passed.findViewById(R.id.rl_question).setOnClickListener(this);
		layout_passed.findViewById(R.id.rl_vistor_num).setOnClickListener(this);
		layout_passed.findViewById(R.id.rl_no_vistors).setOnClickListener(this);
		layout_passed.findViewById(R.id.rl_black_not_empty).setOnClickListener(
				this);
		layout_no_pass.findViewById(R.id.tv_reason).setOnClickListener(this);
		layout_no_pass.findViewById(R.id.rl_me_info).setOnClickListener(this);
		layout_no_pass.findViewById(R.id.rl_me_course).setOnClickListener(this);
		layout_no_pass.findViewById(R.id.rl_me_auth).setOnClickListener(this);
		btn_raw_recruits_help = (Button) getView().findViewById(
				R.id.btn_raw_recruits_help);
		btn_raw_recruits_help.setOnClickListener(this);

		View view_0 = layout_passed.findViewById(R.id.in_0);
		View view_1 = layout_passed.findViewById(R.id.in_1);
		View view_2 = layout_passed.findViewById(R.id.in_2);
		View view_3 = layout_passed.findViewById(R.id.in_3);
		View view_4 = layout_passed.findViewById(R.id.in_4);
		view_0.setOnClickListener(this);
		view_1.setOnClickListener(this);
		view_2.setOnClickListener(this);
		view_3.setOnClickListener(this);
		view_4.setOnClickListener(this);
		// The list order matters: initCanSearch maps visitor list index i to mVisterViews.get(i).
		mVisterViews = new ArrayList<View>();
		mVisterViews.add(view_0);
		mVisterViews.add(view_1);
		mVisterViews.add(view_2);
		mVisterViews.add(view_3);
		mVisterViews.add(view_4);

		mPullToRefreshScrollView = (PullToRefreshScrollView) getView()
				.findViewById(R.id.scrollView);
		// The pull, refreshing and release labels are all blanked, so only the loading indicator
		// shows.
		mPullToRefreshScrollView.getLoadingLayoutProxy().setPullLabel("");
		mPullToRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel("");
		mPullToRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("");
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull only starts the request. The refresh ends in onReceive when
						// ACTION_TEACHER_INDEX arrives.
						TeacherIndexManager.getInstance().requestData(false);
					}
				});
		// First draw, from the cache.
		refreshViews();
	}

	private void refreshViews() {
		// mAct is assigned in onActivityCreated, before initView runs. Until then this draws
		// nothing.
		if(mAct==null) return;		
		// The cache is reread on every call, so edits written back to it (see onQuestionClick)
		// show on the next redraw.
		String data = AppContext.getInstance().userSetting
				.getTeacherIndexData();
		
		
		// With an empty cache nothing is drawn, not even the banner, and the layout keeps its
		// inflated state.
		if (!TextUtils.isEmpty(data)) {
			Object json = JsonUtils.Parse(data);
			Object banners = JsonUtils.getObject(json, "banners");
			// Banners are refreshed whatever can_searched holds.
			initBanner(banners);
			int can_searched = JsonUtils.getInteger(json, "can_searched", 0);// 初始化显示
			// Values other than 0 and 1 leave both panels' visibility as it was.
			if (can_searched == 0) {
				layout_passed.setVisibility(View.GONE);
				layout_no_pass.setVisibility(View.VISIBLE);
				initNoSearch(json);
			} else if (can_searched == 1) {
				layout_passed.setVisibility(View.VISIBLE);
				layout_no_pass.setVisibility(View.GONE);
				initCanSearch(json);

			}
		}
	}

	private void initNoSearch(Object json) {
		View rl_reason = layout_no_pass.findViewById(R.id.rl_reason);
		final TextView tv_reason = (TextView) layout_no_pass
				.findViewById(R.id.tv_reason);
		TextView tv_info_status = (TextView) layout_no_pass
				.findViewById(R.id.tv_info_status);
		ImageView iv_info_status = (ImageView) layout_no_pass
				.findViewById(R.id.iv_info_status);
		TextView tv_course_status = (TextView) layout_no_pass
				.findViewById(R.id.tv_course_status);
		ImageView iv_course_status = (ImageView) layout_no_pass
				.findViewById(R.id.iv_course_status);
		TextView tv_auth_status = (TextView) layout_no_pass
				.findViewById(R.id.tv_auth_status);
		ImageView iv_auth_status = (ImageView) layout_no_pass
				.findViewById(R.id.iv_auth_status);

		// 填写信息模块
		Object profile = JsonUtils.getObject(json, "profile");
		// Kept in a field because onSetCourse needs this object later, on click.
		course = JsonUtils.getObject(json, "course");
		Object cert = JsonUtils.getObject(json, "cert");
		setStatus(profile, tv_info_status, iv_info_status);
		setStatus(course, tv_course_status, iv_course_status);
		setStatus(cert, tv_auth_status, iv_auth_status);
		String tips = JsonUtils.getString(json, "tips", "");
		// Java's split on an empty string yields one element, so empty tips give 1. "a\nb\nc"
		// gives 3, which is over the threshold in showReason, so tapping the text opens the full
		// dialog.
		tips_line_count = tips.split("\n").length;
		if (TextUtils.isEmpty(tips)) {
			rl_reason.setVisibility(View.GONE);
		} else {
			rl_reason.setVisibility(View.VISIBLE);
			tv_reason.setText(tips);
			// The tag holds the full tips text for showReason.
			tv_reason.setTag(tips);
			// 判断是否显示小的三角
			tv_reason.post(new Runnable() {
				@Override
				public void run() {
					// For example, a reason that wraps to 2 rendered lines shows the triangle, and
					// a 1-line reason hides it. This counts rendered lines, while showReason uses
					// tips_line_count.
					if (tv_reason.getLineCount() < 2) {
						layout_no_pass.findViewById(R.id.iv_reason)
								.setVisibility(View.INVISIBLE);
					} else {
						layout_no_pass.findViewById(R.id.iv_reason)
								.setVisibility(View.VISIBLE);
					}
				}
			});
		}

	}

	private void setStatus(Object obj, TextView tv, ImageView iv) {
		// Status codes 1 to 4 map to not filled, under review, completed and not passed. A missing
		// status (default 0) or any other value leaves the text and icon untouched.
		int status = JsonUtils.getInteger(obj, "status", 0);
		switch (status) {
		case 1:
			tv.setText("未填写");
			tv.setTextColor(getResources().getColor(R.color.graycc));
			// INVISIBLE rather than GONE, so the row layout keeps its width.
			iv.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tv.setText("审核中");
			tv.setTextColor(getResources().getColor(R.color.yellow_fail_f2c600));
			iv.setBackgroundResource(R.drawable.ic_audit);
			iv.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv.setText("已完成");
			tv.setTextColor(getResources()
					.getColor(R.color.green_complete_57be1f));
			iv.setBackgroundResource(R.drawable.ic_completed);
			iv.setVisibility(View.VISIBLE);
			break;
		case 4:
			tv.setText("未通过");
			tv.setTextColor(getResources().getColor(R.color.pink_text_ff6666));
			iv.setBackgroundResource(R.drawable.ic_unfinished);
			iv.setVisibility(View.VISIBLE);
			break;

		}
	}

	private void initCanSearch(Object json) {
		// profile, stat and data_access feed every dashboard block below. Each field read falls
		// back to a default when absent.
		Object profile = JsonUtils.getObject(json, "profile");
		Object stat = JsonUtils.getObject(json, "stat");
		Object data_access = JsonUtils.getObject(json, "data_access");
		// 头像
		RoundCornorUrlImageView iv_avator = (RoundCornorUrlImageView) layout_passed
				.findViewById(R.id.iv_avatar);
		iv_avator.setImageUrl(
				JsonUtils.getString(profile, "avatar", ""),
				2);
		// 姓名
		TextView tv_name = (TextView) layout_passed.findViewById(R.id.tv_name);
		tv_name.setText(JsonUtils.getString(profile, "display_name", ""));
		//简介
		TextView tv_info = (TextView) layout_passed.findViewById(R.id.tv_info);
		tv_info.setText(JsonUtils.getString(profile, "short_introduce", ""));
		// 签到
		ImageView iv_check = (ImageView) layout_passed.findViewById(R.id.iv_check);
		TextView tv_check = (TextView) layout_passed.findViewById(R.id.tv_check);
		int has_checkin = JsonUtils.getInteger(data_access, "has_checkin", 0);
		int next_integral = JsonUtils.getInteger(stat, "next_integral", 0);
		// 0 means not yet checked in: an orange prompt and an enabled row. 1 means done: gray text
		// for tomorrow and a disabled row, so onCheckClick can't open the check-in screen. Other
		// values leave the previous look.
		if (has_checkin == 0) {
			iv_check.setBackgroundResource(R.drawable.icon_check_org_xh);
			tv_check.setTextColor(getResources().getColor(R.color.orangetab));
			// For example, next_integral 5 gives "签到+5分".
			tv_check.setText("签到+" + next_integral + "分");
			layout_passed.findViewById(R.id.rl_me_check).setEnabled(true);
		} else if (has_checkin == 1) {
			iv_check.setBackgroundResource(R.drawable.icon_check_gray_xh);
			tv_check.setTextColor(getResources().getColor(R.color.gray99));
			tv_check.setText("明天+" + next_integral + "分");
			layout_passed.findViewById(R.id.rl_me_check).setEnabled(false);
		}
		//老师排名
		String rank = JsonUtils.getString(stat, "subject_pv_rank", "");
		TextView tv_rank = (TextView) layout_passed.findViewById(R.id.tv_teacher_rank);
		// A rank of "0" hides the label but still sets its text. A missing rank gives "", which
		// stays visible.
		if ("0".equals(rank)) {
			tv_rank.setVisibility(View.INVISIBLE);
		} else {
			tv_rank.setVisibility(View.VISIBLE);
		}
		tv_rank.setText(rank);
		showRankNewRed();
		// 课程安排
		String order_lesson = JsonUtils.getString(stat, "order_lesson", "0");
		String no_tabletime_class_count = JsonUtils.getString(stat,
				"no_timetable_class_count", "0");
		String stay_class_count = JsonUtils.getString(stat,
				"stay_class_count", "0");
		int course_new = JsonUtils.getInteger(data_access, "lesson_arrangement", 0);
		View course_red = layout_passed.findViewById(R.id.iv_course_red);
		TextView tv_course_count = (TextView) layout_passed
				.findViewById(R.id.tv_course_count);
		if (course_new == 0) {
			course_red.setVisibility(View.GONE);
		} else if (course_new == 1) {
			course_red.setVisibility(View.VISIBLE);
		}
		// First non-zero count wins. For example, order_lesson "2" shows the confirmation message
		// even when no_timetable_class_count is "3". Only when both are "0" does stay_class_count
		// appear, even if it too is "0".
		if (!"0".equals(order_lesson)) {
			tv_course_count.setText(String.format(
					getString(R.string.have_xx_need_confirm_class),
					order_lesson));
		} else if (!"0".equals(no_tabletime_class_count)) {
			tv_course_count.setText(String.format(
					getString(R.string.have_xx_no_tabletime_class),
					no_tabletime_class_count));
		} else {
			tv_course_count.setText(String.format(
					getString(R.string.have_xx_stay_class), stay_class_count));
		}
		// 我的学生
		TextView tv_student_count = (TextView) layout_passed
				.findViewById(R.id.tv_student_count);
		String student = JsonUtils.getString(stat, "student", "0");
		if ("0".equals(student)) {
			tv_student_count.setText("暂时还没有学生");
		} else {
			tv_student_count.setText(student + "位学生");
		}
		// 学生提问
		View iv_question_red = layout_passed.findViewById(R.id.iv_question_red);
		TextView tv_question_count = (TextView) layout_passed
				.findViewById(R.id.tv_question_count);
		int questions = JsonUtils.getInteger(stat, "questions", 0);
		int wenda = JsonUtils.getInteger(data_access, "wenda", 0);

		// The wenda flag drives the question red dot. onQuestionClick clears it in the cache after
		// the user opens the question area.
		if (wenda == 0) {
			iv_question_red.setVisibility(View.GONE);
		} else if (wenda == 1) {
			iv_question_red.setVisibility(View.VISIBLE);
		}
		tv_question_count.setText(questions + "个待抢答");

		// 最近访客和机构黑板报
		TextView tv_vistor_or_organ = (TextView) layout_passed
				.findViewById(R.id.tv_vistor_or_organ);
		// Accounts with an organization see the blackboard block, and all others see recent
		// visitors. The same flag chooses the target in onVistorTotalClick.
		if (AppContext.getInstance().userAccount.has_organization) {
			layout_passed.findViewById(R.id.rl_no_vistors).setVisibility(
					View.GONE);
			layout_passed.findViewById(R.id.ll_vistors)
					.setVisibility(View.GONE);
			layout_passed.findViewById(R.id.rl_black).setVisibility(
					View.VISIBLE);
			tv_vistor_or_organ.setText("机构黑板报");
			Object black = JsonUtils.getObject(json, "black");
			// No black object: the empty message shows, and "more" is INVISIBLE, keeping its
			// space.
			if (black == null) {
				layout_passed.findViewById(R.id.tv_black_empty).setVisibility(
						View.VISIBLE);
				layout_passed.findViewById(R.id.rl_black_not_empty)
						.setVisibility(View.GONE);
				layout_passed.findViewById(R.id.tv_more).setVisibility(
						View.INVISIBLE);
			} else {
				layout_passed.findViewById(R.id.tv_black_empty).setVisibility(
						View.GONE);
				layout_passed.findViewById(R.id.rl_black_not_empty)
						.setVisibility(View.VISIBLE);
				layout_passed.findViewById(R.id.tv_more).setVisibility(
						View.VISIBLE);
				String title = JsonUtils.getString(black, "title", "");
				String desc = JsonUtils.getString(black, "desc", "");
				String img = JsonUtils.getString(black, "img", "");
				String c_time = JsonUtils.getString(black, "create_time", "");
				String list_url = JsonUtils.getString(black, "list_url", "");
				String detail_url = JsonUtils.getString(black, "detail_url", "");
				// The detail URL travels in the tag to the rl_black_not_empty case in onClick.
				layout_passed.findViewById(R.id.rl_black_not_empty).setTag(
						detail_url);
				// For organizations the "more" row carries the blackboard list URL, which
				// onVistorTotalClick opens. It is only updated when a black object is present.
				layout_passed.findViewById(R.id.rl_vistor_num).setTag(list_url);

				TextView tv_black_title = (TextView) layout_passed
						.findViewById(R.id.tv_black_title);
				TextView tv_black_content = (TextView) layout_passed
						.findViewById(R.id.tv_black_content);
				TextView tv_black_time = (TextView) layout_passed
						.findViewById(R.id.tv_black_time);
				RoundCornorUrlImageView iv_black = (RoundCornorUrlImageView) layout_passed
						.findViewById(R.id.iv_black);
				tv_black_title.setText(title);
				tv_black_content.setText(desc);
				tv_black_time.setText(c_time);
				iv_black.setImageUrl(
						img, 0);
			}
		} else {
			layout_passed.findViewById(R.id.rl_no_vistors).setVisibility(
					View.VISIBLE);
			layout_passed.findViewById(R.id.ll_vistors).setVisibility(
					View.VISIBLE);
			layout_passed.findViewById(R.id.rl_black).setVisibility(View.GONE);
			Object visitor = JsonUtils.getObject(json, "visitor");
			tv_vistor_or_organ.setText("最近访客");
			// total decides between the visitor strip and the no-visitors row. The list length
			// decides how many slots are filled.
			int visitor_total = JsonUtils.getInteger(visitor, "total", 0);
			Object visitor_list = JsonUtils.getObject(visitor, "list");

			View rl_no_vistors = layout_passed.findViewById(R.id.rl_no_vistors);
			View ll_vistors = layout_passed.findViewById(R.id.ll_vistors);
			if (visitor_total > 0) {
				layout_passed.findViewById(R.id.tv_more).setVisibility(
						View.VISIBLE);
				rl_no_vistors.setVisibility(View.GONE);
				ll_vistors.setVisibility(View.VISIBLE);
				// Fills one slot per list item, starting at slot 0.
				for (int i = 0; i < JsonUtils.length(visitor_list); i++) {
					Object item = JsonUtils.getObject(visitor_list, i);
					String dis_name = JsonUtils
							.getString(item, "display_name", "");
					String avar = JsonUtils.getString(item, "avatar", "");
					String number = JsonUtils.getString(item, "number", "");
					String display_time = JsonUtils.getString(item,
							"display_time", "");

					View view = mVisterViews.get(i);
					// The visitor number in the tag is what onVistorItemClick opens.
					view.setTag(number);
					CircleImageView iv_avar = (CircleImageView) view
							.findViewById(R.id.avar);
					TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
					TextView timeTv = (TextView) view.findViewById(R.id.tv_time);
					iv_avar.setPlaceholder(R.drawable.icon_head_home);
					iv_avar.setImageUrl(avar, 2);
					nameTv.setText(dis_name);
					timeTv.setText(display_time);
					view.setVisibility(View.VISIBLE);
				}
				// Blanks the slots past the list. For example, 3 visitors fill slots 0 to 2, and
				// slots 3 and 4 get a null tag, so taps there do nothing, and turn INVISIBLE, so
				// the row keeps its spacing.
				for (int i = JsonUtils.length(visitor_list); i < mVisterViews.size(); i++) {
					View view = mVisterViews.get(i);
					view.setTag(null);
					view.setVisibility(View.INVISIBLE);
				}

			} else {
				layout_passed.findViewById(R.id.tv_more).setVisibility(
						View.INVISIBLE);
				rl_no_vistors.setVisibility(View.VISIBLE);
				ll_vistors.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Each case maps a row to a screen. Several also send an analytics event to MobclickAgent
		// first.
		switch (view.getId()) {
		case R.id.btn_raw_recruits_help:// 帮助
			String data = AppContext.getInstance().userSetting
					.getTeacherIndexData();
			// The help URL is taken from the cache at click time. With an empty cache the button
			// does nothing. A missing "help" key still opens WebViewActivity with an empty URL.
			if (!TextUtils.isEmpty(data)) {
				String url = JsonUtils
						.getString(JsonUtils.Parse(data), "help", "");
				Intent intent = new Intent(mAct, WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
			break;
		case R.id.tv_reason: // 拒绝原因
			showReason(view);
			break;
		case R.id.rl_student:// 我的学生
			MobclickAgent.onEvent(mAct, "event038");
			onStuClick();
			break;
		case R.id.rl_me_info:// 完善资料
			onMeInfo();
			break;
		case R.id.rl_me_course:// 完善课程信息
			onSetCourse();
			break;
		case R.id.rl_me_auth:// 身份验证
			onMeAuth();
			break;
		case R.id.ll_avatar:// 老师信息
			MobclickAgent.onEvent(mAct, "event033");
			onAvatarClick();
			break;
		case R.id.rl_me_check:// 签到
			MobclickAgent.onEvent(mAct, "event034");
			onCheckClick();
			break;
		case R.id.rl_browse:// 浏览量
			MobclickAgent.onEvent(mAct, "event036");
			onBrowseClick();
			break;
		case R.id.rl_rank:// 总排名
			onRankClick();
			break;
		case R.id.rl_coursetable:// 课表
			MobclickAgent.onEvent(mAct, "event037");
			onCourseClick();
			break;
		case R.id.rl_question:// 提问区
			MobclickAgent.onEvent(mAct, "event041");
			onQuestionClick();
			break;
		case R.id.rl_vistor_num:// 查看更多 访客
			onVistorTotalClick(view);
			break;
		case R.id.rl_black_not_empty:// 黑版报详情
			String url = (String) view.getTag();
			// The tag is empty or null until initCanSearch has drawn a blackboard item, and then
			// the click is ignored.
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(mAct, WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
			break;
		case R.id.rl_no_vistors:// 没有访客
			onAvatarClick();
			break;
		case R.id.in_0:
		case R.id.in_1:
		case R.id.in_2:
		case R.id.in_3:
		case R.id.in_4:// 点击访客
			MobclickAgent.onEvent(mAct, "event043");
			onVistorItemClick(view);
			break;
		}
	}

	private void showReason(View view) {
		// The dialog opens only for tips of three or more newline-separated lines. Shorter tips
		// are already readable in place.
		if (tips_line_count > 2) {
			String reason = (String) view.getTag();
			new BJDialog.Builder(mAct).setTitle("友情提示").setMessage(reason)
					.setButtons(new String[] { "确定" }).build().show();
		}
	}

	private void onMeInfo() {
		Intent intent = new Intent(mAct, MeInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((BaseActivity) mAct).startActivityWithStandTransition(intent);

	}

	private void onSetCourse() {
		Intent intent = new Intent(mAct, MyCourseO2OActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Status 3 (completed, as in setStatus) adds SHOW_SUCC to the intent.
		int status = JsonUtils.getInteger(course, "status", 0);
		if (status == 3) {
			intent.putExtra("SHOW_SUCC", true);
		}
		((BaseActivity) mAct).startActivityWithStandTransition(intent);

	}

	private void onMeAuth() {
		Intent intent = ActivityHelper.getAuthSettingIntent(mAct);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((BaseActivity) mAct).startActivityWithStandTransition(intent);
	}

	private void onAvatarClick() {
		Intent intent = new Intent(mAct, MyHomePageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((BaseActivity) mAct).startActivityWithStandTransition(intent);
	}

	private void onCheckClick() {
		Intent intent = new Intent(mAct, ExpressionCheckActivity.class);
		// Request code 110. onActivityResult refetches whatever the code or result, so the
		// check-in state updates on return.
		startActivityForResult(intent,
				110);
		mAct.overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every return from an activity started for a result triggers a fresh non-forced fetch,
		// whose broadcast redraws the screen.
		TeacherIndexManager.getInstance().requestData(false);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void onBrowseClick() {
		String url = UrlConstainer.getMHost() + "/teacher_center/pv";
		Intent intent = new Intent(mAct, WebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", url);
		((BaseActivity) mAct).startActivityWithStandTransition(intent);
	}

	private void onRankClick() {
		// Marks the ranking as seen before redrawing, so showRankNewRed in the redraw hides the
		// dot. The redraw only reaches that dot when the cache is non-empty and can_searched is 1.
		BJUtils.saveSharedPreference(mAct, HOME_RANK_NEW, true);
		Intent intent = new Intent(mAct, RankingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((BaseActivity) mAct).startActivityWithStandTransition(intent);
		refreshViews();
	}

	private void onCourseClick() {
		Intent intent = new Intent(mAct, CourseTableActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((BaseActivity) mAct).startActivityWithStandTransition(intent);

	}

	private void onStuClick() {
		// Unlike the other navigations, this one sets no NEW_TASK flag. It passes "from" =
		// "message_student" to TabBarContainerActivity.
		Intent intent = new Intent(mAct, TabBarContainerActivity.class);
		intent.putExtra("from", "message_student");
		((BaseActivity) mAct).startActivityWithStandTransition(intent);
	}

	private void onQuestionClick() {
		Intent intent = new Intent(mAct, QuestionAreaActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((BaseActivity) mAct).startActivityWithStandTransition(intent);

		// Clears wenda in the cached JSON and saves it back, so later redraws from the cache keep
		// the red dot hidden until a fetch delivers a new value.
		String data = AppContext.getInstance().userSetting
				.getTeacherIndexData();
		if (!TextUtils.isEmpty(data)) {
			Object json = JsonUtils.Parse(data);
			Object data_access = JsonUtils.getObject(json, "data_access");
			JsonUtils.setInteger(data_access, "wenda", 0);
			AppContext.getInstance().userSetting
					.setTeacherIndexData(JsonUtils.Encode(json));
			layout_passed.findViewById(R.id.iv_question_red).setVisibility(
					View.GONE);
		}
	}

	private void onVistorTotalClick(View view) {
		if (AppContext.getInstance().userAccount.has_organization) {
			// For organizations the tag holds the blackboard list_url set in initCanSearch.
			// Without a URL the click does nothing.
			String url = (String) view.getTag();
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(mAct, WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(mAct, RecentVisitorsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			((BaseActivity) mAct).startActivityWithStandTransition(intent);
		}
	}

	private void onVistorItemClick(View view) {
		String number = (String) view.getTag();
		if (!TextUtils.isEmpty(number)) {
			RecentVisitorsActivity.onVistorClick(mAct, number);
		}
	}

	private void showRankNewRed() {
		View v_rank = layout_passed.findViewById(R.id.iv_rank_red);
		// A stored true means the ranking has been opened, so the dot becomes INVISIBLE. Otherwise
		// it shows.
		Boolean rank_new = BJUtils.getSharedPreferenceBoolean(mAct,
				HOME_RANK_NEW);
		if (rank_new) {
			v_rank.setVisibility(View.INVISIBLE);
		} else {
			v_rank.setVisibility(View.VISIBLE);
		}
	}

	private void initBanner(Object banners) {
		// An empty or missing banners list leaves the pager, dots and static banner as they were.
		int size = JsonUtils.length(banners);
		if (size > 0) {
			mIv_banner.setVisibility(View.GONE);
			mDotsll.removeAllViews();
			List<View> mDotList = new ArrayList<View>();
			for (int i = 0; i < size; i++) {
				// Dots are 6dp squares, but the margins below are raw pixels.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						BJUtils.dip2px(mAct, 6.0F), BJUtils.dip2px(mAct, 6.0F));
				View m = new View(mAct);
				params.setMargins(5, 0, 5, 0);
				if (i == 0) {
					m.setBackgroundResource(R.drawable.dot_orange);
				} else {
					m.setBackgroundResource(R.drawable.dot_white);
				}
				m.setLayoutParams(params);
				mDotList.add(m);
				mDotsll.addView(m);
			}
			// A single banner needs no position indicator, so the dot row is hidden. Its space
			// stays reserved.
			if (size <= 1) {
				mDotsll.setVisibility(View.INVISIBLE);
			} else {
				mDotsll.setVisibility(View.VISIBLE);
			}
			mBannerAdapter.setList(banners);
			// The dot list must match the adapter's page count, so onPageSelected can index it by
			// page position.
			mOnPageChangeListener.setList(mDotList);
			// Keeps every banner page alive, so auto-scrolling never rebuilds pages.
			mVp.setOffscreenPageLimit(size);
			mVp.setInterval(3000L);
			mVp.setBorderAnimation(false);
			mVp.startAutoScroll();
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Recolors the dots so only the selected page's dot is orange.
			setDotColor(mList, position);
		}

		List<View> mList;

		/**
		 * Replaces the dot list and recolors it at once for the pager's current item. This can
		 * move the orange dot that initBanner put at index 0.
		 */
		public void setList(List<View> dotList) {
			mList = dotList;
			setDotColor(mList, mVp.getCurrentItem());
		}

		private void setDotColor(List<View> list, int position) {
			for (int i = 0; i < list.size(); i++) {
				if (i == position) {
					list.get(i).setBackgroundResource(R.drawable.dot_orange);
				} else {
					list.get(i).setBackgroundResource(R.drawable.dot_white);
				}
			}
		}
	}

	public class BannerAdapter extends RecyclingPagerAdapter {
		public BannerAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// The count comes from the raw JSON list and not from mList, so both must be replaced
			// together, as setList does.
			return JsonUtils.length(jsonList);
		}

		/**
		 * jsonList is the banner JSON array the pages are built from. mList holds its items and
		 * serves only as the membership set for getItemPosition.
		 */
		private Object jsonList;
		private List<Object> mList = new ArrayList<Object>();

		public void setList(Object banners) {
			jsonList = banners;
			mList.clear();
			// Stamps each item with its position under "index" before collecting it.
			for (int i = 0; i < JsonUtils.length(jsonList); i++) {
				Object item = JsonUtils.getObject(jsonList, i);
				JsonUtils.setInteger(item, "index", i);
				mList.add(item);
			}
			// This makes the pager call getItemPosition on the existing pages and rebuild those
			// whose items were replaced.
			notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are the NetworkImageView created in getView, and their tag is the banner JSON
			// object. A tag no longer in mList returns POSITION_NONE, so the pager discards and
			// recreates that page.
			NetworkImageView iv = (NetworkImageView) object;
			Object tag = iv.getTag();
			if (!mList.contains(tag)) {
				return POSITION_NONE;
			} else {
				return super.getItemPosition(object);
			}
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup container) {
			// The recycling adapter hands back an old page view when it has one, and it is rebound
			// below.
			if (convertView == null) {
				convertView = new NetworkImageView(mAct);
			}
			final Object obj = JsonUtils.getObject(jsonList, position);
			final String image = JsonUtils.getString(obj, "thumb", "");
			final String url = JsonUtils.getString(obj, "url", "");
			final String content = JsonUtils.getString(obj, "description", "");
			((NetworkImageView) convertView)
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			((NetworkImageView) convertView).setAliyunImageUrl(image);
			// Restamps the index and stores the item in the tag, which getItemPosition later
			// compares against mList.
			JsonUtils.setInteger(obj, "index", position);
			((NetworkImageView) convertView).setTag(obj);
			((NetworkImageView) convertView)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only banners with a URL respond. BJActionUtil.sendToTarget gets the
							// first chance to handle the URL. When it returns false, the URL opens
							// in WebViewActivity with the banner description as its title.
							if (!TextUtils.isEmpty(url)) {
								MobclickAgent.onEvent(mAct, "event050");
								if (!TextUtils.isEmpty(url)
										&& !BJActionUtil.sendToTarget(mAct,
												url)) {
									Intent intent = new Intent(mAct,
											WebViewActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("url", url);
									intent.putExtra("title", content);
									((BaseActivity)mAct).startActivityWithStandTransition(intent);
								}
							}
						}
					});

			return convertView;

		}

	}

	public void onBackPressed() {
		// Back presses go to the parent activity of the host activity.
		mAct.getParent().onBackPressed();
	}

}
