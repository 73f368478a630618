/*
 * Binds a list of address items to ListView rows and opens the detail screen for the row the user
 * taps. Each row shows the detail text, a country name or a city-plus-area line, and a label that
 * appears when the item's status is non-zero. The list passed in is kept by reference and read on
 * every count, bind and click, and updateData swaps it and refreshes. The click handler casts the
 * context to NewAddressListActivity to start the detail screen for a result, so the adapter must
 * be built with that activity as its context.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.model.AddressListModel;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addressdetail.NewAddressDetailActivity;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist.NewAddressListActivity;

import java.util.List;

public class NewAddressListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied: getCount, getView and the click handler all read this same
     * list, and the click handler reads its size when the tap happens.
     */
    private List<AddressListModel.AddressListItem> dataList;

    /**
     * Replaces the list and calls notifyDataSetChanged so the ListView asks again for the count
     * and rows; a changed list without this call leaves the old rows on screen.
     */
    public void updateData(List<AddressListModel.AddressListItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public NewAddressListAdapter(Context context, List<AddressListModel.AddressListItem> dataList) {
        this.context = context;
        this.dataList = dataList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is no recycled view, and its three TextViews are
        // looked up once and stored in the tag, so a reused row skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_location_new_list, parent, false);
            holder = new ViewHolder();
            holder.tvDetail = (TextView) convertView.findViewById(R.id.location_manage_item_tv_detail);
            holder.tvCountryOrCity = (TextView) convertView.findViewById(R.id.location_manage_item_tv_country_or_city);
            holder.tvOftenUse = (TextView) convertView.findViewById(R.id.location_manage_item_tv_often_use);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so that the click listener below captures the item bound in this call.
        final AddressListModel.AddressListItem model = dataList.get(position);
        if (model != null) {
            // A non-null country marks a foreign address: the detail text is shown on its own and
            // the country name fills the second line.
            if (model.regular_address.country != null) {
                //国外地址
                holder.tvDetail.setText(model.detailed_address);
                holder.tvCountryOrCity.setText(model.regular_address.country.name);
            } else {
                //中国地址
                holder.tvDetail.setText(model.location_addr + model.detailed_address);
                // Shown only when both city and area are present, as city name followed by
                // area name; cleared otherwise.
                if (model.regular_address.city != null && model.regular_address.area != null) {
                    holder.tvCountryOrCity.setText(model.regular_address.city.name + model.regular_address.area.name);
                } else {
                    holder.tvCountryOrCity.setText("");
                }
            }
            // Both branches set visibility, because a recycled row would otherwise keep the label
            // state of the item it showed before.
            if (model.status != 0) {
                holder.tvOftenUse.setVisibility(View.VISIBLE);
            } else {
                holder.tvOftenUse.setVisibility(View.GONE);
            }
            // Set again on every bind so that a recycled row's listener refers to its current
            // item, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, NewAddressDetailActivity.class);
                    i.putExtra("init_type", 2);
                    // Uses the same country check as the display branch, so the detail screen's
                    // foreign flag always matches how the row was drawn.
                    if (model.regular_address.country == null) {
                        i.putExtra("init_is_foreign", false);
                    } else {
                        i.putExtra("init_is_foreign", true);
                    }
                    // True when the list holds zero or one item at click time, e.g. size 1 gives
                    // true and size 2 gives false.
                    if (dataList.size() <= 1) {
                        i.putExtra("init_only_one", true);
                    } else {
                        i.putExtra("init_only_one", false);
                    }
                    // The whole item goes into the Intent, which needs AddressListItem to be
                    // Serializable or Parcelable for this putExtra overload to apply.
                    i.putExtra("init_model", model);
                    ((NewAddressListActivity) context).startActivityForResult(i, NewAddressListActivity.REQUEST_CODE_DETAIL);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's three TextViews in the row's tag.
     */
    static class ViewHolder {
        TextView tvDetail;
        TextView tvCountryOrCity;
        TextView tvOftenUse;
    }
}
