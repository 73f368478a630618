/*
 * Builds a bottom sheet entirely in code. The constructor makes a white vertical container the
 * content view and pins the window to the bottom at full width. setItems then fills it with one
 * centered text row per item, followed by a cancel row. A tap on an item dismisses the dialog
 * before telling the listener.
 */
package com.baijiahulian.liveplayer.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.liveplayer.R;

/**
 * Action sheet at the bottom of the screen: one row an item and a cancel row. A tapped item is
 * reported by its 1-based position in setItems.
 */
public class LPIOSPopupDialog extends Dialog {

    public interface LPIOSPopupDialogItemClickListener {
        void OnItemClick(int position);
    }

    private final LinearLayout container;
    private LPIOSPopupDialogItemClickListener listener;

    public LPIOSPopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        setContentView(container);
        Window window = getWindow();
        // getWindow may return null; in that case the default placement and size are kept.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setItems(String... items) {
        // Clears the earlier rows, so a second call replaces them instead of appending.
        container.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            // This is a 1-based final copy for the click handler; for setItems("A", "B"), a tap on
            // B reports 2.
            final int position = i + 1;
            addRow(items[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The listener is read at tap time, so it may be set after setItems; with no
                    // listener the tap only dismisses.
                    if (listener != null) {
                        listener.OnItemClick(position);
                    }
                }
            });
        }
        addRow(getContext().getString(R.string.lp_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void addRow(String text, View.OnClickListener onClick) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setTextColor(Color.parseColor("#333333"));
        // Converts 14 dp to pixels; on a screen of density 3 that gives 14 × 3 = 42 px of padding
        // on each side.
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(onClick);
        container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(LPIOSPopupDialogItemClickListener listener) {
        this.listener = listener;
    }
}
