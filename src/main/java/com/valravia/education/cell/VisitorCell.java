/*
 * Binds one recent-visitor row: avatar, display name and display time, each read from the row
 * JSON, with an empty string when a field is missing.
 */
package com.valravia.education.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.views.CircleImageView;

import util.misc.JsonUtils;

public class VisitorCell extends ListCell {
    private CircleImageView visitorHead;
    private TextView visitorName;
    private TextView lastVisitorTime;

    @Override
    public void SetData(int row, Object json, int status) {
        visitorHead.setPlaceholder(R.drawable.icon_head_home);
        visitorHead.setImageUrl(JsonUtils.getString(json, "avatar_url", ""), 1);
        visitorName.setText(JsonUtils.getString(json, "display_name", ""));
        lastVisitorTime.setText(JsonUtils.getString(json, "display_time", ""));
    }

    @Override
    public View LoadView(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // to the row root without adding the row to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_visitors, parent, false);
        visitorHead = (CircleImageView) view.findViewById(R.id.visitor_head);
        visitorName = (TextView) view.findViewById(R.id.visitor_name);
        lastVisitorTime = (TextView) view.findViewById(R.id.last_visit_time);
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
