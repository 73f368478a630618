/*
 * Renders installment plan choices as grid cells, each showing per-period repayment, period count
 * and per-period interest, and highlights the cell whose periods equals the current choice. A
 * click records that cell's periods as the choice, reports the plan's parsed amounts to the
 * registered listener, then calls notifyDataSetChanged so every visible cell redraws against the
 * new choice.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.model.SfFqOrderInfoModel;
import com.baijiahulian.pay.sdk.listener.IItemSelectedListener;

/**
 * 首付分期分期GridView适配器
 */

public class SfFenqiGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing array; it must be non-null, since getCount reads its length directly, and positions
     * index straight into it.
     */
    private SfFqOrderInfoModel.UnionDetailItem[] list;
    /**
     * Period count of the highlighted plan, matched by value, not position: if no item has this
     * count nothing is highlighted, and if two items share it both are.
     */
    private int chosenPeriods;
    /**
     * Optional; when null, a click still moves the highlight but reports nothing.
     */
    IItemSelectedListener listener;

    public SfFenqiGridAdapter(Context context, SfFqOrderInfoModel.UnionDetailItem [] list, int chosenPeriods){
        this.context = context;
        this.list = list;
        this.chosenPeriods = chosenPeriods;
    }

    public void setOnItemSelectedListener(IItemSelectedListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View recycling: a new cell is inflated and its views cached in a ViewHolder tag, while a
        // recycled cell reuses that tag, so both branches leave holder fully populated.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_sdk_fenqi, parent, false);
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.pay_sdk_fenqi_ll_item);
            holder.tvLineOne = (TextView)convertView.findViewById(R.id.pay_sdk_fenqi_tv_item_line_one);
            holder.tvLineTwo = (TextView)convertView.findViewById(R.id.pay_sdk_fenqi_tv_item_line_two);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // For a plan with every_periods_repayment "100" and periods 12, this shows "¥100 x 12期".
        holder.tvLineOne.setText("¥" + list[position].every_periods_repayment + " x " + String.valueOf(list[position].periods) + "期");
        holder.tvLineTwo.setText("含利息¥" + list[position].every_period_fee + "/期");

        // Both branches set the background and both text colors, because a recycled cell may still
        // carry the other state's styling.
        if(chosenPeriods == list[position].periods){
            holder.llItem.setBackgroundResource(R.drawable.shape_pay_sdk_fenqi_item_bg_orange);
            holder.tvLineOne.setTextColor(context.getResources().getColor(R.color.orange_600));
            holder.tvLineTwo.setTextColor(context.getResources().getColor(R.color.orange_600));
        }else{
            holder.llItem.setBackgroundResource(R.drawable.shape_pay_sdk_fenqi_item_bg_grey);
            holder.tvLineOne.setTextColor(context.getResources().getColor(R.color.pay_sdk_text_grey));
            holder.tvLineTwo.setTextColor(context.getResources().getColor(R.color.pay_sdk_text_grey_light));
        }

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenPeriods = list[position].periods;
                if(listener != null){
                    // The amounts arrive as strings and are parsed here, so a null or non-numeric
                    // value throws NumberFormatException after chosenPeriods has already changed.
                    listener.onItemSelected(Float.parseFloat(list[position].fenqi_total_money), Float.parseFloat(list[position].purchase_total_money),
                            Float.parseFloat(list[position].plat_fee), list[position].periods);
                }
                // Redraws all cells so the highlight moves from the previous choice to this one.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private static class ViewHolder{
        LinearLayout llItem;
        TextView tvLineOne;
        TextView tvLineTwo;
    }
}
