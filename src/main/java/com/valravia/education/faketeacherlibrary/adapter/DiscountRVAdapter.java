/*
 * Binds a list of DiscountModel records into RecyclerView cards that show the course cover, a type
 * label, the buyer count and the price. When a limited-time discount exists, each card also shows
 * a bottom panel with the discount's start time, amount off, usage and discounted price. The owner
 * calls setDataList before the list is shown and may call setOnDiscountSettingListener. Each bind
 * attaches fresh click handlers that capture that row's model: the top area opens the course's
 * detail page in WebViewActivity, and the setting text hands the model to the listener.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.listeners.OnDiscountSettingListener;
import com.valravia.education.faketeacherlibrary.model.DiscountModel;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.ResourceImageView;

import java.text.DecimalFormat;
import java.util.List;

public class DiscountRVAdapter extends RecyclerView.Adapter<DiscountRVAdapter.DiscountViewHolder> {
    private Context context;
    /**
     * Held by reference and stays null until setDataList is called; getItemCount and
     * onBindViewHolder both read it directly, so it must be set before the adapter is attached to
     * a RecyclerView.
     */
    private List<DiscountModel> dataList;
    /**
     * Optional; the setting click checks for null, so leaving it unset just makes that tap do
     * nothing.
     */
    private OnDiscountSettingListener listener;

    public DiscountRVAdapter(Context context) {
        this.context = context;
    }

    public void setOnDiscountSettingListener(OnDiscountSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public DiscountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_discount, parent, false);
        return new DiscountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DiscountViewHolder holder, int position) {
        // Final so the anonymous click listeners below see this row's model; because holders are
        // recycled, every handler is re-attached on each bind.
        final DiscountModel model = dataList.get(position);

        holder.rivCover.setImageUrl(model.cover_url);
        // Type 2 is split by lesson_way, where 2 gives 直播课 and any other value gives 线下班课; every
        // type other than 2 shows 视频课.
        if (model.type == 2) {
            if (model.lesson_way == 2) {
                holder.tvType.setText("直播课");
            } else {
                holder.tvType.setText("线下班课");
            }
        } else {
            holder.tvType.setText("视频课");
        }
        holder.tvName.setText(model.name);
        holder.tvBuyerNumber.setText(model.total_pay + "人购买");
        holder.tvPrice.setText("¥ " + model.price);
        // Both branches set the panel visibility and the setting label, so a recycled holder never
        // keeps the previous row's discount panel.
        if (model.limit_discount != null) {
            holder.rlBottom.setVisibility(View.VISIBLE);
            holder.tvSetting.setText(R.string.discount_modify_setting);

            // Cuts the start time at its last colon to drop the final field, e.g. "10:30:00"
            // becomes "10:30"; with no colon, or a colon only at index 0, the full string is
            // shown.
            int spaceIndex = model.limit_discount.start_time.lastIndexOf(":");
            if (spaceIndex > 0) {
                holder.tvStartTime.setText(model.limit_discount.start_time.substring(0, spaceIndex));
            } else {
                holder.tvStartTime.setText(model.limit_discount.start_time);
            }
            // Both prices arrive as strings and are parsed here; a value that is not a number
            // throws NumberFormatException during binding.
            double originPrice = Double.valueOf(model.price);
            double discountPrice = Double.valueOf(model.limit_discount.discount_price);

            // "#.##" keeps at most two decimals and drops trailing zeros, e.g. price "99.5" with
            // discount "80" gives 19.5 shown as "¥19.5", while 100 minus 80 shows "¥20".
            DecimalFormat df = new DecimalFormat("#.##");
            holder.tvRate.setText("¥" + df.format(originPrice - discountPrice));
            // Rendered as used/total, e.g. 3 used of 10 gives "3/10".
            holder.tvLimitNumber.setText(model.limit_discount.use_amount + "/" + model.limit_discount.total_amount);
            holder.tvPriceAfterDiscount.setText("¥" + model.limit_discount.discount_price);
        } else {
            holder.rlBottom.setVisibility(View.GONE);
            holder.tvSetting.setText(R.string.discount_add_setting);
        }

        holder.rlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing opens when the detail URL is null or empty; otherwise the URL is passed
                // under the "url" extra.
                if (!TextUtils.isEmpty(model.m_detail_url)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", model.m_detail_url);
                    context.startActivity(intent);
                }
            }
        });

        holder.tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSettingClicked(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if setDataList has not been called yet.
        return dataList.size();
    }

    public List<DiscountModel> getDataList() {
        return dataList;
    }

    /**
     * Replaces the reference only and does not notify; the caller must trigger a notify call for a
     * list already on screen to refresh.
     */
    public void setDataList(List<DiscountModel> dataList) {
        this.dataList = dataList;
    }

    /**
     * Looks up every child view once per inflated item, so binds only set values.
     */
    static class DiscountViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlTop;
        RelativeLayout rlBottom;
        ResourceImageView rivCover;
        TextView tvType;
        TextView tvName;
        TextView tvBuyerNumber;
        TextView tvPrice;
        TextView tvStartTime;
        TextView tvRate;
        TextView tvLimitNumber;
        TextView tvPriceAfterDiscount;
        TextView tvSetting;

        public DiscountViewHolder(View itemView) {
            super(itemView);
            this.rlTop = (RelativeLayout) itemView.findViewById(R.id.discount_item_rl_top);
            this.rlBottom = (RelativeLayout) itemView.findViewById(R.id.discount_item_rl_bottom);
            this.rivCover = (ResourceImageView) itemView.findViewById(R.id.discount_item_riv_cover);
            this.tvType = (TextView) itemView.findViewById(R.id.discount_item_tv_type);
            this.tvName = (TextView) itemView.findViewById(R.id.discount_item_tv_course_name);
            this.tvBuyerNumber = (TextView) itemView.findViewById(R.id.discount_item_tv_buyer_number);
            this.tvPrice = (TextView) itemView.findViewById(R.id.discount_item_tv_money);
            this.tvStartTime = (TextView) itemView.findViewById(R.id.discount_item_tv_start_time);
            this.tvRate = (TextView) itemView.findViewById(R.id.discount_item_tv_rate);
            this.tvLimitNumber = (TextView) itemView.findViewById(R.id.discount_item_tv_limit_number);
            this.tvPriceAfterDiscount = (TextView) itemView.findViewById(R.id.discount_item_tv_price_after_discount);
            this.tvSetting = (TextView) itemView.findViewById(R.id.discount_item_tv_setting);
        }
    }
}
