/*
 * Shows a single wheel of choices passed in the arguments and returns the chosen one to the
 * calling activity. onViewCreated reads an optional serializable list and title, wraps each
 * WheelData in a WheelModel labelled by its text and hands them to the wheel. Cancel closes the
 * activity without setting a result, while submit puts the selected item's data under "item" and
 * finishes with RESULT_OK.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.valravia.education.R;
import com.valravia.education.ui.widget.LocalWheelPicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SingleLenFragment extends BaseFragment implements View.OnClickListener, LocalWheelPicker.LocalWheelItemSelectedListener {

    LocalWheelPicker mSingleWheel;

    TextView mCancelView;
    TextView mSubmitView;
    TextView mTitleView;

    String mTitle;

    /**
     * Set only from the "list" argument; when none is given it stays null and the wheel is given
     * no data.
     */
    List<WheelData> mList;

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_single_len, container, false);

        mSingleWheel = (LocalWheelPicker)findViewById(v, R.id.fragment_single_wheel_len);

        mCancelView = (TextView)findViewById(v, android.R.id.button1);
        mSubmitView = (TextView)findViewById(v, android.R.id.button2);
        mTitleView = (TextView)findViewById(v, R.id.single_len_title);

        getNavBar().setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Bundle b = getArguments();

        if (b != null && b.containsKey("list")) {
            // The caller must put a List of WheelData under "list"; the cast is not checked here.
            mList = (List<WheelData>) b.getSerializable("list");
        }

        if (b != null && b.containsKey("title")) {
            mTitle = b.getString("title");
            mTitleView.setText(mTitle);
        }

        mCancelView.setOnClickListener(this);
        mSubmitView.setOnClickListener(this);

        if (mList != null) {
            mSingleWheel.setWheelData(configureData());
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mCancelView)) {
            getActivity().finish();
        } else if (v.equals(mSubmitView)) {
            Intent data = new Intent();
            // The selected model's data goes into the extra as a Serializable, so the object the
            // wheel holds must be serializable.
            data.putExtra("item", (Serializable) mSingleWheel.getSelected().getData());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    private List<LocalWheelPicker.WheelModel<WheelData>> configureData() {
        List<LocalWheelPicker.WheelModel<WheelData>> list = new ArrayList<>();
        if (mList != null) {
            for (WheelData data : mList) {
                // Each wheel row shows data.text and carries the whole WheelData as its payload,
                // so row order and duplicates follow mList exactly.
                LocalWheelPicker.WheelModel<WheelData> item = new LocalWheelPicker.WheelModel<WheelData>(data.text, data);
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void onWheelSelected(WheelPicker picker, Object data, int position) {
    }

    /**
     * Item type for the "list" argument; it is Serializable so it can travel in a Bundle, and obj
     * is typed Serializable for the same reason.
     */
    public static class WheelData implements Serializable {
        public String text;
        public Serializable obj;
    }
}
