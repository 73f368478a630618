/*
 * Fills one group member row with the avatar from avatar_url and the name from user_name. LoadView
 * caches the two views in fields and must run before SetData. Neither click handler acts; both
 * return false.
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

public class GroupMemberCell extends ListCell {

    private CircleImageView mLogo;
    private TextView mName;

    @Override
    public void SetData(int row, Object cellData, int load_field) {

        // A missing key gives an empty URL or an empty name.
        String logo = JsonUtils.getString(cellData, "avatar_url", "");
        mLogo.setImageUrl(logo, 2);
        String name = JsonUtils.getString(cellData, "user_name", "");
        mName.setText(name);

    }

    @Override
    public View LoadView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member_list, null);
        mLogo = (CircleImageView) view.findViewById(R.id.logo);
        mName = (TextView) view.findViewById(R.id.tv_name);
        return view;
    }

    @Override
    public boolean onCellClick(View cell, Object cellData) {
        return false;
    }

    @Override
    public boolean onCellLongClick(View cell, Object cellData) {
        return false;
    }

}
