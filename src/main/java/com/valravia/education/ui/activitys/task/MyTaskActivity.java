/*
 * Shows the user's credit tasks as swipeable tabs, one tab per task category, with today's credit
 * totals in a tip line above them. initDate shows a loading dialog and asks TaskManager for the
 * tab list and today's totals. The replies come back as broadcasts to onReceive, which builds a
 * TaskTabAdapter and binds it to the ViewPager and SmartTabLayout, or fills the tip text, or opens
 * the check-in screen. Each tab page is a TaskListFragment that gets the tab's id as its "flag"
 * argument. The title bar adds a menu item that opens the points detail screen.
 */
package com.valravia.education.ui.activitys.task;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.manager.TaskManager;
import com.valravia.education.models.CheckModel;
import com.valravia.education.models.TaskTabModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.person.PersonCheckActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 我的任务 
 */
public class MyTaskActivity extends BaseActivity {

    private TextView mTipTV;
    private ViewPager mViewPager;
    private SmartTabLayout mSmartTabLayout;

    /**
     * Created only when a tab-list reply with result code 1048580 arrives, and replaced by a new
     * adapter on each such reply.
     */
    private TaskTabAdapter mTabAdapter;

    /**
     * Needs no extras, because everything the screen shows is fetched in initDate.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, MyTaskActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_task;
    }

    @Override
    protected void findViewById() {
        mTipTV = (TextView)findViewById(R.id.activity_my_task_tip);
        mViewPager = (ViewPager)findViewById(R.id.activity_my_task_viewpage);
        mSmartTabLayout = (SmartTabLayout)findViewById(R.id.activity_my_task_tab_bar);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The loading dialog shown here is dismissed only in the tab-list branch of onReceive; the
        // integral query runs alongside and never touches it.
        showLoadingDialog();
        // 获取列表数据
        TaskManager.getInstance().requestTaskTab();

        TaskManager.getInstance().queryTodayIntegral();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        // onReceive branches on exactly these three actions, so an action removed here leaves its
        // branch unreached.
        intentFilter.addAction("ACTION_TASK_FETCH_TAB_LIST");
        intentFilter.addAction("ACTION_INTEGRAL_QUERY_TODAY");
        intentFilter.addAction("ACTION_PERSON_CHECK");
    }

    /**
     * Stays true until the first check-in reply for this activity has been handled, so only the
     * first PersonCheckActivity opened from here gets true in its "CHECK" extra.
     */
    private boolean isFrist = true;

    @Override
    public void onReceive(String action, int resultCode, Bundle intent) {
        if("ACTION_TASK_FETCH_TAB_LIST".equals(action)){

            if(resultCode == 1048580){

                // setAdapter must run before setViewPager, because the tab layout builds its tabs
                // from the pager's adapter and page titles.
                List<TaskTabModel> list = (List<TaskTabModel>) intent.getSerializable("list");
                mTabAdapter = new TaskTabAdapter(getSupportFragmentManager(), list);
                mViewPager.setAdapter(mTabAdapter);
                mSmartTabLayout.setViewPager(mViewPager);

            }else {
                String msg = intent.getString("message", "获取任务失败，请稍后再试");
                ToastUtils.showShortToast(this, msg);
            }

            // Runs on both outcomes, so a failed request still closes the dialog opened in
            // initDate.
            dismissLoadingDialog();

        }else if("ACTION_INTEGRAL_QUERY_TODAY".equals(action)){

            if(resultCode == 1048580){
                // "total" and "COUNT" fill the two format arguments of integral_today_fetch in
                // that order. For any other result code the tip keeps the text from the layout.
                int count = intent.getInt("total");
                int n = intent.getInt("COUNT");

                mTipTV.setText(getString(R.string.integral_today_fetch, count, n));
            }

        }else if("ACTION_PERSON_CHECK".equals(action)){

            if(resultCode == 1048580){

                CheckModel checkModel = (CheckModel)intent.getSerializable("item");
                String flag = intent.getString("flag");
                // TaskListFragment listens for the same action, so the "flag" value picks the
                // receiver by class simple name; a reply whose flag is not "MyTaskActivity" is
                // ignored here.
                if(MyTaskActivity.class.getSimpleName().equals(flag)){
                    onCheckClick(checkModel, isFrist);
                    isFrist = false;
                }
            }
            // Dismisses the dialog whether or not the flag matched or the result code was 1048580.
            dismissLoadingDialog();
        }
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {

        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("学分任务");

        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {

                NavBarMenu menu = new NavBarMenu();
                // The id android.R.id.button1 is the one matched in onOptionsItemSelected below.
                menu.addItem(android.R.id.button1, -1, R.string.credits_details, 1, 3,
                        MyTaskActivity.this.getResources().getColor(R.color.aq_bg_confirm));

                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()){

                    case android.R.id.button1: // 学分明细

                        Intent intent = ActivityHelper.getPointsDetailIntent(MyTaskActivity.this);
                        startActivity(intent);

                        break;
                }

                // Returns false even when the details item was handled.
                return false;
            }
        });
    }

    /**
     * Passes the check model under "param_MODEL" and the first-time flag under "CHECK";
     * overridePendingTransition(0, 0) turns off the open animation.
     */
    private void onCheckClick(CheckModel checkModel, boolean isFirst){

        Intent intent = new Intent(this, PersonCheckActivity.class);
        intent.putExtra("param_MODEL", checkModel);
        intent.putExtra("CHECK", isFirst);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Supplies one page per TaskTabModel, takes the tab titles from its name, and passes the
     * model's id to a new TaskListFragment as "flag".
     */
    private class TaskTabAdapter extends FragmentPagerAdapter {

        SparseArrayCompat<WeakReference<Fragment>> sparseArrayCompat;

        List<TaskTabModel> taskTabList;

        public TaskTabAdapter(FragmentManager fm, List<TaskTabModel> taskTabList) {
            super(fm);
            this.taskTabList = taskTabList;
            sparseArrayCompat = new SparseArrayCompat<WeakReference<Fragment>>();
        }

        @Override
        public Fragment getItem(int position) {

            TaskTabModel taskTabModel = taskTabList.get(position);

            Fragment f = null;
            // Reuses a fragment held by weak reference at this position. If there is no entry, or
            // the fragment has been collected, a new one is built.
            if(position <  sparseArrayCompat.size()){
                f = sparseArrayCompat.get(position).get();
            }
            if(null == f){
                    Bundle bundle = new Bundle();
                    // TaskListFragment.init reads this "flag" value as its task type.
                    bundle.putInt("flag", taskTabModel.id);

                    f = new TaskListFragment();
                    f.setArguments(bundle);
            }
            return f;
        }

        @Override
        public int getCount() {
            return taskTabList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // SmartTabLayout shows this name as the tab's text.
            return taskTabList.get(position).name;
        }
    }

}
