/*
 * Shows a paged list of shareable courses and returns the one the user taps to the hosting
 * activity as its result. The first page is requested in onCreate, before any view exists. If the
 * response arrives before the adapter exists, it waits in mTmpList until onViewCreated picks it
 * up; otherwise it goes straight into the adapter. Pull-to-refresh reloads page 1 and replaces the
 * contents, and scrolling to the end loads the page after mPageIndex.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.extensioncourse;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.api.utils.ToastUtils;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.adapter.CourseShareAdapter;
import com.valravia.education.api.CourseApi;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.CourseShareModel;
import com.valravia.education.models.CourseShareResultModel;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ExtensionCourseFragment extends BaseFragment implements PagingListView.DataListener, AdapterView.OnItemClickListener{

    public static final int TYPE = 0;
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    CourseShareAdapter mAdapter;
    PagingListView mListView;
    /**
     * Holds a first page that arrived before the adapter existed, for onViewCreated to move into
     * the adapter. It stays null until a response comes; a failure sets it to an empty list so the
     * loading dialog is not shown.
     */
    List<CourseShareModel> mTmpList;
    /**
     * Created in onCreate on the main thread, so runnables posted through it run there.
     */
    Handler mHandler;
    LoadingDialog mProgressDialog;

    /**
     * Number of the last page added to the list, counting from 1; load-more asks for mPageIndex +
     * 1.
     */
    int mPageIndex = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();

        // pre load share list
        CourseApi.getCourseShareList(mPageIndex, new ServiceApi.HttpResultListener<CourseShareResultModel>(CourseShareResultModel.class) {
            @Override
            public void onSuccess(final CourseShareResultModel courseShareResultModel, RequestParams params) {
                // mAdapter is only assigned in onViewCreated, so null here means the view is not
                // built yet and the items are stashed instead.
                if (mAdapter == null) {
                    mTmpList = courseShareResultModel.getItems();
                } else {
                    // The view already showed the loading dialog because mTmpList was still null,
                    // so this path dismisses it, appends the items and enables load-more only if
                    // the pager reports more pages.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            mAdapter.addCollection(courseShareResultModel.getItems());
                            mAdapter.notifyDataSetChanged();
                            mListView.setLoadingEnable(courseShareResultModel.getPager().isHasMore());
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, final String message, RequestParams params) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Before the view exists, an empty stash tells onViewCreated the first
                        // load is over, so it skips the loading dialog; once the view exists, the
                        // dialog it showed is dismissed.
                        if (mAdapter == null) {
                            mTmpList = new ArrayList<CourseShareModel>();
                        } else {
                            mProgressDialog.dismiss();
                        }
                        BJToast.makeToastAndShow(getActivity(), message);
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_list_share;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {

    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }


    /**
     * Inflates the same layout that getLayoutId names and creates the list and loading dialog
     * here, which onViewCreated and the first-page callback both depend on.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list_share, container, false);
        mListView = (PagingListView) view.findViewById(android.R.id.list);
        mProgressDialog = LoadingDialog.createLoadingDialog(getActivity());
        return view;
    }

    private void initTitle() {
        initNavigationbar(this);
        setBack();
        mNavigationBar.setCenterString("分享课程");
    }

    @Override
    public void onLeftButtonClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initTitle();

        // The adapter is created only now; the first-page callback checks it to decide between
        // stashing and appending.
        mAdapter = new CourseShareAdapter(view.getContext());
        // A non-null mTmpList means the first response, or its failure, already came, so those
        // items are shown at once; otherwise the dialog stays up until the callback dismisses it.
        if (mTmpList != null) {
            mAdapter.addCollection(mTmpList);
        } else {
            mProgressDialog.show();
        }
        mListView.getListView().setAdapter(mAdapter);

        mListView.setDataListener(this);
        mListView.getListView().setOnItemClickListener(this);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onViewCreated having created mAdapter, which happens before onResume.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Always asks for page 1 and resets mPageIndex only on success, so a failed refresh keeps
        // the current items and paging position.
        CourseApi.getCourseShareList(1, new ServiceApi.HttpResultListener<CourseShareResultModel>(CourseShareResultModel.class) {
            @Override
            public void onSuccess(final CourseShareResultModel currentCourseResultModel, RequestParams params) {
                mPageIndex = 1;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setRefreshing(false);
                        // Replaces rather than appends, so items from earlier pages are dropped.
                        mAdapter.removeAll();
                        mAdapter.addCollection(currentCourseResultModel.getItems());
                        mAdapter.notifyDataSetChanged();
                        mListView.setLoadingEnable(currentCourseResultModel.getPager().isHasMore());
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message, RequestParams params) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setRefreshing(false);
                        BJToast.makeToastAndShow(getActivity(), message);
                    }
                });
            }
        });
    }

    @Override
    public void onLoading() {
        // Load-more is turned off while the request is in flight so the same page is not asked for
        // twice; success sets it from the pager, failure turns it back on.
        mListView.setLoadingEnable(false);
        CourseApi.getCourseShareList(mPageIndex + 1, new ServiceApi.HttpResultListener<CourseShareResultModel>(CourseShareResultModel.class) {
            @Override
            public void onSuccess(final CourseShareResultModel currentCourseResultModel, RequestParams params) {
                // mPageIndex advances only on success; for example, with page 1 shown this
                // requests page 2 and then sets mPageIndex to 2.
                mPageIndex++;
                mAdapter.addCollection(currentCourseResultModel.getItems());
                mAdapter.notifyDataSetChanged();
                mListView.setLoadingEnable(currentCourseResultModel.getPager().isHasMore());
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                ToastUtils.showLongToast(getActivity(), message);
                mListView.setLoadingEnable(true);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position counts header rows, so they are subtracted to get the adapter index;
        // with one header, position 3 maps to item 2.
        int index = position - mListView.getListView().getHeaderViewsCount();
        CourseShareModel item = mAdapter.getItem(index);
        // An item without a share link still closes the screen with RESULT_OK but sends no intent,
        // so the caller receives null data.
        if(item==null||item.getShare()==null||item.getShare().getLink()==null){
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return;
        }
        String shareCourseUrl = item.getShare().getLink().getUrl();
        Intent intent = new Intent();
        // The caller reads the chosen link from the shareCourseUrl extra.
        intent.putExtra("shareCourseUrl",shareCourseUrl);
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }
}
