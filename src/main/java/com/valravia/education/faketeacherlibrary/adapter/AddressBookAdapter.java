/*
 * Binds a list of saved addresses to rows that show the street address, an often-used marker and a
 * region line. A tapped row's item is reported to an OnAddressSelectListener. setDataList must be
 * given a non-null list before the list view asks for the count, since every read goes straight to
 * dataList. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.listeners.OnAddressSelectListener;
import com.valravia.education.faketeacherlibrary.model.AddressListModel;

import java.util.List;

/**
 * 地址列表适配器
 */
public class AddressBookAdapter extends BaseAdapter {

    private Context context;
    private List<AddressListModel.AddressListItem> dataList;
    private OnAddressSelectListener listener;

    public AddressBookAdapter(Context context) {
        this.context = context;
    }

    /**
     * Optional; while it is null, row clicks do nothing.
     */
    public void setOnAddressSelectListener(OnAddressSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_location_new_list, parent, false);
            holder = new ViewHolder();
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.location_manage_item_iv_arrow);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.location_manage_item_tv_detail);
            holder.tvCityDistrict = (TextView) convertView.findViewById(R.id.location_manage_item_tv_country_or_city);
            holder.tvOftenUse = (TextView) convertView.findViewById(R.id.location_manage_item_tv_often_use);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The arrow is hidden in every row. INVISIBLE keeps its space, so the text layout does not
        // shift.
        holder.ivArrow.setVisibility(View.INVISIBLE);

        // Only status 1 shows the marker; any other value hides it. Hiding it also clears a marker
        // left on a recycled row.
        if (dataList.get(position).status == 1) {
            holder.tvOftenUse.setVisibility(View.VISIBLE);
        } else {
            holder.tvOftenUse.setVisibility(View.INVISIBLE);
        }

        holder.tvAddress.setVisibility(View.VISIBLE);
        holder.tvCityDistrict.setVisibility(View.VISIBLE);

        holder.tvAddress.setText(dataList.get(position).location_addr);
        // A present country takes priority, and its name is shown as is, even if empty. Otherwise
        // province, city and area must all be non-null, because their name fields are read without
        // a check.
        if (dataList.get(position).regular_address.country != null) {
            holder.tvCityDistrict.setText(dataList.get(position).regular_address.country.name);
        } else {
            // Non-empty names are joined with no separator. For example "A", "" and "C" give "AC".
            // If all are empty, the text is cleared.
            StringBuilder buffer = new StringBuilder();
            if (!TextUtils.isEmpty(dataList.get(position).regular_address.province.name)) {
                buffer.append(dataList.get(position).regular_address.province.name);
            }
            if (!TextUtils.isEmpty(dataList.get(position).regular_address.city.name)) {
                buffer.append(dataList.get(position).regular_address.city.name);
            }
            if (!TextUtils.isEmpty(dataList.get(position).regular_address.area.name)) {
                buffer.append(dataList.get(position).regular_address.area.name);
            }
            String str = buffer.toString();
            if (!TextUtils.isEmpty(str)) {
                holder.tvCityDistrict.setText(str);
            } else {
                holder.tvCityDistrict.setText("");
            }
        }

        // A new listener is set on each bind, so a recycled row reports its current position. The
        // item is fetched from dataList at click time, not at bind time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddressSelected(dataList.get(position));
                }
            }
        });

        return convertView;
    }

    /**
     * 数据源
     */
    public List<AddressListModel.AddressListItem> getDataList() {
        return dataList;
    }

    /**
     * Stores the reference only and does not notify; call notifyDataSetChanged afterwards for the
     * rows to refresh.
     */
    public void setDataList(List<AddressListModel.AddressListItem> dataList) {
        this.dataList = dataList;
    }

    static class ViewHolder {
        ImageView ivArrow;
        TextView tvOftenUse;
        TextView tvAddress;
        TextView tvCityDistrict;
    }
}
