/*
 * Manages the teacher's course categories: loads them through the presenter, shows the first as a
 * fixed header with its course count and the rest in a drag-sortable list, and lets the user
 * reorder, remove, add or refresh them. Edit mode is switched from outside by EventBus events.
 * Leaving edit mode, or the host asking through isDataChanged, compares the id order captured at
 * load time with the adapter's current order. If they differ, it asks whether to save the new
 * order as JSON or discard it by reloading. Each successful write triggers a reload, and the
 * fragment reports its own state by posting events.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.coursetypesortrelated;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.adapter.DragCourseSortAdapter;
import com.valravia.education.faketeacherlibrary.model.ChangeEditToCompleteModel;
import com.valravia.education.faketeacherlibrary.model.CourseTypeCompleteEvent;
import com.valravia.education.faketeacherlibrary.model.CourseTypeEditEvent;
import com.valravia.education.faketeacherlibrary.model.CourseTypeSortModel;
import com.valravia.education.faketeacherlibrary.model.OpenFirstTabModel;
import com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.recommendedcourses.RecommendedCourseActivity;
import com.valravia.education.ui.viewsupport.CustomerSwipeRefreshLayout;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.ui.viewsupport.draglistview.DragSortListView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 课程分类管理
 */
public class CourseSortFragment extends Fragment implements CourseSortContract.CourseSortView, AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private CustomerSwipeRefreshLayout mRefreshLayout;
    private DragSortListView mDragListView;
    private EmptyLayout mEmptyLayout;
    private RelativeLayout courseSuggestLayout;
    private DragCourseSortAdapter mAdapter;
    private TextView mCourseTypeName; //第一个课程分类的名字
    private TextView mCourseTypeCount; //第一个课程分支下的子课程数量
    private Button mCreateNewCourseTypeBt; //创建新的课程分类
    private TextView dragPrompt; //拖动提示
    /**
     * Ids of every loaded category in server order, header item included, taken at each successful
     * load as the baseline for change checks.
     */
    private int[] initCourseTypeId;
    /**
     * The adapter's id order, read when leaving edit mode or checking for changes. It is kept in a
     * field so the dialog callback serializes the same array that was compared.
     */
    private int[] adapterCourseTypeId;

    private List<CourseTypeSortModel.ResultItem> dataList; //数据源
    private CourseSortPresenter mPresenter; //Presenter
    /**
     * Replaced on each load by the first item, whose id is handed to the adapter.
     */
    private CourseTypeSortModel.ResultItem firstModel = new CourseTypeSortModel.ResultItem();  //第一个课程分类

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration makes onEventMainThread receive CourseTypeEditEvent posts; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        mPresenter = new CourseSortPresenter(this);
        // The list is requested again in onResume, so every return to the fragment reloads it.
        mPresenter.getCourseSortType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_sort, container, false);
        dragPrompt = (TextView) view.findViewById(R.id.drag_prompt);
        courseSuggestLayout = (RelativeLayout) view.findViewById(R.id.text_layout);
        mCourseTypeName = (TextView) view.findViewById(R.id.course_type);
        mCourseTypeCount = (TextView) view.findViewById(R.id.course_count);
        mRefreshLayout = (CustomerSwipeRefreshLayout) view.findViewById(R.id.curse_sort_refreshViewLayout);
        mDragListView = (DragSortListView) view.findViewById(R.id.course_sort_listView);
        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.course_sort_empty_layout);
        mCreateNewCourseTypeBt = (Button) view.findViewById(R.id.create_new_course_type_bt);

        //设置监听器
        courseSuggestLayout.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mCreateNewCourseTypeBt.setOnClickListener(this);

        // Drag and swipe-to-remove edit the adapter directly; nothing goes to the presenter until
        // the order is saved.
        mDragListView.setDropListener(mOnDropListener);
        mDragListView.setRemoveListener(onRemoveListener);

        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_nolessons);
        mEmptyLayout.setEmptyLayoutInstructionText("还没对课程进行分类");
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ns_grey_200));
        mRefreshLayout.setRefreshView(mDragListView);

        loadingDialog = LoadingDialog.createLoadingDialog(getActivity());
        loadingDialog.setCancelable(true);


        return view;
    }

    /**
     * EventBus delivers this on the main thread by its method name, and events are ignored until
     * the first load has created the adapter. Entering edit mode disables the recommended-courses
     * layout and the create button, then posts CourseTypeCompleteEvent(false). Leaving edit mode
     * posts CourseTypeCompleteEvent(true), after the save-or-discard dialog if the order changed.
     */
    public void onEventMainThread(CourseTypeEditEvent event) {
        if (mAdapter != null) {
            if (event.isEdit) {
                courseSuggestLayout.setEnabled(false);
                mCreateNewCourseTypeBt.setVisibility(View.GONE);
                dragPrompt.setVisibility(View.VISIBLE);
                mAdapter.changeAdapterState(event.isEdit);
                EventBus.getDefault().post(new CourseTypeCompleteEvent(false));
            } else {
                courseSuggestLayout.setEnabled(true);
                mCreateNewCourseTypeBt.setVisibility(View.VISIBLE);
                adapterCourseTypeId = mAdapter.getChangedCourseTypeIdArray();
                // Compared with the order from the last load; only a real change in order or count
                // prompts the user.
                if (!compareArrayEqual(initCourseTypeId, adapterCourseTypeId)) {
                    new BJDialog.Builder(getActivity())
                            .setTitle("温馨提示")
                            .setMessage("是否保存当前修改")
                            .setButtons(new String[]{"不保存", "保存"})
                            .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600), getResources().getColor(R.color.ns_blue)})
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View button, int buttonIndex, EditText editText) {
                                    // Save sends the adapter order as a JSON array such as
                                    // [4,7,2]. Discard reloads through the presenter, whose
                                    // success builds a new adapter with the loaded order.
                                    if (buttonIndex == 1) {
                                        Gson gson = new Gson();
                                        String json = gson.toJson(adapterCourseTypeId);
                                        mPresenter.saveChangeCourseTypeList(json);
                                    }
                                    if (buttonIndex == 0) {
                                        mPresenter.getCourseSortType();
                                    }
                                    // Either choice leaves edit mode, since event.isEdit is false
                                    // in this branch.
                                    dragPrompt.setVisibility(View.GONE);
                                    mAdapter.changeAdapterState(event.isEdit);
                                    EventBus.getDefault().post(new CourseTypeCompleteEvent(true));

                                    return false;
                                }
                            })
                            .build()
                            .show();
                } else {
                    dragPrompt.setVisibility(View.GONE);
                    mAdapter.changeAdapterState(event.isEdit);
                    EventBus.getDefault().post(new CourseTypeCompleteEvent(true));
                }
            }
        }
    }

    /**
     * Lets the host ask before leaving. It returns 0 when nothing was loaded or the order is
     * unchanged, so the host may proceed, and 1 when a save dialog was shown and the dialog now
     * decides what happens. Discard finishes the activity when isBack is true, or otherwise posts
     * OpenFirstTabModel(false). Save stores the order and leaves edit mode without leaving the
     * screen.
     */
    public int isDataChanged(final boolean isBack) {
        int flag;
        if (dataList != null) {
            adapterCourseTypeId = mAdapter.getChangedCourseTypeIdArray();
            if (!compareArrayEqual(initCourseTypeId, adapterCourseTypeId)) {
                flag = 1;
                new BJDialog.Builder(getActivity())
                        .setTitle("温馨提示")
                        .setMessage("是否保存当前修改")
                        .setButtons(new String[]{"不保存", "保存"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600), getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                if (buttonIndex == 0) {
                                    if (isBack) {
                                        getActivity().finish();
                                    } else {
                                        EventBus.getDefault().post(new OpenFirstTabModel(false));
                                    }
                                } else if (buttonIndex == 1) {
                                    Gson gson = new Gson();
                                    String json = gson.toJson(adapterCourseTypeId);
                                    mPresenter.saveChangeCourseTypeList(json);
                                    dragPrompt.setVisibility(View.GONE);
                                    mAdapter.changeAdapterState(false);
                                    EventBus.getDefault().post(new CourseTypeCompleteEvent(true));
                                }
                                return false;
                            }
                        })
                        .build()
                        .show();
            } else {
                flag = 0;
            }
        } else {
            flag = 0;
        }
        return flag;
    }

    /**
     * True only when both arrays have the same length and the same value at every index, so order
     * matters. [1,2,3] against [1,3,2] fails at index 1 and returns false, and arrays of different
     * lengths return false without looping.
     */
    public boolean compareArrayEqual(int[] initArray, int[] changeArray) {
        boolean flag = false;
        int initSize = initArray.length;
        int adapterSize = changeArray.length;
        if (initSize == adapterSize) {
            for (int i = 0; i < initSize; i++) {
                if (initArray[i] != changeArray[i]) {
                    return flag;
                }
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Left empty because the presenter is created directly in onCreate.
     */
    @Override
    public void setPresenter(CourseSortContract.CourseSortPresenter presenter) {
    }

    @Override
    public void showErrorMessage(String msg) {
        // Stops the pull-to-refresh spinner so a failed refresh does not keep spinning.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        BJToast.makeToastAndShow(msg);
    }

    @Override
    public void onGetCourseSortTypeSuccess(List<CourseTypeSortModel.ResultItem> list) {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // The baseline ids are taken before the first item is removed. For loaded ids [5,3,9],
        // initCourseTypeId is [5,3,9], the header shows 5 and the list holds [3,9].
        initCourseTypeId = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            initCourseTypeId[i] = list.get(i).id;
        }
        // The first category is not part of the sortable list; it is shown in the header and its
        // id is passed to the adapter.
        firstModel = list.get(0);
        mCourseTypeName.setText(firstModel.name);
        mCourseTypeCount.setText(String.valueOf(firstModel.contents_count) + "门课程");
        list.remove(0);
        if (list != null) {
            if (dataList != null) {
                dataList = null;
            }
            dataList = list;
            // A new adapter is built on every load, so reloading also drops any unsaved drag or
            // edit state held in the old adapter.
            mAdapter = new DragCourseSortAdapter(getActivity(), dataList, firstModel.id);
            mDragListView.setAdapter(mAdapter);
            mDragListView.setEmptyView(mEmptyLayout);

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateCourseTypeSuccess() {
        mPresenter.getCourseSortType();
    }

    @Override
    public void onSaveChangeCourseTypeListSuccess() {
        mPresenter.getCourseSortType();
    }

    /**
     * Moves an item by removing it and re-inserting it at the drop index: from 0 to 2 in [A,B,C]
     * gives [B,C] and then [B,C,A].
     */
    private DragSortListView.DropListener mOnDropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (!mAdapter.isEmpty()) {
                CourseTypeSortModel.ResultItem item = (CourseTypeSortModel.ResultItem) mAdapter.getItem(from);
                mAdapter.remove(from);
                mAdapter.add(to, item);
            }
        }
    };

    private DragSortListView.RemoveListener onRemoveListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Removes the swiped row from the adapter only; the change shows up when the order is
            // compared and saved.
            if (!mAdapter.isEmpty()) {
                mAdapter.remove(which);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        if (v.equals(mCreateNewCourseTypeBt)) {
            if (dataList == null) return;
            // The limit counts the sortable list only, which excludes the header category.
            if (dataList.size() >= 8) { //最多创建8个课程类型
                BJToast.makeToastAndShow("最多可以创建8个分类噢，请编辑或删除某个分类");
                return;
            }
            // Creation is offered only outside edit mode.
            if (!mAdapter.isEditState()) {
                new BJDialog.Builder(getActivity())
                        .setDialogMode(BJDialog.BJDialogMode.MODE_COURSE_TAG_LIMIT)
                        .setTitle("请输入新建分类名称")
                        .setButtons(new String[]{"取消", "创建分组"})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                if (buttonIndex == 1) {
                                    // Names that are empty after trimming are rejected with a
                                    // toast. A valid name hides the drag prompt, posts
                                    // ChangeEditToCompleteModel(true) and goes to the presenter,
                                    // whose success reloads the list.
                                    String courseType = editText.getText().toString().trim();
                                    if (courseType != null && !courseType.equals("")) {
                                        dragPrompt.setVisibility(View.GONE);
                                        EventBus.getDefault().post(new ChangeEditToCompleteModel(true));
                                        mPresenter.createNewCourseType(courseType);
                                    } else {
                                        BJToast.makeToastAndShow("分类名称最多为5个字,且不能为空");
                                    }
                                }
                                return false;
                            }
                        })
                        .build()
                        .show();
            }
        }
        // Opens the recommended-courses screen; this layout is disabled while editing.
        if (v.equals(courseSuggestLayout)) {
            Intent intent = new Intent(getActivity(), RecommendedCourseActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.getCourseSortType();
    }

    @Override
    public void onRefresh() {
        // Refreshing hides the drag prompt and posts ChangeEditToCompleteModel(true) before
        // reloading. The spinner stops in onGetCourseSortTypeSuccess or showErrorMessage.
        dragPrompt.setVisibility(View.GONE);
        EventBus.getDefault().post(new ChangeEditToCompleteModel(true));
        mPresenter.getCourseSortType();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so the bus no longer delivers to this fragment.
        EventBus.getDefault().unregister(this);
    }
}
