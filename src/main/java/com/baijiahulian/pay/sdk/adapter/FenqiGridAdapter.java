/*
 * Draws each installment plan as a grid cell and tracks one chosen plan by its number of periods,
 * not by its position. A tap on a cell stores that plan's periods, passes its totals and periods
 * to the listener, and redraws the grid so the highlight moves. getPrice and getPeriods then read
 * that same chosen state.
 */
package com.baijiahulian.pay.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.model.FqOrderInfoModel;
import com.baijiahulian.pay.sdk.listener.IItemSelectedListener;

/**
 * 分期GridView适配器. The plan whose periods equal chosenPeriods is drawn as selected; getPrice and
 * getPeriods give that plan's amount and periods.
 */
public class FenqiGridAdapter extends BaseAdapter {

    private Context context;
    private FqOrderInfoModel.FenqiItem[] list;
    /**
     * Selection key: every plan whose periods equal this value draws as chosen, and getChosen
     * returns the first of them.
     */
    private int chosenPeriods;
    private IItemSelectedListener listener;

    public FenqiGridAdapter(Context context, FqOrderInfoModel.FenqiItem[] list, int chosenPeriods) {
        this.context = context;
        // A null list becomes empty, so getCount and getChosen need no null checks.
        this.list = list == null ? new FqOrderInfoModel.FenqiItem[0] : list;
        this.chosenPeriods = chosenPeriods;
    }

    public void setOnItemSelectedListener(IItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Searches in list order; returns null when no plan has chosenPeriods, for example when the
     * starting value matches none.
     */
    private FqOrderInfoModel.FenqiItem getChosen() {
        for (FqOrderInfoModel.FenqiItem item : list) {
            if (item.periods == chosenPeriods) {
                return item;
            }
        }
        return null;
    }

    /**
     * Amount with fees of the chosen plan, 0 when none is chosen.
     */
    public float getPrice() {
        FqOrderInfoModel.FenqiItem item = getChosen();
        // Example: with plans of 3 and 6 periods and chosenPeriods 6, this returns the 6-period
        // plan's fenqi_total_money.
        return item == null ? 0f : item.fenqi_total_money;
    }

    /**
     * Returns the stored key even when no plan matches it, while getPrice then gives 0.
     */
    public int getPeriods() {
        return chosenPeriods;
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
        // Recycled views keep the last item's text, colors and listener, so every field below is
        // set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_sdk_fenqi, parent, false);
        }
        LinearLayout llItem = (LinearLayout) convertView.findViewById(R.id.pay_sdk_fenqi_ll_item);
        TextView tvLineOne = (TextView) convertView.findViewById(R.id.pay_sdk_fenqi_tv_item_line_one);
        TextView tvLineTwo = (TextView) convertView.findViewById(R.id.pay_sdk_fenqi_tv_item_line_two);
        final FqOrderInfoModel.FenqiItem item = list[position];
        tvLineOne.setText("¥" + item.every_periods_money + " x " + item.periods + "期");
        tvLineTwo.setText("含利息¥" + item.every_periods_fee + "/期");
        boolean chosen = item.periods == chosenPeriods;
        llItem.setBackgroundResource(chosen ? R.drawable.shape_pay_sdk_fenqi_item_bg_orange : R.drawable.shape_pay_sdk_fenqi_item_bg_grey);
        tvLineOne.setTextColor(context.getResources().getColor(chosen ? R.color.orange_600 : R.color.pay_sdk_text_grey));
        tvLineTwo.setTextColor(context.getResources().getColor(chosen ? R.color.orange_600 : R.color.pay_sdk_text_grey_light));
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chosenPeriods changes before the listener runs, so a listener that reads
                // getPrice or getPeriods sees the new plan; notifyDataSetChanged then redraws
                // every cell's highlight.
                chosenPeriods = item.periods;
                if (listener != null) {
                    listener.onItemSelected(item.fenqi_total_money, item.fenqi_need_all_money, item.fenqi_need_all_rate_fee, item.periods);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
