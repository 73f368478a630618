/*
 * Lists the tasks of one type, given by the "flag" argument, in a pull-to-refresh PagingListView
 * with paging turned off. init installs an empty TaskAdapter, shows the refreshing state and asks
 * TaskManager for the list. The reply comes as a broadcast that replaces the adapter's list and
 * stops the refresh. Because every tab's fragment receives the same broadcasts, each reply is
 * matched against mTaskType before it is used. A points-claim reply updates one item in the
 * adapter. A check-in reply for the host activity resets the adapter's check-in state and reloads
 * the list after one second.
 */
package com.valravia.education.ui.activitys.task;

import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.adapter.TaskAdapter;
import com.valravia.education.manager.TaskManager;
import com.valravia.education.models.BJTask;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表 
 */
public class TaskListFragment extends BaseFragment {

    private PagingListView mPagingListView;

    private TaskAdapter mAdapter;

    /**
     * Set from the "flag" argument; used both as the request parameter and as the filter on
     * incoming replies.
     */
    private int mTaskType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_list;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View rootView, Bundle savedInstanceState) {

        mPagingListView = (PagingListView)rootView.findViewById(R.id.fragment_task_list_listview);

        // A transparent divider with zero height puts the rows next to each other with no gap.
        mPagingListView.getListView().setDivider(new ColorDrawable(0));
        mPagingListView.getListView().setDividerHeight(0);
    }

    @Override
    public void init(Bundle savedInstanceState) {

        // Requires arguments, which TaskTabAdapter always sets; without the key the value is 0.
        mTaskType = getArguments().getInt("flag");
        // 设置适配器
        List<BJTask> list = new ArrayList<BJTask>();
        // Starts with an empty list so the ListView has a valid adapter before any data arrives.
        mAdapter = new TaskAdapter(getActivity(), mTaskType);
        mAdapter.setList(list);
        mPagingListView.getListView().setAdapter(mAdapter);

        mPagingListView.setDataListener(mDataListener);
        // With loading disabled only pull-to-refresh can fire, so the empty onLoading is not
        // needed.
        mPagingListView.setLoadingEnable(false);
        // 显示正在加载
        mPagingListView.setRefreshing(true);
        // 获取列表数据
        TaskManager.getInstance().requestTaskList(mTaskType);
    }

    private PagingListView.DataListener mDataListener = new PagingListView.DataListener() {
        @Override
        public void onRefresh() {
            // 下拉刷新
            requestList();
        }

        @Override
        public void onLoading() {

        }
    };

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

        intentFilter.addAction("ACTION_TASK_FETCH_LIST");
        intentFilter.addAction("ACTION_GET_POINTS");
        intentFilter.addAction("ACTION_PERSON_CHECK");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle intent) {

        if("ACTION_TASK_FETCH_LIST".equals(action)){

            // The reply carries the type it was requested for; replies meant for other tabs are
            // skipped.
            int taskType = intent.getInt("flag");

            if(mTaskType == taskType){

                if(resultCode == 1048580){

                    List<BJTask> list = (List<BJTask>) intent.getSerializable("list");
                    // Replaces the whole list rather than appending, since each request fetches
                    // the full set.
                    mAdapter.setList(list);
                    mAdapter.notifyDataSetChanged();

                }else{
                    String msg = intent.getString("message", "获取任务列表失败");
                    ToastUtils.showShortToast(getContext(), msg);
                }
                // 停止刷新
                mPagingListView.setRefreshing(false);
            }
        }else if("ACTION_GET_POINTS".equals(action)){

            int taskType = intent.getInt("flag");

            if(mTaskType == taskType){

                if(resultCode == 1048580){

                    // The id names the task whose points were claimed, and the adapter updates
                    // that item.
                    long id = intent.getLong("id");
                    mAdapter.receiveIntegralComplete(id);

                }else{
                    String msg = intent.getString("message", "领取积分失败");
                    ToastUtils.showShortToast(getContext(), msg);
                }
                dismissLoadingDialog();
            }

        }else if("ACTION_PERSON_CHECK".equals(action)){

            if(resultCode == 1048580){

                String flag = intent.getString("flag");

                // Compares the host activity's simple class name with the reply's flag. For
                // example, when hosted in MyTaskActivity, only flag "MyTaskActivity" matches.
                Class cls = getContext().getClass();
                if(cls.getSimpleName().equals(flag)){

                    // Acts only if the check-in was started from this adapter. Resetting the
                    // status right away keeps a later reply from reloading the list again.
                    if(mAdapter.isClickCheckIn()){
                        mPagingListView.setRefreshing(true);
                        mAdapter.resetCheckInStatus();

                        // The Handler is bound to the calling thread's looper and runs requestList
                        // 1000 ms later, while the spinner is already showing.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                requestList();
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {

    }

    /**
     * Shows the spinner and then requests the list; the reply is handled in the
     * ACTION_TASK_FETCH_LIST branch of onReceive.
     */
    private void requestList(){

        mPagingListView.setRefreshing(true);
        TaskManager.getInstance().requestTaskList(mTaskType);
    }

}
