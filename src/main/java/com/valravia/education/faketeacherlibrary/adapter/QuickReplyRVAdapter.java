/*
 * Backs a RecyclerView of quick-reply items whose rows are swipe layouts that reveal edit and
 * delete actions. A tap on either action passes the item's id and bound position to an optional
 * QuickReplyStateChangeListener. It then closes every open swipe row through mItemManger, which is
 * inherited from RecyclerSwipeAdapter. getSwipeLayoutResourceId tells that manager which view in
 * each row is the swipe layout, and each bind registers the row with it.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.listeners.QuickReplyStateChangeListener;
import com.valravia.education.faketeacherlibrary.model.QuickReplyListModel;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;

public class QuickReplyRVAdapter extends RecyclerSwipeAdapter<QuickReplyRVAdapter.QuickReplyViewHolder> {
    /**
     * Kept by reference; getDataList returns this same instance, so changes a caller makes to it
     * are what the adapter shows.
     */
    private ArrayList<QuickReplyListModel.QuickReplyItem> dataList;
    private Context context;
    private QuickReplyStateChangeListener listener;

    public QuickReplyRVAdapter(Context context, ArrayList<QuickReplyListModel.QuickReplyItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }


    public ArrayList<QuickReplyListModel.QuickReplyItem> getDataList() {
        return dataList;
    }

    /**
     * Only swaps the reference and does not notify, so the caller has to call a notify method
     * afterwards for the RecyclerView to redraw.
     */
    public void setDataList(ArrayList<QuickReplyListModel.QuickReplyItem> dataList) {
        this.dataList = dataList;
    }

    public void setOnQuickReplyStateChangeListener(QuickReplyStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public QuickReplyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_quick_reply, viewGroup, false);
        return new QuickReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuickReplyViewHolder quickReplyViewHolder, final int position) {
        // The item and position captured here are the values the edit and delete callbacks
        // receive.
        final QuickReplyListModel.QuickReplyItem model = dataList.get(position);
        quickReplyViewHolder.tvContent.setText(model.content);
        // Set on every bind so that each row reveals its bottom actions in LayDown mode.
        quickReplyViewHolder.slItem.setShowMode(SwipeLayout.ShowMode.LayDown);

        quickReplyViewHolder.slItem.invalidate();
        quickReplyViewHolder.tvContent.invalidate();
        quickReplyViewHolder.llBottom.invalidate();

        quickReplyViewHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuickReplyUpdate(model.id, position);
                }
                // Runs after the listener call so that no row stays swiped open once an action is
                // chosen.
                mItemManger.closeAllItems();
            }
        });
        quickReplyViewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuickReplyDelete(model.id, position);
                }
                mItemManger.closeAllItems();
            }
        });
        // Registers this row with the swipe manager under its position, which lets closeAllItems
        // and the open-state tracking reach it.
        mItemManger.bind(quickReplyViewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same id, which must match the SwipeLayout that the view holder looks
        // up.
        return R.id.setting_quick_reply_swipe_item;
    }

    /**
     * Looks up the swipe layout, bottom bar and three TextViews once per created row.
     */
    static class QuickReplyViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout slItem;
        LinearLayout llBottom;
        TextView tvContent;
        TextView tvEdit;
        TextView tvDelete;

        public QuickReplyViewHolder(View itemView) {
            super(itemView);
            slItem = (SwipeLayout) itemView.findViewById(R.id.setting_quick_reply_swipe_item);
            llBottom = (LinearLayout) itemView.findViewById(R.id.setting_quick_reply_ll_bottom);
            tvEdit = (TextView) itemView.findViewById(R.id.setting_quick_reply_tv_edit);
            tvDelete = (TextView) itemView.findViewById(R.id.setting_quick_reply_tv_delete);
            tvContent = (TextView) itemView.findViewById(R.id.setting_quick_reply_tv_content);
        }
    }
}
