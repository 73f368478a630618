/*
 * Shows a list of course pay-off entries that a singleton manager fetches and delivers back
 * through a broadcast. When the view is created, the fragment wires up its list and empty view,
 * asks the manager for data and shows a loading dialog. The answer arrives later in onReceive,
 * keyed by "ACTION_COURSE_PAY_OFF_GET". A success type rebuilds the adapter from the model's
 * result list, and a failure type switches the empty view to the no-connection state. Each row,
 * when tapped, hands its scheme to the action router and falls back to opening it in a web view.
 */
package com.valravia.education.ui.activitys.person;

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
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.manager.CoursePayOffManager;
import com.valravia.education.models.CoursePayoffModel;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class CoursePayOffFragment extends BaseFragment {
    /**
     * Replaced with a new instance on every successful response rather than updated in place.
     */
    private CoursePayOffAdapter mAdapter;
    private CoursePayoffModel model;
    /**
     * Holds the result list of the latest model and is shared with the adapter; it stays null
     * until the first success broadcast.
     */
    private List<CoursePayoffModel.Result> list;
    private ListView mList;
    private EmptyLayout mEmptyLayout;
    /**
     * Created in onViewCreated and dismissed in onReceive, so a broadcast must not arrive before
     * onViewCreated has run.
     */
    private LoadingDialog mLoading;

    public CoursePayOffFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_payoff;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {

    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        initEmptyLayoutForEmpty();
        initTitle();
        // The request only starts the fetch; results come back asynchronously as a broadcast
        // handled in onReceive, which is why the dialog shown next is closed there.
        CoursePayOffManager.getInstance().requestCoursePayOff();
        mLoading = LoadingDialog.createLoadingDialog(getActivity(), true);
        mLoading.setLoadingText(getString(R.string.isLoading));
        mLoading.show();
    }

    /**
     * The retry button here re-sends the request without showing the loading dialog again.
     */
    public void initEmptyLayoutForEmpty() {
        // Registering the empty view lets the ListView toggle it automatically whenever the
        // adapter has zero items or none is set.
        mList.setEmptyView(mEmptyLayout);
        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_list_no_content);
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
        mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
            @Override
            public void onEmptyLayoutButtonClick(View view) {
                CoursePayOffManager.getInstance().requestCoursePayOff();
            }
        });
        mEmptyLayout.setEmptyLayoutButtonText(getResources().getString(R.string.empty_list_no_internet_retry));
    }

    /**
     * Same wiring as the empty state, differing only in icon and instruction text, so the two
     * setups can replace each other on the shared empty view.
     */
    public void initEmptyLayoutForNoInternet() {
        mList.setEmptyView(mEmptyLayout);
        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_find_wifi_n);
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_list_no_internet);
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
        mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
            @Override
            public void onEmptyLayoutButtonClick(View view) {
                CoursePayOffManager.getInstance().requestCoursePayOff();
            }
        });
        mEmptyLayout.setEmptyLayoutButtonText(getResources().getString(R.string.empty_list_no_internet_retry));
    }

    private void initTitle() {
        initNavigationbar(this);
        setBack();
        mNavigationBar.setCenterString("课时优惠包");

    }


    private void refreshView() {
        mAdapter = new CoursePayOffAdapter(getActivity(), list);
        mList.setAdapter(mAdapter);
        // Restores the empty-state icon and text, because an earlier failure may have left the
        // no-connection variant on the shared empty view.
        initEmptyLayoutForEmpty();
    }

    @Override
    public void onLeftButtonClick() {
        getActivity().onBackPressed();
    }

    private void initView(View view) {
        mList = (ListView) view.findViewById(R.id.fragment_person_stat);
        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.edu_paging_listview_empty_view);


    }

    @Override
    protected boolean registerReceiver() {
        // Returning true makes the base class register a receiver using the filter built in
        // setBroadcastFilter.
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_COURSE_PAY_OFF_GET");
    }

    @Override
    public void onReceive(String action, int type, Bundle intent) {
        if (action.equals("ACTION_COURSE_PAY_OFF_GET")) {
            // Dismissed before the type is checked, so any result for this action closes the
            // spinner, including a type that matches neither branch.
            mLoading.dismiss();

            if (type == 1048580) {
                // The model is read from the "item" key of the bundle, and its result list becomes
                // the adapter's data.
                model = (CoursePayoffModel) intent.getSerializable("item");
                list = model.getResult();
                refreshView();
            } else if (type == 1048581) {
                // A failure may carry no message; in that case only the no-connection empty view
                // is shown and no toast appears.
                String message = intent.getString("message");
                initEmptyLayoutForNoInternet();
                if (!TextUtils.isEmpty(message)) {
                    BJToast.makeToastAndShow(getActivity(), message);
                }
            }
        }
    }


    /**
     * Inner (non-static) class, so it can call getActivity() on the enclosing fragment for
     * analytics and navigation.
     */
    public class CoursePayOffAdapter extends BaseAdapter {
        Context context;
        List<CoursePayoffModel.Result> list;

        public CoursePayOffAdapter(Context context, List<CoursePayoffModel.Result> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // This fires only when a new row view is inflated; recycled rows skip this branch,
                // so the event is not sent on every bind.
                CommonEvent.EventHandler.umengOnEvent(getActivity(), list.get(position).getEvent());
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_person_payoff, null);
                viewHolder = new ViewHolder();
                viewHolder
                        .txtTitle = (TextView) convertView.findViewById(R.id.adapter_person_stat_title);
                viewHolder
                        .txtContent = (TextView) convertView
                        .findViewById(R.id.adapter_person_stat_content);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A text is set in every case, clearing stale text left from a recycled row.
            if (!TextUtils.isEmpty(list.get(position).getName())) {
                viewHolder.txtTitle.setText(list.get(position).getName());
            } else {
                viewHolder.txtTitle.setText("");
            }
            if (!TextUtils.isEmpty(list.get(position).getName())) {
                viewHolder.txtContent.setText(list.get(position).getName());
            } else {
                viewHolder.txtContent.setText("");
            }


            // A new listener is attached on each bind, so it always captures the current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(list.get(position).getScheme())){
                        // sendToTarget returning false means the scheme could not be routed
                        // in-app, so it is opened as a URL in WebViewActivity instead.
                        if (!BJActionUtil.sendToTarget(getActivity(), list.get(position).getScheme())) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", list.get(position).getScheme());
                            getActivity().startActivity(intent);
                        }
                    }
                }
            });


            return convertView;
        }

        private class ViewHolder {
            TextView txtTitle;
            TextView txtContent;


        }
    }
}
