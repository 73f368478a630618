/*
 * Shows a pull-to-refresh list of questions, choosing its data source from the "question_type"
 * fragment argument, and opens the question detail screen when a row is tapped. The base fragment
 * asks this class for the data class, transit, adapter and layout. The type is handed to the data
 * object through the transit's m_iArg0. The fragment listens to mData only between onStart and
 * onStop, and after a refresh it scrolls back to the saved mPosition if that position is still
 * inside the list.
 */
package com.valravia.education.ui.activitys.question;

import android.content.Intent;

import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.adapter.QuestionListAdapter;
import com.valravia.education.common.CommonEvent;

import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.ListData;
import me.data.MyAnsweredQuestionList;
import me.data.QuestionAreaList;

import util.misc.JsonUtils;

/**
 * 问答列表
 */
public class QuestionListFragment extends ListDataFragment implements DataListener {

	public static final String INTENT_IN_INT_TYPE = "question_type";

	@Override
	protected Class<? extends Data> getDataClass() {
		// getArguments() must be non-null here, and a missing key reads as 0 (TYPE_NEW). For
		// example, 20 maps to QuestionAreaList, while 9 or any unlisted value such as 5 falls to
		// MyAnsweredQuestionList.
		final int questionType = getArguments().getInt(INTENT_IN_INT_TYPE);
		switch (questionType) {
		case TYPE_NEW:
		case TYPE_NOT_ANSWER:
		case TYPE_ACCEPT:
			return QuestionAreaList.class;
		case TYPE_MY_ANSWER:
		default:
			return MyAnsweredQuestionList.class;
		}
	}

	@Override
	protected DataTransit getTransit() {
		final int questionType = getArguments().getInt(INTENT_IN_INT_TYPE);
		DataTransit transit = new DataTransit();
		// The data layer receives the raw type (0, 10, 20 or 9) in m_iArg0, so one data class can
		// serve several list types.
		transit.m_iArg0 = questionType;
		return transit;
	}

	@Override
	protected Class<? extends ListDataAdapter> getAdapterClass() {
		return QuestionListAdapter.class;
	}

	@Override
	protected int getFrameLayoutID() {
		return R.layout.layout_pull_list;
	}

	@Override
	public void onItemClick(String name, int index, Object object) {
		// 友盟点击统计
		CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.FINDING_DETAIL);
		int status = JsonUtils.getInteger(object, "status", -1);
		// A row without a "number" key yields "0", and that value is passed as the "question_id"
		// extra.
		String qId = JsonUtils.getString(object, "number", "0");
		JsonUtils.getString(object, "answer_url", "");
		JsonUtils.getString(object, "detail_url", "");
		if (status == 0 || status == 10 || status == 20) {
			Intent i = new Intent(getActivity(), QuestionDetailActivity.class);
			i.putExtra("question_id", qId);
			startActivity(i);
		} else {
			Intent i = new Intent(getActivity(), QuestionDetailActivity.class);
			i.putExtra("question_id", qId);
			startActivity(i);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with RemoveListener in onStop so refresh events reach the fragment only while it
		// is started.
		mData.AddListener(this);
	}

	@Override
	public void onStop() {
		mData.RemoveListener(this);
		super.onStop();
	}

	@Override
	public void DataEvent(Data data, int errorCode, int requestType, String errorMsg, Object[] params) {
		switch (requestType) {
		case ListData.LIST_OPERATION_REFRESH:
			// Only positions from 1 to length-1 are restored. For example, with 10 items and
			// mPosition 12 the list is left where the refresh put it.
			if (mAdapter != null && mPosition > 0 && mPosition < mData.mList.length) {
				mAdapter.SetFirstVisiblePosition(mListView, mPosition);
			}
			break;
		}
	}

	/** NEW问题列表 */
	public static final int TYPE_NEW = 0;
	/** 老师未答问题列表 */
	public static final int TYPE_NOT_ANSWER = 10;
	/** 老师爱答的问题列表 */
	public static final int TYPE_ACCEPT = 20;
	/** 我的答案列表 */
	public static final int TYPE_MY_ANSWER = 9;
}
