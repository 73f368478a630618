/*
 * Three-column subject picker. onCreate creates a SubjectListData through the shared data factory,
 * listens to it and refreshes it, and DataEvent redraws all three lists when it reports. Each
 * SubjectsAdapter reads its rows live through getColumnList, which walks down the "child" arrays
 * along the positions stored in mIndicatorIndex. A click stores the position, clears the later
 * columns and rebuilds the path label. A click in the last column also writes the subject into the
 * shared JSON object and ends the step through the host activity, which has to implement
 * IStepListener.
 */
package com.valravia.education.ui.activitys.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.education.BaseFragment;
import com.valravia.education.IStepListener;
import com.valravia.education.ITitleBarClickListener;
import com.valravia.education.R;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.SubjectListData;

import util.misc.JsonUtils;

public class MyCourseListForOtherFragment extends BaseFragment implements ITitleBarClickListener,AdapterView.OnItemClickListener, DataListener {
	private static final String TAG = "MyCourseListForOtherFragment";
	protected ListView mListViews[];
	/**
	 * Selected row per column, -1 for none; the adapters use it for highlighting and getColumnList
	 * uses it to descend.
	 */
	protected int mIndicatorIndex[] = { -1, -1, -1 };
	protected SubjectListData mSubjectLists;
	/**
	 * Shared JSON object the chosen subject is written into; it stays null when the no-argument
	 * constructor is used.
	 */
	private Object mJsonObject;
	
	public MyCourseListForOtherFragment() {
	}
	
	public MyCourseListForOtherFragment(Object jsonObject) {
		mJsonObject	= jsonObject;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListViews = new ListView[3];
		
		mSubjectLists = (SubjectListData) Common.GetSingletonsInstance().mDataFactory
				.CreateData(SubjectListData.class, null);
		mSubjectLists.AddListener(this);
		// The request is keyed by this fragment's hashCode; in onDestroy the listener is removed
		// before the data is released.
		mSubjectLists.refresh(hashCode());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragment_add_other_course_sublist, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initLists();
	}
	
	@Override
	public void onDestroy() {

		mSubjectLists.RemoveListener(this);	
		mSubjectLists.release();
		mSubjectLists = null;

		super.onDestroy();
	}
	
	@Override
	public boolean onBackButtonClick() {
		((IStepListener)getActivity()).onStepCancel();
		return true;
	}
	
	@Override
	public void onFinishClick() {
		((IStepListener)getActivity()).onStepFinished();
	}
	
	protected void initLists() {
		mListViews[0] = (ListView) getView().findViewById(R.id.list01);
		mListViews[1] = (ListView) getView().findViewById(R.id.list02);
		mListViews[2] = (ListView) getView().findViewById(R.id.list03);

		mListViews[0].setAdapter(new SubjectsAdapter(0));
		mListViews[1].setAdapter(new SubjectsAdapter(1));
		mListViews[2].setAdapter(new SubjectsAdapter(2));
			
		mListViews[0].setOnItemClickListener(this);
		mListViews[1].setOnItemClickListener(this);
		mListViews[2].setOnItemClickListener(this);
	}

	public Object getColumnList(int index) {
		Object items = null;
		if (index == 0) {
			items = JsonUtils.getObject(mSubjectLists.getData(), "subject_list");
		} else if (index == 1) {
			// Column n lists the "child" array of the row selected in column n-1, resolved
			// recursively from column 0. Example: with mIndicatorIndex {2, 4, -1}, column 2 is
			// subject_list[2].child[4].child.
			Object parent = getColumnList(index - 1);
			items = JsonUtils.getObject(JsonUtils.getObject(parent,
					mIndicatorIndex[index - 1]), "child");
		} else {
			Object parent = getColumnList(index - 1);
			items = JsonUtils.getObject(JsonUtils.getObject(parent,
					mIndicatorIndex[index - 1]), "child");
		}

		return items;
	}

	protected void updateSelectedCourse() {
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i< mIndicatorIndex.length; i++) {
			
			// Stops at the first unselected column, so the label shows only the contiguous chosen
			// path; {2, 4, -1} gives two names joined by "  >  ".
			if (mIndicatorIndex[i] < 0) {
				break;
			}
			
			if( i > 0 ){
				sb.append("  >  ");
			}
			
			Object list = getColumnList(i);
			String string = JsonUtils.getString(JsonUtils.getObject(list, mIndicatorIndex[i]), "name", "");
			sb.append(string);
		}
		
		// Nothing selected, so the placeholder text is shown instead.
		if (TextUtils.isEmpty(sb.toString())) {
			sb.append(getText(R.string.select_your_subject));
		}
		
		((TextView) getView().findViewById(R.id.selected_course)).setText(sb
				.toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		for (int i = 0; i < mListViews.length; i++) {
			if (mListViews[i] == parent) {
				
				if (i == 0) {
					Log.d(TAG, "disable listview index 1 and 2");
				}else if(i == 1){
					Log.d(TAG, "disable listview index 2");
				}
				
				// Only the last column completes the pick, and the step finishes before the
				// selection code below runs.
				if (i == 2) {
					Object obj = mListViews[i].getAdapter().getItem(position);
					int subId = JsonUtils.getInteger(obj, "id", 0);
					String subName = JsonUtils.getString(obj, "name", "");
					String subCName = JsonUtils.getString(obj, "remark_name", "");
					
					Log.d(TAG, "select id:" + subId + " name:" + subName + " cname:" + subCName);
					
					JsonUtils.setInteger(mJsonObject, "subject_id", subId);
					JsonUtils.setString(mJsonObject, "subject_name", subName);
					JsonUtils.setString(mJsonObject, "custom_name", subCName);
					
					((IStepListener)getActivity()).onStepFinished();
				}
			
				// Clicking the row that is already selected changes nothing here.
				if (mIndicatorIndex[i] != position) {
					mIndicatorIndex[i] = position;
					((SubjectsAdapter) mListViews[i].getAdapter())
							.notifyDataSetChanged();

					// Later columns are reset because their content depends on this choice. From
					// column 0, j clears column 1, becomes 2, and the second check clears column
					// 2. From column 1 only column 2 is cleared. From column 2, j is 3 and neither
					// check applies.
					int j = i + 1;
					if (j < mListViews.length) {
						mIndicatorIndex[j] = -1;
						((SubjectsAdapter) mListViews[j].getAdapter())
								.notifyDataSetChanged();
						j++;
					}

					if (j == mListViews.length - 1) {
						mIndicatorIndex[j] = -1;
						((SubjectsAdapter) mListViews[j].getAdapter())
								.notifyDataSetChanged();
					}

					updateSelectedCourse();
				}
				
				return;
			}
		}
	}

	protected class SubjectsAdapter extends BaseAdapter {

		private int mIndicator;

		public SubjectsAdapter(int indicator) {
			mIndicator = indicator;
		}

		@Override
		public int getCount() {
			Object data = getColumnList(mIndicator);
			return JsonUtils.length(data);
		}

		@Override
		public Object getItem(int position) {
			Object data = getColumnList(mIndicator);
			return JsonUtils.getObject(data, position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so both branches below set the colors explicitly; otherwise a
			// reused row could keep an old highlight.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.layout_subject_item, null);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.textView);
			textView.setText(JsonUtils.getString(getItem(position), "name", ""));

			// The selected row gets an orange background with white text; the others are
			// transparent with gray text.
			if (position == mIndicatorIndex[mIndicator]) {
				convertView.setBackgroundColor(0xFFFF9900);
				textView.setTextColor(0xFFFFFFFF);
			} else {
				convertView.setBackgroundColor(0x00000000);
				textView.setTextColor(getResources().getColor(R.color.gray66));
			}

			return convertView;
		}
	};

	@Override
	public void DataEvent(Data data, int error, int op, String str_error,
			Object[] params) {
		// The adapters read data on demand, so notifying them is enough to show new subject data.
		for (int i = 0; i < mIndicatorIndex.length; i++) {
			((SubjectsAdapter) mListViews[i].getAdapter()).notifyDataSetChanged();
		}
	}
}
