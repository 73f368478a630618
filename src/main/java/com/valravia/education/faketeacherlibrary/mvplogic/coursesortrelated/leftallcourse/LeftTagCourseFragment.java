/*
 * Fragment listing the courses under one tag, paged and refreshable. The tag id comes from the
 * "tag_id" argument set by ViewPagerAdapter, and onCreate requests page 1 through
 * NewCourseTypePresenter. Scrolling to the last row while idle requests pagerInfo.next_page. Each
 * reply stores its pager info and then either builds the adapter from page 1 or appends to the
 * existing one. pagerInfo and isLoadingMore are shared between the scroll listener and the reply
 * handlers. onRefresh drops the adapter so the next page-1 reply rebuilds the list.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.leftallcourse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.api.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.faketeacherlibrary.adapter.LeftTagCourseAdapter;
import com.valravia.education.faketeacherlibrary.model.ChangeTagsNameModel;
import com.valravia.education.faketeacherlibrary.model.TagsCourseListModel;
import com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.newcourstyperelated.NewCourseTypeContract;
import com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.newcourstyperelated.NewCourseTypePresenter;
import com.valravia.education.ui.viewsupport.CustomerSwipeRefreshLayout;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.ui.viewsupport.draglistview.DragSortListView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class LeftTagCourseFragment extends Fragment implements NewCourseTypeContract.NewCourseTypeView, SwipeRefreshLayout.OnRefreshListener{

    private NewCourseTypePresenter mPresenter;
    private LeftTagCourseAdapter mAdapter;
    private DragSortListView mDragListView;
    private CustomerSwipeRefreshLayout mRefreshLayout;
    private EmptyLayout mEmptyLayout;
    /**
     * Read once in onCreate; if the arguments bundle lacks "tag_id", getInt returns 0.
     */
    private int tagId;
    private List<TagsCourseListModel.TagsCourseItem> dataList;
    private LoadingDialog loadingDialog;
    /**
     * Pager info from the latest reply: has_more and next_page decide whether the scroll listener
     * asks for another page, and which one.
     */
    private TagsCourseListModel.PagerInfo pagerInfo;
    /**
     * Set when a next page is requested and cleared by both the success and error handlers, so
     * only one load-more request is in flight at a time.
     */
    private boolean isLoadingMore;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tagId = getArguments().getInt("tag_id");
        mPresenter = new NewCourseTypePresenter(this);
        mPresenter.getTagsCourseList(tagId, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_left_recommend_course, container, false);

        mRefreshLayout = (CustomerSwipeRefreshLayout) rootView.findViewById(R.id.curse_sort_refreshViewLayout);
        mDragListView = (DragSortListView) rootView.findViewById(R.id.course_sort_listView);
        mEmptyLayout = (EmptyLayout) rootView.findViewById(R.id.course_sort_empty_layout);

        mRefreshLayout.setOnRefreshListener(this);

        mDragListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Checking only when scrolling stops gives one check per fling rather than one per
                // scroll frame.
                if(scrollState == SCROLL_STATE_IDLE){

                    // Last row visible: e.g. with 20 rows loaded, getCount is 20 and the list must
                    // be showing position 19.
                    boolean isLast = (view.getLastVisiblePosition() == view.getCount() - 1);
                    if (isLast && pagerInfo.has_more && !isLoadingMore) {

                        isLoadingMore = true;
                        mPresenter.getTagsCourseList(tagId, pagerInfo.next_page);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mDragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same rule as the recommended list: video courses only get a toast, and other
                // rows open their scheme.
                if(((TagsCourseListModel.TagsCourseItem) parent.getItemAtPosition(position)).type.equals("video_course")){

                    ToastUtils.showLongToast(getContext(), "暂不支持在手机上编辑视频课");

                }else {

                    BJActionUtil.sendToTarget(view.getContext(), ((TagsCourseListModel.TagsCourseItem) parent.getItemAtPosition(position)).scheme);
                }
            }
        });

        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_nolessons);
        mEmptyLayout.setEmptyLayoutInstructionText("暂无课程，点击“课程分类”添加吧");
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ns_grey_200));
        mRefreshLayout.setRefreshView(mDragListView);

        loadingDialog = LoadingDialog.createLoadingDialog(getActivity());
        loadingDialog.setCancelable(true);

        return rootView;
    }


    @Override
    public void showErrorMessage(String errorString) {

        // Clearing the flag on failure lets the next idle scroll at the bottom retry the same
        // page.
        isLoadingMore = false;
        if(mRefreshLayout.isRefreshing()){

            mRefreshLayout.setRefreshing(false);
        }
        if(loadingDialog.isShowing()){

            loadingDialog.dismiss();
        }

        BJToast.makeToastAndShow(errorString);
    }

    @Override
    public void onGetTagsCourseListSuccess(List<TagsCourseListModel.TagsCourseItem> list, TagsCourseListModel.PagerInfo pager) {

        isLoadingMore = false;
        if(mRefreshLayout.isRefreshing()){

            mRefreshLayout.setRefreshing(false);
        }

        // Stored before the adapter branch, so the scroll listener sees the newest has_more and
        // next_page even when this reply's items are not used.
        this.pagerInfo = pager;

        // A new adapter is built only when none exists and this is page 1. Every other response is
        // appended to the current adapter, if one exists.
        if(mAdapter == null && pager.current_page == 1) {

            if(dataList != null){

                dataList = null;
            }

            dataList = list;

            mAdapter = new LeftTagCourseAdapter(getActivity(), dataList);

            mDragListView.setAdapter(mAdapter);
            mDragListView.setEmptyView(mEmptyLayout);

            mAdapter.notifyDataSetChanged();

        }else if(mAdapter != null){

            // expansionListSize receives only this page's items, not the full list built so far.
            mAdapter.expansionListSize(list);
        }
    }

    @Override
    public void onSaveTagsCourseListSuccess() {

    }

    @Override
    public void onChangeTagsNameSuccess(ChangeTagsNameModel result) {

    }

    @Override
    public void setPresenter(NewCourseTypeContract.NewCourseTypePresenter presenter) {

    }

    @Override
    public void onRefresh() {

        // Dropping the adapter makes the next page-1 reply take the rebuild branch. A load-more
        // reply that arrives first, e.g. page 3, matches neither branch and its items are
        // discarded, though its pager info is still stored.
        mAdapter = null;
        mPresenter.getTagsCourseList(tagId, 1);
    }
}
