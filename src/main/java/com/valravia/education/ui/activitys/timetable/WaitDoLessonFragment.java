/*
 * Lists lessons loaded as a LessonsList with the "waitLessons" argument and opens a detail screen
 * for a tapped row. The overridden hooks supply the data class, the transit argument,
 * LessonAdapter for rows and the layout, with no navigation bar. Between onStart and onStop the
 * fragment listens to mData and passes each load result to its parent fragment through
 * OnPageDataListener. The row's type field decides which detail activity a tap opens.
 */
package com.valravia.education.ui.activitys.timetable;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.adapter.LessonAdapter;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.ui.activitys.course.classes.ClassCourseDetailActivity;
import com.valravia.education.views.fragments.OnPageDataListener;
import com.umeng.analytics.MobclickAgent;

import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.LessonsList;

import util.misc.JsonUtils;

public class WaitDoLessonFragment extends ListDataFragment implements DataListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Zero height and a null drawable together leave neither a gap nor a line between rows.
        mListView.setDividerHeight(0);
        mListView.setDivider(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adding the listener here and removing it in onStop means data events reach this fragment
        // only while it is started.
        mData.AddListener(this);
    }

    @Override
    public void onStop() {
        mData.RemoveListener(this);
        super.onStop();
    }

    @Override
    protected Class<? extends Data> getDataClass() {
        return LessonsList.class;
    }

    @Override
    protected DataTransit getTransit() {
        final DataTransit transit = new DataTransit();
        // This argument is the only difference in data setup from WaitPaymentLessonFragment, which
        // passes "confirmPaymentLessons".
        transit.m_sArg0 = "waitLessons";
        return transit;
    }

    @Override
    protected Class<? extends ListDataAdapter> getAdapterClass() {
        return LessonAdapter.class;
    }

    @Override
    protected int getFrameLayoutID() {
        return R.layout.layout_pull_list;
    }

    @Override
    protected boolean willShowNaviBar() {
        return false;
    }

    @Override
    public void DataEvent(Data data, int error, int op, String str_error, Object[] params) {
        try{
            // On failure the parent gets null plus the error text; on success it gets mData. A
            // null parent or one that is not an OnPageDataListener throws, and the catch below
            // only logs it.
            if (error != Data.ERROR_SUCCESSFULL) {
                ((OnPageDataListener) getParentFragment()).onDataLoadFinished(null, str_error);//null表示拉取失败
            } else {
                ((OnPageDataListener)getParentFragment()).onDataLoadFinished(mData, str_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(String type, int position, Object param) {
        if (param != null) {
            String serialNumber = JsonUtils.getString(param, "serial_number", "");
            // Rows without a serial_number are ignored, and no analytics event is sent for them.
            if (!TextUtils.isEmpty(serialNumber)) {
                MobclickAgent.onEvent(getActivity(), "event009");
                Intent intent;
                // Type 2 opens ClassCourseDetailActivity; any other or missing type (default 0)
                // opens WaitDoLessonDetailActivity and also sets from_lesson_list to true.
                if (JsonUtils.getInteger(param, "type", 0) == 2) {
                    intent = new Intent(getActivity(), ClassCourseDetailActivity.class);
                    intent.putExtra("serial_number", serialNumber);
                    intent.putExtra("data", JsonUtils.Encode(param));
                } else {
                    intent = new Intent(getActivity(), WaitDoLessonDetailActivity.class);
                    intent.putExtra("serial_number", serialNumber);
                    intent.putExtra("data", JsonUtils.Encode(param));
                    intent.putExtra("from_lesson_list", true);
                }
                startActivity(intent);
            }
        }
    }
}
