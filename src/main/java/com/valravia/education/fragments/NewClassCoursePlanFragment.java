/*
 * Lets a teacher build and edit a class's ordered list of lesson time slots. On save it returns
 * the list to the calling activity under EXTRA_PLANS; the back icon returns RESULT_CANCELED. The
 * starting list, the enrolment flag and an optional retire entity arrive as fragment arguments in
 * onCreate, which must run before the view is built because onCreateContainerView reads
 * mSchedules. Adding one lesson, editing one, shifting all and appending many each open a separate
 * time-picker screen for a result. onActivityResult checks the result for overlaps, inserts it
 * into mSchedules in time order and posts a rebuild of PlanAdapter from that list. mSchedules
 * drives the adapter, the save checks and which controls show, and have_student locks past lessons
 * and lessons with an id.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.education.R;
import com.valravia.education.adapter.BaseAdapter;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.models.ClassCourseModel;
import com.valravia.education.models.CourseScheduleModel;
import com.valravia.education.ui.activitys.TransContainerActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewClassCoursePlanFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument and result-intent key for the lesson list; the same key is read in onCreate and
     * written when saving.
     */
    public static final String EXTRA_PLANS = "extra_plans";
    /**
     * Argument key for whether students have enrolled, which turns on the time and deletion locks
     * used throughout.
     */
    public static final String HAVE_STUDENT = "have_student";
    /**
     * Request code for adding a single lesson through the time picker.
     */
    public static final int REQ_SCHEDULE = 74;
    /**
     * Request code for editing the lesson at mModifyPosition.
     */
    public static final int REQ_MODIFY_SCHEDULE = 90;
    /**
     * Request code for shifting every lesson, from the first future one onward, to a newly picked
     * start.
     */
    public static final int REQ_CHANGE_TIME = 106;
    /**
     * Request code for a batch of lessons returned under the "list" extra.
     */
    public static final int REQUEST_CODE_FOR_APPEND_MANYTIMES_LESSON = 1001;
    private LinearLayout deleteContainer;
    private LinearLayout editContainer;
    /**
     * Set from arguments; when true, deleting everything is hidden, lessons with an id cannot be
     * deleted, and past lessons cannot be edited or shifted.
     */
    private boolean have_student;
    /**
     * Holds the batch edit and delete controls; it is shown only when there are at least two
     * lessons.
     */
    private LinearLayout planContainer;
    /**
     * Number of lessons covered by timed retirement; -1 means no such limit. Any positive value
     * blocks deleting everything, and single deletes must leave at least this many plus one.
     */
    private int cancleInt = -1;
    private ClassCourseModel.ResultModel.RetireEntity retireEntity;

    ListView mListView;
    TextView mTxtNoData;
    TextView txtChange;
    TextView txtDelete;
    PlanAdapter mAdapter;
    ArrayList<CourseScheduleModel> mSchedules;
    /**
     * Index of the row whose edit button was pressed. It is set just before the picker starts and
     * read back when the REQ_MODIFY_SCHEDULE result arrives.
     */
    int mModifyPosition;
    /**
     * Used to post list refreshes to the main-thread queue so that they run after onActivityResult
     * returns.
     */
    Handler mHandler;
    LoadingDialog mProgressDialog;
    /**
     * Total lesson duration in milliseconds at entry, used as the floor when saving with enrolled
     * students.
     */
    long oldtime = 0;
    /**
     * Total duration recomputed at save time and compared with oldtime.
     */
    long newTime = 0;

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_plan_new, container, false);
        mProgressDialog = LoadingDialog.createLoadingDialog(getActivity(), true);
        mListView = (ListView) findViewById(view, android.R.id.list);
        mTxtNoData = (TextView) findViewById(view, android.R.id.text1);
        txtChange = (TextView) findViewById(view, R.id.change_plan_txt);
        txtDelete = (TextView) findViewById(view, R.id.delete_plan_txt);
        planContainer = (LinearLayout) findViewById(view, R.id.change_plan_container);
        editContainer = (LinearLayout) findViewById(view, R.id.change_edit_container);
        deleteContainer = (LinearLayout) findViewById(view, R.id.change_delete_container);
        // The empty-state text and the batch controls follow the list size; the same two checks
        // are repeated after every change to the list.
        if (mSchedules.size() > 0) {
            mTxtNoData.setVisibility(View.GONE);
        } else {
            mTxtNoData.setVisibility(View.VISIBLE);
        }
        if (mSchedules.size() > 1) {
            planContainer.setVisibility(View.VISIBLE);
        } else {
            planContainer.setVisibility(View.GONE);
        }
        if (retireEntity != null) {  //限时退班时取退班课节数
            if (retireEntity.getFlag() == 2) {
                if (!TextUtils.isEmpty(retireEntity.getLength())) {
                    // The length is parsed only when the retire flag is 2 and the text is
                    // non-empty; otherwise cancleInt stays -1.
                    cancleInt = Integer.parseInt(retireEntity.getLength());
                }
            }
        }
        if (have_student) {
            deleteContainer.setVisibility(View.GONE);
        } else {
            deleteContainer.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_PLANS)) {
                mSchedules = getArguments().getParcelableArrayList(EXTRA_PLANS);
                // The baseline is the summed duration of the incoming lessons, so a later save can
                // detect lost teaching time.
                oldtime = getTime(mSchedules);
            } else {
                mSchedules = new ArrayList<>();
                oldtime = 0;
            }
            if (getArguments().containsKey(HAVE_STUDENT)) {
                have_student = getArguments().getBoolean(HAVE_STUDENT, false);
            }

            if (getArguments().containsKey("course_retire")) {
                retireEntity = (ClassCourseModel.ResultModel.RetireEntity) getArguments().getSerializable("course_retire");
            }
        }
        mHandler = new Handler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mAdapter = new PlanAdapter(view.getContext(), mSchedules);
        mListView.setAdapter(mAdapter);
        editContainer.setOnClickListener(this);
        deleteContainer.setOnClickListener(this);
        findViewById(view, R.id.add_plan_txt).setOnClickListener(this);
        getNavBar().setTitle("教学计划");
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back icon discards every edit, because only the save path writes
                // EXTRA_PLANS.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
        getNavBar().setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(android.R.id.button1, -1, R.string.save, 1, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                // Save checks run in order: an empty list, more than 500 lessons, a past lesson at
                // the checked index, then lost total duration. Any failure shows a toast and keeps
                // the screen open.
                if (item.getItemId() == android.R.id.button1) {
                    if (mAdapter.getCount() == 0) {  //判断是否为空
                        BJToast.makeToastAndShow(getActivity(), R.string.course_data_incomplete);
                        return true;
                    } else {
                        if (mSchedules.size() > 500) {//判断课节是否大于500
                            BJToast.makeToastAndShow(getActivity(), R.string.course_data_more);
                            return true;
                        }
                    }

                    // With students, the index checked is the first lesson that starts after now.
                    // If every lesson is past, the index stays 0, so that lesson fails the next
                    // check. Without students the first lesson itself must be in the future.
                    int start_num = 0;
                    if (have_student) {
                        for (int i = 0; i < mSchedules.size(); i++) {
                            if (mSchedules.get(i).getBeginTime().getTime() > System.currentTimeMillis()) {
                                start_num = i;
                                break;
                            }
                        }
                    }

                    if (mAdapter.getList().get(start_num).getBeginTime().getTime() < System.currentTimeMillis()) {
                        // The lesson number shown is 1-based, so index 0 reads as lesson 1.
                        BJToast.makeToastAndShow(getActivity(), "第" + (start_num + 1) + "节课是一个过去的时间，快调整一下吧");
                        return true;
                    }
                    newTime = getTime(mSchedules);

                    // Example: ten 2-hour lessons give an oldtime of 20 h. If one is removed,
                    // newTime is 18 h, so with students the save is refused. Without students a
                    // shorter plan is accepted.
                    if (newTime < oldtime) {
                        if (have_student) {
                            BJToast.makeToastAndShow(getActivity(), "您的课时不够");
                            return true;
                        }
                    }

                    // A fresh ArrayList holding the adapter's items is put in the result.
                    ArrayList<CourseScheduleModel> plan = new ArrayList<>();
                    plan.addAll(mAdapter.getList());
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra(EXTRA_PLANS, plan);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_plan_txt) {
            Intent intent = new Intent(getContext(), TransContainerActivity.class);
            intent.putExtra("FRAGMENT", ClassCourseTimeFragment.class.getName());
            intent.putExtra("flag", true);
            startActivityForResult(intent, REQ_SCHEDULE);
        } else if (v.equals(editContainer)) {
            CommonEvent.EventHandler.
                    umengOnEvent(getContext(), CommonEvent.UmengEvent.CLASS_COURSE_ALL_EDIT);
            showChangeDialog();
        } else if (v.equals(deleteContainer)) {
            // Deleting everything is refused once students are enrolled, even though the container
            // is already hidden in that case.
            if (have_student) {
                BJToast.makeToastAndShow(getActivity(), "学生报名后不能删除课节");
                return;
            } else {
                CommonEvent.EventHandler.umengOnEvent(getContext(), CommonEvent.UmengEvent.CLASS_COURSE_ALL_DELETE);
                showDeleteDialog();
            }
        }
    }

    /**
     * Confirms and then clears every lesson. It is blocked outright when a timed-retirement count
     * is set, since an empty list would fall below it.
     */
    private void showDeleteDialog() {
        if (cancleInt > 0) {
            BJToast.makeToastAndShow(getContext(), "必须大于限时退班的课节数");
        } else {
            BJDialog mDialog = new BJDialog.Builder(getActivity())
                    .setTitle(null)
                    .setTitleSize(15)
                    .setMessage("是否删除全部课节？")
                    .setMessageSize(14)
                    .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600), getResources().getColor(R.color.ns_blue)})
                    .setButtons(new String[]{getString(R.string.cancel), getString(R.string.comment_delete)})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            switch (buttonIndex) {
                                case 1:
                                    // The backing list and the adapter are both cleared, and the
                                    // visibility is then recomputed, so the empty text shows and
                                    // the batch controls hide.
                                    mSchedules.clear();
                                    if (mAdapter != null) {
                                        mAdapter.clear();
                                        mAdapter.notifyDataSetChanged();
                                        if (mSchedules.size() > 0) {
                                            mTxtNoData.setVisibility(View.GONE);
                                        } else {
                                            mTxtNoData.setVisibility(View.VISIBLE);
                                        }
                                        if (mSchedules.size() > 1) {
                                            planContainer.setVisibility(View.VISIBLE);
                                        } else {
                                            planContainer.setVisibility(View.GONE);
                                        }
                                    }
                                    break;
                                case 0:
                                    break;
                            }
                            return false;
                        }
                    })
                    .setCancelable(true)
                    .build();
            mDialog.show();
        }
    }

    /**
     * Asks for confirmation before the shift-all flow. Button 1 opens the picker with
     * REQ_CHANGE_TIME, and onActivityResult then moves the lessons by the difference from the
     * picked start.
     */
    private void showChangeDialog() {
        BJDialog mDialog = new BJDialog.Builder(getActivity())
                .setTitle("批量修改课节时间")
                .setTitleSize(15)
                .setMessage("请修改第一节课的时间，后续课节会随之自行调整。")
                .setMessageSize(14)
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600), getResources().getColor(R.color.ns_blue)})
                .setButtons(new String[]{getString(R.string.cancel), getString(R.string.conform)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        switch (buttonIndex) {
                            case 1:
                                Intent intent = new Intent(getContext(), TransContainerActivity.class);
                                intent.putExtra("FRAGMENT", ClassCourseTimeFragment.class.getName());
                                intent.putExtra("flag", true);
                                startActivityForResult(intent, REQ_CHANGE_TIME);
                                break;
                            case 0:
                                break;
                        }
                        return false;
                    }
                })
                .setCancelable(true)
                .build();
        mDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_SCHEDULE) {
                final CourseScheduleModel model = data.getParcelableExtra("extra_schedule");
                // The single new lesson is rejected, with a toast, if it overlaps any existing
                // one; otherwise it is placed in time order.
                if (model != null && invalidateSchedule(model)) {
                    insertSchedule(model);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.clear();
                                mAdapter.addCollection(mSchedules);
                                mAdapter.notifyDataSetChanged();
                                if (mSchedules.size() > 0) {
                                    mTxtNoData.setVisibility(View.GONE);
                                } else {
                                    mTxtNoData.setVisibility(View.VISIBLE);
                                }
                                if (mSchedules.size() > 1) {
                                    planContainer.setVisibility(View.VISIBLE);
                                } else {
                                    planContainer.setVisibility(View.GONE);
                                }
                            }
                        }
                    };
                    mHandler.post(runnable);
                }
            } else if (requestCode == REQ_MODIFY_SCHEDULE) {
                final CourseScheduleModel modifyModel = data.getParcelableExtra("extra_schedule");
                final CourseScheduleModel mOrginModel = data.getParcelableExtra("orgin_schedule");
                // The overlap check skips the lesson being edited, found by equal begin and end,
                // so an edit that keeps part of its old slot is not reported as a conflict with
                // itself.
                if (modifyModel != null && invalidateSchedule(modifyModel, mOrginModel)) {
                    // A teacher id already on the old entry is copied onto the edited lesson,
                    // since the returned model may not carry one.
                    if (!TextUtils.isEmpty(mSchedules.get(mModifyPosition).getTeacher_id())) {
                        modifyModel.setTeacher_id(mSchedules.get(mModifyPosition).getTeacher_id());
                    }
                    // The old entry is removed by index from both the list and the adapter, and
                    // the edited one is then reinserted, so a changed time can move it to a new
                    // position.
                    mSchedules.remove(mModifyPosition);
                    mAdapter.remove(mModifyPosition);
                    insertSchedule(modifyModel);
                    Runnable modifyRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.clear();
                                mAdapter.addCollection(mSchedules);
                                mAdapter.notifyDataSetChanged();
                                if (mSchedules.size() > 0) {
                                    mTxtNoData.setVisibility(View.GONE);
                                } else {
                                    mTxtNoData.setVisibility(View.VISIBLE);
                                }
                                if (mSchedules.size() > 1) {
                                    planContainer.setVisibility(View.VISIBLE);
                                } else {
                                    planContainer.setVisibility(View.GONE);
                                }
                            }
                        }
                    };
                    mHandler.post(modifyRunnable);

                }
            } else if (requestCode == REQUEST_CODE_FOR_APPEND_MANYTIMES_LESSON) {
                List<CourseScheduleModel> list = data.getParcelableArrayListExtra("list");
                if (list != null) {  //批量添加上课时间
                    // Every item is checked before any is inserted, so one conflict drops the
                    // whole batch. Each item is compared only with lessons already in mSchedules.
                    for (CourseScheduleModel model : list) {
                        if (!invalidateSchedule(model)) {
                            return;
                        }
                    }
                    for (CourseScheduleModel model : list) {
                        insertSchedule(model);
                    }
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.clear();
                                mAdapter.addCollection(mSchedules);
                                mAdapter.notifyDataSetChanged();
                                if (mSchedules.size() > 0) {
                                    mTxtNoData.setVisibility(View.GONE);
                                } else {
                                    mTxtNoData.setVisibility(View.VISIBLE);
                                }
                                if (mSchedules.size() > 1) {
                                    planContainer.setVisibility(View.VISIBLE);
                                } else {
                                    planContainer.setVisibility(View.GONE);
                                }
                            }
                        }
                    };
                    mHandler.post(runnable);
                }
            } else if (requestCode == REQ_CHANGE_TIME) {  //批量修改第一节课时间
                // With students, lessons that have already started are left as they are and the
                // shift begins at the first future lesson. If none is in the future, the index
                // equals the size and the loop below does nothing.
                int start_num = have_student ? mSchedules.size() : 0;
                if (have_student) {
                    for (int i = 0; i < mSchedules.size(); i++) {
                        if (mSchedules.get(i).getBeginTime().getTime() > System.currentTimeMillis()) {
                            start_num = i;
                            break;
                        }
                    }
                }
                final CourseScheduleModel model = data.getParcelableExtra("extra_schedule");
                final CourseScheduleModel orgin_model = data.getParcelableExtra("orgin_schedule");
                if (model != null) {
                    // Offset is the picked start minus the start of the first shifted lesson.
                    // Every shifted lesson also takes the picked lesson's length. Example: the
                    // first future lesson is Mon 10:00 and 14:00 is picked with a 90-minute slot,
                    // so a Wed 09:00 lesson becomes 13:00–14:30.
                    long curTimeDif = start_num < mSchedules.size() ? model.getBeginTime().getTime() - mSchedules.get(start_num).getBeginTime().getTime() : 0;
                    long cureEndTimeDif = model.getEndTime().getTime() - model.getBeginTime().getTime();
                    SimpleDateFormat beginFormat = new SimpleDateFormat("MM月dd日 HH:mm");
                    SimpleDateFormat endFormat = new SimpleDateFormat("HH:mm");
                    for (int i = start_num; i < mSchedules.size(); i++) {
                        // The begin must be updated before the end, because the new end is
                        // computed from the already shifted begin.
                        mSchedules.get(i).setBeginTime(new Date(mSchedules.get(i).getBeginTime().getTime() + curTimeDif));
                        mSchedules.get(i).setEndTime(new Date(mSchedules.get(i).getBeginTime().getTime() + cureEndTimeDif));
                        // The summary is rebuilt because the row text shows the summary and fills
                        // it only when it is empty.
                        mSchedules.get(i).setSummary(beginFormat.format(mSchedules.get(i).getBeginTime()) + "~" + endFormat.format(mSchedules.get(i).getEndTime()));
                    }

                    Runnable changeListRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.clear();
                                mAdapter.addCollection(mSchedules);
                                mAdapter.notifyDataSetChanged();
                                if (mSchedules.size() > 0) {
                                    mTxtNoData.setVisibility(View.GONE);
                                } else {
                                    mTxtNoData.setVisibility(View.VISIBLE);
                                }
                                if (mSchedules.size() > 1) {
                                    planContainer.setVisibility(View.VISIBLE);
                                } else {
                                    planContainer.setVisibility(View.GONE);
                                }
                            }
                        }
                    };
                    mHandler.post(changeListRunnable);
                } else {
                    // A missing picked lesson leaves the list unchanged and only shows a message.
                    BJToast.makeToastAndShow(getContext(), R.string.class_course_plan_mix);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when the candidate overlaps none of mSchedules. Two slots overlap when the
     * candidate's end is after the other's begin and its begin is before the other's end. Touching
     * ends such as 9–10 and 10–11 do not clash. It stops at the first clash and shows its 1-based
     * lesson number. An empty list always passes.
     */
    private boolean invalidateSchedule(CourseScheduleModel mode) {
        int i = 0;
        boolean conflict = false;
        for (CourseScheduleModel schedule : mSchedules) {
            ++i;
            int cmp = mode.getEndTime().compareTo(schedule.getBeginTime());
            if (cmp <= 0) {
                conflict = false;
            } else {
                cmp = mode.getBeginTime().compareTo(schedule.getEndTime());
                if (cmp >= 0) {
                    conflict = false;
                } else {
                    conflict = true;
                    BJToast.makeToastAndShow(getContext(), "新课节的时间与第" + i + "节课有冲突，请重新添加");
                }
            }
            if (conflict) break;
        }
        return !conflict;
    }

    /**
     * Same overlap rule, but any entry whose begin and end both equal the original lesson's is
     * skipped. The counter still advances for skipped entries, so the reported number matches the
     * list position.
     */
    private boolean invalidateSchedule(CourseScheduleModel mode, CourseScheduleModel orgin) {
        int i = 0;
        boolean conflict = false;
        for (CourseScheduleModel schedule : mSchedules) {
            ++i;
            if (schedule.getBeginTime().compareTo(orgin.getBeginTime()) == 0 && schedule.getEndTime().compareTo(orgin.getEndTime()) == 0) {
                continue;
            }
            int cmp = mode.getEndTime().compareTo(schedule.getBeginTime());
            if (cmp <= 0) {
                conflict = false;
            } else {
                cmp = mode.getBeginTime().compareTo(schedule.getEndTime());
                if (cmp >= 0) {
                    conflict = false;
                } else {
                    conflict = true;
                    BJToast.makeToastAndShow(getContext(), "修改后的时间与第" + i + "节课有冲突，请重新修改");
                }
            }
            if (conflict) break;
        }
        return !conflict;
    }

    /**
     * Inserts before the first lesson whose end is after the new begin, which keeps the list in
     * time order when it is already ordered and free of overlaps. Example: with [9–10, 11–12], a
     * 10–11 lesson passes the first entry (end 10 is not after 10) and stops at the second, so it
     * goes in at index 1.
     */
    private void insertSchedule(CourseScheduleModel mode) {
        if (mSchedules.size() != 0) {
            int hitIdx = 0;
            for (CourseScheduleModel schedule : mSchedules) {
                int cmp = schedule.getEndTime().compareTo(mode.getBeginTime());
                if (cmp > 0) {
                    break;
                }
                ++hitIdx;
            }
            mSchedules.add(hitIdx, mode);
        } else {
            mSchedules.add(mode);
        }
    }

    /**
     * Parses the text with the given format and returns epoch milliseconds. Any parse exception is
     * printed and gives 0.
     */
    public long date2TimeStamp(String date_str, SimpleDateFormat format) {
        try {
            return format.parse(date_str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sums end minus begin over the given list in milliseconds. Example: lessons of 60 and 90
     * minutes give 9,000,000. An empty list gives 0.
     */
    public long getTime(ArrayList<CourseScheduleModel> mSchedules) {
        long newtime = 0;
        SimpleDateFormat beginFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        SimpleDateFormat endFormat = new SimpleDateFormat("HH:mm");
        for (CourseScheduleModel s : mSchedules) {
            newtime = newtime + (s.getEndTime().getTime() - s.getBeginTime().getTime());
        }
        return newtime;
    }

    /**
     * Starts in lite mode, which shows at most four lessons and a fifth "more" row. Tapping "more"
     * switches to show-all, and no code shown switches it back.
     */
    class PlanAdapter extends BaseAdapter<CourseScheduleModel> {
        final int SHOW_LITE = 0;
        final int SHOW_ALL = 1;
        final int LITE_MAX_SHOW = 4;

        int type = 0;

        public void setType(int type) {
            this.type = type;
        }

        public PlanAdapter(Context context, List<CourseScheduleModel> models) {
            super(context, models);
        }

        @Override
        public int getCount() {
            // Example: with 10 lessons in lite mode the count is 5, four lessons plus the "more"
            // row at index 4. With 4 or fewer lessons, or in show-all mode, the real count is
            // used.
            return super.getCount() > LITE_MAX_SHOW && type == SHOW_LITE ? LITE_MAX_SHOW + 1 : super.getCount();
        }

        @Override
        protected View newView(Context context, int position, ViewGroup parentView) {
            // Inflates a row and caches its four views in a ViewHolder tag, which bindView reads
            // back to avoid repeated lookups.
            ViewHolder holder = new ViewHolder();
            View view = LayoutInflater.from(context).inflate(R.layout.item_course_class_plan, null);
            holder.text = (TextView) findViewById(view, android.R.id.text1);
            holder.modify = (Button) findViewById(view, android.R.id.button1);
            holder.del = (Button) findViewById(view, android.R.id.button2);
            holder.more = (TextView) findViewById(view, android.R.id.message);
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setType(SHOW_ALL);
                    notifyDataSetChanged();
                }
            });

            view.setTag(holder);
            return view;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        protected void bindView(View view, final int position, final CourseScheduleModel model) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // In lite mode the row at index 4 hides the lesson text and its buttons and shows only
            // "more".
            if (type == SHOW_LITE && position == LITE_MAX_SHOW) {
                holder.del.setVisibility(View.GONE);
                holder.text.setVisibility(View.GONE);
                holder.modify.setVisibility(View.GONE);
                holder.more.setVisibility(View.VISIBLE);
            } else {
                holder.del.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.VISIBLE);
                holder.modify.setVisibility(View.VISIBLE);
                holder.more.setVisibility(View.GONE);
            }
            // Delete is greyed when students are enrolled and the lesson has an id. Edit is greyed
            // for past lessons under enrolment. The click handlers below enforce the same rules.
            if ((have_student == true) && (model.getId() != null)) {
                holder.del.setTextColor(getResources().getColor(R.color.gray_400_n));
            } else {
                holder.del.setTextColor(getResources().getColor(R.color.blue));
            }
            if (have_student == true && (model.getBeginTime().getTime() < System.currentTimeMillis())) {
                holder.modify.setTextColor(getResources().getColor(R.color.gray_400_n));
            } else {
                holder.modify.setTextColor(getResources().getColor(R.color.blue));
            }
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if ((have_student == true) && (model.getId() != null)) {
                        BJToast.makeToastAndShow(getActivity(), "学生报名后不能删除课节");
                    } else if (mSchedules.size() <= cancleInt+1) {
                        BJToast.makeToastAndShow(getContext(), "必须大于限时退班的课节数");
                    } else {
                        v.setEnabled(false);
                        // The lesson is removed from mSchedules by object and from the adapter by
                        // row position, and the visibility is then recomputed for the new size.
                        mSchedules.remove(model);
                        mAdapter.remove(position);
                        if (mSchedules.size() > 0) {
                            mTxtNoData.setVisibility(View.GONE);
                        } else {
                            mTxtNoData.setVisibility(View.VISIBLE);
                        }
                        if (mSchedules.size() > 1) {
                            planContainer.setVisibility(View.VISIBLE);
                        } else {
                            planContainer.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                        // keep the button disabled briefly to avoid double deletes
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 500);
                    }
                }
            });
            holder.modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Past lessons under enrolment are ignored without any message.
                    if ((have_student == true) && (model.getBeginTime().getTime() < System.currentTimeMillis())) {
                        return;
                    }
                    Intent intent = new Intent(v.getContext(), TransContainerActivity.class);
                    intent.putExtra("FRAGMENT", ClassCourseTimeFragment.class.getName());
                    intent.putExtra("extra_schedule", (Parcelable) model);
                    intent.putExtra("flag", true);
                    // The row position is stored so that the REQ_MODIFY_SCHEDULE result knows
                    // which entry to replace.
                    mModifyPosition = position;
                    startActivityForResult(intent, REQ_MODIFY_SCHEDULE);
                }
            });
            // A missing summary is built as "MM月dd日 HH:mm~HH:mm" on the entry at the same index in
            // mSchedules, so adapter positions are taken to follow that list's order.
            if (TextUtils.isEmpty(model.getSummary())) {
                SimpleDateFormat beginFormat = new SimpleDateFormat("MM月dd日 HH:mm");
                SimpleDateFormat endFormat = new SimpleDateFormat("HH:mm");
                mSchedules.get(position).setSummary(beginFormat.format(mSchedules.get(position).getBeginTime()) + "~" + endFormat.format(mSchedules.get(position).getEndTime()));
            }
            // Rows are numbered from 1 ahead of the summary.
            holder.text.setText(position + 1 + "." + model.getSummary());
        }

        class ViewHolder {
            TextView text;
            Button del;
            Button modify;
            TextView more;
        }
    }

}
