/*
 * Lets the user type a student name or pick one from contact entries filtered by the typed text,
 * then writes the choice into the shared course JSON record and ends the step. Each text change
 * sends the query to a TelContactsList data object, and its success events refill the list adapter
 * from that object's array. Picking a row stores both name and phone; pressing Finish stores only
 * the typed name. The data listener is attached between onStart and onStop, and the data object is
 * released in onDestroy.
 */
package com.valravia.education.ui.activitys.course;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.education.BaseFragment;
import com.valravia.education.IStepListener;
import com.valravia.education.ITitleBarClickListener;
import com.valravia.education.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.TelContactsList;

import util.misc.JsonUtils;

public class AddOtherCourseStuNameFragment extends BaseFragment implements View.OnClickListener, ITitleBarClickListener,
        DataListener, TextWatcher {
    private static final String TAG = "AddOtherCourseStuNameFragment";

    private Object mJsonObject;

    private EditText mEtStuName;

    private ListView mLvStuList;
    private StuListAdapter mAdapter;

    /**
     * Contact data source, created in onActivityCreated and released and set to null in onDestroy,
     * so it is usable only between those two callbacks.
     */
    private TelContactsList mList;
    /**
     * Last typed query, kept only for the log line in DataEvent.
     */
    private String mQuery;

    public AddOtherCourseStuNameFragment() {
    }

    public AddOtherCourseStuNameFragment(Object jsonobject) {
        mJsonObject = jsonobject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_other_course_stu_name, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mEtStuName = (EditText)getView().findViewById(R.id.add_other_course_et_stu_name);
        mEtStuName.addTextChangedListener(this);

        mLvStuList = (ListView)getView().findViewById(R.id.add_other_course_lv_stu);
        mAdapter = new StuListAdapter();
        mLvStuList.setAdapter(mAdapter);
        mLvStuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A row tap copies name and phone into the record, replacing any student_mobile
                // already set, and finishes the step without Finish; a missing key stores an empty
                // string.
                Object tmp = mAdapter.getItem(position);

                JsonUtils.setString(mJsonObject, "student_name", JsonUtils.getString(tmp, "name", ""));
                JsonUtils.setString(mJsonObject, "student_mobile", JsonUtils.getString(tmp, "phone", ""));

                ((IStepListener)getActivity()).onStepFinished();
            }
        });

        mList = (TelContactsList)Common.GetSingletonsInstance().mDataFactory.CreateData(TelContactsList.class, null);
        // Fills the list with whatever the data object holds before any query has run.
        mAdapter.setData(mList.mList);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only while started; onStop removes the listener, so results that
        // arrive in the background do not touch the adapter.
        mList.AddListener(this);
    }

    @Override
    public void onStop() {
        mList.RemoveListener(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The watcher is removed before the data object is released and nulled, so a later text
        // change cannot reach afterTextChanged and call RefreshWithQuery on null.
        mEtStuName.removeTextChangedListener(this);

        mList.release();
        mList = null;
    }

    /**
     * Back ends this step through onStepCancel and returns true, unlike the info step, which
     * returns false and does nothing.
     */
    @Override
    public boolean onBackButtonClick() {
        ((IStepListener)getActivity()).onStepCancel();
        return true;
    }

    @Override
    public void onFinishClick() {
        // The typed text is stored even when empty, and student_mobile is left untouched; the info
        // step's Finish then rejects an empty name.
        String stuname = mEtStuName.getText().toString();

        JsonUtils.setString(mJsonObject, "student_name", stuname);

        ((IStepListener)getActivity()).onStepFinished();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void DataEvent(Data data, int error, int op, String str_error, Object[] object) {
        // Only a successful event refills the adapter; on an error the previously shown rows stay.
        if (error == Data.ERROR_SUCCESSFULL) {
            Log.d(TAG, "query:" + mQuery + " return data len:" + mList.mList.length);
            mAdapter.setData(mList.mList);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit issues a new query; matching rows are shown only when the DataEvent for it
        // reports success.
        mQuery = s.toString();
        mList.RefreshWithQuery(mQuery);
    }

    private class StuListAdapter extends BaseAdapter {
        private List<Object> mList = new LinkedList<Object>();

        /**
         * Copies the array's references into the adapter's own list, so a null array gives an
         * empty list; notifyDataSetChanged redraws the rows.
         */
        public void setData(Object[] datas) {
            mList.clear();

            if (datas != null) {
                Collections.addAll(mList, datas);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder as its tag, so the TextView lookup
            // runs only when a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_course_contact, parent, false);

                holder = new ViewHolder();
                holder.mStudentName = (TextView)convertView.findViewById(R.id.item_add_course_contact_tv);

                convertView.setTag(holder);
            }

            Object tmp = getItem(position);
            // Row text is name and phone joined by a space; an entry with a name but no phone
            // shows the name followed by a trailing space.
            holder.mStudentName.setText(JsonUtils.getString(tmp, "name", "") + " " + JsonUtils.getString(tmp, "phone", ""));

            return convertView;
        }
    }

    private class ViewHolder {
        public TextView mStudentName;
    }
}
