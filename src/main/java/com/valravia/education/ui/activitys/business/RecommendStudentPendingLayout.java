/*
 * Shows one pending recommended-student offer as a card and runs a once-per-second accept
 * countdown on it. setModel stores the model and fills the inflated card's views, then posts
 * startTime, which shows the remaining seconds and schedules mTimeRunnable one second later. Each
 * tick decrements the countdown held in the model's RemindAcceptEntity and re-enters startTime.
 * When the countdown is used up or the entity is absent, the card shows an expired text, sets the
 * timeout flag and reports a refusal with isTimeout true. Before expiry the loop stops only
 * through cancelTime or a null model.
 */
package com.valravia.education.ui.activitys.business;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.models.RecommendStudentNewModel;
import com.valravia.education.models.RecommendStudentNewModel.LessonDetailEntity;
import com.valravia.education.models.RecommendStudentNewModel.RemindAcceptEntity;
import com.valravia.education.models.RecommendStudentNewModel.RemindDeleteEntity;
import com.valravia.education.models.RecommendStudentNewModel.StudentEntity;
import com.valravia.education.views.ResourceImageView;

public class RecommendStudentPendingLayout extends FrameLayout implements
		View.OnClickListener {

	private ResourceImageView mAvatarImageView;
	private TextView mNameTextView;
	private TextView mPriceTextView;
	private TextView mSubjectTextView;
	private TextView mClassTimeTextView;
	private TextView mClassLocationTextView;
	private TextView mClassWayTextView;
	private TextView mIntroductionTextView;
	private TextView mRefuseTextView;
	private TextView mAcceptTextView;
	private TextView mTimeTipTextView;
	private TextView mCPSTipTextView;
	private LinearLayout mContentLayout;

	private RecommendStudentNewModel mModel;
	private OnActionListener mListener;
	private View mContentView;

	/**
	 * Built without a looper argument, so it binds to the thread that constructs the view, and the
	 * ticks and their text updates run on that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set only by the tick that finds the countdown used up, and cleared again by every startTime;
	 * read through isTimeOut.
	 */
	private volatile boolean isTimeout = false; // 是否已超时

	public RecommendStudentPendingLayout(Context context) {
		super(context);
		initView();
		initData();
	}

	public RecommendStudentPendingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		initData();
	}

	public void initView() {
		// Inflated without a parent, so the layout's root params are dropped; the explicit
		// MATCH_PARENT params passed to addView below make the card fill this FrameLayout.
		mContentView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_recommend_student_content, null);
		mAvatarImageView = (ResourceImageView) mContentView
				.findViewById(R.id.student_avatar_imageView);
		mNameTextView = (TextView) mContentView
				.findViewById(R.id.student_name_textView);
		mPriceTextView = (TextView) mContentView
				.findViewById(R.id.accept_price_textView);
		mCPSTipTextView = (TextView) mContentView
				.findViewById(R.id.cps_tip_textView);
		mContentLayout = (LinearLayout) mContentView
				.findViewById(R.id.recommend_student_item_content_layout);
		mSubjectTextView = (TextView) mContentView
				.findViewById(R.id.student_subject_textView);
		mClassTimeTextView = (TextView) mContentView
				.findViewById(R.id.student_class_time_textView);
		mClassLocationTextView = (TextView) mContentView
				.findViewById(R.id.student_class_location_textView);
		mClassWayTextView = (TextView) mContentView
				.findViewById(R.id.student_class_way_textView);
		mIntroductionTextView = (TextView) mContentView
				.findViewById(R.id.student_introduction_textView);
		mRefuseTextView = (TextView) mContentView
				.findViewById(R.id.refuse_recommend_student_textView);
		mAcceptTextView = (TextView) mContentView
				.findViewById(R.id.accept_recommend_student_textView);
		mTimeTipTextView = (TextView) mContentView
				.findViewById(R.id.time_tip_textView);

		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(mContentView, params);
	}

	private void initData() {
		mAcceptTextView.setOnClickListener(this);
		mRefuseTextView.setOnClickListener(this);
	}

	public void setModel(RecommendStudentNewModel model) {
		mModel = model;
		updateUI();
	}

	public void setActionListener(OnActionListener listener) {
		mListener = listener;
	}

	private void updateUI() {
		if (mModel != null) {
			// 学生相关
			StudentEntity studentEntity = mModel.getStudent();
			if (studentEntity != null) {
				mAvatarImageView.setImageUrl(studentEntity.getAvatar());
				mNameTextView.setText(studentEntity.getDisplayName());
			}

			mPriceTextView.setText(mModel.getPrice());

			mSubjectTextView.setText(mModel.getSubjectName());

			// 上课时间和地点
			LessonDetailEntity lesson = mModel.getLessonDetail();
			if (lesson != null) {
				mClassTimeTextView.setText(lesson.getLessonTime());
				mClassLocationTextView.setText(lesson.getLessonAddress());
				mClassWayTextView.setText(lesson.getLessonWay());
			}

			mIntroductionTextView.setText(mModel.getDescription());

			// 时间Tip
			RemindDeleteEntity remindDeleteEntity = mModel.getRemindDelete();
			if (remindDeleteEntity != null) {
				String color = remindDeleteEntity.getColor();
				// A missing or empty color leaves the tip with whatever color it already had, for
				// example from a previous model; a malformed non-empty value makes
				// Color.parseColor throw IllegalArgumentException.
				if (!TextUtils.isEmpty(color)) {
					mTimeTipTextView.setTextColor(Color.parseColor(color));
				}
			}

			// The first countdown render is posted to the tip view rather than run inline, so it
			// happens after setModel returns; startTime itself drops any tick still pending from a
			// previous model.
			mTimeTipTextView.post(new Runnable() {

				@Override
				public void run() {
					startTime();
				}
			});
		}

	}

	/**
	 * 开始计时
	 */
	public void startTime() {
		if (mModel != null) {
			// Removing a pending tick first keeps at most one runnable queued, so calling
			// startTime again, as every tick does, never speeds up the rate.
			cancelTime();
			isTimeout = false;
			mTimeTipTextView.setText(getTimeString());
			mHandler.postDelayed(mTimeRunnable, 1000);
		}

	}

	/**
	 * 取消计时
	 */
	public void cancelTime() {
		mHandler.removeCallbacks(mTimeRunnable);
	}

	/**
	 * 获取倒计时文本
	 * 
	 * @return
	 */
	public String getTimeString() {
		// Requires mModel to be non-null, and a missing RemindAcceptEntity counts as zero seconds.
		// Example: 125 gives minute 2 and second 5, shown as "02分 : 05秒"; 0 gives "00分 : 00秒";
		// minutes of 100 or more print without padding.
		int countdown = 0;
		RemindAcceptEntity remindAcceptEntity = mModel.getRemindAccept();
		if (remindAcceptEntity != null) {
			countdown = remindAcceptEntity.getCountdown();
		}
		// minute
		int minute = countdown / 60;
		// second
		int second = countdown - minute * 60;

		String minuteStr = "";
		if (minute == 0) {
			minuteStr = "00分";
		} else {
			if (minute < 10) {
				minuteStr = "0" + minute + "分";
			} else {
				minuteStr = minute + "分";
			}
		}

		String secondStr = "";
		if (second == 0) {
			secondStr = "00秒";
		} else {
			if (second < 10) {
				secondStr = "0" + second + "秒";
			} else {
				secondStr = second + "秒";
			}
		}

		String timeString = minuteStr + " : " + secondStr;
		return timeString;
	}

	public RecommendStudentNewModel getModel() {
		return mModel;
	}

	// 计时任务
	private Runnable mTimeRunnable = new Runnable() {

		@Override
		public void run() {
			if (mModel == null) {
				cancelTime();
			} else {
				RemindAcceptEntity remindAcceptEntity = mModel
						.getRemindAccept();
				// Checked before decrementing, so the expiring tick is the one that finds 0.
				// Starting at 2, the text goes 02秒, 01秒, 00秒, and the next tick shows the expired
				// text and calls onRefuse(model, true) once without rescheduling.
				if (remindAcceptEntity == null
						|| remindAcceptEntity.getCountdown() <= 0) {// 超时
					isTimeout = true;
					cancelTime();
					mTimeTipTextView.setText("已过期");
					if (mListener != null) {
						mListener.onRefuse(mModel, true);
					}
					return;
				}
				String timeString = getTimeString();
				mTimeTipTextView.setText(timeString);
				// The decrement is written back into the model's own entity, so the remaining time
				// stays with the model and is visible through getModel.
				remindAcceptEntity.setCountdown(remindAcceptEntity
						.getCountdown() - 1);
				startTime();
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Views are compared by identity, so only the two buttons wired in initData trigger
		// callbacks; with no listener set, clicks do nothing.
		if (mRefuseTextView == v) {
			if (mListener != null) {
				mListener.onRefuse(mModel, false);
			}
		} else if (mAcceptTextView == v) {
			if (mListener != null) {
				mListener.onAccept(mModel);
			}
		}

	}

	public void setCPSTip(String cpsTip) {
		// Null or empty text hides the tip; otherwise the string is rendered as HTML markup.
		if (TextUtils.isEmpty(cpsTip)) {
			mCPSTipTextView.setVisibility(View.GONE);
		} else {
			mCPSTipTextView.setVisibility(View.VISIBLE);
			CharSequence message = Html.fromHtml(cpsTip);
			mCPSTipTextView.setText(message);
		}
	}

	/**
	 * 是否已经超时
	 * 
	 * @return
	 */
	public boolean isTimeOut() {
		return isTimeout;
	}

	/**
	 * 获取头像控件
	 * 
	 * @return
	 */
	public ResourceImageView getAvatarView() {
		return mAvatarImageView;
	}

	/**
	 * 获取接受按钮
	 * 
	 * @return
	 */
	public TextView getAcceptTextView() {
		return mAcceptTextView;
	}

	/**
	 * 获取内容区域
	 * 
	 * @return
	 */
	public LinearLayout getContentLayout() {
		return mContentLayout;
	}

	/**
	 * Fired from the click handler and from the expiry tick; onRefuse's isTimeout tells a user
	 * refusal (false) from an expired countdown (true).
	 */
	public interface OnActionListener {

		void onRefuse(RecommendStudentNewModel reModel, boolean isTimeout);

		void onAccept(RecommendStudentNewModel reModel);

	}
}
