/*
 * Lets the user choose weekly teaching time from 21 cells, three per day from Monday to Sunday,
 * each toggled between selected and unselected on tap. After the views are found, initDate puts
 * the cells into a fixed-order list, shows a loading dialog and asks CourseManager for the saved
 * times. That answer comes back as a broadcast, and fillData copies it onto the cells by index.
 * Saving encodes the same list as a JSON array of 0/1 flags and hands it to CourseManager, whose
 * result also arrives as a broadcast. The nav bar adds a select-all item.
 */
package com.valravia.education.ui.activitys.course;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.manager.CourseManager;
import com.valravia.education.models.TeachingTimeListModel;
import com.valravia.education.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NewTeachingTimeActivity extends BaseActivity implements
        View.OnClickListener {

    private View mMonday1;
    private View mMonday2;
    private View mMonday3;

    private View mTuesday1;
    private View mTuesday2;
    private View mTuesday3;

    private View mWednesday1;
    private View mWednesday2;
    private View mWednesday3;

    private View mThursday1;
    private View mThursday2;
    private View mThursday3;

    private View mFriday1;
    private View mFriday2;
    private View mFriday3;

    private View mSaturday1;
    private View mSaturday2;
    private View mSaturday3;

    private View mSunday1;
    private View mSunday2;
    private View mSunday3;

    /**
     * Holds all 21 cells in day-then-slot order. fillData and saveTeachingTime both use this
     * index, so it must match the order of the server's array. Index = day * 3 + (slot - 1), with
     * Monday as day 0; for example, Wednesday slot 2 is 2 * 3 + 1 = 7.
     */
    private List<View> mViewList;

    /**
     * Shared by every cell: a tap inverts the view's selected state, which is the only place the
     * choice is kept.
     */
    private View.OnClickListener mSelectCheckListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
        }
    };

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewTeachingTimeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_teaching_time;
    }

    @Override
    protected void findViewById() {
        // The save button goes to this activity's onClick; the cells get their own listener later,
        // in initDate.
        findViewById(R.id.activity_new_teaching_time_save).setOnClickListener(
                this);
        mMonday1 = findViewById(R.id.activity_new_teaching_time_monday_1);
        mMonday2 = findViewById(R.id.activity_new_teaching_time_monday_2);
        mMonday3 = findViewById(R.id.activity_new_teaching_time_monday_3);
        mTuesday1 = findViewById(R.id.activity_new_teaching_time_tuesday_1);
        mTuesday2 = findViewById(R.id.activity_new_teaching_time_tuesday_2);
        mTuesday3 = findViewById(R.id.activity_new_teaching_time_tuesday_3);
        mWednesday1 = findViewById(R.id.activity_new_teaching_time_wednesday_1);
        mWednesday2 = findViewById(R.id.activity_new_teaching_time_wednesday_2);
        mWednesday3 = findViewById(R.id.activity_new_teaching_time_wednesday_3);
        mThursday1 = findViewById(R.id.activity_new_teaching_time_thursday_1);
        mThursday2 = findViewById(R.id.activity_new_teaching_time_thursday_2);
        mThursday3 = findViewById(R.id.activity_new_teaching_time_thursday_3);

        mFriday1 = findViewById(R.id.activity_new_teaching_time_friday_1);
        mFriday2 = findViewById(R.id.activity_new_teaching_time_friday_2);
        mFriday3 = findViewById(R.id.activity_new_teaching_time_friday_3);

        mSaturday1 = findViewById(R.id.activity_new_teaching_time_saturday_1);
        mSaturday2 = findViewById(R.id.activity_new_teaching_time_saturday_2);
        mSaturday3 = findViewById(R.id.activity_new_teaching_time_saturday_3);

        mSunday1 = findViewById(R.id.activity_new_teaching_time_sunday_1);
        mSunday2 = findViewById(R.id.activity_new_teaching_time_sunday_2);
        mSunday3 = findViewById(R.id.activity_new_teaching_time_sunday_3);

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Relies on the fields set in findViewById; if any field were still null,
        // setOnClickListener in the loop below would throw.
        mViewList = new ArrayList<View>();
        mViewList.add(mMonday1);
        mViewList.add(mMonday2);
        mViewList.add(mMonday3);
        mViewList.add(mTuesday1);
        mViewList.add(mTuesday2);
        mViewList.add(mTuesday3);
        mViewList.add(mWednesday1);
        mViewList.add(mWednesday2);
        mViewList.add(mWednesday3);
        mViewList.add(mThursday1);
        mViewList.add(mThursday2);
        mViewList.add(mThursday3);
        mViewList.add(mFriday1);
        mViewList.add(mFriday2);
        mViewList.add(mFriday3);
        mViewList.add(mSaturday1);
        mViewList.add(mSaturday2);
        mViewList.add(mSaturday3);
        mViewList.add(mSunday1);
        mViewList.add(mSunday2);
        mViewList.add(mSunday3);

        for (int i = 0; i < mViewList.size(); i++) {
            mViewList.get(i).setOnClickListener(mSelectCheckListener);
        }
        // The dialog stays up until onReceive handles ACTION_GET_TEACHING_TIME.
        showLoadingDialog();
        CourseManager.getInstance().requestTeachingTime();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_GET_TEACHING_TIME");
        intentFilter.addAction("ACTION_SAVE_TEACHING_TIME");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        if ("ACTION_GET_TEACHING_TIME".equals(action)) {
            // 1048580 is the success code for both actions handled here; any other code is treated
            // as failure.
            if (resultCode == 1048580) {
                // A success that carries no bundle leaves the cells as they are.
                if (data != null) {
                    TeachingTimeListModel model = (TeachingTimeListModel) data
                            .getSerializable("data");
                    fillData(model);
                }
            } else {
                // With no bundle, a failure shows nothing; with a bundle that lacks a message, the
                // default text is shown.
                if (data != null) {
                    String message = data.getString(
                            "message", "授课时间加载失败");
                    ToastUtils.showShortToast(NewTeachingTimeActivity.this,
                            message);
                }
            }
            // Dismissed on both success and failure, so any reply to the load closes the dialog.
            dismissLoadingDialog();
        } else if ("ACTION_SAVE_TEACHING_TIME"
                .equals(action)) {
            if (resultCode == 1048580) {
                ToastUtils.showShortToast(NewTeachingTimeActivity.this,
                        "授课时间保存成功");
            } else {
                if (data != null) {
                    String message = data.getString(
                            "message", "授课时间保存失败");
                    ToastUtils.showShortToast(NewTeachingTimeActivity.this,
                            message);
                }
            }
            dismissLoadingDialog();
        }
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("可授课时间");
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navBarMenu = new NavBarMenu();
                // Adds the select-all item with android.R.id.button1 as its ID, which
                // onOptionsItemSelected matches below.
                navBarMenu
                        .addItem(android.R.id.button1, -1, R.string.common_select_all,
                                1,
                                3,
                                getResources().getColor(R.color.aq_bg_confirm));
                return navBarMenu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case android.R.id.button1:
                        // Selects every cell and never clears any, so a second press changes
                        // nothing.
                        for (int i = 0; i < mViewList.size(); i++) {
                            mViewList.get(i).setSelected(true);
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_new_teaching_time_save:
                saveTeachingTime();
                break;
            default:
                break;
        }
    }

    private void saveTeachingTime() {

        // Records whether any cell is selected; a schedule with nothing selected is refused below.
        boolean hasSelected = false;
        StringBuilder json = new StringBuilder();
        json.append("[");
        // Example: if only Monday slot 1 and Sunday slot 3 are selected, this appends 1, then
        // nineteen 0s, then 1, each followed by a comma.
        for (int i = 0; i < mViewList.size(); i++) {
            if (mViewList.get(i).isSelected()) {
                hasSelected = true;
                json.append("1,");
            } else {
                json.append("0,");
            }
        }

        if (hasSelected) {
            showLoadingDialog();
            // Removes the trailing comma before closing the array, which gives [1,0,...,0,1] with
            // 21 entries. The loop always appends at least one entry, so there is a comma to
            // remove.
            json.delete(json.length() - 1, json.length());
            json.append("]");
            CourseManager.getInstance().saveTeachingTime(json.toString());
        } else {
            // When nothing is selected, no request is sent and no loading dialog is shown.
            ToastUtils.showShortToast(this, "请选择授课时间");
        }

    }

    private void fillData(TeachingTimeListModel data) {
        if (data != null && data.result != null) {
            // Bounded by both sizes: if the server list is shorter, the remaining cells are left
            // untouched, and if it is longer, its extra entries are ignored.
            for (int i = 0; i < mViewList.size() && i < data.result.size(); i++) {
                // Only the value 1 selects a cell; 0 or any other value clears it, so the loaded
                // data overwrites earlier taps.
                mViewList.get(i).setSelected(data.result.get(i) == 1);
            }
        }
    }
}
