/*
 * Shows one tab's list of discountable courses. On view creation it builds a
 * DiscountListPresenter, which registers itself through setPresenter, then requests the list for
 * the argument's course type behind a loading dialog. Results arrive in onGetDiscountList, which
 * fills a DiscountRVAdapter or shows an empty layout. Errors arrive in showMsg as a brief
 * self-closing dialog. Pull-to-refresh and a RESULT_OK return from QuotaDiscountActivity both
 * re-request the same list, and onDestroy destroys the presenter.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.discount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.faketeacherlibrary.adapter.DiscountRVAdapter;
import com.valravia.education.faketeacherlibrary.listeners.OnDiscountSettingListener;
import com.valravia.education.faketeacherlibrary.model.DiscountModel;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class DiscountFragment extends Fragment implements DiscountListContract.DiscountListView, SwipeRefreshLayout.OnRefreshListener, OnDiscountSettingListener {

    /**
     * Request code for launching QuotaDiscountActivity; onActivityResult reloads only for this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_SETTING = 1000;
    private SwipeRefreshLayout srlClass;
    private RecyclerView rvClass;
    private DiscountListContract.DiscountListPresenter mPresenter;
    /**
     * Course type sent to the server, remapped from the fragment argument in initData and reused
     * by every later reload.
     */
    private int courseType;
    private RelativeLayout rlEmpty;
    private DiscountRVAdapter mAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Dialog built around layout_toast, which showMsg uses as a toast that dismisses itself after
     * 1500 ms.
     */
    private LoadingDialog toastLoading;
    private TextView tvToast;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_discount, container, false);

        srlClass = (SwipeRefreshLayout) mView.findViewById(R.id.discount_list_srl_class);
        rvClass = (RecyclerView) mView.findViewById(R.id.discount_list_rv_class);
        srlClass.setOnRefreshListener(this);
        rvClass.setLayoutManager(new LinearLayoutManager(getActivity()));
        rlEmpty = (RelativeLayout) mView.findViewById(R.id.discount_rl_empty);

        loadingDialog = LoadingDialog.createLoadingDialog(getActivity());
        loadingDialog.setCancelable(true);

        View v = LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.layout_toast, null);
        tvToast = (TextView) v.findViewById(R.id.textView);
        toastLoading = LoadingDialog.createLoadingDialog(getActivity(), v, true);

        initData();
        return mView;
    }

    private void initData() {
        // The presenter's constructor calls setPresenter on this fragment, so mPresenter is set
        // before the request below; the new object needs no local variable.
        new DiscountListPresenter(this);
        Bundle argument = getArguments();
        // With no arguments nothing is loaded and courseType stays 0, so later refreshes request
        // type 0.
        if (argument != null) {
            courseType = argument.getInt("course_type");
            // Remaps the argument: 1 becomes 2 and 2 becomes 3, and any other value passes through
            // unchanged. For example, argument 1 requests type 2.
            if (courseType == 1) {
                courseType = 2;
            } else if (courseType == 2) {
                courseType = 3;
            }
            loadingDialog.show();
            mPresenter.getDiscountList(courseType);
        }
    }

    @Override
    public void showMsg(String msg) {
        // An error closes both the loading dialog and any pull-to-refresh spinner, so neither is
        // left running after a failure.
        loadingDialog.dismiss();
        tvToast.setText(msg);
        toastLoading.show();
        // A new Handler on the calling thread dismisses the message dialog 1500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastLoading.dismiss();
            }
        }, 1500);
        if (srlClass.isRefreshing()) {
            srlClass.setRefreshing(false);
        }
    }

    @Override
    public void onGetDiscountList(List<DiscountModel> dataList) {
        loadingDialog.dismiss();
        if (srlClass.isRefreshing()) {
            srlClass.setRefreshing(false);
        }
        // The adapter is created and attached only on the first result; later results reuse it
        // with the new list. Both paths switch the empty layout on dataList.size() and reattach
        // the adapter.
        if (mAdapter == null) {
            mAdapter = new DiscountRVAdapter(getActivity());
            mAdapter.setOnDiscountSettingListener(this);
            mAdapter.setDataList(dataList);
            if (dataList.size() <= 0) {
                rlEmpty.setVisibility(View.VISIBLE);
            } else {
                rlEmpty.setVisibility(View.GONE);
            }
            rvClass.setAdapter(mAdapter);
        } else {
            if (dataList.size() <= 0) {
                rlEmpty.setVisibility(View.VISIBLE);
                mAdapter.setDataList(dataList);
                rvClass.setAdapter(mAdapter);
            } else {
                rlEmpty.setVisibility(View.GONE);
                mAdapter.setDataList(dataList);
                rvClass.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void setPresenter(DiscountListContract.DiscountListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy clears the presenter's view reference, so network callbacks that arrive
        // afterwards no longer reach this fragment.
        mPresenter.destroy();
    }

    @Override
    public void onRefresh() {
        // Reuses the courseType chosen in initData; the spinner is stopped later by
        // onGetDiscountList or showMsg.
        mPresenter.getDiscountList(courseType);
    }

    @Override
    public void onSettingClicked(DiscountModel courseModel) {
        CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.QUOTA_DISCOUNT_EFFECT_IMMEDIATELY);
        Intent i = new Intent(getActivity(), QuotaDiscountActivity.class);
        // Putting DiscountModel into an Intent extra requires it to be Serializable or Parcelable.
        i.putExtra("course_model", courseModel);
        startActivityForResult(i, REQUEST_CODE_SETTING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads without showing the loading dialog, so the fresh list simply replaces the old
        // one.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SETTING) {
            mPresenter.getDiscountList(courseType);
        }
    }

}
