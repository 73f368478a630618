/*
 * Shows a paged, pull-to-refresh list of coupons and runs it in one of three modes taken from the
 * launching intent. The modes are a manager view that opens coupon details, a picker that returns
 * or sends a chosen coupon's url, and a multi-select mode for choosing coupons to show on the home
 * page. A ListDataManager loads the data and reports through dataListener, which refills
 * CouponAdapter according to the shared flags selection and select2Index. Click handlers flip
 * those flags and swap the control and selection areas, and back2Manger restores the manager view.
 * A coupon created in NewCouponActivity is handled the same way as a picked row.
 */
package com.valravia.education.ui.activitys.coupon;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.hermes.BJIMManager;
import com.valravia.education.R;
import com.valravia.education.api.CouponApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.list.DataFilter;
import com.valravia.education.list.IDataListener;
import com.valravia.education.list.ListDataManager;
import com.valravia.education.list.PullListViewHelper;
import com.valravia.education.manager.IMManager;
import com.valravia.education.models.CouponItem;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.LayoutCouponItem;
import com.valravia.education.views.LayoutEmptyPager;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

    /**
     * Holds the full fetched coupon list; the adapter only ever shows a filtered or unfiltered
     * view of it, obtained through getList.
     */
    private ListDataManager<CouponItem> mList;
    private ListView listView;
    private CouponAdapter adapter;
    private View addView;
    private View createView;
    private View controlAreaView;
    private View selectionAreaView;
    private Button cancelBtn;
    private Button okBtn;
    private View couponHintView;
    
    /**
     * Picker mode, read from the "flag" extra in initDate and never changed afterwards.
     */
    private boolean selection = false;
    
    private LoadingDialog dialog;
    
    /**
     * In picker mode, true sends the chosen coupon's url to mStuId through IMManager instead of
     * returning it to the caller as a result.
     */
    private boolean mSendIm;
    private String mStuId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void findViewById() {
        initNavigationBarView();
        PullListViewHelper helper = new PullListViewHelper(this);
        listView = helper.getListView(R.id.list_view);
        mList = new ListDataManager<CouponItem>(UrlConstainer.couponListUrl, CouponItem.class,"COUPON_ITEM");
        // Ties the pull-to-refresh list view to mList so pulling and paging go through the same
        // data manager.
        helper.setData(mList);
        addView = findViewById(R.id.layout_coupon_list_add_button);
        createView = findViewById(R.id.layout_coupon_list_create_button);
        controlAreaView = findViewById(R.id.layout_contorl_area);
        selectionAreaView = findViewById(R.id.layout_selection_area);
        cancelBtn = (Button) findViewById(R.id.layout_coupon_list_cancel_btn);
        okBtn = (Button) findViewById(R.id.layout_coupon_list_ok_btn);
        couponHintView = findViewById(R.id.layout_coupon_hint);
        
        addView.setOnClickListener(this);
        createView.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        couponHintView.setOnClickListener(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The extras "flag", "type" and "id" decide the mode for the whole life of the screen;
        // missing booleans default to false, so the screen opens as a manager.
        selection = getIntent().getBooleanExtra("flag", false);
        mSendIm = getIntent().getBooleanExtra("type", false);
        mStuId=getIntent().getStringExtra("id");
        adapter = new CouponAdapter(this);
        LayoutEmptyPager emptyView = (LayoutEmptyPager) findViewById(R.id.emptey_view);
        listView.setEmptyView(emptyView);
        emptyView.setEmptyPagerIcon(R.drawable.icon_empty_hint);
        emptyView.setEmptyPagerInstructionText("还没有可发的优惠券哦!\n猛戳页面最下方的按钮添加优惠券吧");
        emptyView.setTextGravity(Gravity.CENTER);
        listView.setAdapter(adapter);
        dialog = LoadingDialog.createLoadingDialog(this);
        dialog.setLoadingText(getString(com.valravia.education.R.string.isLoading));
        // The hint stays visible until the user taps it, which stores false in the user settings.
        if(AppContext.getInstance().userSetting.getCouponHint()) {
            couponHintView.setVisibility(View.VISIBLE);
        } else {
            couponHintView.setVisibility(View.GONE);
        }
        
        // Picker mode lists only coupons with status 1 and hides the add button; manager mode
        // lists everything and shows the add button only when the list is not empty. This fills
        // from whatever mList holds before the refresh below, and dataListener repeats the same
        // choice when new data arrives.
        if(selection) {
            adapter.setData(mList.getList(enableFilter));
            addView.setVisibility(View.GONE);
        } else {
            adapter.setData(mList.getList());
            if(adapter.getCount() == 0) {
                addView.setVisibility(View.GONE);
            } else {
                addView.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();
        // The listener is attached before refresh so the first load result reaches dataListener.
        mList.setListener(dataListener);
        listView.setOnItemClickListener(this);
        mList.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter broadcastFilter) {
        broadcastFilter.addAction("ACTION_COUPON_DETAIL_CONTENT");
    }

    @Override
    public void onReceive(String action, int result, Bundle bundle) {
        // Only a result equal to this exact code reloads the list; any other result for the action
        // is ignored here, and every broadcast is still passed to the base class.
        if(action.equals("ACTION_COUPON_DETAIL_CONTENT")) {
            // a coupon detail changed, reload the list
            if(result == 1048580) {
                mList.refresh();
            }
        } 
        super.onReceive(action, result, bundle);
    }

    private void initNavigationBarView() {
        navBarLayout.hide();
        initNavigationbar(this);
        if (mNavigationbar != null) {
            mNavigationbar.setCenterString("优惠券管理");
            setBack();
            mNavigationbar.setRightButtonResource(R.drawable.ic_coupon_help);
            // A non-empty "title" extra replaces the default centre title.
            String title=getIntent().getStringExtra("title");
            if(!TextUtils.isEmpty(title)){
                mNavigationbar.setCenterString(title);
            }
        }
    }
    

    @Override
    public void onLeftButtonClick() {
        finish();
    }
    
    @Override
    public void onRightButtonClick() {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.FINDING_COUPON_ABOUT);
        Intent intent = new Intent(CouponListActivity.this, WebViewActivity.class);
        intent.putExtra("url", "http://m.coupon-help.example/activity/mobileCenter?id=79");
        startActivity(intent);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // initView stores each row's coupon as the view's tag, so the tag is used here rather than
        // the position.
        CouponItem item = (CouponItem)view.getTag();
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.FINDING_COUPON_SHOW);
        // In picker mode a tap ends the screen with the coupon: either it is sent as a card, or
        // its url is returned with RESULT_OK.
        if(selection) {
            if(mSendIm){
                IMManager.getInstance().sendCard(mStuId, item.url, new BJIMManager.SendMessageListener() {
                    
                    @Override
                    public void onSendMessage(int code, String message) {
                        // The screen closes only when the send reports code 0; on any other code
                        // it stays open so the user can pick again.
                        if(code==0){
                            BJToast.makeToastAndShow(getString(R.string.send_success));
                            finish();
                        }else{
                            BJToast.makeToastAndShow(getString(R.string.send_fail_please_try_again));
                        }
                    }
                });
            }else{
                Intent intent = new Intent();
                intent.putExtra("url", item.url);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // While the home-page multi-select mode is active a tap toggles the row's check mark
            // instead of opening the coupon detail.
            if(select2Index) {
                adapter.onClick(item);
            } else {
                Intent intent = new Intent(this,CouponDetailActivity.class);
                intent.putExtra("item", item);
                startActivity(intent);
            }
        }
    }
    
    /**
     * True while the home-page multi-select mode is active; set by the add button, cleared by
     * back2Manger, and read by row clicks, the back key and dataListener.
     */
    private boolean select2Index;
    
    @Override
    public void onClick(View v) {
        if(v.equals(addView)) {
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.FINDING_COUPON_SHOW);
            // Entering multi-select shows only status 1 coupons and pre-checks those that also
            // have sync 0. For example, coupons A (status 1, sync 0), B (status 1, sync 1) and C
            // (status 0, sync 0) list as A and B, with only A checked and the button reading
            // "(1)". The three-coupon cap is not applied to this pre-check, only to later taps.
            select2Index = true;
            adapter.setData(mList.getList(enableFilter));
            adapter.clearSelectList();
            selectionAreaView.setVisibility(View.VISIBLE);
            controlAreaView.setVisibility(View.GONE);
            adapter.setSelection(true);
            adapter.setSelectionList(mList.getList(new DataFilter<CouponItem>() {
                @Override
                public boolean filter(CouponItem t) {
                    return t.sync == 0;
                }
            }));
            adapter.notifyDataSetInvalidated();
            okBtn.setText(getString(R.string.conform) + "(" + adapter.getSelectionList().size() + ")");
        } else if(v.equals(createView)){
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.FINDING_COUPON_NEW);
            Intent intent = new Intent(CouponListActivity.this,NewCouponActivity.class);
            // In picker mode the new coupon is requested for a result with code 1001 so
            // onActivityResult can return or send it. The "limit" extra is forwarded only when it
            // is positive.
            if(selection){
                int limitCount=getIntent().getIntExtra("limit",0);
                if(limitCount>0){
                    intent.putExtra("limit",limitCount);
                }
                startActivityForResult(intent,1001);
            }else{
                startActivity(intent);
            }
           
        } else if(v.equals(okBtn)) {
            dialog.show();
            // This is the adapter's own selection list, not a copy, so it is the same object that
            // back2Manger later clears.
            final ArrayList<CouponItem> list = adapter.getSelectionList();
            CouponApi.reqeustCoupon2Index(list, new HttpListener() {
                
                @Override
                public void onSucceed(HttpResponse response, RequestParams params) {
                    // The list reload is started first, and the toast, mode change and dialog
                    // dismissal are posted to the UI thread.
                    mList.refresh();
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // The count is read before back2Manger runs on the next line, because
                            // back2Manger clears the same list object and the size would then be
                            // zero.
                            BJToast.makeToastAndShow(CouponListActivity.this, list.size() + "张优惠券被展示在主页了");
                            back2Manger();
                            dialog.dismiss();
                        }
                    });
                }
                
                @Override
                public void onFailure(int errorCode, String errorMsg, RequestParams params) {
                    // On failure the screen stays in multi-select mode with the current checks
                    // kept, so the user can press confirm again.
                    BJToast.makeToastAndShow(CouponListActivity.this, errorMsg);
                    dialog.dismiss();
                }
            });
            
            
        } else if(v.equals(cancelBtn)) {
            back2Manger();
        } else if(v.equals(couponHintView)) {
            // Hiding the hint is persisted, so it stays hidden when the screen is opened again.
            couponHintView.setVisibility(View.GONE);
            AppContext.getInstance().userSetting.setCouponHint(false);
        }
    }
    
    /**
     * Leaves multi-select mode: shows the unfiltered list again, drops every check mark, and swaps
     * the selection area back to the control area.
     */
    public void back2Manger() {
        select2Index = false;
        adapter.setData(mList.getList());
        adapter.clearSelectList();
        adapter.setSelection(false);
        adapter.notifyDataSetInvalidated();
        selectionAreaView.setVisibility(View.GONE);
        controlAreaView.setVisibility(View.VISIBLE);
    }
    

    /**
     * Builds each row as a LayoutCouponItem and keeps the multi-select state: whether check boxes
     * are shown and which coupons are checked.
     */
    public class CouponAdapter extends AbstractAdapter<CouponItem> {
        
        private boolean selection;
        /**
         * getSelectionList hands out this list itself, so the confirm label and the home-page
         * request read the live selection.
         */
        private ArrayList<CouponItem> selectionList = new ArrayList<CouponItem>();

        public CouponAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return 0;
        }
        
        public ArrayList<CouponItem> getSelectionList() {
            return selectionList;
        }

        /**
         * Rebuilds the selection from the given list, keeping only coupons with status 1.
         */
        public void setSelectionList(List<CouponItem> list) {
            selectionList.clear();
            for (CouponItem item : list) {
                if (item.status == 1) {
                    selectionList.add(item);
                }
            }
        }
        
        @Override
        public View getLayoutView() {
            return new LayoutCouponItem(mContext);
        }
        
        @Override
        public void setData(List<CouponItem> list) {
            super.setData(list);
        }
        
        public void clearSelectList() {
            selectionList.clear();
        }

        @Override
        public void initView(int position, View convertView, CouponItem obj) {
            LayoutCouponItem itemLayout = (LayoutCouponItem)convertView;
            // onItemClick reads the row's coupon from its tag
            convertView.setTag(obj);
            itemLayout.setCouponItem(obj);
            itemLayout.setSelection(selection);
            // The row receives the whole selection list and decides its own checked state from it.
            itemLayout.setChecked(selectionList);
        }

        public void setSelection(boolean select) {
            selection = select;
        }

        /**
         * Toggles one coupon. A checked coupon is removed; an unchecked one is added only while
         * fewer than three are checked. For example, with three checked, tapping a fourth only
         * shows the warning toast, while tapping one of the three leaves two. Membership and
         * removal rely on CouponItem equality.
         */
        public void onClick(CouponItem item) {
            if(selectionList.contains(item)) {
                selectionList.remove(item);
            } else if(selectionList.size() >= 3){
                BJToast.makeToastAndShow(CouponListActivity.this, "亲，只能有三张优惠券展示到主页哦");
            } else {
                selectionList.add(item);
            }
            notifyDataSetChanged();
            // The confirm label shows the current selection count after every toggle.
            okBtn.setText(getString(R.string.conform) + "(" + selectionList.size() + ")");
        }
    }
    
    
    /**
     * Keeps coupons with status 1; used for picker mode and for multi-select mode.
     */
    private DataFilter<CouponItem> enableFilter = new DataFilter<CouponItem>() {
        @Override
        public boolean filter(CouponItem t) {
            return t.status == 1;
        }
    };
    
    
    /**
     * Result codes 1 and 3 rebuild the adapter from mList, code 2 shows the message as a toast,
     * and any other code is ignored. Multi-select mode is checked before picker mode, and the add
     * button's visibility is updated only in the manager view.
     */
    IDataListener<CouponItem> dataListener = new IDataListener<CouponItem>() {
        @Override
        public void onEvent(int resultCode, String msg, ListDataManager<CouponItem> list, boolean hasNextPage, int curPageSize, int totalCount,HttpResponse response) {
            switch (resultCode) {
            case 1:
            case 3:
                if(select2Index) {
                    adapter.setData(mList.getList(enableFilter));
                } else {
                    if(selection) {
                        adapter.setData(mList.getList(enableFilter));
                    } else {
                        adapter.setData(mList.getList());
                        if(adapter.getCount() == 0) {
                            addView.setVisibility(View.GONE);
                        } else {
                            addView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case 2:
                BJToast.makeToastAndShow(CouponListActivity.this,msg);
                break;
            }
        }
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in multi-select mode returns to the manager view instead of closing; in every other
        // state it closes the screen. The key counts as handled in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(select2Index) {
                back2Manger();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Releases the data manager and cancels its pending request so no load result is delivered
        // after the screen is gone.
        mList.release();
        mList.cancelHttpCall();
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the new-coupon request with code 1001 is handled. The
        // created coupon is read from the "item" extra and then sent or returned exactly as a
        // tapped row is in picker mode.
        if(requestCode == 1001 && resultCode == RESULT_OK)
        {
            CouponItem item = (CouponItem)data.getSerializableExtra("item");
            if(mSendIm){
                IMManager.getInstance().sendCard(mStuId, item.url, new BJIMManager.SendMessageListener() {
                    
                    @Override
                    public void onSendMessage(int code, String message) {
                        if(code==0){
                            BJToast.makeToastAndShow(getString(R.string.send_success));
                            finish();
                        }else{
                            BJToast.makeToastAndShow(getString(R.string.send_fail_please_try_again));
                        }
                    }
                });
            }else{
                Intent intent = new Intent();
                intent.putExtra("url", item.url);
                setResult(RESULT_OK, intent);
                finish();
            }
            
        }

        
        super.onActivityResult(requestCode, resultCode, data);
    }
}
