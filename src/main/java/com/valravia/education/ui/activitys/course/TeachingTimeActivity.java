/*
 * Shows and edits a teachable-time setting on a calendar grid, along with a short description, and
 * keeps both in step with TeachingTimeManager. On start the manager's cached value is drawn first.
 * A fetch is then requested, and its answer arrives later through onReceive, where it replaces the
 * grid, the description and the baseline state. Each drag on the grid updates mCurrentState, and
 * leaving while it differs from mInitState asks for confirmation. Saving sends the current week
 * and grid value plus the description and shows a loading dialog; the save broadcast then either
 * closes the screen or reports the error.
 */
package com.valravia.education.ui.activitys.course;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.education.R;
import com.valravia.education.manager.TeachingTimeManager;
import com.valravia.education.models.TeachingTime;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.BJCalendarGridView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import util.misc.TimeUtils;

public class TeachingTimeActivity extends BaseActivity implements BJCalendarGridView.OnBJCalendarDragListener {

    private BJCalendarGridView mCalendarView;
    private TextView mTvDescription;
    private TextView mTvDescriptionLable;

    private LoadingDialog mLoadingDialog;

    /**
     * Grid value after the latest drag; onBackPressed compares it with mInitState to detect
     * unsaved changes.
     */
    private int mCurrentState;
    /**
     * Baseline grid value taken from the cached or fetched data; this field and mCurrentState both
     * stay 0 until one of them arrives.
     */
    private int mInitState;
    /**
     * Set by any fetch answer of type 1048580, even one without an item, so onRestart does not
     * fetch again.
     */
    private boolean mTimeLoaded = false;

    /**
     * Toast text shown when a typed description is cut to its first 30 characters.
     */
    public static final String STR_LIMITATION_WARNING = "保留前30个字符";

    /**
     * Cancels any pending save and fetch once the screen stops, so neither request keeps running
     * for a screen the user has left. A fetch cancelled before it answered starts again on return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        TeachingTimeManager.getInstance().cancleSaveRequest();
        TeachingTimeManager.getInstance().cancleGetRequest();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // mTimeLoaded keeps a load that already finished from being repeated on every return.
        if (!mTimeLoaded) {
            refreshCalendarTime();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the grid value counts as a change here, so an edited description alone does not
        // prompt. Button index 1 finishes without saving; any other button just closes the dialog.
        if (mCurrentState != mInitState) {
            new BJDialog.Builder(this)
                    .setMessage("确定要放弃对课程时间的修改？")
                    .setButtons(new String[]{"取消", "放弃"})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            if (buttonIndex == 1) {
                                finish();
                            }
                            return false;
                        }
                    })
                    .build()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the payload "year,week,value" from today's date and the grid value, where TimeUtils
     * supplies the week-based year and the week number; with week 5 and grid value 12 the string
     * ends in ",5,12".
     */
    private String checkAllParams() {
        Calendar c = Calendar.getInstance();
        Date temp = new Date(c.getTimeInMillis());
        int year = TimeUtils.yearOfWeek(temp);
        int week = TimeUtils.weekInYear(temp);
        int course = mCurrentState;
        return String.format("%d,%d,%d", year, week, course);
    }

    /**
     * Creates a new loading dialog on each save; onReceive closes or updates this instance when
     * the save broadcast arrives.
     */
    private void save() {
        String result = checkAllParams();
        TeachingTimeManager.getInstance().requestSaveTeachingTime(result, mTvDescription.getText()
                .toString());
        mLoadingDialog = LoadingDialog.createLoadingDialog(this, true);
        mLoadingDialog.setLoadingText("努力加载中...");
        mLoadingDialog.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity's onTouchEvent only receives touches that no view consumed; these are also
        // passed to the calendar view before default handling continues.
        mCalendarView.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onDragFinished(BJCalendarGridView grid) {
        // Called by the grid when a drag ends; the value read here is what save sends and what
        // onBackPressed compares.
        mCurrentState = grid.getCourse();
    }

    public void OnDescriptionClick(View view) {
        // Opens a multi-line edit dialog prefilled with the current description. On button 1 the
        // text is trimmed and cut to 30 characters, so 35 typed characters keep the first 30 and
        // show STR_LIMITATION_WARNING. The label is visible only while the description is empty.
        new BJDialog.Builder(this)
                .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_MULTEXT)
                .setPlaceHolder("请输入描述")
                .setMessage(mTvDescription.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 1) {
                            String strDescription = editText.getText().toString().trim();
                            if (strDescription.length() > 30) {
                                strDescription = strDescription.substring(0, 30);
                                BJToast.makeToastAndShow(button.getContext(), STR_LIMITATION_WARNING);
                            }

                            mTvDescription.setText(strDescription);
                            if (TextUtils.isEmpty(strDescription)) {
                                mTvDescriptionLable.setVisibility(View.VISIBLE);
                            } else {
                                mTvDescriptionLable.setVisibility(View.GONE);
                            }
                        }
                        return false;
                    }
                })
                .build()
                .show();
    }

    private void refreshCalendarTime() {
        // Only starts the request; the result comes back as an ACTION_GET_TEACHING_TIME broadcast
        // handled in onReceive.
        TeachingTimeManager.getInstance().requestGetTeachingTime();
    }

    private void setLocalTeachingTime() {
        // Uses the first entry of the manager's cached list, if there is one, so something is
        // shown before the fetch answers. A null or empty list leaves the grid and both state
        // fields unchanged. Setting both state fields to the same value means no unsaved change is
        // reported.
        List<TeachingTime> list = TeachingTimeManager.getInstance().getLocalData();
        if (list != null && !list.isEmpty()) {
            TeachingTime tTime = list.get(0);
            mCalendarView.setCourse(tTime.value);
            mTvDescription.setText(tTime.describeTime);
            if (TextUtils.isEmpty(tTime.describeTime)) {
                mTvDescriptionLable.setVisibility(View.VISIBLE);
            } else {
                mTvDescriptionLable.setVisibility(View.GONE);
            }
            mInitState = tTime.value;
            mCurrentState = mInitState;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teaching_time;
    }

    @Override
    protected void findViewById() {
        mCalendarView = (BJCalendarGridView) findViewById(R.id.activity_course_time4_calendar);
        mTvDescription = (TextView) findViewById(R.id.description);
        mTvDescriptionLable = (TextView) findViewById(R.id.description_label);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mCalendarView.setOnBJCalendarDragListener(this);
        mCalendarView.setDate(TimeUtils.getTodayStart());
        // Draws the cached value at once, then requests a fresh one whose answer later overwrites
        // it in onReceive.
        setLocalTeachingTime();
        refreshCalendarTime();
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("可授课时间");
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_save, 0, R.string.save, 1, 3);
                return menu;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                // The single save item calls save(); any other item id is ignored.
                switch (item.getItemId()) {
                    case R.id.menu_save: {
                        save();
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        super.onReceive(action, type, bundle);
        // Save broadcast: type 1048580 closes the loading dialog and finishes the screen. Type
        // 1048581 shows the bundle's "message" in the dialog, then dismisses it after 2000 ms, or
        // shows the message as a toast if the dialog is no longer showing.
        if ("ACTION_SAVE_TEACHING_TIME".equals(action)) {
            switch (type) {
                case 1048580: {
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    finish();
                    break;
                }
                case 1048581:
                    String message = bundle.getString("message");
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.setLoadingResult(message, -1);
                        mLoadingDialog.dismissDelay(2000L);
                    } else {
                        BJToast.makeToastAndShow(this, message);
                    }
                    break;
                default:
                    break;
            }
        } else if ("ACTION_GET_TEACHING_TIME".equals(action)) {
            // Fetch broadcast: type 1048580 marks the load as done and, when an "item" is present,
            // applies it the same way setLocalTeachingTime does, which also resets the baseline.
            switch (type) {
                case 1048580:
                    mTimeLoaded = true;
                    TeachingTime teachTime = (TeachingTime) bundle.get("item");
                    if (teachTime != null) {
                        mCalendarView.setCourse(teachTime.value);
                        mTvDescription.setText(teachTime.describeTime);
                        if (TextUtils.isEmpty(teachTime.describeTime)) {
                            mTvDescriptionLable.setVisibility(View.VISIBLE);
                        } else {
                            mTvDescriptionLable.setVisibility(View.GONE);
                        }
                        mInitState = teachTime.value;
                        mCurrentState = teachTime.value;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        // These are the two actions that onReceive checks for.
        filter.addAction("ACTION_SAVE_TEACHING_TIME");
        filter.addAction("ACTION_GET_TEACHING_TIME");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing so its window does not outlive the
        // activity, then drops the reference.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}
