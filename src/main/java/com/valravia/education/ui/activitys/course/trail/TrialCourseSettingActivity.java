/*
 * Displays the cached trial-course detail from AppContext's user settings and lets the user switch
 * the course open or closed. onResume asks TrialCourseManager for fresh detail, and the
 * ACTION_TRIAL_COURSE_DETAIL broadcast that follows reaches onReceive, which redraws from the
 * cache through refreshView. Toggling the switch writes the new opened flag into the cache and
 * requests a status change. A failed ACTION_TRIAL_COURSE_STATUS reply flips the switch and the
 * cache back. Both clickable areas open TrialCourseEditActivity, and a RESULT_OK return for
 * REQUEST_CODE_FROM_O2O makes back navigation reopen TabBarContainerActivity.
 */
package com.valravia.education.ui.activitys.course.trail;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.application.AppContext;
import com.valravia.education.manager.TrialCourseManager;
import com.valravia.education.models.TrialCourseModel;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.BJToast;

public class TrialCourseSettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra keys that actionStart writes and onClick reads back when the edit screen is
     * launched with REQUEST_CODE_FROM_O2O.
     */
    public static final String PRICE_ONLINE = "PRICE_ONLINE";
    public static final String PRICE_OFFLINE = "PRICE_OFFLINE";
    public static final String FROM_O2O = "FROM_O2O";
    public static final int REQUEST_CODE_FROM_O2O = 1001;

	private View mLl_empty;
	private Switch mSwitch_open;
	private TextView mTv_course_name;
	private View mOnline;
	private TextView mTv_online;
	private View mOffline;
	private TextView mTv_offline;
	/**
	 * Loaded by refreshView; onCheckedChanged and the failure branch of onReceive change it in
	 * place and save it back to the settings cache.
	 */
	private TrialCourseModel mDetail;
	/**
	 * Last switch state this screen acted on; onCheckedChanged compares against it to skip calls
	 * that change nothing.
	 */
	private boolean mCurrentStatus;
    /**
     * Set when the O2O edit flow returns RESULT_OK, so leaving this screen also opens
     * TabBarContainerActivity.
     */
    public boolean mBackClear = false;
	/**
	 * One-shot flag, set just before a failed status reply reverts the switch, so the resulting
	 * onCheckedChanged returns without sending another request.
	 */
	private boolean isFail;
    /**
     * @param context
     * @param priceOnline 线上
     * @param priceOffline 线下
     */
	public static void actionStart(Context context , int priceOnline ,int priceOffline) {
		Intent intent = new Intent(context, TrialCourseSettingActivity.class);
        intent.putExtra(PRICE_ONLINE,priceOnline);
        intent.putExtra(PRICE_OFFLINE,priceOffline);
        // FROM_O2O makes the setting button forward these prices instead of the cached detail.
        intent.putExtra(FROM_O2O, true);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trial_course_setting);
		initNavigationbar(this);
		setBack();
        mNavigationbar.setCenterString(getString(R.string.trial_course_setting));

		initView();
		// Draws at once from whatever is cached; fresher detail requested in onResume arrives
		// later through onReceive.
		refreshView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrialCourseManager.getInstance().requestDetail();
	}

	private void initView() {
		mLl_empty = findViewById(R.id.ll_empty);
		mSwitch_open = (Switch) findViewById(R.id.switch_open);
		mTv_course_name = (TextView) findViewById(R.id.tv_course_name);
		mOnline = findViewById(R.id.ll_online);
		mTv_online = (TextView) findViewById(R.id.tv_online);
		mOffline = findViewById(R.id.ll_offline);
		mTv_offline = (TextView) findViewById(R.id.tv_offline);

		findViewById(R.id.rl_course).setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);
	}

	private void refreshView() {
		mDetail = AppContext.getInstance().userSetting
				.getTrialCourseDetial();
		// A missing detail and a detail whose opened flag is null both show the empty view; the
		// switch and rows keep their earlier state.
		if (mDetail == null) {
			mLl_empty.setVisibility(View.VISIBLE);
		} else {
			// 未设置试讲的情况
			if (mDetail.result.course.format.opened == null) {
				mLl_empty.setVisibility(View.VISIBLE);
			} else {
				mLl_empty.setVisibility(View.GONE);
				String isOpen = mDetail.result.course.format.opened;
				// Any opened value other than "0", including null-free values like "1", counts as
				// on.
				if ("0".equals(isOpen)) {
					mSwitch_open.setChecked(false);
					mCurrentStatus = false;
				} else {
					mSwitch_open.setChecked(true);
					mCurrentStatus = true;
				}
				String course_name = mDetail.result.course.format.course_name;
				if (!TextUtils.isEmpty(course_name)) {
					mTv_course_name.setText(course_name);
				}

				String price_online = mDetail.result.course.format.price_online;
				if (!TextUtils.isEmpty(price_online)) {
					mTv_online.setText(price_online);
					mOnline.setVisibility(View.VISIBLE);
				} else{
                    // A hidden row is shown again once a price is present.
                    mOnline.setVisibility(View.GONE);
                }
				String price_offline = mDetail.result.course.format.price_offline;
				// The offline row stays hidden when support_online_only is true, even if an
				// offline price is set.
				if (!TextUtils.isEmpty(price_offline)&& !mDetail.result.support_online_only) {
					mTv_offline.setText(price_offline);
					mOffline.setVisibility(View.VISIBLE);
				} else {
                    mOffline.setVisibility(View.GONE);
                }
			}
		}

		// Attached after the switch is populated, so on the first call setting the stored state
		// does not send a status request.
		mSwitch_open.setOnCheckedChangeListener(this);
	}

    @Override
    public void onLeftButtonClick() {
        if (mBackClear) {
            Intent intent = new Intent(TrialCourseSettingActivity.this, TabBarContainerActivity.class);
            intent.putExtra("from","mysetting");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        onLeftButtonClick();
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_course:
			TrialCourseEditActivity.actionStart(this, mDetail);
			break;
		case R.id.btn_setting:
            // When started through actionStart, the prices are forwarded (0 if absent) with
            // REQUEST_CODE_FROM_O2O so onActivityResult can set mBackClear; otherwise the cached
            // detail is passed.
            if(getIntent().getBooleanExtra(FROM_O2O,false)) {
                TrialCourseEditActivity.actionStart(this, getIntent().getIntExtra(PRICE_ONLINE, 0), getIntent().getIntExtra(PRICE_OFFLINE, 0), REQUEST_CODE_FROM_O2O);
            } else {
                TrialCourseEditActivity.actionStart(this, mDetail);
            }
			break;
		}
	}

	@Override
	public void onReceive(String action, int errorCode, Bundle bundle) {
		if (action.equals("ACTION_TRIAL_COURSE_DETAIL")) {
			// On 1048580 the view is redrawn from the settings cache; on 1048581 the bundle's
			// message, if any, is shown.
			if (errorCode == 1048580) {
				refreshView();
			} else if (errorCode == 1048581) {
				String msg = bundle.getString("message");
				if (!TextUtils.isEmpty(msg)) {
					BJToast.makeToastAndShow(this, msg);
				}
			}
		} else if (action.equals("ACTION_TRIAL_COURSE_STATUS")) {
			// isFail is set before setChecked because that call fires onCheckedChanged, which then
			// consumes the flag instead of requesting again. The opened value and mCurrentStatus
			// are set to the reverted state and saved to the cache.
			if (errorCode == 1048581) {
				isFail = true;
				String msg = bundle.getString("message");
				if (!TextUtils.isEmpty(msg)) {
					BJToast.makeToastAndShow(this, msg);
				}
				boolean isOpen = mSwitch_open.isChecked();
				if (isOpen) {
					mSwitch_open.setChecked(!isOpen);
					mDetail.result.course.format.opened = "0";
				} else {
					mSwitch_open.setChecked(!isOpen);
					mDetail.result.course.format.opened = "1";
				}
				mCurrentStatus = isOpen ? false : true;
				AppContext.getInstance().userSetting
						.setTrialCourseDetail(mDetail);
			}
		}
	}

	@Override
	protected void setBroadcastFilter(IntentFilter intentFilter) {
		intentFilter.addAction("ACTION_TRIAL_COURSE_DETAIL");
		intentFilter.addAction("ACTION_TRIAL_COURSE_STATUS");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isFail) {
			isFail = false;
			return;
		}
		// For a real change the cache is updated first; the request is sent only when the course
		// has a number, otherwise the change stays local.
		if (isChecked != mCurrentStatus) {
			// 开启
			if (isChecked) {
				mDetail.result.course.format.opened = "1";
			} else {
				mDetail.result.course.format.opened = "0";
			}
			mCurrentStatus = isChecked;
			AppContext.getInstance().userSetting
					.setTrialCourseDetail(mDetail);
			String course_number = mDetail.result.course.raw.number;
			if (!TextUtils.isEmpty(course_number)) {
				TrialCourseManager.getInstance().requestSetStatus(course_number,
						isChecked);
			}
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only a RESULT_OK reply to the O2O edit launch changes how back navigation behaves.
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_FROM_O2O) {
            mBackClear = true;
        }
    }
}
