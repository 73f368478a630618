/*
 * Lists the teacher's statistics entries, showing a cached copy at once and then replacing it with
 * fresh data. onViewCreated renders the model cached in commonSetting and asks PersonStatManager
 * for new data. The result arrives as an "ACTION_GET_STAT" broadcast: on success it is cached and
 * the adapter is rebuilt; on failure the empty view switches to its no-internet form. StatAdapter
 * draws each entry and, on tap, sends its scheme through BJActionUtil, falling back to a web page.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.manager.PersonStatManager;
import com.valravia.education.models.PersonStatModel;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class PersonStatisticsFragment extends BaseFragment {
    private StatAdapter mAdapter;
    private EmptyLayout mEmptyLayout;
    private ListView mList;

    private List<PersonStatModel.Result> list;
    private PersonStatModel model;
    private LoadingDialog mLoading;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_statistics;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {

    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView must run first, since the empty-layout setup and refreshView use mList and
        // mEmptyLayout.
        initView(view);
        initEmptyLayoutForEmpty();
        initTitle();
        model = AppContext.getInstance().commonSetting.getStatistics();
        // With no cached model, list stays null and no adapter is set until the request succeeds.
        if(model != null) {
            list = model.getResult();
            refreshView();
        }

        PersonStatManager.getInstance().requestPersonStat();
        // The loading dialog appears only when the cache yielded no entries; with cached entries
        // the refresh happens without one.
        if(list == null || list.isEmpty()){
            mLoading = LoadingDialog.createLoadingDialog(getActivity(), true);
            this.mLoading.setLoadingText(getString(R.string.isLoading));
            mLoading.show();
        }

    }

    /**
     * The empty view for a successful load with no entries. Its retry button re-requests the data,
     * and the result again arrives in onReceive, without a loading dialog.
     */
    public void initEmptyLayoutForEmpty() {
        this.mList.setEmptyView(this.mEmptyLayout);
        this.mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
        this.mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_list_no_content);
        this.mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
        this.mEmptyLayout.setEmptyLayoutButtonText(getResources().getString(R.string.empty_list_no_internet_retry));
        this.mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
            public void onEmptyLayoutButtonClick(View v) {
                PersonStatManager.getInstance().requestPersonStat();
            }
        });
    }

    /**
     * The same empty view with a no-internet icon and text, used after a failed request.
     * refreshView switches it back to the no-content form.
     */
    public void initEmptyLayoutForNoInternet() {
        this.mList.setEmptyView(this.mEmptyLayout);
        this.mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_find_wifi_n);
        this.mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_list_no_internet);
        this.mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
        this.mEmptyLayout.setEmptyLayoutButtonText(getResources().getString(R.string.empty_list_no_internet_retry));
        this.mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
            public void onEmptyLayoutButtonClick(View v) {
                PersonStatManager.getInstance().requestPersonStat();
            }
        });
    }

    private void initTitle() {
        initNavigationbar(this);
        setBack();
        mNavigationBar.setCenterString("数据统计");
    }

    private void refreshView(){

        // A new adapter is built on each refresh because StatAdapter holds the list reference it
        // was given.
        mAdapter = new StatAdapter(getActivity(),list);
        mList.setAdapter(mAdapter);
        // Resets the empty view to the no-content form, undoing a no-internet state left by an
        // earlier failure.
        initEmptyLayoutForEmpty();
    }

    @Override
    public void onLeftButtonClick() {
        getActivity().onBackPressed();
    }

    private void initView(View view){
        mList = (ListView) view.findViewById(R.id.fragment_person_stat);
        mEmptyLayout = (EmptyLayout)view.findViewById(R.id.edu_paging_listview_empty_view);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_GET_STAT");
    }

    @Override
    public void onReceive(String action, int eventCode, Bundle bundle) {
        if(action.equals("ACTION_GET_STAT")){
            // mLoading is null when cached entries were shown, since the dialog was then never
            // created.
            if(mLoading != null) {
                mLoading.dismiss();
            }
            // 1048580: request succeeded, 1048581: request failed
            if(eventCode == 1048580){
                model = (PersonStatModel) bundle.getSerializable("item");
                // The fresh model is saved so the next open can show it immediately.
                AppContext.getInstance().commonSetting.saveStatistics(model);
                list = model.getResult();
                refreshView();
            }else if (eventCode == 1048581) {
                String str = bundle.getString("message");
                // ListView shows this empty view only while the adapter is absent or empty, so
                // with cached entries the failure shows just the toast.
                initEmptyLayoutForNoInternet();
                if (!TextUtils.isEmpty(str)) {
                    BJToast.makeToastAndShow(getActivity(), str);
                }
            }
        }
    }

    /**
     * Non-static so it can call the fragment's getActivity() for analytics and navigation.
     */
    public class StatAdapter extends BaseAdapter{
        Context context;
        List<PersonStatModel.Result> list;

        public StatAdapter(Context context,List<PersonStatModel.Result> list){
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
                // The analytics event is logged only when a new row view is inflated, not when a
                // recycled view is rebound.
                CommonEvent.EventHandler.umengOnEvent(getActivity(), list.get(position).getEvent());

                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_person_stat_list,null);

                holder = new ViewHolder();
                holder.imgTag = (ResourceImageView)convertView.findViewById(R.id.adapter_person_stat_img);
                holder.txtTitle = (TextView)convertView.findViewById(R.id.adapter_person_stat_title);
                holder.txtContent = (TextView)convertView.findViewById(R.id.adapter_person_stat_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Empty image, name or description fields are skipped, so a recycled row keeps
            // whatever that field showed before.
            if(!TextUtils.isEmpty(list.get(position).getImage())) {
                holder.imgTag.setImageUri(Uri.parse(list.get(position).getImage()));
            }
            if(!TextUtils.isEmpty(list.get(position).getName())){
                holder.txtTitle.setText(list.get(position).getName());
            }
            if(!TextUtils.isEmpty(list.get(position).getDescription())){
                holder.txtContent.setText(list.get(position).getDescription());
            }
            // A new listener is set on each bind so it captures the current position rather than
            // the recycled view's old one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry with an empty scheme makes its row do nothing on tap.
                    if(!TextUtils.isEmpty(list.get(position).getScheme())) {
                        // fall back to a web page when the scheme is not handled in-app
                        if (!BJActionUtil.sendToTarget(getActivity(), list.get(position).getScheme())) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The scheme string itself is passed as the page URL.
                            intent.putExtra("url", list.get(position).getScheme());
                            getActivity().startActivity(intent);
                        }
                    }
                }
            });

            return  convertView;
        }
        /**
         * Holds the row's child views so rebinding a recycled row skips the findViewById lookups.
         */
        private class ViewHolder{
            ResourceImageView imgTag;
            TextView txtContent,txtTitle;
        }
    }
}
