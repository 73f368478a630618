/*
 * Lets the user toggle any of seven weekday cells and reports the result as a seven-element array
 * of 0 and 1 flags. onCreateView resets every cell to unchecked and tags each cell container with
 * its index. OnReasonClick then flips one cell's check mark, text colour and flag on each tap.
 * Confirm and cancel both pass the same array to the listener, with isConfirm telling them apart,
 * and then dismiss the dialog.
 */
package com.valravia.education.views.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;

import java.io.Serializable;

public class SelectWeekDayDialog extends DialogFragment {

    /**
     * The three id arrays run in parallel. Entry i of week is the tappable cell, and entry i of
     * week_tv and of week_check are its label and check mark, which must lie inside that cell.
     */
    private static final int[] week_tv = new int[] { R.id.tv_w1, R.id.tv_w2, R.id.tv_w3, R.id.tv_w4, R.id.tv_w5,
            R.id.tv_w6, R.id.tv_w7 };

    private static final int[] week_check = new int[] { R.id.check_w1, R.id.check_w2, R.id.check_w3, R.id.check_w4,
            R.id.check_w5, R.id.check_w6, R.id.check_w7 };

    private static final int[] week = new int[] { R.id.w1, R.id.w2, R.id.w3, R.id.w4, R.id.w5, R.id.w6, R.id.w7 };

    // 星期数组
    public static final String[] WEEK_STR = new String[] { "一", "二", "三", "四", "五", "六", "日" };

    @SuppressWarnings("serial")
	public static abstract class OnResultInteface implements Serializable {
        public abstract void onResult(int[] weelDatas, boolean isConfirm);
    }

    private OnResultInteface mListener;

    // 星期数据
    private final int[] mWeekData = new int[] { 0, 0, 0, 0, 0, 0, 0 };

    public static SelectWeekDayDialog newInstance(OnResultInteface listener) {
        SelectWeekDayDialog f = new SelectWeekDayDialog();
        // Held in a field only, not saved with the fragment state, so a recreated dialog has no
        // listener and reports no result.
        f.mListener = listener;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        OnReasonClick listener = new OnReasonClick();
        View view = inflater.inflate(R.layout.dialog_select_weekday, container, false);
        // 初始化所有视图状态
        for (int id : week_check) {
            view.findViewById(id).setVisibility(View.GONE);
        }
        for (int id : week_tv) {
            ((TextView) view.findViewById(id)).setTextColor(getResources().getColor(R.color.black));
        }
        // Clearing the flags here keeps them in step with the views, which were just reset to
        // unchecked, each time the view is rebuilt.
        for (int data = 0; data < mWeekData.length; data++) {
            mWeekData[data] = 0;
        }
        int i = 0;
        // Each cell's tag is its position in week, which OnReasonClick uses to index the parallel
        // id arrays and mWeekData.
        for (int id : week) {
            view.findViewById(id).setOnClickListener(listener);
            view.findViewById(id).setTag(i++);
        }
        View conform = view.findViewById(R.id.tv_conform);
        conform.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onResult(mWeekData, true);
                }
                SelectWeekDayDialog.this.dismissAllowingStateLoss();
            }
        });
        View cancel = view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Cancel still delivers the current selection, flagged with false, so the
                    // listener decides whether to ignore it.
                    mListener.onResult(mWeekData, false);
                }
                SelectWeekDayDialog.this.dismissAllowingStateLoss();
            }
        });
        return view;
    }

    private class OnReasonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Integer index = (Integer) (v.getTag());
            // Lookups start from the tapped cell, so the check mark and label must be its
            // descendants. The check mark's visibility is the selection state: visible means
            // selected, and each tap flips it. For example, tapping cell 3 twice leaves
            // mWeekData[3] at 0.
            View check_view = v.findViewById(week_check[index]);
            TextView weekday_tv = (TextView) v.findViewById(week_tv[index]);
            if (check_view.getVisibility() == View.VISIBLE) {
                // 隐藏选中状态
                check_view.setVisibility(View.GONE);
                weekday_tv.setTextColor(getResources().getColor(R.color.black));
                mWeekData[index] = 0;
            } else {
                // 显示选中状态
                check_view.setVisibility(View.VISIBLE);
                weekday_tv.setTextColor(getResources().getColor(R.color.ns_blue));
                mWeekData[index] = 1;
            }
        }
    }
}
