/*
 * Binds one case row with its title, month, content and audit state. The first row also acts as
 * the default case, and its fields are broadcast so that another screen can prefill from them. The
 * audit label shows only for the auditing (0) and refused (2) states, with its text and color
 * taken from resources.
 */
package com.valravia.education.cell;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.application.AppContext;

import util.misc.JsonUtils;
import util.misc.TimeUtils;

/**
 * 案例受教育人群 - Item
 */

public class CaseCell extends ListCell {

    private TextView mCaseItemTitle;
    private TextView mCaseItemTime;
    private TextView mCaseItemContent;
    private TextView mCaseItemStatus;

    @Override
    public void SetData(int row, Object object, int status) {
        String title = JsonUtils.getString(object, "title", "");
        String time = JsonUtils.getString(object, "case_date", "");
        String content = JsonUtils.getString(object, "content", "");

        // A missing verify_status defaults to 3, which falls into the hidden-label branch.
        int verifyStatus = JsonUtils.getInteger(object, "verify_status", 3);

        mCaseItemTitle.setText(title);
        // case_date is parsed and reformatted to year and month only; when it is empty the time
        // view is not touched and keeps any text it already had.
        if (!TextUtils.isEmpty(time)) {
            mCaseItemTime.setText(TimeUtils.format("yyyy年MM月", TimeUtils.parse(time)));
        }
        mCaseItemContent.setText(content);
        // Row 0 is broadcast each time it is bound, not just once. is_empty is false because a
        // real item exists, and time carries the raw case_date string rather than the formatted
        // one.
        if (row == 0) {
            //将第一条数据作为默认值广播出去
            String id = JsonUtils.getString(object, "id", "0");
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_empty", false);
            bundle.putString("id", id);
            bundle.putString("time", time);
            bundle.putString("title", title);
            bundle.putString("content", content);
            AppContext.getInstance();
            AppContext.getBroadcast().sendBroadcast("ACTION_CASE_CONTENT", 1048576, bundle);
        }

        // Any status other than 0 or 2, such as the default 3, hides the label.
        if (verifyStatus == 0) {
            mCaseItemStatus.setText(mCaseItemStatus.getResources().getString(R.string.audit_status_txt_auditing));
            mCaseItemStatus.setTextColor(mCaseItemStatus.getResources().getColor(R.color.audit_font_auditing));
            mCaseItemStatus.setVisibility(View.VISIBLE);
        } else if (verifyStatus == 2) {
            mCaseItemStatus.setText(mCaseItemStatus.getResources().getString(R.string.audit_status_txt_refuse));
            mCaseItemStatus.setTextColor(mCaseItemStatus.getResources().getColor(R.color.audit_font_refuse));
            mCaseItemStatus.setVisibility(View.VISIBLE);
        } else {
            mCaseItemStatus.setVisibility(View.GONE);
        }

    }

    @Override
    public View LoadView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_case, null);
        mCaseItemTitle = (TextView) view.findViewById(R.id.case_item_title);
        mCaseItemTime = (TextView) view.findViewById(R.id.case_item_time);
        mCaseItemContent = (TextView) view.findViewById(R.id.case_item_content);
        mCaseItemStatus = (TextView) view.findViewById(R.id.case_item_status);
        view.setTag(this);
        return view;
    }

    @Override
    public boolean onCellClick(View view, Object o) {
        return false;
    }

    @Override
    public boolean onCellLongClick(View view, Object o) {
        return false;
    }
}
