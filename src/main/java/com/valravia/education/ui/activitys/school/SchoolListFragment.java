/*
 * Shows SchoolModel records in a pull-to-refresh list and keeps that list current through
 * broadcasts. init takes the list from the "list" argument when arguments exist. Otherwise it
 * starts with an empty list and calls requestList, which shows a loading dialog and asks
 * SchoolManager to fetch. The fetched list comes back as an ACTION_SCHOOL_FETCH_LIST broadcast to
 * onReceive, which swaps the adapter contents and clears the loading state. An ACTION_SCHOOL_SAVE
 * broadcast with flag 1048580 triggers another fetch. Tapping a row or the nav bar add item opens
 * EditSchoolActivity, with the row's model or with null.
 */
package com.valravia.education.ui.activitys.school;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.adapter.BaseAdapter;
import com.valravia.education.manager.SchoolManager;
import com.valravia.education.models.SchoolModel;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.utils.SchoolUtil;

import java.util.ArrayList;

public class SchoolListFragment extends BaseFragment {

    private PagingListView mPagingListView;
    private SchoolAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_school_list;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        // init dereferences mPagingListView, so this lookup must already have run when init is
        // called.
        mPagingListView = (PagingListView) parentView.findViewById(R.id.fragment_school_list_view);
        mPagingListView.getListView().setDividerHeight(1);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ArrayList<SchoolModel> schoolList;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist, no fetch is made here. If the "list" entry is missing,
            // schoolList is null and setList receives null.
            schoolList = (ArrayList<SchoolModel>) bundle.getSerializable("list");
        } else {
            schoolList = new ArrayList<>();

            // The fetched list reaches the adapter only through the ACTION_SCHOOL_FETCH_LIST
            // broadcast handled in onReceive.
            requestList();
        }

        mAdapter = new SchoolAdapter();
        mAdapter.setList(schoolList);
        mPagingListView.getListView().setAdapter(mAdapter);

        mPagingListView.setDataListener(mDataListener);
        // Loading more is turned off; reloads come from onRefresh, which refetches the whole list.
        mPagingListView.setLoadingEnable(false);
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_SCHOOL_FETCH_LIST");
        filter.addAction("ACTION_SCHOOL_SAVE");
    }

    @Override
    public void onReceive(String action, int flag, Bundle data) {
        if ("ACTION_SCHOOL_FETCH_LIST".equals(action)) {
            // With flag 1048580 the broadcast's "list" replaces the adapter contents, and a null
            // list leaves the current rows. Any other flag shows the broadcast's "message" as a
            // toast.
            if (flag == 1048580) {
                ArrayList<SchoolModel> schoolList = (ArrayList<SchoolModel>) data.getSerializable("list");
                if (schoolList != null) {
                    mAdapter.setList(schoolList);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                String message = data.getString("message");
                ToastUtils.showShortToast(getContext(), message);
            }

            // Runs for every fetch outcome, so the dialog from requestList and any pull-to-refresh
            // spinner are both cleared, even when the fetch fails.
            dismissLoadingDialog();
            if (mPagingListView.isRefreshing()) {
                mPagingListView.setRefreshing(false);
            }
        } else if ("ACTION_SCHOOL_SAVE".equals(action)) {
            // Other flags on a save broadcast are ignored; only flag 1048580 reloads the full
            // list.
            if (flag == 1048580) {
                requestList();
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle("学历认证");
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // Adds a single text item in the confirm colour. Its id button1 is the one matched
                // in onOptionsItemSelected.
                menu.addItem(android.R.id.button1, -1, R.string.new_add, 1, 3, getResources().getColor(R.color.aq_bg_confirm));
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case android.R.id.button1:
                        // Passing null opens the editor for a new record, while row taps pass
                        // their existing model.
                        EditSchoolActivity.start(getActivity(), null);
                        break;
                }
                return false;
            }
        });
    }

    private void requestList() {
        showLoadingDialog();
        SchoolManager.getInstance().fetchSchoolList();
    }

    private PagingListView.DataListener mDataListener = new PagingListView.DataListener() {
        @Override
        public void onRefresh() {
            requestList();
        }

        @Override
        public void onLoading() {

        }
    };

    private class SchoolAdapter extends BaseAdapter<SchoolModel> {

        @Override
        protected View newView(Context context, int position, ViewGroup parentView) {
            // Every row created here shares itemClickListener, which reads the bound model back
            // from the view's tag.
            View view = LayoutInflater.from(SchoolListFragment.this.getContext()).inflate(R.layout.item_school, null);
            view.setOnClickListener(itemClickListener);
            return view;
        }

        @Override
        protected void bindView(View view, int position, SchoolModel item) {
            TextView nameTv = (TextView) view.findViewById(R.id.item_school_name);
            TextView majorTv = (TextView) view.findViewById(R.id.item_school_major);
            TextView statusTv = (TextView) view.findViewById(R.id.item_school_status);

            // The tag is reset on every bind, so the click handler always gets the model this row
            // last displayed.
            view.setTag(item);

            nameTv.setText(item.graduationSchool);
            // Builds "<degree> · <major>", with the degree text taken from SchoolUtil for eduBack.
            majorTv.setText(SchoolUtil.getDegreeStr(item.eduBack) + " · " + item.graduationMajor);
            statusTv.setText(getStatusTxt(item.status));
            statusTv.setTextColor(getStatusColor(item.status));
        }

        String getStatusTxt(int status) {
            String statusTxt;
            // Status 1 maps to verified (已认证), 2 to rejected (审核被拒), and every other value,
            // including 0, to under review (审核中). getStatusColor uses the same three-way split, so
            // text and colour stay paired.
            switch (status) {
                case 1:
                    statusTxt = "已认证";
                    break;
                case 2:
                    statusTxt = "审核被拒";
                    break;
                default:
                    statusTxt = "审核中";
                    break;
            }
            return statusTxt;
        }

        int getStatusColor(int status) {
            int color;
            switch (status) {
                case 1:
                    color = SchoolListFragment.this.getContext().getResources().getColor(R.color.content_color_green);
                    break;
                case 2:
                    color = SchoolListFragment.this.getContext().getResources().getColor(R.color.audit_font_refuse);
                    break;
                default:
                    color = SchoolListFragment.this.getContext().getResources().getColor(R.color.audit_font_auditing);
                    break;
            }
            return color;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on bindView having stored this row's SchoolModel as the view's tag.
            SchoolModel model = (SchoolModel) v.getTag();
            EditSchoolActivity.start(getActivity(), model);
        }
    };

}
