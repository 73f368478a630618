package com.valravia.education.ui.activitys.grapstu;

import android.os.Bundle;
import android.text.TextUtils;

import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.adapter.GrapStudentListAdapter;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.fragments.OnPageDataListener;

import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.GrapStudentList;
import me.data.ListData;

/**
 * The list of students' requests on the grab-students screen: new ones (GrapStudentAcitivity
 * TYPE_NEW) or the ones already handled (TYPE_OLD). Each successful load goes to the host activity,
 * which must implement OnPageDataListener.
 */
public class GrapStudentFragment extends ListDataFragment implements DataListener {

    private static final String ARG_TYPE = "type";

    public GrapStudentFragment() {
    }

    public GrapStudentFragment(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        setArguments(bundle);
    }

    @Override
    protected Class<? extends Data> getDataClass() {
        return GrapStudentList.class;
    }

    @Override
    protected DataTransit getTransit() {
        int type = getArguments() == null ? GrapStudentAcitivity.TYPE_NEW : getArguments().getInt(ARG_TYPE);
        DataTransit transit = new DataTransit();
        transit.m_iArg0 = type == GrapStudentAcitivity.TYPE_OLD ? GrapStudentList.TYPE_OLD : GrapStudentList.TYPE_NEW;
        return transit;
    }

    @Override
    protected Class<? extends ListDataAdapter> getAdapterClass() {
        return GrapStudentListAdapter.class;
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
    public void onStart() {
        super.onStart();
        mData.AddListener(this);
    }

    @Override
    public void onStop() {
        mData.RemoveListener(this);
        super.onStop();
    }

    /** toTop: back to the first row with the pull indicator, as for newly pushed requests. */
    public void refresh(boolean toTop) {
        if (toTop) {
            setRefreshing();
        } else {
            Refresh();
        }
    }

    /**
     * Called back by the host after each successful load. The rows, and the tips shown while
     * there are none, come through the list's adapter, so there is nothing more to show here.
     */
    public void onDataLoadFinished(ListData data, String errorMsg) {
    }

    @Override
    public void DataEvent(Data data, int errorCode, int requestType, String hint, Object[] param) {
        // Only success is a finished load; the host reads its settings from the data, so a failed
        // load only shows its message.
        if (errorCode == Data.ERROR_SUCCESSFULL && getActivity() instanceof OnPageDataListener) {
            ((OnPageDataListener) getActivity()).onDataLoadFinished(mData, hint);
        } else if (errorCode != Data.ERROR_SUCCESSFULL && !TextUtils.isEmpty(hint) && getActivity() != null) {
            BJToast.makeToastAndShow(getActivity(), hint);
        }
    }
}
