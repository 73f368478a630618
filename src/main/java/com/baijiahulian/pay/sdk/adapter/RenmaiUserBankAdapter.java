/*
 * Shows bound bank cards in a RecyclerView and keeps one row selected. setDataList replaces the
 * array and redraws every row. onBindViewHolder fills each row from dataList and shows the check
 * image only at selectPosition. Tapping a row moves selectPosition, redraws every row so only that
 * row is checked, then passes the card and its row index to the listener.
 */
package com.baijiahulian.pay.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.model.RenmaiUserBindedBankModel;
import com.baijiahulian.pay.sdk.utils.PayStringUtils;
import com.bumptech.glide.Glide;

/**
 * Rows of the user's bound cards, shown by bank name and the card number's last four digits; the
 * row at selectPosition is marked, and a tap reports the card and its row.
 */
public class RenmaiUserBankAdapter extends RecyclerView.Adapter<RenmaiUserBankAdapter.Holder> {

    /**
     * Receives the tapped card and its row index, passed as state, after the check mark has
     * already moved.
     */
    public interface OnUserBankCardSelectListener {
        void onUserCardSelected(RenmaiUserBindedBankModel.Data cardData, int state);
    }

    private Context context;
    /**
     * Never null: it starts empty and setDataList swaps a null argument for an empty array, so
     * getItemCount can read its length safely.
     */
    private RenmaiUserBindedBankModel.Data[] dataList = new RenmaiUserBindedBankModel.Data[0];
    /**
     * Index of the checked row. The start value -1 matches no row, so nothing is checked until a
     * tap or setSelectPosition.
     */
    private int selectPosition = -1;
    private OnUserBankCardSelectListener listener;

    public RenmaiUserBankAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the index and calls no notify, so the mark appears the next time rows bind, for
     * example after setDataList or a tap.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setOnUserBankCardSelectListener(OnUserBankCardSelectListener listener) {
        this.listener = listener;
    }

    public void setDataList(RenmaiUserBindedBankModel.Data[] dataList) {
        this.dataList = dataList == null ? new RenmaiUserBindedBankModel.Data[0] : dataList;
        // Every row is redrawn because the new array may differ in both length and content.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_pay_sdk_finance_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final RenmaiUserBindedBankModel.Data card = dataList[position];
        holder.tvName.setText(card.bankName + " (" + PayStringUtils.getLast4(card.cardNo) + ")");
        Glide.with(context).load(card.bankIconUrl).into(holder.ivIcon);
        // INVISIBLE, not GONE, keeps the check image's space, so marked and unmarked rows keep the
        // same layout.
        holder.ivCheck.setVisibility(position == selectPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition = position;
                // The index is the one captured when this row was bound; redrawing every row is
                // what clears the mark from the row selected before.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onUserCardSelected(card, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.length;
    }

    /**
     * Looks up its three views once at creation, so binding a reused row does no view search.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        ImageView ivCheck;

        Holder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_pay_sdk_bank_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_pay_sdk_bank_name);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_pay_sdk_bank_check);
        }
    }
}
