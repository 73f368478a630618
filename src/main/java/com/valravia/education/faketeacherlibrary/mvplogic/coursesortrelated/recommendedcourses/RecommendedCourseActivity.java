/*
 * Shows the teacher's current recommended courses in a drag-sort list and saves their new order.
 * Each load records each course's type and number in initParameterArray as a baseline. Leaving
 * edit mode, the navigation back button and the system back key all read the adapter's current
 * parameter array, compare it with the baseline and, if it differs, offer to save it as Gson JSON
 * through the presenter. A successful save reloads the list, which also renews the baseline. The
 * add button opens AddNewRecommendedCourseActivity with the current list, and onResume reloads
 * when the user comes back.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.recommendedcourses;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valravia.education.NavigationBar;
import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.adapter.RecommendedCourseAdapter;
import com.valravia.education.faketeacherlibrary.model.RecommendedCourseListModel;
import com.valravia.education.faketeacherlibrary.model.RecommondedCourseParameterModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.CustomerSwipeRefreshLayout;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.ui.viewsupport.draglistview.DragSortListView;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class RecommendedCourseActivity extends BaseActivity implements NavigationBar.NavigationBarClickListener, RecommendedCourseContract.RecommendedCourseView, SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

    private CustomerSwipeRefreshLayout mRefreshLayout;
    private DragSortListView mDragListView;
    private EmptyLayout mEmptyLayout;
    private RecommendedCourseAdapter mAdapter;
    private RecommendedCoursePresenter mPresenter;
    /**
     * The list from the last response; it is also handed to the add screen.
     */
    private List<RecommendedCourseListModel.CourseItem> dataList;
    private LoadingDialog loadingDialog;
    /**
     * True while the list is not being edited, so the next right-button tap enters edit mode;
     * false while editing.
     */
    private boolean isEdit = true;
    private Button createCourseBt;
    /**
     * Baseline from the last load, rebuilt on each load; changes are detected against it.
     */
    private RecommondedCourseParameterModel[] initParameterArray;
    /**
     * The adapter's parameter array read when editing ends; the save dialogs serialize this field.
     */
    private RecommondedCourseParameterModel[] adapterParameterArray;
    private ImageView helpImageView;

    /**
     * drag事件监听
     */
    private DragSortListView.DropListener mOnDropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Moves one item by removing it at from and inserting it at to, with to applied after
            // the removal. Example: [A, B, C] with drop(0, 2) becomes [B, C] and then [B, C, A].
            if (!mAdapter.isEmpty()) {
                RecommendedCourseListModel.CourseItem course = (RecommendedCourseListModel.CourseItem) mAdapter.getItem(from);
                mAdapter.remove(from);
                mAdapter.add(to, course);
            }
        }
    };

    /**
     * remove事件监听
     */
    private DragSortListView.RemoveListener onRemoveListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Deletes the item only from the adapter; nothing is sent until the user saves.
            if (!mAdapter.isEmpty()) {
                mAdapter.remove(which);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommended_courses;
    }

    @Override
    protected void findViewById() {
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("推荐课程");
        mNavigationbar.setRightButtonString("编辑");
        mNavigationbar.setNavigationBarClickListener(this);
        mRefreshLayout = (CustomerSwipeRefreshLayout) findViewById(R.id.curse_sort_refreshViewLayout);
        mDragListView = (DragSortListView) findViewById(R.id.course_sort_listView);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.course_sort_empty_layout);
        createCourseBt = (Button)findViewById(R.id.create_new_course_type_bt);
        helpImageView = (ImageView)findViewById(R.id.activit_recommended_courses_help);


        mRefreshLayout.setOnRefreshListener(this);
        createCourseBt.setOnClickListener(this);
        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_nolessons);
        mEmptyLayout.setEmptyLayoutInstructionText("暂无推荐课程,点击下方按钮添加吧");
        // The empty layout's own button is hidden; the add button at the bottom is used instead.
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);


        // Both listeners act on mAdapter, which exists once a list response has been set on the
        // list view.
        mDragListView.setDropListener(mOnDropListener);
        mDragListView.setRemoveListener(onRemoveListener);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ns_grey_200));
        mRefreshLayout.setRefreshView(mDragListView);

        loadingDialog = LoadingDialog.createLoadingDialog(this);
        loadingDialog.setCancelable(true);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mPresenter = new RecommendedCoursePresenter(this);
        mPresenter.getRecommendedCourseList();
        loadingDialog.show();
        // The help icon opens WebViewActivity with a help page address in the "url" extra.
        helpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpUrl = "http://forum.example/forum/postBrowse/60689";
                Intent intent = new Intent(RecommendedCourseActivity.this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", helpUrl);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        // Before any list has loaded there is nothing to compare, so the screen simply closes.
        if (mAdapter == null) {
            finish();
            return;
        }
        //取消编辑
        mAdapter.changeAdapterState(false);
        // Edit mode is turned off before the adapter's array is read, so the list redraws in its
        // normal state.
        mAdapter.notifyDataSetChanged();
        //保存位置
        adapterParameterArray = mAdapter.getChangedRecommondedCourseParameterArray();
        //进行比较
        if (!compareArrayEqual(initParameterArray, adapterParameterArray)) {
            //提示用户保存
            BJDialog dialog = new BJDialog.Builder(this).setTitle("温馨提示")
                    .setMessage("是否保存当前修改")
                    .setButtons(new String[]{"不保存", "保存"})
                    .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600),
                            getResources().getColor(R.color.ns_blue)})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        // Save keeps the screen open: it restores the non-editing controls and
                        // submits the order. After success, onSaveChangedRecommondedCourseList
                        // reloads and renews the baseline, so a later back tap finds no change and
                        // finishes.
                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            if (buttonIndex == 1) {
                                createCourseBt.setVisibility(View.VISIBLE);
                                mNavigationbar.setRightButtonString("编辑");
                                isEdit = true;
                                //保存排序
                                Gson gson = new Gson();
                                String typeString = gson.toJson(adapterParameterArray);
                                mPresenter.saveChangedRecommondedCourseList(typeString);
                                loadingDialog.show();
                            }
                            // "Don't save" closes the screen, dropping the local changes.
                            if (buttonIndex == 0) {
                                finish();
                            }
                            return false;
                        }
                    }).build();
            dialog.show();
        } else {
           // No change from the baseline, so the screen closes without asking.
           finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Same flow as onLeftButtonClick. super.onBackPressed is never called, so the system back
        // key closes the screen only through the finish calls here and in the dialog.
        if (mAdapter == null) {
            finish();
            return;
        }
        //取消编辑
        mAdapter.changeAdapterState(false);
        // Leaves edit mode before taking the adapter's array, as in onLeftButtonClick.
        mAdapter.notifyDataSetChanged();
        //保存位置
        adapterParameterArray = mAdapter.getChangedRecommondedCourseParameterArray();
        //进行比较
        if (!compareArrayEqual(initParameterArray, adapterParameterArray)) {
            //提示用户保存
            BJDialog dialog = new BJDialog.Builder(this).setTitle("温馨提示")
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
                                //保存排序
                                Gson gson = new Gson();
                                String typeString = gson.toJson(adapterParameterArray);
                                mPresenter.saveChangedRecommondedCourseList(typeString);
                                loadingDialog.show();
                            }
                            if (buttonIndex == 0) {
                                finish();
                            }
                            return false;
                        }
                    }).build();
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        if (mAdapter == null) {
            return;
        }
        // Entering edit mode hides the add button, relabels the right button and switches the
        // adapter into its editing state.
        if (isEdit) {
            createCourseBt.setVisibility(View.GONE);
            mNavigationbar.setRightButtonString("完成");
            mAdapter.changeAdapterState(true);
            //reload
            mAdapter.notifyDataSetChanged();
            // isEdit was true here, so this sets it to false.
            isEdit = !isEdit;
        } else {
            createCourseBt.setVisibility(View.VISIBLE);
            mNavigationbar.setRightButtonString("编辑");
            mAdapter.changeAdapterState(false);
            // Leaving edit mode: the controls are restored first, then the adapter's array is
            // compared with the baseline. If nothing changed, no dialog appears.
            mAdapter.notifyDataSetChanged();
            //保存位置
            adapterParameterArray = mAdapter.getChangedRecommondedCourseParameterArray();
            //进行比较
            if (!compareArrayEqual(initParameterArray, adapterParameterArray)) {
                //提示用户保存
                BJDialog dialog = new BJDialog.Builder(this).setTitle("温馨提示")
                        .setMessage("是否保存当前修改")
                        .setButtons(new String[]{"不保存", "保存"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600),
                                getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                // Save submits the order; the controls were already reset above,
                                // so only the loading dialog is added.
                                if (buttonIndex == 1) {
                                    //保存排序
                                    Gson gson = new Gson();
                                    // Serialized from the field as it was when the dialog was
                                    // built.
                                    String typeString = gson.toJson(adapterParameterArray);
                                    mPresenter.saveChangedRecommondedCourseList(typeString);
                                    loadingDialog.show();
                                }
                                // Here "don't save" reloads from the server, replacing the local
                                // reorder with the saved order, and stays on the screen rather
                                // than leaving.
                                if (buttonIndex == 0) {
                                    mPresenter.getRecommendedCourseList();
                                    loadingDialog.show();
                                }
                                return false;
                            }
                        }).build();
                dialog.show();
            }
            // Set at once, before the dialog is answered, so the next right tap re-enters edit
            // mode whatever the dialog's outcome.
            isEdit = true;
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    public void setPresenter(RecommendedCourseContract.RecommendedCoursePresenter presenter) {

    }

    @Override
    public void showErrorMessage(String msg) {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        BJToast.makeToastAndShow(msg);
    }

    @Override
    public void onGetRecommendedCourseListSuccess(List<RecommendedCourseListModel.CourseItem> list) {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        //保存位置

        initParameterArray = new RecommondedCourseParameterModel[list.size()];
        // Copies type and number into new parameter objects, so the baseline is separate from the
        // items the adapter holds. For example, a response of two courses gives a two-entry
        // baseline in response order.
        for (int i = 0; i < list.size(); i++) {
            RecommondedCourseParameterModel model = new RecommondedCourseParameterModel();
            model.type = list.get(i).type;
            model.number = list.get(i).number;
            initParameterArray[i] = model;
        }

        // The old reference is simply replaced by the new response list.
        if (dataList != null) {
            dataList = null;
        }
        // dataList and the new adapter get the same list reference.
        dataList = list;
        // A new adapter on every load replaces any edit state the previous one held; mAdapter is
        // assigned only here, after initParameterArray.
        mAdapter = new RecommendedCourseAdapter(this, dataList);
        mDragListView.setAdapter(mAdapter);
        mDragListView.setEmptyView(mEmptyLayout);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveChangedRecommondedCourseList() {
        // The dialog shown when saving is dismissed, then shown again for the reload that follows.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Reloading after a save refreshes both the list and the baseline.
        mPresenter.getRecommendedCourseList();
        loadingDialog.show();
    }


    /**
     * Both arrays must be non-null. initParameterArray is set before mAdapter exists, and every
     * caller returns early while mAdapter is null. Only number is compared, position by position;
     * type is not checked.
     */
    public boolean compareArrayEqual(RecommondedCourseParameterModel[] initArray, RecommondedCourseParameterModel[] changeArray) {
        boolean result = false;
        int initSize = initArray.length;
        int adapterSize = changeArray.length;
        // A different length, such as after a removal (3 baseline entries against 2), returns
        // false without looking at entries.
        if (initSize == adapterSize) {
            for (int i = 0; i < initSize; i++) {
                // A reorder shows up here: baseline numbers [4, 9] against current [9, 4] differ
                // at index 0 and return false.
                if (initArray[i].number != changeArray[i].number) {
                    return result;
                }
            }
            // Same length and the same number at every position, including two empty arrays,
            // counts as unchanged.
            result = true;
        }
        return result;
    }

    /**
     * Runs on the first show and whenever the screen is returned to, for example from
     * AddNewRecommendedCourseActivity. It resets the edit label, flag and add button and reloads
     * the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        createCourseBt.setVisibility(View.VISIBLE);
        mNavigationbar.setRightButtonString("编辑");
        isEdit = true;
        mPresenter.getRecommendedCourseList();
        loadingDialog.show();
    }

    /**
     * Pull-to-refresh resets the edit label, flag and add button in the same way as onResume before
     * reloading.
     */
    @Override
    public void onRefresh() {
        createCourseBt.setVisibility(View.VISIBLE);
        mNavigationbar.setRightButtonString("编辑");
        isEdit = true;
        mPresenter.getRecommendedCourseList();
        loadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Responds only to the add button, and only after a list has loaded.
        if(v.equals(createCourseBt) && dataList != null){
            // With exactly five courses a toast is shown instead of opening the add screen.
            if(dataList.size() == 5){
                BJToast.makeToastAndShow("最多可添加5门推荐课程，您可删除某个课程后，再进行添加");
            }else{
                Intent intent = new Intent(this,AddNewRecommendedCourseActivity.class);
                // The current list is passed under the key "recommendedCourse", which
                // AddNewRecommendedCourseActivity reads in initDate.
                intent.putExtra("recommendedCourse",(Serializable) dataList);
                startActivity(intent);
            }
        }
    }
}
