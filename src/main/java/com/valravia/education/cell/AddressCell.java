/*
 * Fills one address row from a JSON object with a province_city_area line, the detail line and a
 * default marker, and reports the default address to the rest of the app by broadcast. LoadView
 * must run before SetData, because SetData writes into the views that LoadView looks up. Both
 * methods consult the listener's "mode" answer.
 */
package com.valravia.education.cell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.application.AppContext;

import util.misc.JsonUtils;

/**
 * 地址列表
 */
public class AddressCell extends ListCell {

    private TextView mTvArea;
    private TextView mTvDetailAddress;
    private TextView mTvCommonAddress;
    private View mArrow;

    @Override
    public void SetData(int row, Object o, int status) {
        //省市区
        Object object = JsonUtils.getObject(o, "regular_address");
        String province = JsonUtils.getString(JsonUtils.getObject(object, "province"), "name", "");
        String city = JsonUtils.getString(JsonUtils.getObject(object, "city"), "name", "");
        String area = JsonUtils.getString(JsonUtils.getObject(object, "area"), "name", "");
        // Names are joined with underscores, so province A, city B and area C give "A_B_C"; a
        // missing name becomes an empty part, as in "A__C".
        String addressArea = province + "_" + city + "_" + area;
        //详细地址
        String addressDetail = JsonUtils.getString(o, "location_addr", "");
        mTvArea.setText(addressArea);
        mTvDetailAddress.setText(addressDetail);
        //默认地址
        int commonFlag = JsonUtils.getInteger(o, "status", 0);
        // Any nonzero status counts as the default address; a missing status reads as 0 and hides
        // the marker.
        mTvCommonAddress.setVisibility((commonFlag) != 0 ? View.VISIBLE : View.GONE);

        // Each time a default row is bound, its id and both address lines go out on
        // ACTION_COMMON_ADDRESS; a missing id is sent as "0".
        if (commonFlag != 0) {
            String id = JsonUtils.getString(o, "id", "0");

            //将默认地址保存跟给下一个页面使用
            Bundle args = new Bundle();
            args.putString("id", id);
            args.putString("address_area", addressArea);
            args.putString("address_detail", addressDetail);
            AppContext.getInstance();
            AppContext.getBroadcast().sendBroadcast("ACTION_COMMON_ADDRESS", 1048576, args);
        }

        mListener.Ask("mode", null);
    }

    @Override
    public View LoadView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_address_list, null);

        mTvArea = (TextView) view.findViewById(R.id.area);
        mTvDetailAddress = (TextView) view.findViewById(R.id.detail_address);
        mTvCommonAddress = (TextView) view.findViewById(R.id.common_address);
        mArrow = view.findViewById(R.id.icon_arrow);


        // Mode stays 0 when the listener answers null, and only mode 1 hides the arrow; INVISIBLE
        // keeps the arrow's space, so the row layout does not shift.
        int mode = 0;
        if (mListener.Ask("mode", null) != null) {
            mode = (Integer) mListener.Ask("mode", null);
        }
        if (mode == 1) {
            mArrow.setVisibility(View.INVISIBLE);
        } else {
            mArrow.setVisibility(View.VISIBLE);
        }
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
