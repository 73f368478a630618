package com.valravia.education.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.update.UpdateResponse;
import com.valravia.education.R;

/**
 * The forced update dialog: one per context, so that a second update notice refreshes the dialog
 * already on screen instead of stacking another one. Its button hands the click to the listener
 * given with {@link #show(UpdateResponse, OnClickListener)}.
 */
public class UpdateDialog extends Dialog {

    public interface OnClickListener {
        void onUpdateClick();
    }

    private static UpdateDialog sInstance;

    private final Context mOwner;
    private final TextView mMessageView;
    private OnClickListener mListener;

    private UpdateDialog(Context context, int theme) {
        super(context, theme);
        mOwner = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mMessageView = new TextView(context);
        root.addView(mMessageView);
        Button button = new Button(context);
        button.setText(R.string.update_dialog_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onUpdateClick();
                }
            }
        });
        root.addView(button);
        setContentView(root);
    }

    public static UpdateDialog getInstance(Context context, int theme) {
        if (sInstance == null || sInstance.mOwner != context) {
            sInstance = new UpdateDialog(context, theme);
        }
        return sInstance;
    }

    public void show(UpdateResponse response, OnClickListener listener) {
        mListener = listener;
        showContent(response);
        show();
    }

    /** The update's details are the SDK's; the dialog says that this version must be updated. */
    public void showContent(UpdateResponse response) {
        mMessageView.setText(R.string.update_dialog_message);
    }
}
