/*
 * Shows the discovery list as grouped entries in a ListView, filled from a NewFindingModel. On
 * view creation the fragment renders any model cached in userSetting, then asks NewFindingManager
 * for fresh data. The answer comes back as an ACTION_NEW_FINDING broadcast: it either carries a
 * new model, which rebuilds the adapter, or an error, which switches the empty view to its
 * no-internet form. The inner adapter flattens the model's groups into one list. For each row it
 * picks between red text, a red tip and the description by comparing the item's red key with the
 * key stored in userSetting, and clicking a row stores that key.
 */
package com.valravia.education.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.appcompat.IAppContext;
import com.android.api.broadcast.DataBroadcast;
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerFragment;
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.manager.NewFindingManager;
import com.valravia.education.models.NewFindingModel;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;

public class NewFindingFragment extends TabBarContainerFragment {

    private NewFindingAdapter mAdapter;
    private ListView mList;
    /**
     * Set from the boolean stored under "message" in a successful ACTION_NEW_FINDING broadcast.
     */
    public boolean red;
    /**
     * The model currently shown. It starts as the copy cached in userSetting and is replaced by
     * each successful broadcast, and saveRedKey walks it.
     */
    private NewFindingModel model;
    FrameLayout mHeadLayout;
    private EmptyLayout mEmptyLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_new_finding, container, false);
        mList = (ListView) contentView.findViewById(R.id.fragment_new_finding);
        mEmptyLayout = (EmptyLayout) contentView.findViewById(R.id.edu_paging_listview_empty_view);
        mHeadLayout = (FrameLayout) View.inflate(getActivity(), R.layout.listview_headview, null);
        // The header is added before any adapter is set, because older ListView versions reject
        // addHeaderView once setAdapter has been called.
        mList.addHeaderView(mHeadLayout);
        initEmptyLayoutForEmpty();
        return contentView;
    }

    /**
     * Sets up the shared empty view for the no-content case. Its retry button requests the finding
     * data again, and the answer arrives through onReceive rather than here.
     */
    public void initEmptyLayoutForEmpty() {
        mList.setEmptyView(mEmptyLayout);
        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_list_no_content);
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
        mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
            @Override
            public void onEmptyLayoutButtonClick(View v) {
                NewFindingManager.getInstance().requestFinding(true);
            }
        });
        mEmptyLayout.setEmptyLayoutButtonText(getResources().getString(R.string.empty_list_no_internet_retry));
    }

    /**
     * Uses the same empty view as initEmptyLayoutForEmpty, but with the no-network icon and text.
     * It is applied after a failed request, and the next refreshView switches it back.
     */
    public void initEmptyLayoutForNoInternet() {
        mList.setEmptyView(mEmptyLayout);
        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_find_wifi_n);
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_list_no_internet);
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
        mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
            @Override
            public void onEmptyLayoutButtonClick(View v) {
                NewFindingManager.getInstance().requestFinding(true);
            }
        });
        mEmptyLayout.setEmptyLayoutButtonText(getResources().getString(R.string.empty_list_no_internet_retry));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initNavigationbar(this);
        mNavigationbar.setCenterString(getString(R.string.person_finding));
        // The cached model is shown at once so the list is not blank while the request below runs.
        // A null cache leaves the empty view in place until the broadcast arrives.
        model = AppContext.getInstance().userSetting.getFinding();
        if (model != null) {
            refreshView();
        }
        NewFindingManager.getInstance().requestFinding(true);
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_NEW_FINDING");
        filter.addAction("ACTION_SMS_RECHARGE_SUCCESS");
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        if (action.equals("ACTION_NEW_FINDING")) {
            // Type 1048580 carries the new model under "item". Type 1048581 carries an optional
            // error text under "message", which is only toasted when it is non-empty.
            if (type == 1048580) {
                model = (NewFindingModel) bundle.getSerializable("item");
                red = bundle.getBoolean("message");
                refreshView();
            } else if (type == 1048581) {
                String msg = bundle.getString("message");
                initEmptyLayoutForNoInternet();
                if (!TextUtils.isEmpty(msg)) {
                    BJToast.makeToastAndShow(getActivity(), msg);
                }
            }
        } else if ("ACTION_SMS_RECHARGE_SUCCESS".equals(action)) {
            // 短信充值成功后刷新发现列表。
            NewFindingManager.getInstance().requestFinding(true);
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    private void refreshViewWithoutRed() {
        mAdapter = new NewFindingAdapter(getActivity(), model);
        mList.setAdapter(mAdapter);
        initEmptyLayoutForEmpty();
    }

    /**
     * A new adapter is built for the current model on every call instead of updating the old one.
     * The empty view is also reset to the no-content form in case a failed request had switched
     * it.
     */
    private void refreshView() {
        mAdapter = new NewFindingAdapter(getActivity(), model);
        mList.setAdapter(mAdapter);
        initEmptyLayoutForEmpty();
    }

    /**
     * Stores the red key of every item that has a red id, across all groups. The adapter then
     * shows no red text for those items until the model brings a different key.
     */
    public void saveRedKey() {
        for (int i = 0; i < model.getResult().size(); i++) {
            for (int j = 0; j < model.getResult().get(i).size(); j++) {
                if (model.getResult().get(i).get(j).getRed_id() != null) {
                    AppContext.getInstance().userSetting.saveRedKey(model.getResult().get(i).get(j).getRed_id(), model.getResult().get(i).get(j).getRed_key());
                }
            }
        }
    }

    /**
     * Flattens the model's groups into one row list, and remembers where each group ends so the
     * last row of each group can show a separator.
     */
    public class NewFindingAdapter extends BaseAdapter {
        /**
         * i holds the group count, k the total number of items, and number the running item total
         * after each group.
         */
        int i = 0;
        int k = 0;
        Context context;
        NewFindingModel model;
        ArrayList<Integer> number = new ArrayList<Integer>();
        ArrayList<NewFindingModel.Result> list = new ArrayList<NewFindingModel.Result>();

        /**
         * For example, group sizes 2 and 3 give k = 5, number = [2, 5], and a five-item list in
         * group order.
         */
        public NewFindingAdapter(Context context, NewFindingModel model) {
            this.context = context;
            this.model = model;
            i = model.getResult().size();
            for (int j = 0; j < model.getResult().size(); j++) {
                k += model.getResult().get(j).size();
                number.add(k);
                list.addAll(model.getResult().get(j));
            }
        }

        @Override
        public int getCount() {
            return k;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_new_finding, null);
                viewHolder = new ViewHolder();
                viewHolder.imgTag = (NetworkImageView) convertView.findViewById(R.id.adapter_new_finding_image);
                viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.adapter_new_finding_txt);
                viewHolder.txtContent = (TextView) convertView.findViewById(R.id.adapter_new_finding_more);
                viewHolder.txtRed = (TextView) convertView.findViewById(R.id.adapter_new_finding_red);
                viewHolder.view = convertView.findViewById(R.id.adapter_new_finding_null);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (list.get(position).getImage() != null) {
                viewHolder.imgTag.setAliyunImageUrl(list.get(position).getImage());
            }
            viewHolder.txtTitle.setText(list.get(position).getName());
            boolean isShowRedTxt = false;
            // Red text wins when the item has a red id and its red key differs from the key stored
            // for that id. Otherwise the description shows, or neither text shows when the
            // description is empty.
            if (list.get(position).getRed_id() != null
                    && !(list.get(position).getRed_key().equals(AppContext.getInstance().userSetting.getRedKey(list.get(position).getRed_id())))) {
                viewHolder.txtContent.setVisibility(View.GONE);
                viewHolder.txtRed.setVisibility(View.VISIBLE);
                viewHolder.txtRed.setText(list.get(position).getRed_text());
                isShowRedTxt = true;
            } else {
                if (!TextUtils.isEmpty(list.get(position).getDescription())) {
                    viewHolder.txtContent.setVisibility(View.VISIBLE);
                    viewHolder.txtRed.setVisibility(View.GONE);
                    viewHolder.txtContent.setText(list.get(position).getDescription());
                } else {
                    viewHolder.txtContent.setVisibility(View.GONE);
                    viewHolder.txtRed.setVisibility(View.GONE);
                }
            }
            // 红点提示
            boolean isShowRedTipResult = false; // 红点提示是否在文本位置显示
            // A red tip reuses the red text slot, but only when red text is not already shown. The
            // flag records this so the click handler leaves that slot visible.
            String redTip = list.get(position).getRed_tip();
            if (!TextUtils.isEmpty(redTip) && !isShowRedTxt) {
                viewHolder.txtContent.setVisibility(View.GONE);
                viewHolder.txtRed.setVisibility(View.VISIBLE);
                viewHolder.txtRed.setText(redTip);
                isShowRedTipResult = true;
            }
            // 分组的最后一项显示分隔
            if (number.contains(position + 1)) {
                viewHolder.view.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view.setVisibility(View.GONE);
            }
            // Copied into finals so the anonymous click listener can read them.
            final boolean isShowRedTipResultF = isShowRedTipResult;
            final ViewHolder clickHolder = viewHolder;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonEvent.EventHandler.umengOnEvent(getActivity(), list.get(position).getEvent());

                    // TextUtils.equals tolerates a null stored key. Saving the key makes the next
                    // bind skip the red text branch. The red text is hidden at once unless a red
                    // tip occupies that slot.
                    if (list.get(position).getRed_id() != null
                            && !TextUtils.equals(list.get(position).getRed_key(), AppContext.getInstance().userSetting.getRedKey(list.get(position).getRed_id()))) {
                        AppContext.getInstance().userSetting.saveRedKey(list.get(position).getRed_id(), list.get(position).getRed_key());
                        if (!isShowRedTipResultF) {
                            clickHolder.txtRed.setVisibility(View.GONE);
                        }
                    }

                    // BJActionUtil gets the scheme first. Only when it reports the scheme
                    // unhandled is it opened as a URL in WebViewActivity. The row named "名师排行"
                    // logs its extra event only on this fallback.
                    if (!TextUtils.isEmpty(list.get(position).getScheme())) {
                        boolean result = BJActionUtil.sendToTarget(getActivity(), list.get(position).getScheme());
                        if (!result) {
                            if (list.get(position).getName().equals("名师排行")) {
                                CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.FAMOUSE_TEACHER_RANK);
                            }
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", list.get(position).getScheme());
                            getActivity().startActivity(intent);
                        }
                    }

                    // For the row with id "activity", a click turns off the stored new-activity
                    // flag, so the next bind hides its red text.
                    if ("activity".equals(list.get(position).getId())) {
                        // 发现的活动栏目收到点击后，关闭新活动标记
                        AppContext.getInstance().userSetting.setShowActivityRedFlag(false);
                        clickHolder.txtRed.setVisibility(View.GONE);
                    }
                    // The discover broadcast goes out after every click, and all rows are rebound
                    // so their red text reflects the keys just stored.
                    getDataBroadcast().sendBroadcast("ACTION_DISCOVER_NEW_ITEM", 1048576);
                    notifyDataSetChanged();
                }
            });

            // For the "activity" row, the stored flag decides the red text and overrides what the
            // red key and red tip checks chose above. The discover broadcast is also sent on every
            // bind of this row.
            if ("activity".equals(list.get(position).getId())) {
                boolean isShowRed = AppContext.getInstance().userSetting.getShowActivityRedFlag();
                if (isShowRed) {
                    viewHolder.txtRed.setVisibility(View.VISIBLE);
                    viewHolder.txtRed.setText("新活动");
                } else {
                    viewHolder.txtRed.setVisibility(View.GONE);
                    viewHolder.txtRed.setText("");
                }
                getDataBroadcast().sendBroadcast("ACTION_DISCOVER_NEW_ITEM", 1048576);
            }
            return convertView;
        }

        /**
         * Returns the application-wide broadcaster from IAppContext.
         */
        protected DataBroadcast getDataBroadcast() {
            return IAppContext.getBroadcast();
        }

        private class ViewHolder {
            NetworkImageView imgTag;
            TextView txtTitle;
            TextView txtContent;
            TextView txtRed;
            View view;
        }
    }
}
