/*
 * Binds one message row: the message text with a short prefix before its first colon tinted
 * orange, a date line, and an arrow icon shown only when the row has an ext_url. Read and unread
 * rows get different gray shades. LoadView must run before SetData, because SetData writes into
 * the views that LoadView looks up.
 */
package com.valravia.education.cell;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.api.utils.StringUtil;
import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;

import util.misc.JsonUtils;

public class TeacherMsgCell extends ListCell {
    private TextView mTitleView;
    private TextView mCreateTimeView;

    private ImageView mIv_right;

    @Override
    public void SetData(int row, Object json, int status) {
        String msg = JsonUtils.getString(json, "msg", "");
        SpannableString msp = new SpannableString(msg);
        // The full-width colon is searched first. The ASCII colon is searched only when no
        // full-width one exists, so a message holding both is tinted up to the full-width one.
        int pos = msg.indexOf("：");
        if (pos == -1) {
            pos = msg.indexOf(":");
        }
        // Only a prefix of at most five characters is tinted. For example, "Note: hi" has its
        // colon at index 4, so characters 0 to 3 turn orange; a colon at index 6 or later leaves
        // the text plain.
        if (pos != -1 && pos < 6) {
            msp.setSpan(new ForegroundColorSpan(mTitleView.getContext().getResources().getColor(R.color.ns_orange))
                    , 0, pos
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTitleView.setText(msp);
        mCreateTimeView.setText(JsonUtils.getString(json, "ext_date", ""));
        boolean hasScheme = StringUtil.isNotEmpty(JsonUtils.getString(json, "ext_url", ""));
        if (!hasScheme) {
            mIv_right.setVisibility(View.GONE);
        } else {
            mIv_right.setVisibility(View.VISIBLE);
        }

        int read = JsonUtils.getInteger(json, "read", 0);
        // A missing read field counts as 0 and gets the darker gray pair for title and date; any
        // other value gets the lighter pair.
        if (read == 0) {
            mTitleView.setTextColor(mTitleView.getContext().getResources().getColor(R.color.gray_6d));
            mCreateTimeView.setTextColor(mCreateTimeView.getContext().getResources().getColor(R.color.gray_9d));
        } else {
            mTitleView.setTextColor(mTitleView.getContext().getResources().getColor(R.color.gray_9d));
            mCreateTimeView.setTextColor(mCreateTimeView.getContext().getResources().getColor(R.color.gray_bc));
        }
    }

    @Override
    public View LoadView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_framgment_message, null);
        mTitleView = (TextView) view.findViewById(R.id.item_fragment_message_title);
        mCreateTimeView = (TextView) view.findViewById(R.id.item_fragment_message_create_time);
        mIv_right = (ImageView) view.findViewById(R.id.iv_right);
        return view;
    }

    @Override
    public boolean onCellClick(View view, Object json) {
        return false;
    }

    @Override
    public boolean onCellLongClick(View view, Object json) {
        return false;
    }

}
