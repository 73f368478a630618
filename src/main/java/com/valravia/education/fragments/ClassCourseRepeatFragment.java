/*
 * Lets the user pick a repeat count between 1 and a maximum on a wheel and returns it to the
 * calling activity. onCreate reads the maximum, onViewCreated fills the wheel with
 * configureSelectRepeat, and confirm puts the selected value into the result under EXTRA_REPEAT
 * and then finishes. Cancel finishes without setting a result.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.valravia.education.R;
import com.valravia.education.ui.widget.LocalWheelPicker;
import com.valravia.education.ui.widget.RepeatWheelPicker;

import java.util.ArrayList;
import java.util.List;

public class ClassCourseRepeatFragment extends BaseFragment implements OnClickListener {
    public final static String EXTRA_REPEAT = "extra_repeat";

    private RepeatWheelPicker mRepeatWheel;
    private Button mCancelButton;
    private Button mConfirmButton;

    /**
     * Taken from the arguments under EXTRA_REPEAT, defaulting to 6. With no arguments it stays 0,
     * which leaves the wheel empty.
     */
    int mRepeatMax;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRepeatMax = getArguments().getInt(EXTRA_REPEAT, 6);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_repeat, container, false);
        mRepeatWheel = (RepeatWheelPicker)findViewById(view, R.id.select_time_wheel_repeat);
        mCancelButton = (Button)findViewById(view, android.R.id.button1);
        mConfirmButton = (Button)findViewById(view, android.R.id.button2);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mRepeatWheel.setWheelData(configureSelectRepeat(mRepeatMax));
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mConfirmButton)) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_REPEAT, mRepeatWheel.getSelected().getData().intValue());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
        else if (v.equals(mCancelButton)) {
            getActivity().finish();
        }
    }

    /**
     * Builds one wheel entry per count from 1 to max, each labelled with its number. For example,
     * max 3 gives "1", "2", "3" with values 1, 2, 3, and max 0 or less gives an empty list.
     */
    public List<LocalWheelPicker.WheelModel<Integer>> configureSelectRepeat(int max) {
        List<LocalWheelPicker.WheelModel<Integer>> list = new ArrayList<>();
        for (int i = 1; i <= max; i++) {
            list.add(new LocalWheelPicker.WheelModel<>(i + "", i));
        }
        return list;
    }
}
