/*
 * Runs a two-page form for creating a course: the first page picks a subject and sets a title and
 * description, and the second page sets up to four lesson prices. Subjects are picked from three
 * linked list columns, where each column lists the "child" entries of the row picked in the column
 * to its left, and the selected row of each column is kept in mIndicatorIndex. Every edit writes
 * into the shared mCourseInfo and then calls refreshRight, which enables the next or finish button
 * only when the current page is complete. Finishing may first offer the trial-course setup. It
 * then sends mCourseInfo through CourseManager and waits for the ACTION_COURSE_O2O_CREATE
 * broadcast in onReceive.
 */
package com.valravia.education.ui.activitys.course;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.manager.CourseManager;
import com.valravia.education.models.CourseO2OInfo;
import com.valravia.education.ui.activitys.course.trail.TrialCourseSettingActivity;
import com.valravia.education.views.MultiPagesLayout;
import com.valravia.education.views.OnAnimationListener;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.SubjectListData;

import util.misc.JsonUtils;

/**
 * O2O添加课程页面
 */
public class AddCourseActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, View.OnClickListener, View.OnTouchListener, OnAnimationListener, TextWatcher {
	private static final String TAG = "AddCourseActivity";
	// 试听课o2o设置
	private int mPrice_online;
	/**
	 * These two prices are filled by checkSetTrailCourse and passed to TrialCourseSettingActivity;
	 * each holds a price from 1 to 10, or 0 when none qualifies.
	 */
	private int mPrice_offline;
	
	
	protected LoadingDialog loadingDialog;
	// 界面控件
	protected View mCourseMenuView;
	protected TextView mSelected_course;
	protected EditText mEt_back;
	protected TextView mTv_limit;
	protected LinearLayout mExpandll;
	protected TextView mTv_title;
	// 价格
	protected TextView mTv_teacherfee;
	protected TextView mTv_studentfee;
	protected TextView mTv_eachfee;
	protected TextView mTv_onlinefee;

	/**
	 * Two pages, where index 0 is subject, title and description and index 1 is prices; the title
	 * and right button are refreshed when its page animation finishes.
	 */
	protected MultiPagesLayout mRegContainer;

	/**
	 * One list per subject level; DataEvent and onItemClick index into it, so it must be filled
	 * before data arrives.
	 */
	protected ListView[] mListViews;

	protected int mHttpTaskId;

	protected SubjectListData mSubjectLists;
	/**
	 * Selected row per column, where -1 means nothing is selected; getColumnList walks these
	 * indices to find what a deeper column shows.
	 */
	protected int[] mIndicatorIndex = new int[] { -1, -1, -1 };
	/**
	 * Receives every edit from this page and is the object sent by save().
	 */
	protected CourseO2OInfo mCourseInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_course);
		initNavigationbar(this);
		setBack();
		
		// Must exist before refreshRight, which reads its name, remark, subject_id and prices.
		if (mCourseInfo == null) {
			mCourseInfo = new CourseO2OInfo();
		}
		initView();
		refreshTitle();
		refreshRight();
		// Allocated before initialzeLists, which fills the three slots that the adapters and
		// listeners rely on.
		mListViews = new ListView[3];
		initialzeLists();
	}

	private void initView() {
		mTv_title = (TextView) findViewById(R.id.tv_title);
		mCourseMenuView = findViewById(R.id.courseMenuView);
		mSelected_course = (TextView) findViewById(R.id.selected_course);
		mEt_back = (EditText) findViewById(R.id.et_back);
		mTv_limit = (TextView) findViewById(R.id.tv_limit);
		mRegContainer = (MultiPagesLayout) findViewById(R.id.reg_container);
		mRegContainer.setOnAnimationListener(this);
		mTv_teacherfee = (TextView) findViewById(R.id.tv_teacherfee);
		mTv_studentfee = (TextView) findViewById(R.id.tv_studentfee);
		mTv_eachfee = (TextView) findViewById(R.id.tv_eachfee);
		mTv_onlinefee = (TextView) findViewById(R.id.tv_onlinefee);
		mEt_back.addTextChangedListener(this);
		mCourseMenuView.setOnClickListener(this);
		findViewById(R.id.rl_title).setOnClickListener(this);
		findViewById(R.id.fee01).setOnClickListener(this);
		findViewById(R.id.fee02).setOnClickListener(this);
		findViewById(R.id.fee03).setOnClickListener(this);
		findViewById(R.id.fee04).setOnClickListener(this);
	}
	
	protected void initialzeLists() {
		// The subject tree comes from the shared data factory; because this activity is registered
		// as its listener, DataEvent redraws all columns when the data changes.
		mSubjectLists = (SubjectListData) Common.GetSingletonsInstance().mDataFactory.CreateData(SubjectListData.class, null);
		mSubjectLists.AddListener(this);
		// 第一次取数据
		mSubjectLists.refresh(hashCode());
		mListViews[0] = (ListView) this.findViewById(R.id.list01);
		mListViews[1] = (ListView) this.findViewById(R.id.list02);
		mListViews[2] = (ListView) this.findViewById(R.id.list03);
		mListViews[0].setAdapter(new SubjectsAdapter(0));
		mListViews[1].setAdapter(new SubjectsAdapter(1));
		mListViews[2].setAdapter(new SubjectsAdapter(2));
		mListViews[0].setOnItemClickListener(this);
		mListViews[1].setOnItemClickListener(this);
		mListViews[2].setOnItemClickListener(this);
		mListViews[0].setOnTouchListener(this);
		mListViews[1].setOnTouchListener(this);
		mListViews[2].setOnTouchListener(this);
		// Tapping the expanded panel's backdrop closes it the same way that finishing a selection
		// does.
		this.findViewById(R.id.expandable).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseExpandClick(v);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Detaches and releases the subject data and cancels the pending task, so no callback
		// reaches this activity after it is destroyed.
		mSubjectLists.RemoveListener(this);
		mSubjectLists.release();
		mSubjectLists = null;
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskId);
		super.onDestroy();
	}
	
	@Override
	public void onLeftButtonClick() {
		// Back works in layers: first it collapses an open subject panel, then it returns from
		// page 2 to page 1, and only on page 1 does it ask before discarding.
		if (findViewById(R.id.expandable).getVisibility() == View.VISIBLE) {
			// 若展开，则收回
			onCourseMenuClick(findViewById(R.id.courseMenuView));
		} else if (mRegContainer.getCurrentIndex() == 1) {
			// 若在第二页，则回退到第一页
			mRegContainer.setCurrentIndex(0);
		} else {
			new BJDialog.Builder(this).setTitle("是否放弃编辑？").setButtons(new String[] { "放弃", "不" }).setCancelable(true).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
				@Override
				public boolean onClick(View button, int buttonIndex, EditText editText) {
					// Only the first button ("放弃") finishes the activity.
					if (buttonIndex == 0) {
						finish();
					}
					return false;
				}
			}).build().show();
		}
	}
	
	@Override
	public void onRightButtonClick() {
		int currentIndex = mRegContainer.getCurrentIndex();
		// On page 1 the button just moves to the price page after hiding the keyboard; the title
		// and button text update in onAnimationFinished.
		if (currentIndex == 0) {
			// 当前在课程内容设置页
			MyApplication.hideInputMethod(this);
			mRegContainer.setCurrentIndex(1);
		} else {
			// 当前在设置课时费页
			if (checkSetTrailCourse()) {
				// When a low price qualifies for a trial course, the user chooses: button 0 saves
				// as it is, and button 1 opens the trial settings with the prices found.
				new BJDialog.Builder(this).setTitle(getString(R.string.tip)).setMessage(getString(R.string.trial_course_o2o_setting_msg)).setButtons(new String[] { getString(R.string.goto_o2o_setting), getString(R.string.trial_course_setting) }).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
					@Override
					public boolean onClick(View button, int buttonIndex, EditText editText) {
						if (buttonIndex == 0) {
							save();
						} else if (buttonIndex == 1) {
							TrialCourseSettingActivity.actionStart(AddCourseActivity.this, mPrice_online, mPrice_offline);
						}
						return false;
					}
				}).build().show();
			} else {
				save();
			}
		}
	}
	
	/**
	 * Returns true only when the account has no trial course set and at least one price is between
	 * 1 and 10. For example, with student 8, teacher 5, discussion 0 and online 30, the offline
	 * minimum is 5, the combined value is 5, mPrice_offline becomes 5 and mPrice_online stays 0
	 * because 30 is above 10.
	 */
	private boolean checkSetTrailCourse() {
		boolean result = false;
		if (!AppContext.getInstance().userAccount.trial_course_set) {
			int max = 0;
			// The online price is used raw here; getMin on the next lines ignores it when it is 0
			// or above 10.
			int min_online = mCourseInfo.price_online;
			int min_offline = 0;
			min_offline = getMin(min_offline, mCourseInfo.price_student);
			min_offline = getMin(min_offline, mCourseInfo.price_teacher);
			min_offline = getMin(min_offline, mCourseInfo.price_discuss);
			// Gives the smaller of the two qualifying minimums, or 0 when neither price falls in
			// 1..10.
			max = getMin(min_offline, min_online);
			if (max != 0) {
				// 存在不为0且不高于10的课时费
				mPrice_online = 0;
				mPrice_offline = 0;
				if (min_online != 0 && min_online <= 10) {
					mPrice_online = min_online;
				}
				if (min_offline != 0 && min_offline <= 10) {
					mPrice_offline = min_offline;
				}
				result = true;
			}
		}
		return result;
	}
	
	// 取课时费不为0且不高于10的最小值
	private int getMin(int min, int current) {
		// A current value of 0 or above 10 is ignored. For example, getMin(0, 8) gives 8,
		// getMin(8, 5) gives 5 and getMin(5, 12) gives 5.
		if (current != 0 && current <= 10) {
			if (min < current && min != 0) {
				return min;
			}
			return current;
		}
		return min;
	}
	
	/**
	 * 保存
	 */
	protected void save() {
		// 发送添加课程的请求
		loadingDialog = LoadingDialog.createLoadingDialog(this, true);
		loadingDialog.setLoadingText("努力加载中...");
		loadingDialog.show();
		// No result is read here; the outcome arrives as the ACTION_COURSE_O2O_CREATE broadcast
		// handled by onReceive.
		CourseManager.getInstance().create(mCourseInfo);
	}
	
	@Override
	public void onBackPressed() {
		onLeftButtonClick();
	}
	
	/**
	 * 点击"课程设置"时的回调函数
	 * @param view
	 */
	public void onCourseMenuClick(final View view) {
		MyApplication.hideInputMethod(AddCourseActivity.this);
		final View target = findViewById(R.id.expandable);
		Animation anim = target.getAnimation();
		// Ignores the click while the panel's animation is still running, so that collapse and
		// expand cannot overlap.
		if (anim == null || !anim.hasStarted() || anim.hasEnded()) {
			target.setAnimation(null);
			final int type;
			Animation animation = null;
			// type 0 collapses an open panel and type 1 expands a hidden one.
			if (target.getVisibility() == View.VISIBLE) {
				type = 0;
			} else {
				type = 1;
			}
			// Kept in a field because onCloseExpandClick animates the same inner layout.
			mExpandll = (LinearLayout) target.findViewById(R.id.ll);
			if (type == 0) {
				anim = AnimationUtils.loadAnimation(AddCourseActivity.this, R.anim.out_fade);
				animation = AnimationUtils.loadAnimation(AddCourseActivity.this, R.anim.out_bottom_to_top);
				AnimationSet set = new AnimationSet(false);
				set.addAnimation(animation);
				set.addAnimation(anim);
				mExpandll.startAnimation(set);
			} else {
				anim = AnimationUtils.loadAnimation(AddCourseActivity.this, R.anim.in_fade);
				animation = AnimationUtils.loadAnimation(AddCourseActivity.this, R.anim.in_top_to_bottom);
				mExpandll.startAnimation(animation);
				view.setSelected(true);
				((ImageView) findViewById(R.id.expand_mark)).setImageResource(R.drawable.icon_arrow_up_white);
			}
			// The panel is made visible even when collapsing, so that the fade-out can play;
			// onAnimationEnd hides it afterwards.
			target.setVisibility(View.VISIBLE);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Only a collapse hides the panel, deselects the menu and resets the arrow; an
					// expand just clears the finished animation.
					if (type != 1) {
						target.setVisibility(View.GONE);
						view.setSelected(false);
						((ImageView) findViewById(R.id.expand_mark)).setImageResource(R.drawable.icon_arrow_down);
					}
					target.clearAnimation();
				}
			});
			target.startAnimation(anim);
		}
	}
	
	public void onCloseExpandClick(final View view) {
		Animation anim = view.getAnimation();
		// Same busy-animation guard as onCourseMenuClick; a hidden panel is left alone.
		if (anim == null || !anim.hasStarted() || anim.hasEnded()) {
			if (view.getVisibility() == View.VISIBLE) {
				anim = AnimationUtils.loadAnimation(AddCourseActivity.this, R.anim.out_fade);
				Animation animation = AnimationUtils.loadAnimation(AddCourseActivity.this, R.anim.out_bottom_to_top);
				AnimationSet set = new AnimationSet(false);
				set.addAnimation(animation);
				set.addAnimation(anim);
				// The inner layout slides out while the backdrop fades, and the fade's end
				// listener does the hiding and resets the menu arrow.
				mExpandll.startAnimation(set);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.GONE);
						findViewById(R.id.courseMenuView).setSelected(false);
						((ImageView) findViewById(R.id.expand_mark)).setImageResource(R.drawable.icon_arrow_down);
					}
				});
				view.startAnimation(anim);
			}
			
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Finds which column was tapped; tapping the row that is already selected changes nothing.
		for (int i = 0; i < mListViews.length; i++) {
			if (mListViews[i] == parent) {
				if (mIndicatorIndex[i] != position) {
					mIndicatorIndex[i] = position;
					((SubjectsAdapter) mListViews[i].getAdapter()).notifyDataSetChanged();
					// Clears the selections to the right of the tapped column. Tapping column 0
					// clears columns 1 and 2, tapping column 1 clears only column 2, and tapping
					// column 2 clears nothing.
					int j = i + 1;
					if (j < mListViews.length) {
						mIndicatorIndex[j] = -1;
						((SubjectsAdapter) mListViews[j].getAdapter()).notifyDataSetChanged();
						j = j + 1;
					}
					if (j == mListViews.length - 1) {
						mIndicatorIndex[j] = -1;
						((SubjectsAdapter) mListViews[j].getAdapter()).notifyDataSetChanged();
					}
					// 收起课程选择窗口
					if (i == 2) {
						// Only a pick in the last column completes the subject, so only this
						// branch closes the panel and sets a real subject_id, read from the item's
						// "id" field with 0 as the default.
						onCloseExpandClick(findViewById(R.id.expandable));
						Object bean = JsonUtils.getObject(getColumnList(2), mIndicatorIndex[2]);
						mCourseInfo.subject_id = JsonUtils.getInteger(bean, "id", 0);
					} else {
						// A partial path marks the subject as unset, which keeps the next button
						// disabled in refreshRight.
						mCourseInfo.subject_id = -1;
					}
					updateSelectedCourse();
				}
				break;
			}
		}
	}
	
	protected void updateSelectedCourse() {
		// Joins the picked rows' "remark_name" with ">" after columns 0 and 1. For example, picks
		// in columns 0 and 1 give "A>B>", and all three give "A>B>C".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 3; i++) {
			if (mIndicatorIndex[i] >= 0) {
				Object list = getColumnList(i);
				Object obj = JsonUtils.getObject(list, mIndicatorIndex[i]);
				sb.append(JsonUtils.getString(obj, "remark_name", ""));
				if (i != 2) {
					sb.append(">");
				}
			}
		}
		// With no selection, the prompt is shown as a hint instead of text.
		if(TextUtils.isEmpty(sb.toString())){
			 sb.append(getText(R.string.select_your_subject));
			 mSelected_course.setHint(sb.toString());
		}else {
			mSelected_course.setText(sb.toString());
		}
		refreshRight();
	}
	
	@Override
	public void DataEvent(Data data, int errorCode, int requestType, String strErrorInfo, Object[] params) {
		// Each adapter reads its column lazily through getColumnList, so notifying them is enough
		// to show new data.
		for (int i = 0; i < mIndicatorIndex.length; i++) {
			((SubjectsAdapter) mListViews[i].getAdapter()).notifyDataSetChanged();
		}
	}
	
	/**
	 * Recursive: column 2 takes the "child" of its selected row in column 1, and column 1 takes
	 * the "child" of its selected row in column 0, which is the "subject_list" of the fetched
	 * data.
	 */
	public Object getColumnList(int column) {
		Object list;
		if (column == 0) {
			list = mSubjectLists.getData();
			return JsonUtils.getObject(list, "subject_list");
		} else if (column == 1) {
			Object last = getColumnList(column - 1);
			Object bean = JsonUtils.getObject(last, mIndicatorIndex[column - 1]);
			return JsonUtils.getObject(bean, "child");
		} else {
			Object last = getColumnList(column - 1);
			Object bean = JsonUtils.getObject(last, mIndicatorIndex[column - 1]);
			return JsonUtils.getObject(bean, "child");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_title:
				editTitle();
				break;
			case R.id.courseMenuView:
				onCourseMenuClick(v);
				break;
			case R.id.fee01:
				onPriceClick(mTv_teacherfee, v.getId());
				break;
			case R.id.fee02:
				onPriceClick(mTv_studentfee, v.getId());
				break;
			case R.id.fee03:
				onPriceClick(mTv_eachfee, v.getId());
				break;
			case R.id.fee04:
				onPriceClick(mTv_onlinefee, v.getId());
				break;
		}
	}
	
	private void onPriceClick(final TextView tv, final int id) {
		// The dialog opens with the field's current text; the input is checked before anything is
		// stored.
		BJDialog dialog = new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_MONEY).setTitle("设置课时费").setMessage(tv.getText().toString().trim()).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
			@Override
			public boolean onClick(View button, int buttonIndex, EditText editText) {
				String fee = editText.getText().toString();
				// An empty field stores 0, which clears the price.
				if (TextUtils.isEmpty(fee)) {
					savePrice(0, tv, id);
				} else {
					// Accepts digits only and at most five of them, so Integer.valueOf cannot
					// overflow; "00000" passes these checks but becomes 0 and is rejected by the
					// range check on the next lines.
					if (!fee.matches("^[0-9]*[0-9]$")) {
						editText.setError("请输入合理的课时费");
						return true;
					}
					if (fee.length() > 5) {
						editText.setError("请输入合理的课时费");
						return true;
					}
					int value = Integer.valueOf(fee);
					if (value > 99999 || value <= 0) {
						editText.setError("请输入合理的课时费");
						return true;
					}
					savePrice(value, tv, id);
				}
				return false;
			}
		}).build();
		dialog.show();
	}
	
	private void savePrice(int value, final TextView tv, final int id) {
		// 0 is shown as empty text, matching the "no price" meaning used by refreshRight and
		// checkSetTrailCourse.
		if (value == 0) {
			tv.setText("");
		} else {
			tv.setText(String.valueOf(value));
		}
		// The clicked row's id chooses which of the four prices in mCourseInfo is written.
		switch (id) {
			case R.id.fee01:
				mCourseInfo.price_teacher = value;
				break;
			case R.id.fee02:
				mCourseInfo.price_student = value;
				break;
			case R.id.fee03:
				mCourseInfo.price_discuss = value;
				break;
			case R.id.fee04:
				mCourseInfo.price_online = value;
				break;
		}
		refreshRight();
	}
	
	protected void refreshTitle() {
		int currentIndex = mRegContainer.getCurrentIndex();
		SpannableString sp;
		if (currentIndex == 0) {
			sp = new SpannableString("科目设置(1/2)");
		} else {
			sp = new SpannableString("价格设置(2/2)");
		}
		// Characters 5 to 6 are the current page digit inside "(1/2)" or "(2/2)", so only that
		// digit is shown in blue.
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ns_blue)), 5, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mNavigationbar.setCenterString(sp);
	}
	
	protected void refreshRight() {
		int currentIndex = mRegContainer.getCurrentIndex();
		if (currentIndex == 0) {
			// 当前在课程内容设置页
			mNavigationbar.setRightButtonString("下一步");
			// Page 1 is complete only when it has a title, a description and a subject chosen from
			// the third column (subject_id of 0 or more).
			if (TextUtils.isEmpty(mCourseInfo.name) || TextUtils.isEmpty(mCourseInfo.remark) || mCourseInfo.subject_id < 0) {
				mNavigationbar.setRightButtonColor(getResources().getColor(R.color.gray99));
				mNavigationbar.setRightButtonEnable(false);
			} else {
				mNavigationbar.setRightButtonColor(getResources().getColor(R.color.ns_blue));
				mNavigationbar.setRightButtonEnable(true);
			}
		} else {
			// 当前在设置课时费页
			mNavigationbar.setRightButtonString("完成");
			// Page 2 needs at least one nonzero price out of the four.
			if (mCourseInfo.price_teacher == 0 && mCourseInfo.price_student == 0 && mCourseInfo.price_discuss == 0 && mCourseInfo.price_online == 0) {
				mNavigationbar.setRightButtonColor(getResources().getColor(R.color.gray99));
				mNavigationbar.setRightButtonEnable(false);
			} else {
				mNavigationbar.setRightButtonColor(getResources().getColor(R.color.ns_blue));
				mNavigationbar.setRightButtonEnable(true);
			}
		}
	}
	
	private void editTitle() {
		String title = mTv_title.getText().toString().trim();
		BJDialog dialog = new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT).setTopNotice("请控制在20字以内").setMessage(title).setTitle("课程标题").setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
			@Override
			public boolean onClick(View button, int buttonIndex, EditText editText) {
				String course_title = editText.getText().toString().trim();
				// Titles over 20 characters are rejected; an empty title is accepted, but then
				// refreshRight keeps the next button disabled.
				if (!TextUtils.isEmpty(course_title) && course_title.length() > 20) {
					editText.setError("课程标题请限定在20字内     ");
					return true;
				}
				mCourseInfo.name = course_title;
				mTv_title.setText(mCourseInfo.name);
				refreshRight(); // 刷新右按钮状态
				return false;
			}
		}).build();
		dialog.show();
	}
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}
	
	@Override
	protected void setBroadcastFilter(IntentFilter filter) {
		// Listens for the create result sent after save().
		filter.addAction("ACTION_COURSE_O2O_CREATE");
	}
	
	@Override
	public void onReceive(String action, int errcode, Bundle extra) {
		if ("ACTION_COURSE_O2O_CREATE".equals(action)) {
			String msg = extra.getString("message");
			// When errcode equals 1048580, the loading dialog is closed, the message is shown and
			// the activity finishes; any other code shows the message and keeps the form open.
			if (errcode == 1048580) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				BJToast.makeToastAndShow(msg);
				finish();
			} else {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				BJToast.makeToastAndShow(msg);
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While a finger is down on a subject list, the list's parent is asked not to intercept
		// touches, so that the list itself gets the scroll; lifting the finger hands touches back.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		// The event is passed on to the list itself and then reported as consumed.
		v.onTouchEvent(event);
		return true;
	}
	
	@Override
	public void onAnimationShouldStart(View view, long duration) {
	}
	
	@Override
	public void onAnimationFinished(View view) {
		// Called after a page switch, because both the title and the right button depend on the
		// current page index.
		refreshTitle();
		refreshRight();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit copies the description into mCourseInfo and re-checks whether the next button
		// can be enabled.
		String content = mEt_back.getText().toString();
		mCourseInfo.remark = content;
		if(TextUtils.isEmpty(content)) {
			// 当课程描述内容为空时，将该字段设为null
			if (!TextUtils.isEmpty(mCourseInfo.remark)) {
				mCourseInfo.remark = null;
			}
		}
		int length = content.length();
		// Shows the typed length against the 140-character limit, for example "12/140".
		mTv_limit.setText(length + "/140");
		refreshRight();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	/**
	 * Adapter for one subject column; it stores no data of its own and reads the current column
	 * from getColumnList on every call.
	 */
	protected class SubjectsAdapter extends BaseAdapter {
		private int mIndicator;
		
		public SubjectsAdapter(int indicator) {
			mIndicator = indicator;
		}
		
		@Override
		public int getCount() {
			// Counted again on every call, so a change of selection to the left changes this
			// column's rows once the adapter is notified.
			Object list = getColumnList(mIndicator);
			return JsonUtils.length(list);
		}
		
		@Override
		public Object getItem(int position) {
			Object list = getColumnList(mIndicator);
			return JsonUtils.getObject(list, position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_subject_item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.textView);
			Object bean = getItem(position);
			String title = JsonUtils.getString(bean, "name", "");
			textView.setText(title);
			// The selected row of this column is drawn with an orange background and white text,
			// and the other rows are drawn plain.
			if (position == mIndicatorIndex[mIndicator]) {
				convertView.setBackgroundColor(0xffff9900);
				textView.setTextColor(0xffffffff);
			} else {
				convertView.setBackgroundColor(0);
				textView.setTextColor(getResources().getColor(R.color.gray66));
			}
			return convertView;
		}
		
	}
	
}
