/*
 * Lets the user pick courses to add under one tag. It pages through the valid course list, shows
 * it in a drag-sort list and posts the chosen courses back. Loading starts in initDate with page
 * 1. Each response reaches onGetAllCourseList, which either builds a new adapter or appends the
 * page, and scrolling to the bottom requests pagerInfo.next_page. Two flags shared with the
 * callbacks steer this: resetOnNextList makes the next response replace the list, and
 * isLoadingMore blocks a second page request until a response or error arrives. The right button
 * serializes the adapter's parameter list and saves it, and success closes the screen with
 * RESULT_OK.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.newcourstyperelated;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.valravia.education.R;
import com.valravia.education.adapter.AddNewCourseTypeAdapter;
import com.valravia.education.faketeacherlibrary.model.AllPresentCourseListModel;
import com.valravia.education.faketeacherlibrary.model.TagsCourseListModel;
import com.valravia.education.faketeacherlibrary.model.TagsCourseParameterModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.CustomerSwipeRefreshLayout;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.ui.viewsupport.draglistview.DragSortListView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @file AddNewCourseTypeActivity.java
 * @package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.newcourstyperelated
 * @brief mvp logic 中的view层，对应于addNewCourseTypeView
 */
public class AddNewCourseTypeActivity extends BaseActivity implements AddNewCourseTypeContract.AddNewCourseTypeView,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * tagsCourse id
     */
    private int tagId;
    /**
     * 从前一界面得到的已经选择的课程列表
     */
    private List<TagsCourseListModel.TagsCourseItem> selectdeTagsCourse;
    /**
     * adpater适配器
     */
    private AddNewCourseTypeAdapter mAdapter;
    /**
     * 刷新view
     */
    private CustomerSwipeRefreshLayout mRefreshLayout;
    /**
     * listView 显示数据
     */
    private DragSortListView mDragListView;
    /**
     * emptyLayout 用于数据为空时的占位符
     */
    private EmptyLayout mEmptyLayout;
    /**
     * 数据源获取所属分类下的所有课程列表
     */
    private List<AllPresentCourseListModel.CourseItem> dataList;
    /**
     * mvp框架下view层的presenter
     */
    private AddNewCourseTypePresenter mPresenter;
    /**
     * 分页信息
     */
    private AllPresentCourseListModel.PagerInfo pagerInfo;
    /**
     * 显示dialog
     */
    private LoadingDialog loadingDialog;
    /**
     * 添加课程回传参数
     */
    private TagsCourseParameterModel[] parameterArray;
    /**
     * 下一次返回的列表是否重建适配器
     */
    private boolean resetOnNextList;
    /**
     * 下一页是否正在加载
     */
    private boolean isLoadingMore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_new_course_type;
    }

    /**
     * Wires the navigation bar, list, pull-to-refresh and loading dialog. The dialog built here is
     * shown in initDate and dismissed by both result callbacks, so this step must run before
     * initDate.
     */
    @Override
    protected void findViewById() {
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("选择课程");
        mNavigationbar.setRightButtonString("完成");
        mNavigationbar.setNavigationBarClickListener(this);
        mRefreshLayout = (CustomerSwipeRefreshLayout) findViewById(R.id.curse_sort_refreshViewLayout);
        mDragListView = (DragSortListView) findViewById(R.id.course_sort_listView);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.course_sort_empty_layout);
        // The paging trigger reacts only to SCROLL_STATE_IDLE, so a fling past the bottom asks for
        // the next page once it settles.
        mDragListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Requests next_page from the latest pager info, and only when scrolling has
                // stopped, the last row is visible, the server reported has_more and no next page
                // is still loading.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == (absListView.getCount() - 1) && pagerInfo.has_more && !isLoadingMore) {
                    //确保最后一个项目已经显示,并且还有新的分页。
                    isLoadingMore = true;
                    // With 20 rows loaded, this fires when getLastVisiblePosition() is 19
                    // (getCount() - 1). isLoadingMore stays true until onGetAllCourseList or
                    // showErrorMessage clears it, so repeated idle events at the bottom send no
                    // duplicate request.
                    mPresenter.getAllCourseList("valid", pagerInfo.next_page);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Pull-to-refresh calls onRefresh below, which reloads page 1 and replaces the list.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ns_grey_200));
        mRefreshLayout.setRefreshView(mDragListView);
        //progress dialog must config
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        // Cancelable, so back can close the dialog while a request is still running; the callbacks
        // only dismiss it when isShowing() is true.
        loadingDialog.setCancelable(true);
    }

    /**
     * Reads the courses already chosen on the previous screen and the target tag, then starts the
     * first load.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Unchecked cast of the serializable extra; it is passed to every adapter built in
        // onGetAllCourseList.
        selectdeTagsCourse = (List<TagsCourseListModel.TagsCourseItem>) intent.getSerializableExtra("selectedTagsCourse");
        // Falls back to 0 when the extra is absent; the value is only used when saving.
        tagId = intent.getIntExtra("tagId", 0);
        mPresenter = new AddNewCourseTypePresenter(this);
        // First load: mAdapter is still null, so the response builds the adapter whatever
        // resetOnNextList holds.
        mPresenter.getAllCourseList("valid", 1);
        loadingDialog.show();
    }


    /**
     * Closes the screen without setting a result.
     */
    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        finish();
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        // Does nothing when no adapter exists yet or its parameter list is empty, so an empty
        // selection is never sent.
        if (mAdapter != null && !mAdapter.getParamsList().isEmpty()) {
            // A snapshot taken before the dialog opens; the confirm handler serializes this array,
            // not the live adapter list.
            parameterArray = mAdapter.getParamsList().toArray(new TagsCourseParameterModel[mAdapter.getParamsList().size()]);
            new BJDialog.Builder(this)
                    .setTitle("温馨提示").setMessage("是否添加当前所选课程")
                    .setButtons(new String[]{"取消", "确定"})
                    .setButtonColors(new int[]{
                            getResources().getColor(R.color.ns_grey_600),
                            getResources().getColor(R.color.ns_blue)
                    })
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                                  @Override
                                                  public boolean onClick(View view, int i, EditText editText) {
                                                      // Index 1 is the second button, 确定. Gson turns the
                                                      // array into a JSON array string that the presenter
                                                      // sends with tagId.
                                                      if (i == 1) {
                                                          Gson gson = new Gson();
                                                          String list = gson.toJson(parameterArray);
                                                          mPresenter.saveTagsCourseList(tagId, list);
                                                      }
                                                      // Index 0 (取消) discards the picks: reloading page 1
                                                      // with resetOnNextList set makes onGetAllCourseList
                                                      // build a fresh adapter from the original
                                                      // selectdeTagsCourse.
                                                      if (i == 0) {
                                                          //重置为原始状态
                                                          resetOnNextList = true;
                                                          mPresenter.getAllCourseList("valid", 1);
                                                      }
                                                      return false;
                                                  }
                                              }
                    ).build().show();
        }
    }

    @Override
    public void setPresenter(AddNewCourseTypeContract.AddNewCourseTypePresenter presenter) {
        //暂无子presenter
    }

    /**
     * Failure path for both requests: it closes any progress UI and clears both flags before
     * showing the message.
     */
    @Override
    public void showErrorMessage(String msg) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // With resetOnNextList cleared, a failed refresh or cancel leaves the current list in
        // place, and the next successful page is appended. Clearing isLoadingMore lets the next
        // idle scroll retry.
        resetOnNextList = false;
        isLoadingMore = false;
        BJToast.makeToastAndShow(msg);
    }

    /**
     * Success path for every page request, whether first, reset or next page.
     */
    @Override
    public void onGetAllCourseList(AllPresentCourseListModel result) {
        isLoadingMore = false;
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Arrays.asList gives a fixed-size view of the array, so it is copied into a resizable
        // ArrayList for the adapter.
        List<AllPresentCourseListModel.CourseItem> list = new ArrayList<>(Arrays.asList(result.items));
        // Stored on every response so the scroll listener reads has_more and next_page from the
        // latest page.
        pagerInfo = result.pager;
        // A null adapter or a pending reset means this is a first or reset load, so a new adapter
        // is built. Otherwise the page is appended to the existing one.
        if (mAdapter == null || resetOnNextList) {
            resetOnNextList = false;
            if (dataList != null) {
                dataList = null;
            }
            dataList = list;
            // The adapter gets the page list together with the previously selected courses.
            mAdapter = new AddNewCourseTypeAdapter(this, dataList, selectdeTagsCourse);
            mDragListView.setAdapter(mAdapter);
            // The empty view is attached only after a response, so the placeholder does not appear
            // while the first load is still running.
            mDragListView.setEmptyView(mEmptyLayout);
            mAdapter.notifyDataSetChanged();
        } else {
            // Later pages go to the existing adapter rather than a new one, so the list is not
            // rebuilt.
            mAdapter.expansionListSize(list);
        }
    }

    @Override
    public void onSaveTagsCourseList() {
        // Reached only after the save request succeeds; RESULT_OK tells the calling screen that
        // courses were added.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRefresh() {
        // Marking a reset makes the next page-1 response rebuild the list instead of
        // appending to it.
        resetOnNextList = true;//恢复为初始状态
        // The refresh spinner is stopped by onGetAllCourseList or showErrorMessage, whichever
        // answer arrives.
        mPresenter.getAllCourseList("valid", 1);
    }

    @Override
    protected boolean registerReceiver() {
        // Returns false, and setBroadcastFilter below adds no actions.
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
    }
}
