/*
 * Edits a course's teaching plan, which is an intro text plus a list of time slots kept in time
 * order with no overlaps. Slots are added singly or in batches, or edited, through other screens
 * started for result. onActivityResult checks each returned slot for overlap against mSchedules,
 * inserts it in order, then posts a rebuild of PlanAdapter from that list. The adapter shows a
 * shortened list with a "more" row until the user expands it, and its edit button stores the row
 * in mModifyPosition for the result handler. Saving hands the slots and intro back to the calling
 * activity.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.education.R;
import com.valravia.education.adapter.BaseAdapter;
import com.valravia.education.models.CourseScheduleModel;
import com.valravia.education.ui.activitys.TransContainerActivity;
import com.valravia.education.ui.activitys.course.classes.AppendManyTimesCourseActivity;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassCoursePlanFragment extends BaseFragment implements OnClickListener {
    public static final String EXTRA_PLANS = "extra_plans";
    public static final String EXTRA_PLAN_INTRO = "extra_plan_intro";
    /**
     * The three request codes route each returned result to its branch in onActivityResult.
     */
    public static final int REQ_SCHEDULE = 74;

    public static final int REQ_MODIFY_SCHEDULE = 90;
    public static final int REQUEST_CODE_FOR_APPEND_MANYTIMES_LESSON = 1001;

    /**
     * The list of slots, sorted by time; every insert goes through insertSchedule and every
     * refresh rebuilds the adapter from it.
     */
    ArrayList<CourseScheduleModel> mSchedules;
    ListView mListView;
    TextView mAddView;
    TextView mMultiView;
    Handler mHandler;
    PlanAdapter mAdapter;
    EditText mEdit;
    String mPlanIntro;

    /**
     * Set by a row's edit button before starting the edit screen, and read in onActivityResult to
     * remove the slot being replaced.
     */
    int mModifyPosition;

    @Override
    public View onCreateContainerView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_plan, container, false);
        mListView = (ListView)findViewById(view, android.R.id.list);
        mAddView = (TextView)findViewById(view, android.R.id.button1);
        mMultiView = (TextView)findViewById(view, android.R.id.button2);
        mEdit = (EditText)findViewById(view, android.R.id.edit);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the plans key is absent, the plan starts from an empty list.
        if (getArguments() != null) {

            if (getArguments().containsKey(EXTRA_PLAN_INTRO)) {
                mPlanIntro = getArguments().getString(EXTRA_PLAN_INTRO);
            }

            if (getArguments().containsKey(EXTRA_PLANS)) {
                mSchedules = getArguments().getParcelableArrayList(EXTRA_PLANS);
            }
            else {
                mSchedules = new ArrayList<>();
            }
        }
        mHandler = new Handler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mAdapter =
            new PlanAdapter(view.getContext(), mSchedules);
        mListView.setAdapter(mAdapter);

        mAddView.setOnClickListener(this);
        mMultiView.setOnClickListener(this);
        if (!TextUtils.isEmpty(mPlanIntro)) {
            mEdit.setText(mPlanIntro);
        }

        getNavBar().setTitle("教学计划");
        // Going back finishes without calling setResult, so the caller gets no plan.
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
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
                if (item.getItemId() == android.R.id.button1) {
                    // Saving needs both a non-empty intro and at least one slot; otherwise the
                    // user only sees a toast and the screen stays open.
                    if (!TextUtils.isEmpty(mEdit.getText())
                        && mAdapter.getCount() != 0) {
                        // The adapter's list is copied into a new ArrayList before it is put into
                        // the result intent.
                        ArrayList<CourseScheduleModel> models = new ArrayList<>();
                        models.addAll(mAdapter.getList());
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra(EXTRA_PLANS, models);
                        intent.putExtra(EXTRA_PLAN_INTRO, mEdit.getText().toString());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                    else {
                        BJToast.makeToastAndShow(getActivity(), R.string.course_data_incomplete);
                    }
                }
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mAddView)) {
            // Opens ClassCourseTimeFragment inside TransContainerActivity, which is chosen by the
            // class name in "FRAGMENT"; the new slot comes back under "extra_schedule".
            Intent intent = new Intent(v.getContext(), TransContainerActivity.class);
            intent.putExtra("FRAGMENT", ClassCourseTimeFragment.class.getName());
            startActivityForResult(intent, REQ_SCHEDULE);
        } else if (v.equals(mMultiView)) {
            // The batch screen returns its slots under "list", which is handled by the
            // REQUEST_CODE_FOR_APPEND_MANYTIMES_LESSON branch.
            Intent intent = new Intent(getActivity(), AppendManyTimesCourseActivity.class);

            startActivityForResult(intent, REQUEST_CODE_FOR_APPEND_MANYTIMES_LESSON);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_SCHEDULE) {
                CourseScheduleModel scheduleModel = data.getParcelableExtra("extra_schedule");
                // A missing slot and an overlapping slot both show the same overlap toast.
                if (scheduleModel != null && invalidateSchedule(scheduleModel)) {
                    insertSchedule(scheduleModel);
                    // The refresh is posted to run after this callback, and it is skipped if the
                    // adapter has not been created yet.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.clear();
                                mAdapter.addCollection(mSchedules);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                else {
                    BJToast.makeToastAndShow(getContext(), R.string.class_course_plan_mix);
                }
            }
            else if (requestCode == REQ_MODIFY_SCHEDULE) {
                CourseScheduleModel scheduleModel = data.getParcelableExtra("extra_schedule");
                CourseScheduleModel mOrginModel = data.getParcelableExtra("orgin_schedule");
                // The two-argument check ignores the slot being replaced, so moving a slot within
                // its own old time range is not counted as an overlap.
                if (scheduleModel != null && invalidateSchedule(scheduleModel, mOrginModel)) {
                    // The old entry is removed at the stored position before the edited slot is
                    // re-inserted at its new sorted index.
                    mSchedules.remove(mModifyPosition);
                    mAdapter.remove(mModifyPosition);
                    insertSchedule(scheduleModel);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.clear();
                                mAdapter.addCollection(mSchedules);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    BJToast.makeToastAndShow(getContext(), R.string.class_course_plan_mix);
                }
            } else if (requestCode == REQUEST_CODE_FOR_APPEND_MANYTIMES_LESSON) {

                List<CourseScheduleModel> list = data.getParcelableArrayListExtra("list");

                if (null != list) {
                    // All or nothing: one overlap rejects the whole batch. Each entry is checked
                    // against the plan including earlier entries of this batch, and on an overlap
                    // the plan is restored to its previous contents.
                    ArrayList<CourseScheduleModel> backup = new ArrayList<>(mSchedules);
                    for (CourseScheduleModel model: list) {
                        if (!invalidateSchedule(model)) {
                            mSchedules.clear();
                            mSchedules.addAll(backup);
                            BJToast.makeToastAndShow(getContext(), R.string.class_course_plan_mix);
                            return;
                        }
                        insertSchedule(model);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.clear();
                                mAdapter.addCollection(mSchedules);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Returns true when the model does not overlap any existing schedule.
    private boolean invalidateSchedule(CourseScheduleModel model) {
        // Two ranges overlap only when the new one ends after the existing one begins and also
        // begins before it ends, so touching ends are allowed. For example, with 9:00–10:00
        // stored, 10:00–11:00 passes because its begin is not before the stored end. An empty plan
        // always passes.
        boolean result = false;
        for (CourseScheduleModel sch : mSchedules) {
            if (model.getEndTime().compareTo(sch.getBeginTime()) <= 0) {
                result = false;
            }
            else if (model.getBeginTime().compareTo(sch.getEndTime()) >= 0) {
                result = false;
            }
            else {
                result = true;
            }

            if (result) {
                break;
            }
        }
        return !result;
    }

    // Same overlap check, skipping the schedule being replaced.
    private boolean invalidateSchedule(CourseScheduleModel model, CourseScheduleModel org) {
        boolean result = false;
        for (CourseScheduleModel sch : mSchedules) {
            // Skips every stored slot whose begin and end both equal the original's, which is how
            // the slot being edited is excluded.
            if (sch.getBeginTime().compareTo(org.getBeginTime()) == 0 && sch.getEndTime().compareTo(org.getEndTime()) == 0) {
                continue;
            }
            if (model.getEndTime().compareTo(sch.getBeginTime()) <= 0) {
                result = false;
            }
            else if (model.getBeginTime().compareTo(sch.getEndTime()) >= 0) {
                result = false;
            }
            else {
                result = true;
            }

            if (result) {
                break;
            }
        }
        return !result;
    }

    /**
     * Keeps mSchedules ordered on the assumption that slots don't overlap. It counts the leading
     * slots that end at or before the new begin and inserts the new slot at that index. For
     * example, with [9–10, 11–12] and a new slot 10–11, the first slot ends at 10 ≤ 10, so the
     * index becomes 1, and 12 > 10 stops the loop, giving [9–10, 10–11, 11–12].
     */
    private void insertSchedule(CourseScheduleModel model) {
        int index = 0;
        if (mSchedules.size() != 0) {
            for (CourseScheduleModel sc : mSchedules) {
                if (sc.getEndTime().compareTo(model.getBeginTime()) <= 0) {
                    index++;
                }
                else {
                    break;
                }
            }
            mSchedules.add(index, model);
        }
        else {
            mSchedules.add(model);
        }
    }

    class PlanAdapter extends BaseAdapter<CourseScheduleModel> {

        /**
         * In lite mode at most LITE_MAX_SHOW slot rows are shown, followed by one "more" row.
         * SHOW_ALL lists every slot.
         */
        final int SHOW_LITE = 0, SHOW_ALL = 1;
        final int LITE_MAX_SHOW = 4;

        int type = SHOW_LITE;

        public PlanAdapter(Context context, List<CourseScheduleModel> models) {
            super(context, models);
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int getCount() {
            // With 7 slots in lite mode the count is 5, and row 4 becomes the "more" row. With
            // exactly 4 slots the count is 4 and no "more" row appears.
            return super.getCount() > LITE_MAX_SHOW && type == SHOW_LITE ? LITE_MAX_SHOW + 1
                                                              : super.getCount();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        protected View newView(Context context, int position, ViewGroup parentView) {
            ViewHolder holder = new ViewHolder();
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_course_class_plan, null);
            holder.text = (TextView)findViewById(view, android.R.id.text1);
            holder.modify = (Button)findViewById(view, android.R.id.button1);
            holder.del = (Button)findViewById(view, android.R.id.button2);
            holder.more = (TextView)findViewById(view, android.R.id.message);
            holder.more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping "more" switches the adapter to SHOW_ALL. Nothing shown here switches
                    // it back to lite mode.
                    setType(SHOW_ALL);
                    notifyDataSetChanged();
                }
            });
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, final int position, final CourseScheduleModel model) {
            final ViewHolder holder = (ViewHolder)view.getTag();
            // The row at index LITE_MAX_SHOW in lite mode hides its slot text and buttons and
            // shows only the "more" label.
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
            holder.del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting removes the slot from mSchedules by object and from the adapter by
                    // position.
                    mSchedules.remove(model);
                    mAdapter.remove(position);
                    notifyDataSetChanged();
                }
            });
            holder.modify.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), TransContainerActivity.class);
                    intent.putExtra("FRAGMENT", ClassCourseTimeFragment.class.getName());
                    intent.putExtra("extra_schedule", (Parcelable) model);
                    mModifyPosition = position;
                    startActivityForResult(intent, REQ_MODIFY_SCHEDULE);
                }
            });
            // Rows are numbered from 1, for example "3." followed by the summary for position 2.
            holder.text.setText(position + 1 + "." + model.getSummary());
        }

        class ViewHolder {
            TextView text;
            Button modify;
            Button del;
            TextView more;
        }
    }
}
