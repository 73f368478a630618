package com.baijiahulian.live.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravia.education.R;

/**
 * Dialog of the live room with a title bar and a close button above the subclass's content
 * (getLayoutId), which init fills in; contentView is that content.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected View contentView;
    private TextView tvTitle;
    private boolean editable;

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState, Bundle arguments);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.live_dialog_base, container, false);
        tvTitle = (TextView) root.findViewById(R.id.live_dialog_base_title);
        root.findViewById(R.id.live_dialog_base_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        FrameLayout content = (FrameLayout) root.findViewById(R.id.live_dialog_base_content);
        contentView = inflater.inflate(getLayoutId(), content, false);
        content.addView(contentView);
        init(savedInstanceState, getArguments());
        return root;
    }

    public BaseDialogFragment title(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * Whether the dialog's content may be edited; the room's dialogs only show.
     */
    public BaseDialogFragment editable(boolean editable) {
        this.editable = editable;
        return this;
    }
}
