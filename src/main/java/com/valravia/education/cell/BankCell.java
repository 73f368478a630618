/*
 * Binds one entry in the withdrawal bank picker, showing the bank name as text and the icon loaded
 * from the entry's icon_url. LoadView finds both views and tags the row with this cell, and
 * SetData then fills them. Clicks are left unhandled by returning false.
 */
package com.valravia.education.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.utils.image.UrlImageView;

import util.misc.JsonUtils;

/**
 *  选择提现银行的Item
 */

public class BankCell extends ListCell {

    private TextView mTvBankName;
    private UrlImageView mUrlImg;

    @Override
    public void SetData(int row, Object data, int status) {

        String bankName = JsonUtils.getString(data, "name", "");
        mTvBankName.setText(bankName);

        // A missing icon_url yields an empty string, which is still passed to the image view with
        // the same second argument as every other row.
        String urlString = JsonUtils.getString(data, "icon_url", "");
        mUrlImg.setImageUrl(urlString, 2);

    }

    @Override
    public View LoadView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_bank_select, null);
        mTvBankName = (TextView) view.findViewById(R.id.textView);

        mUrlImg = (UrlImageView) view.findViewById(R.id.iv_bank_icon);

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
