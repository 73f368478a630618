/*
 * Renders one question row: the asking student's avatar, name and city, the time, the subject with
 * its credit value and the question text. Below that it shows either a status label or an answer
 * count, plus an optional picture that opens a picture browser when tapped. LoadView looks up and
 * keeps every view and SetData then fills them, so LoadView must be called first. Rows with no
 * student object leave the avatar, name and city views untouched.
 */
package com.valravia.education.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiahulian.common.imagebrowser.BJPicturesBrowserActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.utils.image.UrlImageView;
import com.valravia.education.views.CircleImageView;

import util.misc.JsonUtils;

public class QuestionCell extends ListCell {

	private CircleImageView mIvUserHead;
	private UrlImageView mIvQuestion;
	private TextView mTvUserName;
	private TextView mTvTime;
	private TextView mTvUserLocation;
	private TextView mTvCourseName;
	private TextView mTvQuestionDetail;
	private TextView mTvAnswerNum;
	private TextView mTvQuestionStatus;
	/**
	 * Written on each SetData and read by the click listener only when it fires, so a tap opens
	 * the URL last bound to this cell.
	 */
	private String picUrl;
	private View mViewAnswerNum;

	@Override
	public void SetData(int row, Object cellData, int status) {

		final Object student = JsonUtils.getObject(cellData, "student");
		if (student != null) {
			mIvUserHead.setPlaceholder(R.drawable.icon_head_home);
			mIvUserHead.setImageUrl(
					JsonUtils.getString(student, "avatar_url", ""),
					2);

			mTvUserName.setText(JsonUtils.getString(student, "name", ""));

			mTvUserLocation.setText(JsonUtils.getString(student, "city", ""));
		}
		String time = JsonUtils.getString(cellData, "display_time", "");
		mTvTime.setText(time);

		String subject = JsonUtils.getString(cellData, "subject_name", "");
		int integral = JsonUtils.getInteger(cellData, "integral", 0);
		// A subject of Math with integral 5 shows as Math(5学分); a missing integral shows as
		// Math(0学分).
		mTvCourseName.setText(subject + "(" + integral + "学分)");

		mTvQuestionDetail.setText(JsonUtils.getString(cellData, "content", ""));
		// -1 is the default for a missing key and marks an unresolved question; any other id swaps
		// the answer count for a status label.
		int bestAnswerId = JsonUtils.getInteger(cellData, "best_answer_id", -1);
		if (bestAnswerId != -1) {
			mTvQuestionStatus.setVisibility(View.VISIBLE);
			mViewAnswerNum.setVisibility(View.GONE);

			Boolean is_best_teacher = (Boolean) JsonUtils.getObject(cellData,
					"is_best_teacher");
			// A null or false flag falls through to the 问题已解决 text.
			if (is_best_teacher != null && is_best_teacher) {
				mTvQuestionStatus.setText("已采纳");

			} else {
				mTvQuestionStatus.setText("问题已解决");
			}
		} else {
			mTvQuestionStatus.setVisibility(View.GONE);
			mViewAnswerNum.setVisibility(View.VISIBLE);
			mTvAnswerNum
					.setText(String.valueOf(JsonUtils.getInteger(cellData,
							"answer_users", 0)));
		}

		// 设置题目的图片
		picUrl = JsonUtils.getString(cellData, "pic_url", "");
		// A null or empty URL hides the picture, and no new click listener is set.
		if (TextUtils.isEmpty(picUrl)) {
			mIvQuestion.setVisibility(View.GONE);
		} else {
			mIvQuestion.setVisibility(View.VISIBLE);

			mIvQuestion.setImageUrl(picUrl, 1);

			mIvQuestion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BJPicturesBrowserActivity.startBrowser(
							mIvQuestion.getContext(), new ImageModel(1, picUrl),
							0);
				}
			});
		}
	}

	/**
	 * Supplies the single question picture to the browser, which SetData opens at index 0.
	 */
	private class ImageModel implements BJPicturesBrowserActivity.BJPicturesDataSource {
		private int count;
		private String url;

		public ImageModel(int count, String url) {
			this.count = count;
			this.url = url;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public String getItemImageUrl(int position) {
			return url;
		}

	}

	@Override
	public View LoadView(ViewGroup parent) {

		View cell = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_question_list, parent, false);
		mIvUserHead = (CircleImageView) cell
				.findViewById(R.id.item_question_iv_user_head);
		mIvQuestion = (UrlImageView) cell
				.findViewById(R.id.item_question_iv_question);
		// This placeholder is set once per inflated view, while the avatar's placeholder is set
		// again on each bind.
		mIvQuestion.setPlaceholder(R.drawable.img_unloading);
		mTvUserName = (TextView) cell
				.findViewById(R.id.item_question_tv_user_name);
		mTvTime = (TextView) cell.findViewById(R.id.item_question_tv_time);

		mTvUserLocation = (TextView) cell
				.findViewById(R.id.item_question_tv_user_location);

		mTvCourseName = (TextView) cell.findViewById(R.id.item_question_tv_course);

		mTvQuestionDetail = (TextView) cell
				.findViewById(R.id.item_question_tv_question_detail);

		mTvAnswerNum = (TextView) cell
				.findViewById(R.id.item_question_tv_answer_num);

		mTvQuestionStatus = (TextView) cell
				.findViewById(R.id.item_question_tv_status);

		mViewAnswerNum = cell.findViewById(R.id.item_question_ll_answer_num);

		return cell;
	}

	@Override
	public boolean onCellClick(View view, Object data) {
		return false;
	}

	@Override
	public boolean onCellLongClick(View view, Object data) {
		return false;
	}

}
