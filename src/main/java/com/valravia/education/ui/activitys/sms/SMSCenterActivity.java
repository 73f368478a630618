/*
 * Shows the SMS center screen: a paging list of SMS account records loaded from
 * SMS_CENTER_OPERATES by a ListDataManager, topped by an SMSCenterHeaderView that shows the
 * account summary. initDate builds the manager first and then the list view, because the adapter
 * is filled from the manager's list, and then starts a refresh. Pull-to-refresh and paging call
 * the manager's refresh and next methods. Results come back through a single IDataListener, which
 * updates the adapter, the footer, the empty tip and, for event type 3, the header and the stored
 * help URL. A recharge-success broadcast starts another refresh, and onDestroy releases the
 * manager.
 */
package com.valravia.education.ui.activitys.sms;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.listdata.IDataListener;
import com.valravia.education.manager.listdata.ListDataManager;
import com.valravia.education.models.SMSCenterHeaderModel;
import com.valravia.education.models.SMSCenterStateModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.dialog.BJToast;

public class SMSCenterActivity extends BaseActivity {

    private PagingListView mPagingListView;
    private TextView mEmptyTipTextView;
    private ListView mListView;
    
    /**
     * Holds the loaded records; the adapter is given its list after every successful load event.
     */
    private ListDataManager<SMSCenterStateModel> mListManager;
    
    private SMSCenterAdapter mAdapter;
    private SMSCenterHeaderView mHeaderView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_center;
    }

    @Override
    protected void findViewById() {
        mPagingListView = (PagingListView) findViewById(R.id.sms_center_listView);
        mEmptyTipTextView = (TextView) findViewById(R.id.sms_center_empty_tip_textView);
        
        // The ListView inside the paging wrapper; the header, divider and adapter are all set on
        // it.
        mListView =  mPagingListView.getListView();
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.sms_center);
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_sms_center_help_doc, R.drawable.ic_coupon_help, R.string.sms_center_help, 3);
                return menu;
            }
            
            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
                
            }
            
            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_sms_center_help_doc: {
                        // Read from userSetting, where the listener's type 3 branch saves it; if
                        // nothing has been saved yet, no page opens, but the analytics event below
                        // is still sent.
                        String helpUrl = AppContext.getInstance().userSetting.getSMSCenterHelpUrl();
                        if (!TextUtils.isEmpty(helpUrl)) {
                            Intent intent = ActivityHelper.getWebViewIntent(SMSCenterActivity.this, helpUrl);
                            startActivity(intent);
                        }
                        CommonEvent.EventHandler.umengOnEvent(SMSCenterActivity.this,
                                CommonEvent.UmengEvent.SMS_CENTER_HELP_DOC);
                    }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }
    
    @Override
    protected void initDate(Bundle savedInstanceState) {
        // init list manager and listview
        initListManager();
        // Must follow initListManager, since initListView reads mListManager.getList(); it also
        // creates mAdapter, which the isEmpty check below needs.
        initListView();
        
        // With no rows to show, a blocking loading dialog covers the first load. Otherwise the
        // rows already held stay visible and the pull-refresh indicator is shown instead, set 500
        // ms later through the list view's message queue.
        if (mAdapter.isEmpty()) {
            showLoadingDialog();
            refreshData();
        } else {
            mListView.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    mPagingListView.setRefreshing(true);
                    refreshData();
                }
            }, 500);
        }
    }
    
    /**
     * init list data manager
     */
    @SuppressWarnings("unchecked")
    private void initListManager() {
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.SMS_CENTER_OPERATES);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // TYPE_USER selects which CustomerDBUtil store the manager uses for this list.
        mListManager = new ListDataManager<SMSCenterStateModel>(
                params,
                SMSCenterStateModel.class,
                CustomerDBUtil.DBType.TYPE_USER);
        mListManager.setListTag("list");
        mListManager.setLastTagForList("operates");
        
        mListManager.setListener(new IDataListener<SMSCenterStateModel>() {
            
            @Override
            public void onEvent(int type, String message,
                    ListDataManager<SMSCenterStateModel> list, boolean hasNext, int next, int totalCount,
                    HttpResponse result, Bundle data) {
                // Load results can arrive after the activity has begun finishing; returning here
                // leaves its views untouched.
                if (isFinishing()) {
                    return;
                }
                
                dismissLoadingDialog();
                if (mPagingListView.isRefreshing()) {
                    mPagingListView.setRefreshing(false);
                }
                dismissLoadingDialog();
                // Type 0 only hides the footer. Types 1 and 3 replace the adapter data with the
                // manager's whole list and show the footer only when hasNext is true. Type 2
                // toasts the message. Any other type only reaches updateEmptyTip.
                switch (type) {
                    case 0:
                        mPagingListView.hiddenFooterView();
                        break;
                    case 1:
                        mAdapter.setData(list.getList());
                        mAdapter.notifyDataSetChanged();
                        if (hasNext) {
                            mPagingListView.showFooterView();
                        } else {
                            mPagingListView.hiddenFooterView();
                        }
                        break;
                    case 2:
                        BJToast.makeToastAndShow(message);
                        break;
                    case 3:
                        // A missing response object or a malformed account field lands in the
                        // catch; the stack trace is printed and the list update below still runs.
                        try {
                            JSONObject responseJson = result.getResultJSONObject();
                            
                            // set header data and update header ui
                            if (responseJson.containsKey("account")) {
                                // The account object is re-serialized and parsed into
                                // SMSCenterHeaderModel with fastjson, so only fields that model
                                // maps are kept.
                                JSONObject accountJson = responseJson.getJSONObject("account");
                                SMSCenterHeaderModel headerModel = JSON.parseObject(accountJson.toJSONString(),
                                        SMSCenterHeaderModel.class);
                                // Saved so that initListView can show this header right away the
                                // next time the screen opens, before any response arrives.
                                AppContext.getInstance().userSetting.saveSMSCenterHeader(headerModel);
                                if (!isFinishing()) {
                                    mHeaderView.setHeader(headerModel);
                                }
                            }
                            
                            // set sms help url
                            if (responseJson.containsKey("help_url")) {
                                String helpUrl = responseJson.getString("help_url");
                                // Stored rather than held in a field, because the help menu item
                                // reads it back from userSetting.
                                AppContext.getInstance().userSetting.saveSMSCenterHelpUrl(helpUrl);
                            }
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        mAdapter.setData(list.getList());
                        mAdapter.notifyDataSetChanged();
                        if (hasNext) {
                            mPagingListView.showFooterView();
                        } else {
                            mPagingListView.hiddenFooterView();
                        }
                        break;
                }
                // Runs after every event type, so the empty tip always follows what the adapter
                // currently holds.
                updateEmptyTip();
            }
        });
    }
    
    /**
     * 初始化ListView
     */
    private void initListView() {
        // The paging view's own empty view is turned off; mEmptyTipTextView takes its place
        // through updateEmptyTip.
        mPagingListView.setShowEmptyView(false);
        
        mHeaderView = new SMSCenterHeaderView(this);
        // get header from local data
        SMSCenterHeaderModel headerModel = AppContext.getInstance().userSetting.getSMSCenterHeader();
        // setHeader ignores null, so when no header has been saved the view keeps its "--"
        // placeholder.
        mHeaderView.setHeader(headerModel);
        
        mListView.setDivider(getResources().getDrawable(R.drawable.shape_sms_center_list_divider));
        mListView.setDividerHeight(1);
        // Added before setAdapter, which older Android versions require for header views. Passing
        // false makes the header row not selectable.
        mListView.addHeaderView(mHeaderView, null, false);
        
        mAdapter = new SMSCenterAdapter(this);
        // Fills the adapter with whatever the manager holds right after it is built, which decides
        // the isEmpty branch in initDate.
        mAdapter.setData(mListManager.getList());
        mListView.setAdapter(mAdapter);
        updateEmptyTip();
        
        mPagingListView.setDataListener(new PagingListView.DataListener() {
            
            @Override
            public void onRefresh() {
                refreshData();
            }
            
            @Override
            public void onLoading() {
                loadData();
            }
        });
        
        // Stays hidden until a load event reports hasNext.
        mPagingListView.hiddenFooterView();
    }
    
    /**
     * refresh data
     */
    private void refreshData() {
        // Reloads from the first page; the result arrives asynchronously in the listener set in
        // initListManager.
        mListManager.refresh();
    }
    
    /**
     * load data
     */
    private void loadData() {
        // Asks for the following page; the listener then replaces the adapter data with the
        // manager's whole accumulated list.
        mListManager.next();
    }
    
    /**
     * update ListView empty tip
     */
    private void updateEmptyTip() {
        // Counts adapter rows only; the header view belongs to the ListView, not to the adapter,
        // so it never hides the tip.
        if (mAdapter.isEmpty()) {
            mEmptyTipTextView.setVisibility(View.VISIBLE);
        } else {
            mEmptyTipTextView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected boolean registerReceiver() {
        // Returning true asks BaseActivity to register a receiver, whose actions come from
        // setBroadcastFilter.
        return true;
    }
    
    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_SMS_RECHARGE_SUCCESS");
    }
    
    @Override
    public void onReceive(String action, int id, Bundle extraData) {
        super.onReceive(action, id, extraData);
        // After a recharge, a refresh reloads the records and, when the response carries account,
        // the header's remaining count as well.
        if ("ACTION_SMS_RECHARGE_SUCCESS".equals(action)) {
            // SMS recharge success
            mPagingListView.setRefreshing(true);
            refreshData();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; any late callback is already cut short by the isFinishing
        // check in the listener.
        mListManager.release();
    }
    
    /**
     * Shows one record per row. The type field picks the layout: 1 and 2 use the single text line,
     * and 11 uses either the three count lines or the image-and-text line, chosen by status.
     */
    public class SMSCenterAdapter extends AbstractAdapter<SMSCenterStateModel> {

        public SMSCenterAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_sms_center;
        }

        /**
         * Looks up every child view on each call, with no view holder, and then shows or hides the
         * two alternative layouts for this record.
         */
        @Override
        public void initView(int position, View convertView, SMSCenterStateModel data) {
            ImageView flagImageView = (ImageView) convertView.findViewById(R.id.sms_center_item_flag_imageView);
            TextView titleTextView = (TextView) convertView.findViewById(R.id.sms_center_item_title_textView);
            TextView timeTextView = (TextView) convertView.findViewById(R.id.sms_center_item_time_textView);
            
            View imageTextLayout = convertView.findViewById(R.id.sms_center_item_image_text_layout);
            ImageView imageTextImageView = (ImageView) convertView.findViewById(R.id.sms_center_item_image_text_imageView);
            TextView imageTextTextView = (TextView) convertView.findViewById(R.id.sms_center_item_image_text_textView);
            
            View multiTextLayout = convertView.findViewById(R.id.sms_center_ite_multi_text_layout);
            TextView multiText1 = (TextView) convertView.findViewById(R.id.sms_center_multi_text1_textView);
            TextView multiText2 = (TextView) convertView.findViewById(R.id.sms_center_multi_text2_textView);
            TextView multiText3 = (TextView) convertView.findViewById(R.id.sms_center_multi_text3_textView);
            
            // set data to ui
            int type = data.getType();
            // Types 1 and 2 differ only in the flag image, which type 2 shows with the give icon.
            // Both format getDeductAmount into sms_center_add_count and render it as HTML, so that
            // string may contain markup.
            if (1 == type) {
                // 充值
                flagImageView.setVisibility(View.GONE);
                titleTextView.setText(data.getTitle());
                timeTextView.setText(data.getTime());
                
                imageTextLayout.setVisibility(View.GONE);
                multiTextLayout.setVisibility(View.VISIBLE);
                multiText1.setText(Html.fromHtml(String.format(getString(R.string.sms_center_add_count),
                        data.getDeductAmount())));
                multiText2.setVisibility(View.GONE);
                multiText3.setVisibility(View.GONE);
            } else if (2 == type) {
                // 赠送
                flagImageView.setVisibility(View.VISIBLE);
                flagImageView.setImageResource(R.drawable.ic_hc_give_n);
                titleTextView.setText(data.getTitle());
                timeTextView.setText(data.getTime());
                
                multiTextLayout.setVisibility(View.VISIBLE);
                imageTextLayout.setVisibility(View.GONE);
                multiText1.setText(Html.fromHtml(String.format(getString(R.string.sms_center_add_count),
                        data.getDeductAmount())));
                multiText2.setVisibility(View.GONE);
                multiText3.setVisibility(View.GONE);
            } else if (11 == type) {
                // 发送
                flagImageView.setVisibility(View.GONE);
                titleTextView.setText(data.getTitle());
                timeTextView.setText(data.getTime());
                
                int status = data.getStatus();
                // Status 1 shows the deducted, failed and successful counts on three lines. Status
                // 0 shows the sending icon and text. Any other status shows the failure text with
                // the image hidden.
                if (1 == status) {
                    // 发送成功
                    imageTextLayout.setVisibility(View.GONE);
                    multiTextLayout.setVisibility(View.VISIBLE);
                    multiText1.setVisibility(View.VISIBLE);
                    multiText2.setVisibility(View.VISIBLE);
                    multiText3.setVisibility(View.VISIBLE);
                    multiText1.setText(String.format(getString(R.string.sms_center_send_count),
                            data.getDeductAmount()));
                    multiText2.setText(String.format(getString(R.string.sms_center_refuse_count),
                            data.getFailAmount()));
                    multiText3.setText(Html.fromHtml(String.format(getString(R.string.sms_center_success_count),
                            data.getSuccessAmount())));
                } else if (0 == status) {
                    // 正在发送
                    imageTextLayout.setVisibility(View.VISIBLE);
                    multiTextLayout.setVisibility(View.GONE);
                    imageTextImageView.setVisibility(View.VISIBLE);
                    imageTextImageView.setImageResource(R.drawable.ic_hc_send_n);
                    imageTextTextView.setText(Html.fromHtml(getString(R.string.sms_center_sending)));
                } else {
                    // 发送失败
                    imageTextLayout.setVisibility(View.VISIBLE);
                    multiTextLayout.setVisibility(View.GONE);
                    imageTextImageView.setVisibility(View.VISIBLE);
                    imageTextImageView.setVisibility(View.GONE);
                    imageTextTextView.setText(Html.fromHtml(getString(R.string.sms_center_send_failed)));
                }
            }
            
        }
    }
}
