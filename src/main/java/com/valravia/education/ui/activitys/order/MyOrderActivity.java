/*
 * Hosts the order screen, where a radio-group tab bar swaps one of the order fragments into a
 * single frame: one-to-one, class, video course and, when the account has trial-course permission,
 * trial course. onCreate sets the tab count from that permission, builds the fragment array
 * indexed by the TYPE_ constants, and picks the starting tab from the current_index extra.
 * Checking a radio button sets mType and calls switchFragment, which replaces the frame content
 * with mFragments[mType]. If the class fragment reports no permission, the user is sent back to
 * the one-to-one tab.
 */
package com.valravia.education.ui.activitys.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.ui.activitys.videos.MyVideoCourseOrderFragment;

public class MyOrderActivity extends BaseActivity {

    /**
     * TYPE_ values are also indexes into mFragments.
     */
    private static final int TYPE_ONE_TO_ONE = 0;
    private static final int TYPE_CLASS = 1;
    private static final int TYPE_VIDEO_COURSE = 2;
	private static final int TYPE_TRIAL_COURSE = 3;

    public static final String INTENT_CURRENT_INDEX = "current_index";
    /**
     * Indexes 0 to 3 pick a page inside the one-to-one fragment, while 4 to 6 pick a top-level
     * tab.
     */
    public static final int INTENT_CURRENT_INDEX_ALL = 0;
    public static final int INTENT_CURRENT_INDEX_WAIT_PAY = 1;
    public static final int INTENT_CURRENT_INDEX_ING = 2;
    public static final int INTENT_CURRENT_INDEX_WAIT_COMMENT = 3;
    public static final int INTENT_CURRENT_INDEX_CLASS = 4;
    public static final int INTENT_CURRENT_INDEX_VIDEO = 5;
	public static final int INTENT_CURRENT_INDEX_TEST = 6;

    private RadioGroup mRadioGroup;
    private Fragment[] mFragments;
    private int mType;

	/**
	 * Number of top-level tabs and the size of mFragments: 4 with trial-course permission, 3
	 * without.
	 */
	private int count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        mRadioGroup = (RadioGroup) findViewById(R.id.order_title_tab_rg);

		View rb_trial_course = findViewById(R.id.rb_trial_course);
		//是否有试听课权限
		if(AppContext.getInstance().userAccount.trial_course_permission) {
			count = 4;
			rb_trial_course.setVisibility(View.VISIBLE);
		} else {
			count = 3;
			rb_trial_course.setVisibility(View.GONE);
		}
        // The listener is registered before mFragments is built; the check calls that can trigger
        // it come only after the array is filled, at the end of onCreate.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.one_to_one_order_rb:{
                        CommonEvent.EventHandler.umengOnEvent(MyOrderActivity.this,
                                CommonEvent.UmengEvent.HOMEPAGE_ORDER_ONE);
                        mType = TYPE_ONE_TO_ONE;
                        break;
                    }
                    case R.id.class_order_rb:{
                        CommonEvent.EventHandler.umengOnEvent(MyOrderActivity.this,
                                CommonEvent.UmengEvent.HOMEPAGE_ORDER_CLASS);
                        mType = TYPE_CLASS;
                        break;
                    }
					case R.id.rb_trial_course:{
						CommonEvent.EventHandler.umengOnEvent(MyOrderActivity.this,
								CommonEvent.UmengEvent.HOMEPAGE_ORDER_TEST);
						mType = TYPE_TRIAL_COURSE;
						break;
					}
                    case R.id.video_course_order_rb:{
                        CommonEvent.EventHandler.umengOnEvent(MyOrderActivity.this,CommonEvent.UmengEvent.HOMEPAGE_ORDER_VIDEO);
                        mType = TYPE_VIDEO_COURSE;
                        break;
                    }

                }
                // switchFragment runs after every check change; an unrecognized id leaves mType as
                // it was.
                switchFragment();
            }
        });

        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(getString(R.string.my_order));

        mFragments = new Fragment[count];
        mFragments[TYPE_ONE_TO_ONE] = new MyOrderFragment();
        MyClassOrderFragment classOrderfragment = new MyClassOrderFragment();
        classOrderfragment.setPermissionListener(new MyClassOrderFragment.PermissionListener() {
            @Override
            public void onNoPermission() {
                // Sends the user back to the one-to-one tab when the class list reports no
                // permission, and switches the frame directly as well.
                mRadioGroup.check(R.id.one_to_one_order_rb);
                switchFragment();
            }
        });
        mFragments[TYPE_CLASS] = classOrderfragment;
        mFragments[TYPE_VIDEO_COURSE] = new MyVideoCourseOrderFragment();

		if(count == 4) {
			mFragments[TYPE_TRIAL_COURSE] = new TrialCourseOrderFragment();
		}
        // A missing extra gives 0, the "all" page of the one-to-one tab.
        int index = getIntent().getIntExtra(INTENT_CURRENT_INDEX, 0);

        if (index == MyOrderActivity.INTENT_CURRENT_INDEX_CLASS) {
            mType = TYPE_CLASS;
            mRadioGroup.check(R.id.class_order_rb);
        } else if (index == MyOrderActivity.INTENT_CURRENT_INDEX_VIDEO) {
            mType = TYPE_VIDEO_COURSE;
            mRadioGroup.check(R.id.video_course_order_rb);
        } else if(index == MyOrderActivity.INTENT_CURRENT_INDEX_TEST) {
			mType = TYPE_VIDEO_COURSE;
			mRadioGroup.check(R.id.rb_trial_course);
		} else {
            mType = TYPE_ONE_TO_ONE;
            // Page indexes are passed on to MyOrderFragment, which opens on that ViewPager page;
            // for example INTENT_CURRENT_INDEX_WAIT_PAY, which is 1, opens the second page.
            Bundle bundle = new Bundle();
            bundle.putInt(INTENT_CURRENT_INDEX, index);
            ((MyOrderFragment) mFragments[TYPE_ONE_TO_ONE]).setArguments(bundle);
            mRadioGroup.check(R.id.one_to_one_order_rb);
        }
    }

    private void switchFragment() {
        Fragment fragment = mFragments[mType];
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fm.beginTransaction();
        // commitAllowingStateLoss lets the swap go through even after the activity's state has
        // been saved, for example when the permission callback arrives late; the change is then
        // lost on restore.
        beginTransaction.replace(R.id.activity_my_order_frame, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }
}
