/*
 * Shows a list of student reservation items followed by a single footer row whose look depends on
 * a load-more status. The list reference and the status are shared state: callers replace or
 * append data, or change the status, and each of those methods refreshes every row. Each item
 * holder attaches three click handlers in its constructor, and each handler reads its row's
 * current position from mDatas at click time. The call handler requests a virtual number over the
 * network behind a loading dialog, then offers a dialog that opens the phone dialer.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.faketeacherlibrary.api.StuVirtualNumApi;
import com.valravia.education.faketeacherlibrary.model.StuResourceModel;
import com.valravia.education.faketeacherlibrary.model.StuVirtualPhoneNumberModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StuResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The last adapter position is always TYPE_FOOTER and every other position is TYPE_ITEM.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Footer states are read only in onBindViewHolder and are set by the constructor,
     * AddFooterItem and changeMoreStatus; any other int leaves the footer views as they were last
     * bound.
     */
    public static final int PULLUP_LOAD_MORE = 0;//上拉加载更多
    public static final int LOADING_MORE = 1;//正在加载中
    public static final int NO_LOAD_MORE = 2;//没有加载更多 隐藏
    public static final int No_HAS_MORE = 3;//没有更多数据


    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    LayoutInflater mInflater;
    Context mContext;

    /**
     * The list is held by reference, not copied, so AddFooterItem grows the caller's list in
     * place. It must not be null, because getItemCount calls size() on it.
     */
    List<StuResourceModel.ReservationsItem> mDatas;

    StuVirtualNumApi virtualNumApi = new StuVirtualNumApi();

    /**
     * One dialog is shared by all rows. It is cancelable so the user can back out while a number
     * request is still pending.
     */
    private LoadingDialog loadingDialog;

    /**
     * status should be one of the four load-more constants; it decides how the footer first
     * appears.
     */
    public StuResourceAdapter(Context context, List<StuResourceModel.ReservationsItem> data, int status) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = data;

        loadingDialog = LoadingDialog.createLoadingDialog(mContext);
        loadingDialog.setCancelable(true);

        mLoadMoreStatus = status;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any viewType other than the two constants, but getItemViewType only ever
        // returns those two.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.item_stu_res_refresh_recylerview, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class. An item's position indexes mDatas directly, because
        // the footer sits after all the items.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            StuResourceModel.ReservationsItem model = mDatas.get(position);
            itemViewHolder.mTvContent.setText(model.student.display_name);
            itemViewHolder.mIvPerson.setImageURI(Uri.parse(model.student.avatar_url));
            // Unread reservations show the red point. GONE, unlike INVISIBLE, frees its space on
            // read rows.
            if (!model.is_read) {
                itemViewHolder.redPoint.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.redPoint.setVisibility(View.GONE);
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.upLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.remind.setVisibility(View.GONE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;

                case LOADING_MORE:
                    footerViewHolder.upLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.remind.setVisibility(View.GONE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;

                // There is no break here: after setting the final text, control falls into
                // NO_LOAD_MORE, so both states hide upLayout and show remind.
                case No_HAS_MORE:
                    footerViewHolder.mTvLoadText.setText("已加载所有数据");

                case NO_LOAD_MORE:
                    footerViewHolder.upLayout.setVisibility(View.GONE);
                    footerViewHolder.remind.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the footer, so an empty list still counts 1, and position 0
        // is then the footer.
        return mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items the count is 4, so position 3 (3+1 == 4) is the footer and positions 0 to 2
        // are items.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Only refreshes every row; it changes neither the list nor the status.
     */
    public void AddHeaderItemFirst() {
        notifyDataSetChanged();
    }

    public void AddHeaderItem(List<StuResourceModel.ReservationsItem> data) {
        // The new reference replaces the old one for all later reads and appends; the status is
        // left unchanged.
        mDatas = null;
        mDatas = data;
        notifyDataSetChanged();
    }

    public void AddFooterItem(List<StuResourceModel.ReservationsItem> data, int status) {
        // The status is set before the refresh so that the footer rebinds with it in the same pass
        // as the new rows.
        mLoadMoreStatus = status;
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Being an inner class lets the click handlers reach the adapter's mDatas, mContext,
     * loadingDialog and virtualNumApi.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_avatar)
        ImageView mIvPerson;
        @Bind(R.id.tv_name)
        TextView mTvContent;
        @Bind(R.id.ic_shengyuan_info)
        ImageView mIvMsg;
        @Bind(R.id.ic_shengyuan_call)
        ImageView mIvCall;
        @Bind(R.id.stu_res_red_point)
        TextView redPoint;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Binding must come before the listener setup below, because those calls dereference
            // the bound views.
            ButterKnife.bind(this, itemView);
            initIMListener(mIvMsg);
            initCallListener(mIvCall);
            initPersonPicListener(mIvPerson);
        }

        private void initPersonPicListener(ImageView mIvPerson) {
            mIvPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String host = UrlConstainer.getMHost();
                    // Joins the host, "/x/" and the clicked row's student number; for example,
                    // host "h" and number 7 give "h/x/7".
                    String detail_url = host+"/x/"+mDatas.get(getPosition()).student.number;
                    BJIMEvent.IMUrl imUrl = new BJIMEvent.IMUrl();
                    imUrl.url = detail_url;
                    imUrl.context = mContext;
                    // Hands the URL and context to the IM manager, which opens it as a web page.
                    BJIMManager.getInstance().notifyOpenUrlH5(imUrl);
                }
            });
        }

        private void initIMListener(View itemView) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records an analytics event before navigating to the chat.
                    CommonEvent.EventHandler.umengOnEvent(mContext, CommonEvent.UmengEvent.STU_RESOURCE_SEND_MESSAGE);
                    Map<String, String> data = new HashMap<>();
                    data.put("c_id", String.valueOf(mDatas.get(getPosition()).student.number));
                    // c_role is the same fixed value, 2, for every row; only c_id varies.
                    data.put("c_role", String.valueOf(2));
                    // Builds a "teacher_chat" action URL from the two parameters and dispatches it
                    // through mContext.
                    BJActionUtil.sendToTarget(mContext, BJActionUtil.buildActionUrl("teacher_chat", data));
                }
            });
        }

        private void initCallListener(View itemView) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown before the request and dismissed in both callbacks, so
                    // it closes whether the lookup succeeds or fails.
                    loadingDialog.show();
                    virtualNumApi.getStuVirtualNum(mDatas.get(getPosition()).student.number,
                            new NetworkManager.NetworkListener<StuVirtualPhoneNumberModel>() {
                                @Override
                                public void onSuccess(final StuVirtualPhoneNumberModel result) {
                                    loadingDialog.dismiss();
                                    if (result != null && !result.equals("")) {
                                        // getActivity casts mContext, so this dialog requires the
                                        // adapter to have been created with an Activity.
                                        final Activity activity = getActivity();
                                        // The teacher's own mobile number is shown so they know
                                        // which phone to place the call from.
                                        String teacherMobile = AppContext.getInstance().userAccount.mobile;
                                        new BJDialog.Builder(activity)
                                                .setDialogMode(BJDialog.BJDialogMode.MODE_THIRD_CALL)
                                                .setTitle("联系学生")
                                                .setMessage(Html.fromHtml("请使用号码为" + teacherMobile
                                                        + "的电话,<br>拨打\"虚拟号码\"<u><font color='blue' size='24'>"
                                                        + result.virtual_mobile
                                                        + "</font></u>联系学生。<br>(为避免该虚拟号码失效,请您尽快联系学生)"))
                                                .setButtons(new String[]{"取消", "立即拨打"})
                                                .setButtonColors(new int[]{activity.getResources().getColor(R.color.black), activity.getResources().getColor(R.color.call_blue)})
                                                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                                    @Override
                                                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                                                        // Index 1 is the second button, "立即拨打"; index 0,
                                                        // cancel, does nothing beyond the dialog's own
                                                        // handling.
                                                        if (buttonIndex == 1) {
                                                            //拨打电话
                                                            CommonEvent.EventHandler.umengOnEvent(mContext, CommonEvent.UmengEvent.STU_RESOURCE_THIRD_CALL);
                                                            // ACTION_DIAL opens the dialer with the number
                                                            // filled in but does not place the call, so no call
                                                            // permission is needed.
                                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                                            Uri data = Uri.parse("tel:" + result.virtual_mobile);
                                                            intent.setData(data);
                                                            mContext.startActivity(intent);
                                                        }
                                                        return false;
                                                    }
                                                }).build().show();
                                    }
                                }

                                @Override
                                public void onFailure(NetworkException exception) {
                                    // On failure the dialog is closed and a toast is shown; the
                                    // request is not retried.
                                    loadingDialog.dismiss();
                                    BJToast.makeToastAndShow("获取虚拟电话号码失败");
                                }
                            });
                }
            });
        }
    }

    /**
     * The holder only binds views; what they display is set in onBindViewHolder from
     * mLoadMoreStatus.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.pbLoad)
        ProgressBar mPbLoad;
        @Bind(R.id.upLayout)
        RelativeLayout upLayout;
        @Bind(R.id.tvLoadText)
        TextView mTvLoadText;
        @Bind(R.id.loadLayout)
        LinearLayout mLoadLayout;
        @Bind(R.id.stu_res_remind)
        TextView remind;

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The cast throws ClassCastException if the adapter was built with a context that is not an
     * Activity.
     */
    public Activity getActivity() {
        return (Activity) mContext;
    }
}
