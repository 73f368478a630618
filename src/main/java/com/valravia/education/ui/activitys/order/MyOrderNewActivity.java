/*
 * Newer order screen that switches between one-to-one, class and video course order fragments from
 * nav bar menu items. initTitle reads the order type and sub type extras, builds a three-item
 * menu, and simulates a click on the item for that type, which sets mType and calls
 * switchFragment. switchFragment creates each fragment lazily, caches it in mFragmentArray by type
 * with the current sub type as its argument, puts it in the frame, and posts a refresh for the
 * class list. onResume posts a reset of the sub type to "all", so fragments created later start on
 * the all view.
 */
package com.valravia.education.ui.activitys.order;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.videos.MyVideoCourseOrderFragment;

public class MyOrderNewActivity extends BaseActivity {

    /**
     * ORDER_TYPE picks the starting tab; ORDER_SUB_TYPE is copied into the arguments of fragments
     * as they are created.
     */
    public static final String ORDER_TYPE = "order_type";
    public static final String ORDER_SUB_TYPE = "order_sub_type";

    private static final int ORDER_TYPE_ONE_TO_ONE = 0;
    private static final int ORDER_TYPE_CLASS = 1; // 班级
    private static final int ORDER_TYPE_VIDEO_COURSE = 2; // 录播

    /**
     * Sub-type codes stored under ORDER_SUB_TYPE in each new fragment's arguments.
     */
    public static final int ORDRE_SUB_TYPE_ALL = 0; // 全部
    public static final int ORDER_SUB_TYPE_WAIT_TO_PAY = 1; // 待支付
    public static final int ORDER_SUB_TYPE_IN_PROGRESS = 2; // 进行中
    public static final int ORDER_SUB_TYPE_WAIT_TO_BE_EVALUATED = 3; // 待评价
    public static final int ORDER_SUB_TYPE_ALREADY_PAID = 4; // 已支付
    public static final int ORDER_SUB_TYPE_ALREADY_CANCLED = 5; // 已取消


    /**
     * Keyed by the ORDER_TYPE_ values and holds at most one fragment per type.
     */
    private SparseArray<Fragment> mFragmentArray;
    private int mType = 0;
    private int mSubType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order_new;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        // The cache is created here, so initTitle must run before any switchFragment call; the
        // performClick at the end of this method depends on that.
        mFragmentArray = new SparseArray<Fragment>();

        Intent intent = getIntent();
        // Missing extras default to the one-to-one tab with the "all" sub type.
        mType = intent.getIntExtra(ORDER_TYPE, 0);
        mSubType = intent.getIntExtra(ORDER_SUB_TYPE, 0);

        navBarLayout.setHomeAsUp(this);
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.one_to_one_course:
                        mType = ORDER_TYPE_ONE_TO_ONE;
                        break;
                    case R.id.class_course:
                        mType = ORDER_TYPE_CLASS;
                        break;
                    case R.id.video_course:
                        mType = ORDER_TYPE_VIDEO_COURSE;
                        break;
                }
                switchFragment();
                return false;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // These item ids are the same ones onOptionsItemSelected maps to order types.
                menu.addItem(R.id.one_to_one_course, 0, R.string.one_to_one_course, 5);
                menu.addItem(R.id.class_course, 0, R.string.class_course, 5);
                menu.addItem(R.id.video_course, 0, R.string.video_course, 5);
                return menu;
            }
        });

        // A type outside 0 to 2 triggers no click, so no fragment is shown.
        switch (mType) {
            case ORDER_TYPE_ONE_TO_ONE:
                navBarLayout.performClick(R.id.one_to_one_course);
                break;
            case ORDER_TYPE_CLASS:
                navBarLayout.performClick(R.id.class_course);
                break;
            case ORDER_TYPE_VIDEO_COURSE:
                navBarLayout.performClick(R.id.video_course);
                break;
        }

    }

    private void switchFragment(){
        Fragment fragment = mFragmentArray.get(mType);
        // A fragment is built only once per type, and the sub type reaches its arguments only
        // then, so returning to a cached tab keeps the sub type it was created with.
        if(fragment==null){
            switch (mType) {
                case ORDER_TYPE_ONE_TO_ONE:
                    fragment = new MyOneToOneOrderFragment();
                    break;
                case ORDER_TYPE_CLASS:
                    fragment = MyClassOrderListFragment.newInstance(new MyClassOrderListFragment.PermissionListener() {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public void onNoPermission() {
                            // Sends the user to the one-to-one tab when the class list reports no
                            // permission.
                            navBarLayout.performClick(R.id.one_to_one_course);
                            switchFragment();
                        }

                        @Override
                        public void onHasPermission() {

                        }
                    });
                    break;
                case ORDER_TYPE_VIDEO_COURSE:
                    fragment = new MyVideoCourseOrderFragment();
                    break;
            }

            mFragmentArray.put(mType, fragment);

            Bundle bundle = new Bundle();
            bundle.putInt(ORDER_SUB_TYPE, mSubType);
            fragment.setArguments(bundle);
        }

        replaceFragment(R.id.activity_my_order_frame, fragment);

        // The refresh is posted instead of called at once, so it runs on a later pass of the
        // handler's loop, after this method returns; it reads the class fragment back from the
        // cache.
        if (mType == ORDER_TYPE_CLASS) {
            AppContext.getInstance().mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((MyClassOrderListFragment) mFragmentArray.get(mType)).refresh();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        AppContext.getInstance().mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted, so the reset happens after resume finishes; any fragment created after
                // that gets sub type 0, the "all" view.
                mSubType = ORDRE_SUB_TYPE_ALL;
            }
        });

    }

}
