/*
 * Shows the user's address list. The list is loaded through NewAddressListPresenter with user type
 * 1 on create, on pull-to-refresh, and after the detail screen returns RESULT_OK. The add button
 * opens NewAddressDetailActivity for a result unless the list has already reached maxAllow.
 * Leaving by back or the left button always returns RESULT_OK, with the default address's
 * location_addr as "name" when there is one. Both showMsg and onGotAddressListData dismiss the
 * loading dialog and stop the refresh spinner.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.adapter.NewAddressListAdapter;
import com.valravia.education.faketeacherlibrary.model.AddressListModel;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addressdetail.NewAddressDetailActivity;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class NewAddressListActivity extends BaseActivity implements NewAddressListContract.NewAddressListView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * onActivityResult reloads only for this request code, and only when the result is RESULT_OK.
     */
    public static final int REQUEST_CODE_DETAIL = 1000;

    // region View 控件
    private ListView lvAddress;
    private SwipeRefreshLayout srlAddress;
    private TextView tvAddTeachingAddress;
    // endregion

    // region Model 数据
    private NewAddressListAdapter mAdapter;
    private NewAddressListPresenter mPresenter;
    /**
     * Stays 0 until the first list arrives; the limit check in the add button also needs mAdapter
     * to be non-null.
     */
    private int maxAllow;
    // endregion

    private LoadingDialog loadingDialog;
    private LoadingDialog toastLoading;
    private TextView tvToast;

    /**
     * Set from the latest load; null when no item has status 1.
     */
    private AddressListModel.AddressListItem defaultItem;

    // region 页面跳转
    public static void launch(Context context) {
        Intent i = new Intent(context, NewAddressListActivity.class);
        context.startActivity(i);
    }
    // endregion

    // region 声明周期函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address_list);

        // Order matters: initData shows loadingDialog, which initView creates, and the listeners
        // use mPresenter, which initData creates.
        initView();
        initData();
        initListener();
    }
    // endregion

    // region 初始化
    // 初始化控件
    private void initView() {
        lvAddress = (ListView) findViewById(R.id.location_manage_lv);
        srlAddress = (SwipeRefreshLayout) findViewById(R.id.location_manage_srl);
        tvAddTeachingAddress = (TextView) findViewById(R.id.location_manage_tv_add_teaching);

        lvAddress.setDivider(getResources().getDrawable(R.drawable.shape_rv_diver));
        lvAddress.setDividerHeight(1);

        // 标题栏
        initNavigationbar(this);
        mNavigationbar.setCenterString(R.string.location_address_detail_title);
        setBack();

        // 加载提示
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        loadingDialog.setCancelable(true);

        // The toast layout is inflated with the application context and wrapped in a second
        // LoadingDialog, which showMsg uses as a short timed toast.
        View view = LayoutInflater.from(MyApplication.getInstance()
                .getApplicationContext()).inflate(R.layout.layout_toast, null);
        tvToast = (TextView) view.findViewById(R.id.textView);
        toastLoading = LoadingDialog.createLoadingDialog(this, view, true);
    }

    // 初始化数据
    private void initData() {
        // Unlike the detail presenter, this presenter never calls setPresenter, so the empty
        // setPresenter below is never called.
        mPresenter = new NewAddressListPresenter(this);
        loadingDialog.show();
        mPresenter.getAddressListData(1);
    }

    // 初始化控件监听
    private void initListener() {
        srlAddress.setOnRefreshListener(this);
        tvAddTeachingAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the first load finishes mAdapter is null, so the button always opens the
                // detail screen. For example, 5 items with maxAllow 5 shows the limit message
                // instead.
                if (mAdapter != null && mAdapter.getCount() >= maxAllow) {
                    showMsg("您最多可以设置" + maxAllow + "个地址");
                } else {
                    Intent i = new Intent(NewAddressListActivity.this, NewAddressDetailActivity.class);
                    // Opens the detail screen with fixed extras: type 1, domestic, and not the
                    // only address.
                    i.putExtra("init_type", 1);
                    i.putExtra("init_is_foreign", false);
                    i.putExtra("init_only_one", false);
                    startActivityForResult(i, REQUEST_CODE_DETAIL);
                }
            }
        });
    }
    // endregion

    // region 页面交互
    @Override
    public void onLeftButtonClick() {
        Intent i = new Intent();

        // With no default item the Intent carries no "name" extra, but the result is still
        // RESULT_OK.
        if (defaultItem != null) {
            i.putExtra("name", defaultItem.location_addr);
        }
        setResult(RESULT_OK, i);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path, so the caller receives RESULT_OK on every exit through back.
        onLeftButtonClick();
    }
    // endregion

    // region View / Presenter 方法
    @Override
    public void showMsg(String msg) {
        loadingDialog.dismiss();
        tvToast.setText(msg);
        toastLoading.show();

        // Each call posts its own dismissal, which closes the toast dialog 1000 ms after it was
        // shown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastLoading.dismiss();
            }
        }, 1000L);

        // Stops the spinner so that a failed pull-to-refresh does not leave it running.
        if (srlAddress.isRefreshing()) {
            srlAddress.setRefreshing(false);
        }
    }

    @Override
    public void onGotAddressListData(List<AddressListModel.AddressListItem> dataList, int maxAllow, AddressListModel.AddressListItem defaultAddressItem) {
        loadingDialog.dismiss();
        this.defaultItem = defaultAddressItem;
        if (srlAddress.isRefreshing()) {
            srlAddress.setRefreshing(false);
        }
        this.maxAllow = maxAllow;
        // The first result creates and attaches the adapter; later loads replace its data in
        // place.
        if (mAdapter == null) {
            mAdapter = new NewAddressListAdapter(this, dataList);
            lvAddress.setAdapter(mAdapter);
        } else {
            mAdapter.updateData(dataList);
        }
    }

    @Override
    public void setPresenter(NewAddressListContract.NewAddressListPresenter presenter) {

    }

    @Override
    public void onRefresh() {
        // No loading dialog here; the swipe spinner serves instead, and the next callback stops
        // it.
        mPresenter.getAddressListData(1);
    }

    @Override
    protected void onDestroy() {
        // The dialogs are dismissed before the window goes away. Destroying the presenter clears
        // its view reference, so late responses are ignored.
        loadingDialog.dismiss();
        toastLoading.dismiss();
        super.onDestroy();
        mPresenter.destroy();
    }

    // endregion

    // region Activity 跳转
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled detail screen leaves the list as it is, with no reload.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_DETAIL:
                loadingDialog.show();
                mPresenter.getAddressListData(1);
                break;
        }
    }

    // endregion
}
