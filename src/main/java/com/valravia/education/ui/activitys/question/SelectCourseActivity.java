/*
 * Lets the user pick question subjects from a full list grouped by parent course, preloading the
 * subjects already chosen, and posts the chosen ids to the server. One listener serves two data
 * objects: TeacherQuestionSubjectList supplies the existing selection, and QuestionSubjectList
 * supplies the course list and closes the loading dialog. The selection lives in mTagMap (ids for
 * lookup) and mTagList (ordered, for display and posting), which addTagToList and deleteTag keep
 * in step. Confirming needs at least one subject, sends the ids comma-joined, and finishes with
 * RESULT_OK when the server answers code 1.
 */
package com.valravia.education.ui.activitys.question;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.views.TagPannelView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.QuestionSubjectList;
import me.data.TeacherQuestionSubjectList;

import util.misc.AsyncTaskTransit;
import util.misc.BJUtils;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class SelectCourseActivity extends BaseActivity implements View.OnClickListener {

	private CourseAdapter mAdapter;
	private ListView mLvCourse;
	private QuestionSubjectList mAllSubject;
	private TextView mTvSelected;
	private TeacherQuestionSubjectList mSelectSubject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_question_course);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("设置科目");
		mTagMap = new HashSet<Integer>();
		mTagList = new ArrayList<SelectCourseActivity.SelectedCourse>();
		mTvSelected = (TextView) findViewById(R.id.activity_select_question_course_tv_selected);
		findViewById(R.id.activity_select_question_course_tv_confirm).setOnClickListener(this);
		mLvCourse = (ListView) findViewById(R.id.activity_select_question_course_lv);
		mSelectedDataListener = new DataListener() {
			
			@Override
			public void DataEvent(Data data, int errorCode, int requestType, String errorMsg, Object[] params) {
				// The source is told apart by identity, so any event not from mSelectSubject is
				// treated as the full subject list.
				if (data == mSelectSubject) {
					if (errorCode == Data.ERROR_SUCCESSFULL) {
						if (mSelectSubject.mList.length > 0) {
							for (Object  obj: mSelectSubject.mList) {
								int id = JsonUtils.getInteger(obj, "id", -1);
								String dname = JsonUtils.getString(obj, "dname", "");
								// Entries without an id or with an empty dname are skipped, and
								// ids already present are ignored by addTagToList.
								if (id != -1 && !TextUtils.isEmpty(dname)) {
									SelectCourseActivity.this.addTagToList(dname, id);
									// Rebuilds the adapter after each added tag so highlighted
									// tags match mTagMap, but refreshView does nothing while the
									// full list is still empty.
									SelectCourseActivity.this.refreshView(mAllSubject.mList);
								}
							}
						}
					}
				} else {
					// errorCode is not checked here, so the dialog is closed on failure as well as
					// success.
					refreshView(mAllSubject.mList);
					if (mLoadingDialog != null) {
						
						mLoadingDialog.cancel();
						mLoadingDialog = null;
					}
				}
			
			}
		};
		
		mAllSubject = (QuestionSubjectList) Common.GetSingletonsInstance().mDataFactory.CreateData(QuestionSubjectList.class, null);
		mAllSubject.AddListener(mSelectedDataListener);
		// The loading dialog is shown only while GetStatus() returns 0, and the next event from
		// this data closes it.
		if (mAllSubject.GetStatus() == 0) {
			mLoadingDialog = LoadingDialog.createLoadingDialog(this, true);
			mLoadingDialog.setLoadingText("正在加载数据...");
			mLoadingDialog.show();
			
		}
		mAllSubject.Refresh(this.hashCode());
		// Draws any entries already held before the refresh returns, and an empty list leaves the
		// adapter unset.
		refreshView(mAllSubject.mList);
		
		mSelectSubject = (TeacherQuestionSubjectList) Common.GetSingletonsInstance().mDataFactory.CreateData(TeacherQuestionSubjectList.class, null);
		mSelectSubject.AddListener(mSelectedDataListener);
		mSelectSubject.Refresh(this.hashCode());
		new Handler(){}.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				((ScrollView)findViewById(R.id.activity_select_question_course_sv)).smoothScrollTo(0, 0);
			}
		}, 1000);
	}

	private DataListener mSelectedDataListener;

	private LoadingDialog mLoadingDialog;

	private List<SelectedCourse> mTagList;
	

	@Override
	protected void onDestroy() {
		// Each data object is unregistered before release so no event arrives after the activity
		// is gone.
		mSelectSubject.RemoveListener(mSelectedDataListener);
		mSelectSubject.release();
		mSelectSubject = null;
		mAllSubject.RemoveListener(mSelectedDataListener);
		mAllSubject.release();
		mAllSubject = null;
		super.onDestroy();
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	/**
	 * The argument is only checked for emptiness, and the adapter is built from mAllSubject.mList.
	 */
	private void refreshView(Object[] list) {
		if (list == null || list.length == 0) {
			return;
		}
		mAdapter = new CourseAdapter(mAllSubject.mList);
		mLvCourse.setAdapter(mAdapter);
	}
	
	/**
	 * Joins names with "、" and drops the trailing separator. For example, A and B give "A、B", and
	 * no tags give "".
	 */
	private void updateSelectedTextView() {
		StringBuilder str = new StringBuilder();
		for (SelectedCourse tag : mTagList) {
			str.append(tag.name).append("、");
		}
		String value = str.toString();
		if (str.length() > 0) {
			value = str.substring(0, str.length() - 1);
		}
		mTvSelected.setText(value);
	}

	private Set<Integer> mTagMap;

	private void deleteTag(Integer o) {
		if (!mTagMap.contains(o)) {
			Log.e(TAG, "tag:" + o + " not in list, can not delete");
			return;
		}
		Log.d(TAG, "delete tag " + o + " from view");
		mTagMap.remove(o);
		// Removal works with an empty name because SelectedCourse equality compares only id.
		mTagList.remove(new SelectedCourse(o, ""));
		updateSelectedTextView();
	}

	private void addTagToList(String tag, Integer id) {
		Log.d(TAG, "add tag:" + tag + " id:" + id);
		// The first name added for an id is kept, and a repeat add changes nothing.
		if (mTagMap.contains(id)) {
			Log.d(TAG, "already in tags, will not add again");
			return;
		}
		mTagList.add(new SelectedCourse(id, tag));
		mTagMap.add(id);
		updateSelectedTextView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_select_question_course_tv_confirm:
			// An empty selection stops here with a toast and no request.
			if (mTagList.size() == 0) {
				BJToast.makeToastAndShow(this, "请至少选择一门科目");
				break;
			}
			final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
			loading.setLoadingText("正在处理...");
			loading.show();
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			StringBuilder courseIds = new StringBuilder();
			for (SelectedCourse tag : mTagList) {
				courseIds.append(tag.id).append(",");
			}
			// For example, ids 3 and 7 build "3,7," and the last comma is cut to give "3,7". The
			// list is non-empty here, so the cut cannot go below zero.
			post_body.put("subject_ids", courseIds.substring(0, courseIds.length() - 1));
			Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/wenda/setSubject?&auth_token=",
					post_body, new SimpleHttpManagerListener() {
						@Override
						public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit,
								int state) {
							// A missing code reads as -100, and only 1 counts as success.
							int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
							if (code == 1) {
								BJToast.makeToastAndShow(SelectCourseActivity.this, "设置成功");
								loading.dismiss();
								setResult(RESULT_OK);
								finish();
							} else {
								// The error is shown in the dialog and dismissed after 2000 ms, or
								// as a toast if the dialog is no longer showing.
								if (loading.isShowing()) {
									loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
									loading.dismissDelay(2000);
								} else {
									BJToast.makeToastAndShow(SelectCourseActivity.this, JsonUtils.GetError(httpResult.mJson, state));
								}
							}
						}
					}, null, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Identity is the id alone, and hashCode returns that id, so equal courses also hash alike.
	 */
	private class SelectedCourse {
		public int id;
		public String name;

		public SelectedCourse(int id, String name) {
			this.id = id;
			this.name = name;
		}
		
		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if (o != null) {
				if (o instanceof SelectedCourse) {
					result = this.id == ((SelectedCourse)o).id;
				} else {
					// Objects that are not SelectedCourse fall back to Object identity.
					result = super.equals(o);
				}
			}
			return result;
		}
		
		@Override
		public int hashCode() {
			return this.id;
		}
	}
	
	/**
	 * Each row is one raw JSON course whose "childs" array becomes clickable subject tags.
	 */
	private class CourseAdapter extends BaseAdapter {

		private Object[] mCourseList;

		public CourseAdapter(Object[] objs) {
			mCourseList = objs;
		}

		public void setObjectLists(Object[] objs) {
			mCourseList = objs;
		}

		@Override
		public int getCount() {
			return mCourseList.length;
		}

		@Override
		public Object getItem(int i) {
			return mCourseList[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			View view = null;
			ViewHolder vh = null;
			// A new row inflates the layout and caches its views in a ViewHolder, while a recycled
			// row reuses the cached holder.
			if (convertView == null) {
				view = LayoutInflater.from(SelectCourseActivity.this).inflate(R.layout.item_select_question_course, viewGroup, false);
				vh = new ViewHolder();
				view.setTag(vh);
				vh.mTvSubject = (TextView) view.findViewById(R.id.item_select_question_course_tv_course);
				vh.mViewSubjects = (TagPannelView) view.findViewById(R.id.item_select_question_course_tpv);
			} else {
				vh = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			String courseName = JsonUtils.getString(getItem(i), "dname", "");
			vh.mTvSubject.setText(courseName);
			
			// Recycled rows still hold the previous course's tags, so the panel is cleared before
			// refilling.
			vh.mViewSubjects.removeAllViews();
			Object childs = JsonUtils.getObject(getItem(i), "childs");
			for (int j = 0; j < JsonUtils.length(childs); j ++) {
				Object o = JsonUtils.getObject(childs, j);
				// A child without an id reads as 0, and the tag shows "name" while the selection
				// stores "dname".
				final int id = JsonUtils.getInteger(o, "id", 0);
				String name = JsonUtils.getString(o, "name", "");
				final String dname = JsonUtils.getString(o, "dname", "");
				final TextView v = (TextView) LayoutInflater.from(SelectCourseActivity.this).inflate(R.layout.item_select_question_course_item, vh.mViewSubjects, false);
				v.setText(name);
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v1) {
						// 切换科目的选中状态
						if (mTagMap.contains(id)) {
							// The state is checked against mTagMap at click time, so each tap
							// toggles between add and delete.
							deleteTag(id);
							v1.setSelected(false);
							updateViewDrawable(v, false);
						} else {
							addTagToList(dname, id);
							v1.setSelected(true);
							updateViewDrawable(v, true);
						}
					}
				});
				// Initial state comes from mTagMap so preloaded selections appear highlighted
				// after refreshView.
				if (mTagMap.contains(id)) {
					v.setSelected(true);
					updateViewDrawable(v, true);
				} else {
					v.setSelected(false);
					updateViewDrawable(v, false);
				}
				vh.mViewSubjects.setItem(v, o);
			}
			return view;
		}
		
		private void updateViewDrawable(TextView tv, boolean selected) {
			Drawable image = null;
			if (selected) {
				image = tv.getResources().getDrawable(R.drawable.ic_course_selected);
				// The selected icon is sized to a 20 dp square converted to pixels, and the
				// unselected state removes the left drawable.
				image.setBounds(0, 0, BJUtils.dip2px(SelectCourseActivity.this, 20), BJUtils.dip2px(SelectCourseActivity.this, 20));
				tv.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
			} else {
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}

	}

	private class ViewHolder {
		public TextView mTvSubject;
		public TagPannelView mViewSubjects;
	}

	private static final String TAG = "SelectCourseActivity";
}
