/*
 * Renders one account-balance entry: the operation type, the amount with an optional server color,
 * a description, a creation time and an App Store payment badge. The time is shown relative to now
 * when the entry is from this year. LoadView inflates the row and fills the fields that SetData
 * then writes for each entry.
 */
package com.valravia.education.cell;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;

import java.util.Date;

import util.misc.JsonUtils;
import util.misc.TimeUtils;

/**
 * 账户明细
 */
public class MoneyCell extends ListCell {

    private TextView mTvType; //类型
    private TextView mTvMoney; //钱数
    private TextView mTvInfo; //描述
    private TextView mTvDate; //时间
    private TextView mTVAppleStorePay;

    @Override
    public void SetData(int position, Object object, int viewType) {

        mTvType.setText(JsonUtils.getString(object, "op_type_name", ""));

        //余额明细
        String money = JsonUtils.getString(object, "change_balance", "");
        // The color must be a string Color.parseColor accepts, such as "#FF3300", or it throws
        // IllegalArgumentException; an empty value leaves the current text color unchanged.
        String color = JsonUtils.getString(object, "charge_balance_color", "");
        mTvMoney.setText(money);
        if (!TextUtils.isEmpty(color)) {
            mTvMoney.setTextColor(Color.parseColor(color));
        }

        mTvInfo.setText(JsonUtils.getString(object, "op_info", ""));

        String dateStr = JsonUtils.getString(object, "create_time", "");
        Date createDate = TimeUtils.parse(dateStr);
        // Same-year entries get a relative form: within a minute of now shows the just-now label,
        // later today shows "HH:mm", yesterday or the day before puts that label before the time,
        // and other days show "MM-dd HH:mm". Earlier years show "yyyy-MM-dd". For example, an
        // entry 45 s old shows the just-now label, and one made today at 14:05 shows "14:05".
        if (TimeUtils.getYear(createDate) == TimeUtils.nowYear()) {
            String latelyDate = TimeUtils.latelyDaysToString(createDate);
            if (latelyDate.equals("今天")) {
                Date now = TimeUtils.getNow();
                // The absolute value makes a timestamp slightly ahead of the device clock also
                // count as just now.
                long between = Math.abs(now.getTime() - createDate.getTime());
                if (between <= 60 * 1000) {
                    dateStr = "刚刚";
                } else {
                    dateStr = TimeUtils.format("HH:mm", createDate);
                }
            } else if (latelyDate.equals("昨天") || latelyDate.equals("前天")) {
                dateStr = latelyDate + TimeUtils.format("HH:mm", createDate);
            } else {
                dateStr = TimeUtils.format("MM-dd HH:mm", createDate);
            }
        } else {
            dateStr = TimeUtils.format("yyyy-MM-dd", createDate);
        }
        mTvDate.setText(dateStr);

        // The badge is hidden only for "0", which is also the default when the key is missing; any
        // other value shows it.
        if (JsonUtils.getString(object, "is_applestore_pay", "0").equals("0")){
            mTVAppleStorePay.setVisibility(View.GONE);
        } else {
            mTVAppleStorePay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View LoadView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_money_center, null);

        mTvType = (TextView) view.findViewById(R.id.tv_type); //类型
        mTvMoney = (TextView) view.findViewById(R.id.tv_money); //钱数
        mTvDate = (TextView) view.findViewById(R.id.tv_date); //时间
        mTvInfo = (TextView) view.findViewById(R.id.tv_info); //描述
        mTVAppleStorePay = (TextView) view.findViewById(R.id.tv_applestore_pay);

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
