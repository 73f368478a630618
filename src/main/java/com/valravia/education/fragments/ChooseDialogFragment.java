/*
 * Dialog with two choices, each of which records analytics events, starts an activity from the
 * host activity with request code 1001 and then closes the dialog. The second choice also passes
 * the start time given to the constructor, in epoch milliseconds, as the "course_time" extra when
 * that time is set.
 */
package com.valravia.education.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.ui.activitys.course.AddOtherCourseActivity;
import com.valravia.education.ui.activitys.order.TeacherCanSubscribeOrderActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class ChooseDialogFragment extends DialogFragment {
    /**
     * Start time for a custom course; null after the no-argument constructor, and then no extra is
     * sent.
     */
    Calendar mCaStart;
    public ChooseDialogFragment() {
    }

    public ChooseDialogFragment(Calendar ca) {
        mCaStart = ca;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 keeps the default dialog theme but removes the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background means only the inflated layout's own drawing is seen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_choose_class, container, false);
        final TextView tv_order_class = (TextView) view.findViewById(R.id.tv_order_class);
        tv_order_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.TIMETABLE_DATE_RESERVE);
                Intent intent = new Intent(getActivity(), TeacherCanSubscribeOrderActivity.class);
                // Started from the activity rather than the fragment, so the result arrives in the
                // activity's onActivityResult, since this dialog is dismissed right afterwards.
                getActivity().startActivityForResult(intent, 1001);
                // The state-loss variant does not throw if the activity's state has already been
                // saved once the new activity starts.
                dismissAllowingStateLoss();
                MobclickAgent.onEvent(v.getContext(), "event030");
            }
        });
        TextView tv_add_class = (TextView) view.findViewById(R.id.tv_add_class);
        tv_add_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.TIMETABLE_DATE_CUSTOMIZE);
                Intent intent = new Intent(getActivity(), AddOtherCourseActivity.class);
                    if (mCaStart != null) intent.putExtra("course_time", mCaStart.getTimeInMillis());
                getActivity().startActivityForResult(intent, 1001);
                dismissAllowingStateLoss();
                MobclickAgent.onEvent(v.getContext(), "event031");

            }
        });
        return view;
    }




}
