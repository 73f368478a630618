/*
 * Shows one selectable service area as a name and a checkbox, and leaves the selection set itself
 * to the listener, which answers "isSelected" queries by id and handles "select" requests.
 */
package com.valravia.education.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;

import util.misc.JsonUtils;

/**
 * 可服务的区域信息 - item
 */
public class AreaDomainCell extends ListCell {

    private TextView mAreaName;
    private CheckBox mChecked;

    @Override
    public void SetData(int row, Object object, int status) {
        String name = JsonUtils.getString(object, "name", "");
        mAreaName.setText(name);

        // The id defaults to 0L when missing, and the listener's answer is unboxed, so the
        // listener must return a Boolean, not null.
        boolean isSelected = (boolean)mListener.Ask("isSelected", JsonUtils.getLong(object,"id",0L));

        mChecked.setChecked(isSelected);
    }

    @Override
    public View LoadView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_area_domain, null);
        mChecked = (CheckBox) view.findViewById(R.id.checkbox);
        mAreaName = (TextView) view.findViewById(R.id.textview);

        view.setTag(this);
        return view;
    }

    @Override
    public boolean onCellClick(View view, Object o) {
        // The state is read before the listener is asked, so the checkbox can be flipped locally
        // afterwards and stays in step without rebinding the row.
        boolean isselected = mChecked.isChecked();
        mListener.Ask("select", o);
        mChecked.setChecked(!isselected);
        return false;
    }

    @Override
    public boolean onCellLongClick(View view, Object o) {
        return false;
    }

}
