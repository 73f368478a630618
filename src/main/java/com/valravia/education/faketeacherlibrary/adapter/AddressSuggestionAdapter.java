/*
 * RecyclerView adapter that lists address suggestions and passes a tapped item to an
 * OnAreaSelectedListener. Each row shows the suggestion's key and a detail line. After
 * setFromLocate(true), the first row is treated as the current location and gets the location icon
 * and a prefix. dataList must be set before the view asks for the item count.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.listeners.OnAreaSelectedListener;
import com.valravia.education.faketeacherlibrary.model.SuggestionAddressModel;

import java.util.List;

/**
 * 地址列表适配器
 */
public class AddressSuggestionAdapter extends RecyclerView.Adapter<AddressSuggestionAdapter.SuggestionViewHolder> {

    private Context context;
    private List<SuggestionAddressModel> dataList;
    private OnAreaSelectedListener listener;
    private boolean isFromLocate;

    public AddressSuggestionAdapter(Context context) {

        this.context = context;
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }


    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_area_suggestion, parent, false);
        return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, final int position) {
        // The icon shows only at position 0 with isFromLocate set. Every other case hides it with
        // INVISIBLE, so names stay aligned and recycled holders do not keep an old icon.
        if (isFromLocate) {
            if (position == 0) {
                holder.ivPosition.setVisibility(View.VISIBLE);
                holder.tvName.setText("[当前位置]" + dataList.get(position).key);
            } else {
                holder.ivPosition.setVisibility(View.INVISIBLE);
                holder.tvName.setText(dataList.get(position).key);
            }
        } else {
            holder.ivPosition.setVisibility(View.INVISIBLE);
            holder.tvName.setText(dataList.get(position).key);
        }
        // The three fields are joined with no separator: city "A", district "B" and key "C" give
        // "ABC". A null field appears as the text "null" through string concatenation.
        holder.tvDetail.setText(dataList.get(position).city + dataList.get(position).district + dataList.get(position).key);

        // The listener captures the bound position and reads dataList when clicked, so it returns
        // whatever item is at that index at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAreaSelected(dataList.get(position));
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        return dataList.size();
    }


    class SuggestionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view object as the base class's itemView.
         */
        View itemView;
        ImageView ivPosition;
        TextView tvName;
        TextView tvDetail;


        public SuggestionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivPosition = (ImageView) itemView.findViewById(R.id.location_suggestion_iv_position);
            tvName = (TextView) itemView.findViewById(R.id.location_suggestion_name);
            tvDetail = (TextView) itemView.findViewById(R.id.location_suggestion_detail);
        }
    }

    /**
     * 数据源
     */
    public List<SuggestionAddressModel> getDataList() {
        return dataList;
    }

    /**
     * Keeps the reference only and does not notify; rows change only after the adapter is notified
     * and rebinds.
     */
    public void setDataList(List<SuggestionAddressModel> dataList) {
        this.dataList = dataList;
    }

    /**
     * 是否为定位
     * @param fromLocate true 为定位列表 这个列表在第一个位置
     */
    public void setFromLocate(boolean fromLocate) {
        // Takes effect on the next bind; nothing is refreshed here.
        isFromLocate = fromLocate;
    }
}
