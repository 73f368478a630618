/*
 * A card that shows a course share-reward offer: the course name with a type tag, the price range,
 * commission rate, total commission, period and purchase count. Data arrives as a model, or as a
 * history record converted into one, and each set refreshes the text views. Clicks on the card,
 * the operation button and the share button go to listeners when they are set. Otherwise they run
 * built-in actions: a detail screen, a dialog to change the rate or close the reward, or a
 * share-info request through CourseShareRewardManager.
 */
package com.valravia.education.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.manager.CourseShareRewardManager;
import com.valravia.education.models.CourseShareRewardHistoryModel;
import com.valravia.education.models.ShareRewardCourseModel;
import com.valravia.education.ui.widget.TagSpan;
import com.valravia.education.views.dialog.BJDialog;

public class ShareRewardCourseInfoCard extends FrameLayout implements
		View.OnClickListener {

	/**
	 * The latest dialog opened by this card, kept so it can be dismissed before another one
	 * replaces it.
	 */
	private BJDialog mDialog;

	public interface OnOperationClickListener {
		void onOperationClick(ShareRewardCourseInfoCard card,
				ShareRewardCourseModel model);
	}

	public interface OnShareClickListener {
		void onShareClick(ShareRewardCourseInfoCard card,
				ShareRewardCourseModel model);
	}

	private ShareRewardCourseModel mModel;

	private View mButtonLayout;
	private TextView mNameTV;
	private TextView mPriceTV;
	private TextView mFormulaTV;
	private TextView mCommissionSumTV;
	private TextView mTimeTV;
	private TextView mCountTV;

	private OnOperationClickListener mOnOperationClickListener;
	private OnShareClickListener mOnShareClickListener;
	private View.OnClickListener mOutsideClickListener;
	/**
	 * Attached to the card itself. When an outside listener is set, it replaces opening the detail
	 * screen; otherwise the detail screen receives the current model and the button-visibility
	 * flag.
	 */
	private View.OnClickListener mInsideClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != mOutsideClickListener) {
				mOutsideClickListener.onClick(v);
			} else {
				Intent intent = ActivityHelper.getCourseShareRewardDetailIntent(
						getContext(), mModel, isShowButton);
				getContext().startActivity(intent);
			}
		}
	};
    /**
     * Set by showOperationButton and passed to the detail screen; false until that method is
     * called.
     */
    private boolean isShowButton;

	public ShareRewardCourseInfoCard(Context context) {
		super(context);
		init();
	}

	public ShareRewardCourseInfoCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShareRewardCourseInfoCard(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void setShareRewardCourseModel(ShareRewardCourseModel model) {
		this.mModel = model;
		refreshUI();
	}

	public void setShareRewardCourseHistoryModel(
			CourseShareRewardHistoryModel history) {
		// Builds a fresh model so history records render through the same path as live models. The
		// commission rate is converted with an int cast, and the commission sum is stored as its
		// string form.
		ShareRewardCourseModel model = new ShareRewardCourseModel();
		model.courseInfo = new ShareRewardCourseModel.CourseInfo();
		model.otherInfo = new ShareRewardCourseModel.OtherInfo();
		model.courseInfo.name = history.getCourse_name();
		model.courseInfo.type = history.getCourse_type();
		model.courseInfo.number = history.getCourse_number();
		model.courseInfo.typeName = history.getCourse_type_name();
		model.courseInfo.commissionRate = (int) history.getCommission_rate();
		model.courseInfo.startTime = history.getStart_time();
		model.courseInfo.startTimeLong = history.getStartTimeLong();
		model.courseInfo.endTime = history.getEnd_time();
		model.courseInfo.endTimeLong = history.getEndTimeLong();
		model.courseInfo.minPrice = history.getMin_price();
		model.courseInfo.maxPrice = history.getMax_price();
		model.otherInfo.accessCount = history.getAccess_count();
		model.otherInfo.commissionSum = String.valueOf(history
				.getCommission_sum());
		model.otherInfo.purchaseCount = history.getPurchase_count();
		model.otherInfo.buyInfoStr = history.getBuyInfoStr();
		setShareRewardCourseModel(model);
	}

	public void showOperationButton(boolean show) {
		isShowButton = show;
		// mButtonLayout is looked up in init, so this works on any constructed card.
		mButtonLayout.setVisibility(isShowButton ? View.VISIBLE : View.GONE);
	}

	public void setOnOperationClickListener(
			OnOperationClickListener onOperationClickListener) {
		this.mOnOperationClickListener = onOperationClickListener;
	}

	public void setOnShareClickListener(
			OnShareClickListener onShareClickListener) {
		this.mOnShareClickListener = onShareClickListener;
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// The listener is stored, not registered. The inner listener stays attached and forwards
		// to it, so the detail-screen fallback is bypassed.
		this.mOutsideClickListener = listener;
	}

	public void disableClick(boolean disable) {
		// true detaches all card clicks. false re-attaches the inner listener, which again checks
		// for an outside listener.
		if (disable) {
			super.setOnClickListener(null);
		} else {
			super.setOnClickListener(mInsideClickListener);
		}
	}

	public void requestShareInfo() {
		// Public entry point that runs the same request as the share button's fallback.
		share();
	}

	@Override
	public void onClick(View v) {
		// Only the operation and share buttons are registered with this handler in initView. Each
		// falls back to a built-in action when no listener is set.
		switch (v.getId()) {

		case R.id.layout_share_reward_course_card_operation:
			if (null != mOnOperationClickListener) {
				mOnOperationClickListener.onOperationClick(this, mModel);
			} else {
				showMoreOperation();
			}
			break;

		case R.id.layout_share_reward_course_card_share:
			if (null != mOnShareClickListener) {
				mOnShareClickListener.onShareClick(this, mModel);
			} else {
				share();
			}
			break;

		default:
			break;
		}
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_share_reward_course_card, this);
		initView();
		// Calls the superclass method directly because this class's override only stores a
		// listener.
		super.setOnClickListener(mInsideClickListener);
	}

	private void initView() {
		findViewById(R.id.layout_share_reward_course_card_operation)
				.setOnClickListener(this);
		findViewById(R.id.layout_share_reward_course_card_share)
				.setOnClickListener(this);

		mButtonLayout = findViewById(R.id.layout_share_reward_course_card_button_layout);
		mNameTV = (TextView) findViewById(R.id.layout_share_reward_course_card_name);
		mPriceTV = (TextView) findViewById(R.id.layout_share_reward_course_card_price);
		mFormulaTV = (TextView) findViewById(R.id.layout_share_reward_course_card_formula);
		mCommissionSumTV = (TextView) findViewById(R.id.layout_share_reward_course_card_commission_sum);
		mTimeTV = (TextView) findViewById(R.id.layout_share_reward_course_card_time);
		mCountTV = (TextView) findViewById(R.id.layout_share_reward_course_card_count);
	}

	private void refreshUI() {
		// A null model leaves the previous text in place. A non-null model needs both courseInfo
		// and otherInfo set.
		if (null != mModel) {
			mNameTV.setText(getTagSpannable(mModel.courseInfo.typeName,
					mModel.courseInfo.name));
			mPriceTV.setText(getPriceString());
			mFormulaTV.setText(getContext().getString(
					R.string.course_share_reward_tip,
					String.valueOf(mModel.courseInfo.commissionRate)));
			mCommissionSumTV.setText(getCommissionSum());
			mTimeTV.setText(getContext().getString(
					R.string.course_share_reward_time, mModel.courseInfo.startTime,
					mModel.courseInfo.endTime));
			mCountTV.setText(getCountString());
		}
	}

	private Spannable getTagSpannable(String tag, String content) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(tag)) {
			ssb.append(tag);
			// The tag span covers only the tag characters, so the course name after it renders as
			// plain text.
			ssb.setSpan(
					new TagSpan(getContext(), R.drawable.ns_shape_blue_r2_frame,
							R.color.ns_blue, 9.0F, 3.0F, 1.0F, 6.0F), 0, tag.length(), 0);
		}
		if (!TextUtils.isEmpty(content)) {
			ssb.append(content);
		}
		return ssb;
	}

	private String getPriceString() {
		int courseType = mModel.courseInfo.type;
		float minPrice = mModel.courseInfo.minPrice;
		float maxPrice = mModel.courseInfo.maxPrice;
		String result;
		// Type 1 uses the one-to-one strings, and equal bounds give a single price. For example, a
		// min and max of 99.0 yield one "99.0".
		if (courseType == 1) {
			// 1对1类课程用此文案：
			if (minPrice == maxPrice) {
				result = getContext().getString(
						R.string.course_share_single_price_for_one_to_one_description,
						String.valueOf(maxPrice));
			} else {
				result = getContext()
						.getString(
								R.string.course_share_double_price_for_one_to_one_description,
								String.valueOf(minPrice), String.valueOf(maxPrice));
			}
		} else {
			// 其他类课程文案：
			if (minPrice == maxPrice) {
				result = getContext().getString(
						R.string.course_share_single_price_description,
						String.valueOf(maxPrice));
			} else {
				result = getContext().getString(
						R.string.course_share_double_price_description,
						String.valueOf(minPrice), String.valueOf(maxPrice));
			}
		}
		return result;
	}

	private Spannable getCommissionSum() {
		String commission = "￥" + mModel.otherInfo.commissionSum;
		String sumText = getContext().getString(
				R.string.course_share_reward_commission_sum, commission);
		// The color span runs from where the amount appears in the formatted text to its end. The
		// resource string must contain the amount, or start would be negative.
		int start = sumText.indexOf(commission);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(sumText);
		ssb.setSpan(new ForegroundColorSpan(getContext().getResources()
				.getColor(R.color.orange_600_n)), start, ssb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	private String getCountString() {
		StringBuilder sb = new StringBuilder();
		// A non-empty buyInfoStr from the model is shown as is and overrides the per-type count
		// text.
		if (TextUtils.isEmpty(mModel.otherInfo.buyInfoStr)) {
			if (mModel.courseInfo.type == 1) {
				sb.append(getContext().getString(
						R.string.course_share_buy_count_tip_for_one_to_one,
						String.valueOf(mModel.otherInfo.purchaseCount)));
			} else {
				sb.append(getContext().getString(
						R.string.course_share_buy_count_tip,
						String.valueOf(mModel.otherInfo.purchaseCount)));
			}
		} else {
			sb.append(mModel.otherInfo.buyInfoStr);
		}
		return sb.toString();
	}

	private void showMoreOperation() {
		Context context = getContext();
		// The dialogs need an Activity; with any other context the click does nothing.
		if (context instanceof Activity) {
			dismissDialog();
			mDialog = new BJDialog.Builder((Activity) context)
					.setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
					.setButtons(new String[] { "修改佣金比例", "关闭课程分享奖励" })
					.setCancelable(true)
					.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

						@Override
						public boolean onClick(View button, int buttonIndex,
								EditText editText) {
							// Item 0 opens the rate editor, and item 1 opens the close
							// confirmation.
							if (buttonIndex == 0) {
								changeCommissionRate();
							} else if (buttonIndex == 1) {
								closeShare();
							}
							return false;
						}
					}).build();
			mDialog.show();
		}
	}

	private void changeCommissionRate() {
		Context context = getContext();
		if (context instanceof Activity) {
			int commissionRate = 0;
			if (null != mModel) {
				commissionRate = mModel.courseInfo.commissionRate;
			}
			// The placeholder shows the current rate as a percentage, or a 1-50 prompt when the
			// rate is zero or no model is set.
			String s = commissionRate > 0 ? String.valueOf(commissionRate)
					+ "%" : "请输入1-50的整数";
			dismissDialog();
			mDialog = new BJDialog.Builder((Activity) context)
					.setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
					.setTitle("请输入佣金比例").setPlaceHolder(s)
					.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

						@Override
						public boolean onClick(View button, int buttonIndex,
								EditText editText) {
							// Returns true for empty, non-numeric or out-of-range input, after
							// setting an error on the field. Returns false only after a valid rate
							// is sent.
							boolean result = true;
							String rate_str = editText.getText().toString();
							if (TextUtils.isEmpty(rate_str)) {
								editText.setError("请输入佣金比例     ");
								result = true;
							} else {
								int rate;
								try {
									rate = Integer.parseInt(rate_str);
									// Accepts 1 through 50 inclusive: "50" is sent, while "0" or
									// "51" shows an error.
									if (rate < 1 || rate > 50) {
										result = true;
										editText.setError("请输入正确的佣金比例");
									} else {
										result = false;
										CourseShareRewardManager.getInstance()
												.updateCommissionRate(rate,
														mModel.courseInfo.id);
									}
								} catch (NumberFormatException e) {
									// Non-numeric text such as "abc" keeps result true and shows
									// the same error as an out-of-range value.
									e.printStackTrace();
									editText.setError("请输入正确的佣金比例");
								}

							}
							return result;
						}
					}).build();
			mDialog.show();
		}
	}

	private void closeShare() {
		Context context = getContext();
		if (context instanceof Activity) {
			mDialog = new BJDialog.Builder((Activity) context)
					.setDialogMode(BJDialog.BJDialogMode.MODE_TEXT_MESSAGE)
					.setButtons(new String[] { "取消", "确定" }).setTitle("关闭课程分享奖励")
					.setMessage("确定关闭该课程的课程分享奖励？")
					.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

						@Override
						public boolean onClick(View button, int buttonIndex,
								EditText editText) {
							// Button 0 cancels by dismissing the dialog. Button 1 asks the manager
							// to close the reward for this course's id.
							if (buttonIndex == 0) {
								dismissDialog();
							} else if (buttonIndex == 1) {

								CourseShareRewardManager.getInstance()
										.closeCourseShareReward(
												mModel.courseInfo.id);
							}
							return false;
						}
					}).build();
			mDialog.show();
		}
	}

	private void share() {
		// Without a model nothing is requested. The manager receives the course number and type,
		// not the id.
		if (null != mModel) {
			CourseShareRewardManager.getInstance().requestShareInfo(
					mModel.courseInfo.number, mModel.courseInfo.type);
		}
	}

	private void dismissDialog() {
		// Checks BJDialog's class-wide isShowing flag together with the stored dialog.
		if (null != mDialog && BJDialog.isShowing) {
			mDialog.dismiss();
		}
	}
}
