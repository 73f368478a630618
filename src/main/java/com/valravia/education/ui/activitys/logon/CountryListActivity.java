/*
 * Shows a list of countries and returns the one the user taps to the calling screen. On start it
 * fills the adapter with any CountryItem rows already in the local database, shows a loading
 * dialog only if there are none, and asks ResourceApi for the list. When an "ACTION_COUNTRY_LIST"
 * broadcast arrives, it closes the dialog. If the status is 1048580 it rereads the rows from the
 * database; otherwise it shows the bundle's message, but only while the list is still empty.
 */
package com.valravia.education.ui.activitys.logon;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.android.api.database.exception.DbException;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.R;
import com.valravia.education.api.ResourceApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.CountryItem;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class CountryListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView mListview;

    private LoadingDialog mLoadingDialog;

    /**
     * Created in initView, which initDate calls first; onReceive and onItemClick rely on it
     * already existing.
     */
    private CountryAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_list;
    }

    @Override
    protected void findViewById() {
        mListview = (ListView) findViewById(R.id.listview);
        mListview.setOnItemClickListener(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Must run before the isEmpty check, because initView is what creates mAdapter.
        initView();
        // The dialog is skipped when stored rows exist, so the user can pick from them while the
        // request runs.
        if(mAdapter.isEmpty()){
            showLoading();
        }
        // onReceive handles ACTION_COUNTRY_LIST, the action added in setBroadcastFilter.
        ResourceApi.requestCountryList();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter broadcastFilter) {
        broadcastFilter.addAction("ACTION_COUNTRY_LIST");
    }

    @Override
    public void onReceive(String action, int statecode, Bundle bundle) {
        if(action.equals("ACTION_COUNTRY_LIST")){
            dismissLoading();
            // In this case the list is reread from the database rather than taken from the bundle.
            if(1048580 == statecode){
                List<CountryItem> temp = null;
                try {
                    temp = AppContext.getInstance().commonDB.findAll(CountryItem.class);
                    mAdapter.setData(temp);
                    mAdapter.notifyDataSetChanged();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }else{
                // Error messages appear only when nothing is listed; with stored rows shown, a
                // failed request shows no message.
                if(mAdapter.isEmpty()){
                    if(bundle != null){
                        String response = bundle.getString("message");
                        if(!TextUtils.isEmpty(response)){
                            BJToast.makeToastAndShow(response);
                        }
                    }
                }
            }
        }
        super.onReceive(action, statecode, bundle);
    }

    public void showLoading() {
        try {
            // Closes any earlier dialog first, so a second call does not leave an old dialog on
            // screen.
            dismissLoading();
            mLoadingDialog = LoadingDialog.createLoadingDialog(this, true);
            mLoadingDialog.setLoadingText(getString(R.string.isLoading));
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        try {
            // The null check covers onReceive calls when showLoading never ran because stored rows
            // existed.
            if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.hide();
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("选择国家");
        // initNavigationBarView runs after this call and does nothing while mNavigationbar is
        // null.
        initNavigationbar(this);
        initNavigationBarView();
        super.initTitle(navBarLayout);
    }

    private void initNavigationBarView(){
        if (null != mNavigationbar) {
            mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
            mNavigationbar.setCenterString("选择国家");
        }
    }

    @Override
    public void onLeftButtonClick(){
        // Closing without a pick sets no result of its own.
        finish();
        super.onLeftButtonClick();
    }

    private void initView(){
        List<CountryItem> temp = null;
        try {
            // If the read fails, temp stays null and setData receives null.
            temp = AppContext.getInstance().commonDB.findAll(CountryItem.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        mAdapter = new CountryAdapter(this);
        mListview.setAdapter(mAdapter);
        mAdapter.setData(temp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The returned item comes from the row view's tag, not from a lookup by position.
        CountryItem item = (CountryItem) view.getTag();
        Intent intent = new Intent();
        intent.putExtra("item", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class CountryAdapter extends AbstractAdapter<CountryItem> {

        public CountryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_country_list_item;
        }

        @Override
        public void initView(int position, View convertView,
                CountryItem data) {
            TextView textview = (TextView) convertView.findViewById(R.id.textview);
            NetworkImageView imageview = (NetworkImageView) convertView.findViewById(R.id.imageview);
            textview.setText(data.text);
            // Uri.parse is reached only when pic is non-empty; the text is always set.
            if(!TextUtils.isEmpty(data.pic))imageview.setImageURI(Uri.parse(data.pic));
        }
    }
}
