/*
 * Shows the user's IM blacklist in a swipeable list and lets the user remove entries or open a
 * chat with one. The activity is the view half of a presenter pair. The presenter registers itself
 * through setPresenter, reads the list and calls back into onGotBlackList or the empty-page
 * methods. Removal requests flow from the adapter's listener through the presenter and back into
 * onDeleteBlackListSuccess. A broadcast with the removal action triggers a fresh load, and
 * onDestroy detaches the presenter so late callbacks are dropped.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.blacklist;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.api.broadcast.DataBroadcast;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.kit.widget.RecyclerViewLinearLayoutManager;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.adapter.BlackListAdapter;
import com.valravia.education.faketeacherlibrary.listeners.BlackListStateChangeListener;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.views.dialog.LoadingDialog;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;

/**
 * 黑名单界面
 */
public class BlackListActivity extends BaseActivity implements DataBroadcast.DataBroadcasterListener, BlackListContract.BlackListView, BlackListStateChangeListener {
    private BlackListAdapter adapter;
    private RecyclerView listView;

    private BlackListPresenter mPresenter;
    private RelativeLayout emptyPageView;

    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        initView();
        // Must be created before the presenter, because the presenter's constructor immediately
        // calls showLoadintDialog on this view.
        loadingDialog = LoadingDialog.createLoadingDialog(this, true);
        new BlackListPresenter(this, this);//通过这句话来完成View与Persenter层的关联
        // The constructor above has already stored the presenter via setPresenter, so mPresenter
        // is non-null here.
        mPresenter.getBlackList();
    }

    private void initView() {
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(R.string.teacher_setting_information_black_title);
        listView = (RecyclerView) findViewById(R.id.setting_black_list_view);
        listView.setLayoutManager(new RecyclerViewLinearLayoutManager(this));
        emptyPageView = (RelativeLayout) findViewById(R.id.activity_black_list_empty_page);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void setPresenter(BlackListContract.BlackListPresenter presenter) {
        mPresenter = (BlackListPresenter) presenter;
    }

    @Override
    public void onGotBlackList(ArrayList<User> list) {
        // The first result builds the adapter; later loads replace its data in place so the list
        // keeps the same adapter and listener. Single mode lets only one row's swipe menu be open
        // at a time.
        if (adapter == null) {
            adapter = new BlackListAdapter(this, list);
            adapter.setMode(Attributes.Mode.Single);
            adapter.setBlackListListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.setDataList(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteBlackListSuccess(int position) {
        loadingDialog.dismiss();
        if (adapter != null) {
            // position is the row index passed from the adapter through onBlackListDelete and the
            // presenter. When the last row goes, for example size 1 becoming 0, the empty page
            // replaces the list.
            adapter.getDataList().remove(position);
            adapter.notifyDataSetChanged();
            if (adapter.getDataList().size() == 0) {
                setEmptyPage();
            }
        }
    }

    @Override
    public void onDeleteBlackListFailed(String message) {
        ToastUtils.showMessage(this, message);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showMessage(this, message);
    }

    @Override
    public void showLoadintDialog() {
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void setEmptyPage() {
        listView.setVisibility(View.GONE);
        emptyPageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissEmptyPage() {
        emptyPageView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        // Adds the removal action to whatever the base activity already listens for, so onReceive
        // below sees it.
        filter.addAction("ACTION_REMOVE_MY_BLACK_LIST");
    }

    @Override
    public void onReceive(String action, int effectType, Bundle bundle) {
        // The dialog is dismissed for every received broadcast. The list is reloaded only when
        // both the removal action and this specific effect type match, and every action still
        // reaches the base class.
        loadingDialog.dismiss();
        if ("ACTION_REMOVE_MY_BLACK_LIST".equals(action) && 1048580 == effectType) {
            mPresenter.getBlackList();
        }
        super.onReceive(action, effectType, bundle);
    }


    @Override
    public void onBlackListDelete(long mUserId, IMConstants.IMMessageUserRole mUserRole, int mPosition) {
        // The presenter shows the loading dialog and reports back through onDeleteBlackListSuccess
        // or onDeleteBlackListFailed.
        mPresenter.deleteBlackList(mUserId, mUserRole, mPosition);
    }

    @Override
    public void onBlackListItemClick(long mUserId, IMConstants.IMMessageUserRole mUserRole) {
        // Opens a chat with the tapped user, passing the id as a string and the role's numeric
        // value.
        ChatIMActivity.actionStart(this, String.valueOf(mUserId), mUserRole.value(), "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the presenter's view reference, so a removal that completes after the screen is
        // gone does not touch destroyed views.
        mPresenter.destroy();
    }
}
