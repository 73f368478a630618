/*
 * A dialog fragment asking why a lesson is cancelled. Four reason TextViews carry the codes 1, 2,
 * 3 and 100 as tags, and one shared click handler keeps a single one selected, with code 2
 * selected before the user acts. Confirm reports the selected code with null content, except for
 * code 100, which first opens a BJDialog with a text field and reports the typed reason from
 * there. Confirm always closes this fragment, and cancel closes it without any result.
 */
package com.valravia.education.views.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.R;

import java.io.Serializable;

public class CancelLessonFragmentDialog extends DialogFragment {
    private final static String TAG = CancelLessonFragmentDialog.class.getSimpleName();
    /**
     * Reason view now selected; null only until the preselecting click in onCreateView.
     */
    private TextView mLastView;
    /**
     * Tag code of the selected reason; the int default 0 is replaced by 2 in onCreateView.
     */
    private int mSelectReason;
    private OnResultInteface mListener;

    public static CancelLessonFragmentDialog newInstance(OnResultInteface listener) {
        CancelLessonFragmentDialog f = new CancelLessonFragmentDialog();
        // The listener is held in a field only and is not saved with the fragment state, so a
        // recreated fragment has no listener and reports no result.
        f.mListener = listener;
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        OnReasonClick listener = new OnReasonClick();

        View view =inflater.inflate(R.layout.dialog_cancel_lesson, container, false);

        TextView stuTimeErrorTv = (TextView) view.findViewById(R.id.tv_stu_time_error);
        stuTimeErrorTv.setOnClickListener(listener);
        // The tag is the code later passed to onResult; OnReasonClick reads it back as an int.
        stuTimeErrorTv.setTag(1);

        TextView myTimeErrorTv = (TextView) view.findViewById(R.id.tv_my_time_error);
        myTimeErrorTv.setOnClickListener(listener);
        myTimeErrorTv.setTag(2);

        TextView stuBadTv = (TextView) view.findViewById(R.id.tv_stu_bad);
        stuBadTv.setOnClickListener(listener);
        stuBadTv.setTag(3);

        TextView otherTv = (TextView) view.findViewById(R.id.tv_other);
        otherTv.setOnClickListener(listener);
        // 100 marks the free-text reason, the only code for which confirm asks for text.
        otherTv.setTag(100);

        // Runs OnReasonClick, so code 2 is selected and stored in mSelectReason before any user
        // click.
        myTimeErrorTv.performClick();

        View btn = view.findViewById(R.id.tv_conform);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with the last reason tapped, confirm opens the text dialog; with the
                // first, onResult(1, null) is called at once.
                if (mSelectReason == 100) {
                    final BJDialog dialog = new BJDialog.Builder(getActivity())
                            .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                            .setTopNotice("请输入理由")
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View button, int buttonIndex, EditText editText) {
                                    // res is true for empty text, which also puts an error on the
                                    // field, and false once the text has been reported.
                                    boolean res = false;
                                    final String reason = editText.getText().toString();
                                    if (TextUtils.isEmpty(reason)) {
                                        editText.setError("请输入理由");
                                        res = true;
                                    } else {
                                        res = false;
                                        if (mListener != null) {
                                            mListener.onResult(mSelectReason, reason);
                                        }
                                    }
                                    return res;
                                }
                            }).build();
                    dialog.show();
                } else {
                    if (mListener != null) {
                        mListener.onResult(mSelectReason, null);
                    }
                }
                // Runs in both branches, so the text dialog stays on screen after this fragment is
                // gone; the state-loss variant does not throw when state is already saved.
                dismissAllowingStateLoss();
            }
        });

        View cancelBtn = view.findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    private class OnReasonClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Tapping the already selected view changes nothing.
            if (mLastView == null
                    || mLastView != view){

                if (mLastView != null){
                    mLastView.setSelected(false);
                }

                TextView current = (TextView) view;
                current.setSelected(true);

                // The Integer tag set in onCreateView is unboxed to the reason code.
                mSelectReason = (int) view.getTag();
                mLastView = current;
            }
        }
    }

    /**
     * Extends Serializable; the dialog itself does not save instances in its state.
     */
    public interface OnResultInteface extends Serializable {
        /**
         * reason is a tag code (1, 2, 3 or 100); content is the typed text for 100 and null for
         * the others.
         */
        void onResult(int reason, String content);
    }
}
