/*
 * Shows the user's class-course orders as a list, using ClassCourseOrderList data and
 * ClassCourseOrderAdapter through ListDataFragment. After the view is created it listens to the
 * data and refreshes it. DataEvent reads flags from the response's additional block: without
 * permission it opens the authentication introduction page and notifies the listener; without
 * class courses it sets an empty-list hint. Tapping an item opens its detail URL in
 * WebViewActivity, and Ask answers commands to refresh one row or the whole list.
 */
package com.valravia.education.ui.activitys.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.education.BaseActivity;
import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.adapter.ClassCourseOrderAdapter;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.utils.WebViewActivity;

import me.data.ClassCourseOrderList;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;

import util.misc.JsonUtils;

public class MyClassOrderFragment extends ListDataFragment implements DataListener {

    private PermissionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Class<? extends Data> getDataClass() {
        return ClassCourseOrderList.class;
    }

    @Override
    protected DataTransit getTransit() {
        return null;
    }


    @Override
    protected Class<? extends ListDataAdapter> getAdapterClass() {
        return ClassCourseOrderAdapter.class;
    }

    @Override
    public void onItemClick(String type, int position, Object param) {
        // A missing detail URL becomes an empty string, which still starts WebViewActivity.
        String url = JsonUtils.getString(param, "order_detail_url", "");
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected int getFrameLayoutID() {
        return R.layout.fragment_classscourse_order;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is added before Refresh so the first result reaches DataEvent. onDestroy
        // removes it again.
        mData.AddListener(this);
        Refresh();
    }

    @Override
    public void onDestroy() {
        mData.RemoveListener(this);
        super.onDestroy();
    }

    @Override
    public void DataEvent(Data data, int errorCode, int requestType, String errorMsg, Object[] params) {
        // Acts only on successful events that carry the additional block; failed events leave the
        // hint unchanged.
        if (errorCode == Data.ERROR_SUCCESSFULL && mData.mAdditional != null) {     //Additional更新后的事件
            Object object = mData.mAdditional;
            boolean has_permission = (boolean) JsonUtils.getObject(object, "has_permission");     //请求后判断是否有权限
            boolean has_class_course = (boolean) JsonUtils.getObject(object, "has_class_course");
            if (!has_permission) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", UrlConstainer.getMHost() + "/auth/introduction");        //无权限则跳转认证
                ((BaseActivity) getActivity()).startActivityWithStandTransition(intent);
                if (mListener != null) {
                    mListener.onNoPermission();
                } //无权限调回调
                // Returns without changing the empty-list hint once the user has been sent to the
                // authentication page.
                return;
            }
            if (!has_class_course) {   //有权限但没有班课
                // notifyDataSetChanged makes the list redraw so the new hint appears.
                mAdapter.mEmptyDataHint = "您还没有开设班课，赶快去添加吧";
                mAdapter.notifyDataSetChanged();
                return;
            }
            // Set without a notify, so the hint shows on the adapter's next redraw.
            mAdapter.mEmptyDataHint = "当前没有订单哦";        //提示空订单
        }
    }  //处理Additional返回并自动弹出跳转activity的逻辑

    @Override
    public Object Ask(String cmd, Object param) {
        if ("act".equals(cmd)) {
            return getActivity();
        } else if ("refresh_item".equals(cmd)) {
            // Without a row number, -1 makes the command return null and skips the base class
            // handling.
            int position = JsonUtils.getInteger(param, "row", -1);
            if (position == -1) return null;
            mData.UpdateRow(param, position);
            mAdapter.notifyDataSetChanged();
            return super.Ask(cmd, param);
        } else if ("refresh_list".equals(cmd)) {
            mAdapter.Refresh();
            return super.Ask(cmd, param);
        } else {
            return super.Ask(cmd, param);
        }
    }

    public void setPermissionListener(PermissionListener listener) {
        mListener = listener;
    }

    public interface PermissionListener {
        void onNoPermission();
    }
}
