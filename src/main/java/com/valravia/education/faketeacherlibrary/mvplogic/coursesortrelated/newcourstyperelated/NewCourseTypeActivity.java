/*
 * Shows the courses filed under one course tag and lets the user rename the tag, drag to reorder
 * or remove its courses, and add courses on a second screen. Every network request goes through
 * NewCourseTypePresenter, and results come back through the NewCourseTypeView callbacks, which
 * dismiss the loading dialog and the refresh indicator. isEdit switches between view mode and edit
 * mode. Entering edit mode stores the adapter's parameter array in initParameterArray. Leaving
 * edit mode, or pressing back or the left button, compares the current array with that snapshot to
 * decide whether to ask about saving. Setting mAdapter to null before a page-1 request makes the
 * next list result rebuild the adapter instead of appending to it.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.newcourstyperelated;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.TagsCourseAdapter;
import com.valravia.education.faketeacherlibrary.model.ChangeTagsNameModel;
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

import java.io.Serializable;
import java.util.List;

/**
 * 课程标签管理界面
 */
public class NewCourseTypeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
                                                View.OnClickListener, NewCourseTypeContract.NewCourseTypeView {
    private TextView title;
    private ImageView titleImg;
    private EmptyLayout mEmptyLayout;
    private CustomerSwipeRefreshLayout mRefreshLayout;
    private Button createCourseBt;
    private DragSortListView mDragListView;
    private TagsCourseAdapter mAdapter;
    private NewCourseTypePresenter mPresenter;
    /**
     * True means view mode, where the right button offers to start editing; false means drag
     * editing is active, and only then does scrolling to the bottom load more pages.
     */
    private boolean isEdit = true;
    private int tagId;
    private String tagName;
    /**
     * Paging state from the latest list response; has_more and next_page decide whether a scroll
     * to the bottom requests another page.
     */
    private TagsCourseListModel.PagerInfo pagerInfo;
    /**
     * The list handed to the adapter when page 1 builds it; later pages are appended through the
     * adapter's expansionListSize.
     */
    private List<TagsCourseListModel.TagsCourseItem> dataList;
    private LoadingDialog loadingDialog;
    /**
     * The adapter's parameter array read when editing ends; Gson serializes it as the save
     * payload.
     */
    private TagsCourseParameterModel[] adapterParameterArray;
    /**
     * Snapshot taken when edit mode starts. Null means there is no edit session to compare, so
     * back and left exit directly. It is reset to null after a save, after a discard and on any
     * error.
     */
    private TagsCourseParameterModel[] initParameterArray;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_course_type;
    }

    @Override
    protected void findViewById() {
        initNavigationbar(this);
        setBack();
        mNavigationbar.setRightButtonString("编辑");
        View titleLayout = LayoutInflater.from(this).inflate(R.layout.layou_course_tag_title, null);
        mNavigationbar.setTitleView(titleLayout);
        title = (TextView) titleLayout.findViewById(R.id.course_tags_title_text);
        titleImg = (ImageView) titleLayout.findViewById(R.id.course_tags_title_notice);
        titleImg.setImageResource(R.drawable.ic_edittitle);
        title.setOnClickListener(this);
        titleImg.setOnClickListener(this);
        mNavigationbar.setNavigationBarClickListener(this);
        mRefreshLayout = (CustomerSwipeRefreshLayout) findViewById(R.id.curse_sort_refreshViewLayout);
        mDragListView = (DragSortListView)findViewById(R.id.course_sort_listView);
        mEmptyLayout = (EmptyLayout)findViewById(R.id.course_sort_empty_layout);
        createCourseBt = (Button) findViewById(R.id.create_new_course_type_bt);
        mRefreshLayout.setOnRefreshListener(this);
        createCourseBt.setOnClickListener(this);
        // The drop and remove listeners change only the local adapter; nothing reaches the server
        // until the user confirms a save.
        mDragListView.setDropListener(mDragListener);
        mDragListView.setRemoveListener(onRemoveListener);
        mDragListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动到底部且处于编辑状态时加载下一页
                if(scrollState == 0 && view.getLastVisiblePosition() == view.getCount() -1
                        && isEdit == false && pagerInfo.has_more == true) {
                    mPresenter.getTagsCourseList(tagId, pagerInfo.next_page);
                    loadingDialog.show();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_nolessons);
        mEmptyLayout.setEmptyLayoutInstructionText("暂无课程，点击“课程分类”添加吧");
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ns_grey_200));
        mRefreshLayout.setRefreshView(mDragListView);
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        // Cancelable, so the user can dismiss the spinner while a request is still pending.
        loadingDialog.setCancelable(true);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
       Intent intent = getIntent();
       // tagId falls back to 0 when the launching intent carries no such extra.
       tagId = intent.getIntExtra("tagId", 0);
       tagName = intent.getStringExtra("tagName");
       title.setText(tagName);
       mPresenter = new NewCourseTypePresenter(this);
       // Pages start at 1; with no adapter yet, this first response builds the list.
       mPresenter.getTagsCourseList(tagId, 1);
        loadingDialog.show();
    }

    @Override
    public void onGetTagsCourseListSuccess(List<TagsCourseListModel.TagsCourseItem> list, TagsCourseListModel.PagerInfo pagerInfo) {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if(loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        this.pagerInfo = pagerInfo;
        // The adapter is null with page 1 on the first load and after every reset: refresh, save,
        // discard, or return from the add screen.
        if (mAdapter == null && this.pagerInfo.current_page == 1) {
            dataList = list;
            mAdapter = new TagsCourseAdapter(this, dataList);
            mDragListView.setAdapter(mAdapter);
            mDragListView.setEmptyView(mEmptyLayout);
            mAdapter.notifyDataSetChanged();
        } else if (mAdapter != null) {
            mAdapter.expansionListSize(list);
        }
    }

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        if (mAdapter == null) {
            finish();
            return;
        }
        mAdapter.changeAdapterState(false);
        mAdapter.notifyDataSetChanged();
        // With no snapshot there is nothing to compare, so the screen closes at once.
        if(initParameterArray == null) {
            finish();
        } else {
            adapterParameterArray = mAdapter.getChangedRecommondedCourseParameterArray();
            if (!compareArrayEqual(initParameterArray, adapterParameterArray)) {
                // Index 1 saves: the screen returns to view mode, the payload is sent, the
                // activity stays open, and onSaveTagsCourseListSuccess reloads page 1. Index 0
                // closes without saving.
                new BJDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("是否保存当前修改")
                        .setButtons(new String[]{"不保存", "保存"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600),
                                getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                if (buttonIndex == 1) {
                                    createCourseBt.setVisibility(View.VISIBLE);
                                    mNavigationbar.setRightButtonString("编辑");
                                    isEdit = true;
                                    Gson gson = new Gson();
                                    String data = gson.toJson(adapterParameterArray);
                                    mPresenter.saveTagsCourseList(tagId, data);
                                    loadingDialog.show();
                                }
                                if (buttonIndex == 0) {
                                    finish();
                                }
                                return false;
                            }
                        }).build().show();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mAdapter == null) {
            super.onBackPressed();
            return;
        }
        mAdapter.changeAdapterState(false);
       mAdapter.notifyDataSetChanged();
        if(initParameterArray == null) {
            super.onBackPressed();
        } else {
            adapterParameterArray = mAdapter.getChangedRecommondedCourseParameterArray();
            if (!compareArrayEqual(initParameterArray, adapterParameterArray)) {
                new BJDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("是否保存当前修改")
                        .setButtons(new String[]{"不保存", "保存"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600),
                                getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                if(buttonIndex == 1) {
                                    createCourseBt.setVisibility(View.VISIBLE);
                                    mNavigationbar.setRightButtonString("编辑");
                                    isEdit = true;
                                    Gson gson = new Gson();
                                    String data = gson.toJson(adapterParameterArray);
                                    mPresenter.saveTagsCourseList(tagId, data);
                                    loadingDialog.show();
                                }
                                if(buttonIndex == 0) {
                                    finish();
                                }
                                return false;
                            }
                        }).build().show();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        if (mAdapter == null) {
            return;
        }
        if(isEdit == true) {
            createCourseBt.setVisibility(View.GONE);
            mNavigationbar.setRightButtonString("完成");
            mAdapter.changeAdapterState(true);
            mAdapter.notifyDataSetChanged();
            isEdit = !isEdit;
            // The snapshot is taken after the adapter enters edit state, so later comparisons
            // measure only the user's drags and removals.
            initParameterArray = mAdapter.getChangedRecommondedCourseParameterArray();
        } else {
            createCourseBt.setVisibility(View.VISIBLE);
            mNavigationbar.setRightButtonString("编辑");
            mAdapter.changeAdapterState(false);
            mAdapter.notifyDataSetChanged();
            adapterParameterArray = mAdapter.getChangedRecommondedCourseParameterArray();
            // A snapshot cleared mid-session, for example by an error, counts as changed, so the
            // user is still asked.
            if (initParameterArray == null || !compareArrayEqual(initParameterArray, adapterParameterArray)) {
                new BJDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("是否保存当前修改")
                        .setButtons(new String[]{"不保存", "保存"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600),
                                getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                if(buttonIndex == 1) {
                                    Gson gson = new Gson();
                                    String data = gson.toJson(adapterParameterArray);
                                    mPresenter.saveTagsCourseList(tagId, data);
                                    loadingDialog.show();
                                }
                                if(buttonIndex == 0) {
                                    // Discard drops the local edits by clearing the adapter and
                                    // snapshot and reloading page 1 from the server.
                                    mAdapter = null;
                                    initParameterArray = null;
                                    mPresenter.getTagsCourseList(tagId, 1);
                                    loadingDialog.show();
                                }
                                return false;
                            }
                        }).build().show();
            }
            // View mode is set right away, whatever the user picks in the dialog.
            isEdit = true;
        }
    }

    @Override
    public void showErrorMessage(String msg) {
        if(loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        initParameterArray = null;
        BJToast.makeToastAndShow(msg);
    }

    @Override
    public void onSaveTagsCourseListSuccess() {
        if(loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        mAdapter = null;
        initParameterArray = null;
        mPresenter.getTagsCourseList(tagId, 1);
        loadingDialog.show();
    }

    @Override
    public void onChangeTagsNameSuccess(ChangeTagsNameModel result) {
        if(loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        title.setText(result.tag_name);
        tagName = result.tag_name;
        tagId = result.tag_id;
    }

    @Override
    public void onRefresh() {
        createCourseBt.setVisibility(View.VISIBLE);
        mNavigationbar.setRightButtonString("编辑");
        isEdit = true;
        mAdapter = null;
        mPresenter.getTagsCourseList(tagId, 1);
        loadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Adding needs an adapter. It passes the courses currently shown and the tag id; request
        // code 1701 is matched again in onActivityResult.
        if(v.equals(createCourseBt) && mAdapter != null) {
            Intent intent = new Intent(NewCourseTypeActivity.this, AddNewCourseTypeActivity.class);
            intent.putExtra("selectedTagsCourse", (Serializable) mAdapter.getTagsAllCourses());
            intent.putExtra("tagId", tagId);
            startActivityForResult(intent, 1701);
        }
        if(v.equals(title) || v.equals(titleImg)) {
            new BJDialog.Builder(this)
                    .setDialogMode(BJDialog.BJDialogMode.MODE_COURSE_TAG_LIMIT)
                    .setTitle("请输入分类名称")
                    .setMessage(tagName)
                    .setButtons(new String[] { "取消", "保存" })
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            if (buttonIndex == 1) {
                                String courseType = editText.getText().toString().trim();
                                // Input that is blank after trimming only shows a toast; nothing
                                // is sent.
                                if (courseType == null || courseType.equals("")) {
                                    BJToast.makeToastAndShow("分类名称最多为5个字,且不能为空");
                                } else {
                                    mPresenter.changeTagsName(courseType, tagId);
                                    loadingDialog.show();
                                }
                            }
                            return false;
                        }
                    }).build().show();
        }
    }

    /**
     * Compares element by element with TagsCourseParameterModel.equals and stops at the first
     * mismatch. Arrays of different length are unequal, and two empty arrays are equal. Both
     * arguments must be non-null; callers check initParameterArray first. For example, two arrays
     * of length 3 that differ at index 1 return false at i = 1.
     */
    public boolean compareArrayEqual(TagsCourseParameterModel[] initArray, TagsCourseParameterModel[] changeArray) {
        boolean result = false;
        int InitArrayLength = initArray.length;
        int adapterArrayLength = changeArray.length;
        if(InitArrayLength == adapterArrayLength) {
            result = true;
            for(int i = 0; i < initArray.length; i++) {
                if(!initArray[i].equals(changeArray[i])) {
                    result = false;
                    return result;
                }
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add screen started with 1701 triggers a full reload in
        // view mode.
        if(resultCode == Activity.RESULT_OK && requestCode == 1701) {
            mNavigationbar.setRightButtonString("编辑");
            isEdit = true;
            mAdapter = null;
            mPresenter.getTagsCourseList(tagId, 1);
            loadingDialog.show();
        }
    }

    @Override
    public void setPresenter(NewCourseTypeContract.NewCourseTypePresenter presenter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }
    /**
     * Moves the dragged item: it is read at from, removed, then inserted at to, so to applies to
     * the list after the removal. For example, [A,B,C] dropped from 0 to 2 becomes [B,C] and then
     * has A placed at index 2.
     */
    private DragSortListView.DropListener mDragListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {

            if (!mAdapter.isEmpty()) {
                TagsCourseListModel.TagsCourseItem temp = (TagsCourseListModel.TagsCourseItem) mAdapter.getItem(from);

                mAdapter.remove(from);

                mAdapter.add(to, temp);
            }
        }
    };

    /**
     * Removes a swiped row from the local adapter only; the server sees the change only if the
     * user saves.
     */
    private DragSortListView.RemoveListener onRemoveListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {

            if (!mAdapter.isEmpty()) {
                mAdapter.remove(which);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }
}
