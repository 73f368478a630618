/*
 * Shows the signed-in user's credit history as a list and animates the credit total shown above
 * it. When the activity is created, the total cached under "credit_integral" is shown at once and
 * the fragment registers for data events. Every event reads the server total from
 * mData.mAdditional, counts up from the cached value to the new one, and saves the new value as
 * the next starting point. The data reloads on every resume, and the listener is removed before
 * mData is released in onDestroy.
 */
package com.valravia.education.ui.activitys.credit;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.adapter.IntegralListAdapter;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.application.AppContext;
import com.valravia.education.views.raisenumber.RiseNumberTextView;

import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.IntegralList;

import util.misc.BJUtils;
import util.misc.JsonUtils;

/**
 * 积分明细
 */
public class CreditAccountFragment extends ListDataFragment implements DataListener {

    @Override
    protected Class<? extends Data> getDataClass() {
        return IntegralList.class;
    }

    @Override
    protected DataTransit getTransit() {
        DataTransit transit = new DataTransit();
        // The request argument m_lArg0 carries the current account's person ID, so the list holds
        // that user's records.
        transit.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
        return transit;
    }


    @Override
    protected Class<? extends ListDataAdapter> getAdapterClass() {
        return IntegralListAdapter.class;
    }

    @Override
    protected int getFrameLayoutID() {
        return R.layout.activity_credit_account;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the cached total straight away, before any server data arrives; refreshView later
        // animates from this same cached value.
        RiseNumberTextView tv_total_integral = (RiseNumberTextView) getView().findViewById(R.id.tv_total_integral);
        tv_total_integral.setText(String.valueOf(BJUtils.getSharedPreferenceInt(getActivity(), "credit_integral")));
        // From here on, every data event runs refreshView; onDestroy removes this registration.
        mData.AddListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list and total are current when the user returns to this
        // screen.
        Refresh();
    }

    @Override
    public void onDestroy() {
        // The listener is removed before release, so no event reaches this fragment while it is
        // being torn down.
        mData.RemoveListener(this);
        mData.release();
        super.onDestroy();
    }

    @Override
    public void DataEvent(Data data, int succeed, int op, String error, Object[] param) {
        // Repaints the total for every event, whatever the succeed, op and error values are.
        refreshView();

    }

    private void refreshView() {
        // If "total_integral" is absent, the default "0" is used; a value that fails to parse
        // leaves integral at 0.
        String total_integral = JsonUtils.getString(mData.mAdditional, "total_integral","0");
        Integer integral = 0;
        try {
            integral = Integer.parseInt(total_integral);
        } catch (Exception e) {

        }
        RiseNumberTextView tv_total_integral = (RiseNumberTextView) getView().findViewById(R.id.tv_total_integral);

        // The animation starts from the previous cached total. For example, cached 120 and server
        // 150 counts from 120 to 150 over 1000 ms.
        int start = BJUtils.getSharedPreferenceInt(getActivity(), "credit_integral");
        tv_total_integral.withNumber(integral.intValue());
        tv_total_integral.setDuration(1000L);
        tv_total_integral.setFromNumber(start);
        tv_total_integral.start();

        // Stores the new total, so the next refresh and the next onActivityCreated start from 150
        // in that example.
        BJUtils.saveSharedPreference(getActivity(), "credit_integral", integral.intValue());
    }
}
