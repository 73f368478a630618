/*
 * Shows the user's saved addresses in a pull-to-refresh list and returns the chosen one to the
 * activity that started it. initData creates the presenter, which binds itself through
 * setPresenter; loads then come back through onGotAddressListData on success or showMsg on
 * failure. Picking the default button or a list row puts address_id (as a string), address_detail,
 * lat and lng into the result intent and finishes. The other-address button opens the address list
 * screen for a result, and any return from it reloads the list.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.adapter.AddressBookAdapter;
import com.valravia.education.faketeacherlibrary.listeners.OnAddressSelectListener;
import com.valravia.education.faketeacherlibrary.model.AddressListModel;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist.NewAddressListActivity;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class NewAddressBookActivity extends BaseActivity implements NewAddressBookContract.NewAddressBookView,
        SwipeRefreshLayout.OnRefreshListener, OnAddressSelectListener {
    /**
     * Request code for the address list screen; onActivityResult does not compare it, so any
     * returning activity triggers a reload.
     */
    private static final int REQUST_CODE_ADDRESS_MANAGE = 1000;
    private Button btnDefault;
    private Button btnOther;
    private SwipeRefreshLayout srlAddress;
    private ListView lvAddressBook;
    private LoadingDialog loadingDialog;
    /**
     * A second loading dialog built around the custom toast layout, used by showMsg as a short
     * self-hiding message; tvToast is its text view.
     */
    private LoadingDialog toastLoading;
    private TextView tvToast;
    // 地址簿对象
    private AddressBookAdapter mAdapter;
    /**
     * Replaced by every successful load; stays null until the first one arrives.
     */
    private AddressListModel.AddressListItem defaultItem;

    private NewAddressBookContract.NewAddressBookPresenter mPresenter;

    /**
     * Uses plain startActivity, so the result set on selection reaches no one; a caller that needs
     * the chosen address has to start this activity for a result itself.
     */
    public static void launch(Context context) {
        Intent i = new Intent(context, NewAddressBookActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address_book);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        btnDefault = (Button) findViewById(R.id.location_book_btn_use_default);
        btnOther = (Button) findViewById(R.id.location_book_btn_modify_address);
        srlAddress = (SwipeRefreshLayout) findViewById(R.id.location_book_srl);
        lvAddressBook = (ListView) findViewById(R.id.location_book_lv);
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        loadingDialog.setCancelable(true);
        // The toast layout is inflated with the application context and no parent, then handed to
        // the dialog as its content view.
        View view = LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.layout_toast, null);
        tvToast = (TextView) view.findViewById(R.id.textView);
        toastLoading = LoadingDialog.createLoadingDialog(this, view, true);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(R.string.location_address_select_address);
    }

    private void initData() {
        // The constructor calls setPresenter on this view, so mPresenter is set before the load
        // below; the instance is kept only through that field.
        new NewAddressBookPresenter(this);
        loadingDialog.show();
        // Every load in this activity passes filter 1; the spinner is dismissed in
        // onGotAddressListData or showMsg.
        mPresenter.getAddressListData(1);
    }

    private void initListener() {
        srlAddress.setOnRefreshListener(this);

        btnDefault.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // defaultItem is null only before the first successful load.
                if (defaultItem != null) {
                    Intent intent = new Intent();
                    // The numeric id is sent as a String; the coordinates keep their own type.
                    intent.putExtra("address_id", String.valueOf(defaultItem.id));
                    intent.putExtra("address_detail", defaultItem.location_addr);
                    intent.putExtra("lat", defaultItem.lat);
                    intent.putExtra("lng", defaultItem.lng);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showMsg("未找到默认地址");
                }
            }
        });

        btnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewAddressBookActivity.this, NewAddressListActivity.class);
                startActivityForResult(i, REQUST_CODE_ADDRESS_MANAGE);
            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void showMsg(String msg) {
        // Hides the initial spinner first so the message is not covered by it when a load fails.
        loadingDialog.dismiss();
        tvToast.setText(msg);
        toastLoading.show();
        // The Handler is created on the UI thread, so the toast is dismissed there after 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastLoading.dismiss();
            }
        }, 1000);

        // Ends a pull-to-refresh gesture that ended in failure.
        if (srlAddress.isRefreshing()) {
            srlAddress.setRefreshing(false);
        }
    }


    @Override
    public void onGotAddressListData(List<AddressListModel.AddressListItem> dataList, AddressListModel.AddressListItem defaultItem) {
        loadingDialog.dismiss();
        if (srlAddress.isRefreshing()) {
            srlAddress.setRefreshing(false);
        }
        // The presenter picks the item and passes it in, so the default button always uses the
        // latest load.
        this.defaultItem = defaultItem;
        // The first load creates the adapter, divider and selection listener; later loads only
        // swap the data and notify.
        if (mAdapter == null) {
            mAdapter = new AddressBookAdapter(this);
            mAdapter.setDataList(dataList);
            lvAddressBook.setDivider(getResources().getDrawable(R.drawable.shape_rv_diver));
            lvAddressBook.setDividerHeight(1);
            lvAddressBook.setAdapter(mAdapter);
            mAdapter.setOnAddressSelectListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.setDataList(dataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(NewAddressBookContract.NewAddressBookPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onRefresh() {
        // A pull to refresh repeats the same filter-1 load; the indicator is cleared in
        // onGotAddressListData or showMsg.
        mPresenter.getAddressListData(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request or result code, ignoring the returned intent, so edits made
        // on the list screen appear here.
        mPresenter.getAddressListData(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Clears the presenter's view reference so a response arriving after the activity is
            // gone does not touch it.
            mPresenter.destroy();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAddressSelected(AddressListModel.AddressListItem model) {
        // Same result layout as the default button, so the caller reads both cases the same way.
        if (model != null) {
            Intent intent = new Intent();
            intent.putExtra("address_id", String.valueOf(model.id));
            intent.putExtra("address_detail", model.location_addr);
            intent.putExtra("lat", model.lat);
            intent.putExtra("lng", model.lng);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showMsg("未找到地址");
        }
    }
}
