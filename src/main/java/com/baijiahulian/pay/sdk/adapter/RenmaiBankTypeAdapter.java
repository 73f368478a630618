/*
 * Binds an array of banks into RecyclerView rows, each showing a name, a Glide-loaded icon and a
 * check mark on the selected row. A tap moves selectPosition to that row, asks for all rows to be
 * redrawn so only it is checked, then tells the listener which bank and row were chosen.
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
import com.baijiahulian.pay.sdk.api.model.RenmaiBankListModel;
import com.bumptech.glide.Glide;

/**
 * Rows of bank types; the row at selectPosition is marked, and a tap reports the bank and its row.
 */
public class RenmaiBankTypeAdapter extends RecyclerView.Adapter<RenmaiBankTypeAdapter.Holder> {

    public interface OnRenmaiBankTypeSelectListener {
        void onRenmaiBankTypeSelected(RenmaiBankListModel.Data bank, int position);
    }

    private Context context;
    private RenmaiBankListModel.Data[] dataList = new RenmaiBankListModel.Data[0];
    /**
     * -1 means no row is checked, since it matches no position.
     */
    private int selectPosition = -1;
    private OnRenmaiBankTypeSelectListener listener;

    public RenmaiBankTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the row; the check mark moves on the next bind, such as the one setDataList
     * triggers.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setOnRenmaiBankTypeSelectListener(OnRenmaiBankTypeSelectListener listener) {
        this.listener = listener;
    }

    public void setDataList(RenmaiBankListModel.Data[] dataList) {
        // A null array becomes empty, and all rows are redrawn.
        this.dataList = dataList == null ? new RenmaiBankListModel.Data[0] : dataList;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_pay_sdk_finance_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final RenmaiBankListModel.Data bank = dataList[position];
        holder.tvName.setText(bank.name);
        Glide.with(context).load(bank.url).into(holder.ivIcon);
        // INVISIBLE rather than GONE keeps the check mark's space, so row contents stay aligned.
        holder.ivCheck.setVisibility(position == selectPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; the refresh is requested before the
                // listener call.
                selectPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onRenmaiBankTypeSelected(bank, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.length;
    }

    /**
     * Looks up the three row views once per inflated row, so binding does not search the layout
     * again.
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
