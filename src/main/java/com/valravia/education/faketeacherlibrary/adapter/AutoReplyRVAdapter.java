/*
 * Shows the auto-reply texts in a swipeable list where each row can be made the active reply,
 * edited or deleted. Tapping a row stores its id in the adapter. When a listener is set, the tap
 * also reports the id and redraws every row, so only the row whose id matches shows the selected
 * icon. Swiping a row reveals edit and delete actions; both first close any open row, then open a
 * text dialog or a confirmation dialog. The backing list is changed only after the IM manager
 * reports success, and the listener is told after that. One shared loading dialog covers each
 * server call.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.engine.models.AutoResponseModel;
import com.baijiahulian.hermes.listeners.OnDelAutoResponseListener;
import com.baijiahulian.hermes.listeners.OnEditAutoResponseListener;
import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.listeners.AutoReplyStateChangeListener;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;

/**
 * 自动回复列表适配器
 */

public class AutoReplyRVAdapter extends RecyclerSwipeAdapter<AutoReplyRVAdapter.ViewHolder> {
    /**
     * Used to inflate rows and build dialogs, and cast to Activity for the delete dialogs, so it
     * must be an Activity whenever delete is tapped.
     */
    private Context context;
    /**
     * The caller's list is kept by reference, so deletions and edited texts done here are seen by
     * the caller too.
     */
    private ArrayList<AutoResponseModel> dataList;
    private AutoReplyStateChangeListener listener;
    /**
     * Id of the active reply; binding compares each model's id with it, and delete refuses the row
     * that matches it.
     */
    private long selectedId;
    /**
     * A single loading dialog shared by edit and delete requests; it is made cancelable in the
     * constructor.
     */
    private LoadingDialog loadingDialog;

    /**
     * Gives the same count as getItemCount, so callers can check how many replies remain, for
     * example after a delete.
     */
    public int getDataNum(){
        return dataList.size();
    }

    public void setOnAutoReplyStateChangeListener(AutoReplyStateChangeListener listener){
        this.listener = listener;
    }

    /**
     * selectedId is the reply that is active when the list opens; that row is bound with the
     * selected icon.
     */
    public AutoReplyRVAdapter(Context context, ArrayList<AutoResponseModel> dataList, long selectedId){
        this.context = context;
        this.dataList = dataList;
        this.selectedId = selectedId;

        loadingDialog = LoadingDialog.createLoadingDialog(context);
        loadingDialog.setCancelable(true);
    }

    /**
     * Every row uses one layout, so viewType is ignored.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_auto_reply, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Listeners are created again on every bind so they capture the model for the current
     * position.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        final AutoResponseModel model = dataList.get(position);

        //监听左右侧滑开关,清单更新需要控制itemView是否可以点击,来配合侧滑效果
        if (!viewHolder.swipeListenerAdded) {
        // Guarded by swipeListenerAdded so a recycled holder gets this listener only once; it
        // touches only this holder's views, so it stays correct across binds.
        viewHolder.slItem.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // The content area stops taking taps while the row opens, is open or closes, so a
                // drag to reveal the actions is not read as picking the reply; onClose makes it
                // tappable again.
                viewHolder.rlContent.setClickable(false);
            }
            @Override
            public void onOpen(SwipeLayout layout) {
                viewHolder.rlContent.setClickable(false);
            }
            @Override
            public void onStartClose(SwipeLayout layout) {
                viewHolder.rlContent.setClickable(false);
            }
            @Override
            public void onClose(SwipeLayout layout) {
                viewHolder.rlContent.setClickable(true);
            }
            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }
            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });
            viewHolder.swipeListenerAdded = true;
        }

        // LayDown keeps the action buttons fixed underneath while the content slides away to
        // reveal them.
        viewHolder.slItem.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Repaints the recycled row after its show mode and data are reset.
        viewHolder.slItem.invalidate();
        viewHolder.rlContent.invalidate();
        viewHolder.llBottom.invalidate();

        // 绑定数据
        if(model.id == selectedId){
            // Only the row whose id equals selectedId gets the check icon and the others get the
            // gray circle, so a full redraw is what moves the mark after a new pick.
            viewHolder.vStateIcon.setBackgroundResource(R.drawable.ic_teacher_select);
        }else{
            viewHolder.vStateIcon.setBackgroundResource(R.drawable.shape_item_gray_circle);
        }
        viewHolder.tvContent.setText(model.content);

        //选中该条自动回复
        viewHolder.rlContent.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Stores the tapped id; the callback and the full redraw that moves the check icon
                // run only when a listener is set.
                selectedId = model.id;
                if(listener != null){
                    listener.onAutoReplyContentSelected(selectedId);
                    notifyDataSetChanged();
                }
            }
        });

        //编辑item内容
        viewHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes any swiped-open row before the edit dialog appears.
                mItemManger.closeAllItems();

                // Passing true wraps the custom layout in a scroll view.
                final MaterialDialog dialog = new MaterialDialog.Builder(context)
                        .customView(R.layout.dlg_add_auto_reply, true)
                        .theme(Theme.LIGHT)
                        .build();
                dialog.show();

                final ImageView   ivClose     = (ImageView) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_cancel);
                final ImageView   ivCorrect   = (ImageView) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_confirm);
                final EditText    etContent   = (EditText) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_content);
                final TextView    tvTitle     = (TextView) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_title);
                final TextView    tvState     = (TextView) dialog.getCustomView().findViewById(R.id.auto_reply_edit_del_num_state);

                // Prefills the current text and sets the counter; for example, a 20-character
                // reply shows "20/150".
                etContent.setText(dataList.get(position).content);
                tvState.setText(String.valueOf(etContent.getText().toString().length()) + "/150");
                // The counter only displays the length; the 150 limit is enforced when confirm is
                // tapped.
                etContent.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int num = s.toString().length();
                        tvState.setText(String.valueOf(num) + "/150");
                    }
                });

                tvTitle.setText("编辑");

                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Cancel closes the dialog and leaves the model unchanged.
                        dialog.dismiss();

                    }
                });

                ivCorrect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The text is sent as typed, without trimming, so only a zero-length text
                        // counts as empty.
                        final String str = etContent.getText().toString();
                        if (TextUtils.isEmpty(str)) {
                            BJToast.makeToastAndShow(R.string.teacher_setting_auto_null_content);
                        } else if (str.length() > 150) {
                            // For example, 151 characters is refused with a toast and the dialog
                            // stays open, while exactly 150 is accepted.
                            BJToast.makeToastAndShow(R.string.teacher_setting_auto_content_too_many);
                        } else {
                            loadingDialog.show();
                            // Sends the new text for this reply's id; the edit dialog stays open
                            // until the result arrives.
                            BJIMManager.getInstance().editAutoResponseList(model.id, str, new OnEditAutoResponseListener() {
                                @Override
                                public void onEditAutoResponseFail(int err_code, String err_msg) {
                                    // On failure the server message is shown and the edit dialog
                                    // stays open with the typed text, so the user can try again.
                                    loadingDialog.dismiss();
                                    BJToast.makeToastAndShow(err_msg);
                                }

                                @Override
                                public void onEditAutoResponseSuccess(long resp_idx) {
                                    // The local model changes only after the server accepts, then
                                    // the list redraws and the dialog closes; resp_idx is not
                                    // used.
                                    loadingDialog.dismiss();
                                    model.content = str;
                                    notifyDataSetChanged();
                                    if(listener!=null){
                                        listener.onAutoReplyEditSuccess();
                                    }
                                    dialog.dismiss();
                                }
                            });

                        }


                    }
                });


            }
        });

        //删除item内容
        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the open row before any dialog appears.
                mItemManger.closeAllItems();
                // With one reply left, deletion is refused with a one-button notice, so this
                // button cannot empty the list.
                if(dataList.size() == 1){
                    //至少保留一条数据
                    new BJDialog.Builder((Activity) context)
                            .setTitle(R.string.teacher_setting_auto_tip)
                            .setTitleColor(context.getResources().getColor(R.color.black))
                            .setMessage(R.string.teacher_setting_auto_at_least_one)
                            .setButtons(new String[]{"确定"})
                            .setButtonColors(new int[]{context.getResources().getColor(R.color.ns_blue)})
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View button, int buttonIndex, EditText editText) {
                                    return false;
                                }
                            })
                            .build()
                            .show();
                }else if(dataList.get(position).id == selectedId){
                    //已选中的自动回复删除提醒
                    new BJDialog.Builder((Activity) context)
                            .setTitle(R.string.teacher_setting_auto_tip)
                            .setTitleColor(context.getResources().getColor(R.color.black))
                            .setMessage(R.string.teacher_setting_auto_chosen)
                            .setButtons(new String[]{"确定"})
                            .setButtonColors(new int[]{context.getResources().getColor(R.color.ns_blue)})
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View button, int buttonIndex, EditText editText) {
                                    return false;
                                }
                            })
                            .build()
                            .show();
                }else{
                    // This branch is reached only when more than one reply exists and this row is
                    // not the selected one; it shows cancel at index 0 and confirm at index 1.
                    new BJDialog.Builder((Activity) context)
                            .setTitle(R.string.teacher_setting_auto_tip)
                            .setTitleColor(context.getResources().getColor(R.color.black))
                            .setMessage(R.string.teacher_setting_auto_delete_confirm)
                            .setButtons(new String[]{"取消", "确定"})
                            .setButtonColors(new int[]{context.getResources().getColor(R.color.black), context.getResources().getColor(R.color.ns_blue)})
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View button, int buttonIndex, EditText editText) {
                                    // Only the confirm button, index 1, starts the delete; cancel
                                    // does nothing here.
                                    if(buttonIndex == 1){
                                        loadingDialog.show();
                                        // Deletes on the server by the model's id, not by its
                                        // position.
                                        BJIMManager.getInstance().deleteAutoResponse(model.id, new OnDelAutoResponseListener() {
                                            @Override
                                            public void onDelAutoResponseFail(int err_code, String err_msg) {
                                                loadingDialog.dismiss();
                                                BJToast.makeToastAndShow(err_msg);
                                            }

                                            @Override
                                            public void onDelAutoResponseSuccess() {
                                                loadingDialog.dismiss();
                                                // Finds the model again instead of using the bound
                                                // position, since rows may have shifted since
                                                // binding; if the model is no longer present (index
                                                // -1), the list is left alone.
                                                final int index = dataList.indexOf(model);
                                                if (index >= 0) {
                                                    dataList.remove(index);
                                                    notifyDataSetChanged();
                                                    if(listener!=null){
                                                        // Reports the index the item had just before it was
                                                        // removed.
                                                        listener.onAutoReplyDeleteSuccess(index);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                    return false;
                                }
                            })
                            .build()
                            .show();
                }
            }
        });
        // Registers the row with the inherited item manager, which keeps each position's open or
        // closed state across recycling and lets closeAllItems reach it.
        mItemManger.bind(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // 配合SwipeLayout，修改ViewHolder
    static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout         llBottom;
        /**
         * Swipe container whose resource id is also returned by getSwipeLayoutResourceId.
         */
        SwipeLayout          slItem;
        TextView             tvEdit;
        TextView             tvDelete;
        TextView             tvContent;
        /**
         * Its background shows whether this row is the selected reply.
         */
        View                 vStateIcon;
        /**
         * Front content layer that takes the select tap and is disabled while the row is swiped.
         */
        RelativeLayout       rlContent;
        /**
         * Starts false and is set after the first bind attaches the swipe listener.
         */
        boolean              swipeListenerAdded;

        public ViewHolder(View itemView) {
            super(itemView);

            llBottom    = (LinearLayout) itemView.findViewById(R.id.setting_auto_reply_ll_bottom);
            slItem      = (SwipeLayout) itemView.findViewById(R.id.setting_auto_reply_sl_item_view);
            tvEdit   = (TextView) itemView.findViewById(R.id.setting_auto_reply_tv_edit);
            tvDelete   = (TextView) itemView.findViewById(R.id.setting_auto_reply_tv_delete);
            tvContent  = (TextView) itemView.findViewById(R.id.setting_auto_reply_tv_content);
            vStateIcon      = itemView.findViewById(R.id.setting_auto_reply_view_icon);
            rlContent       = (RelativeLayout) itemView.findViewById(R.id.setting_auto_reply_rl_content);
        }
    }

    // 必须重写此方法
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // 获取SwipeLayout的resId
        return R.id.setting_auto_reply_sl_item_view;
    }
}
