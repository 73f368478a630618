/*
 * Lets the user pick a course and set a commission rate, then submits the pair as a share-reward
 * course. Tapping the select row starts a picker for a result, and onActivityResult stores the
 * returned CourseShareModel and shows its name and price. Tapping the percent field opens a
 * numeric dialog that accepts whole numbers from 1 to 50, stores mCommissionRate and rewrites the
 * formula text. After each input changes, confirmEnabled enables the confirm button only when a
 * course is held and the rate is positive. Confirm shows a loading dialog and calls
 * CourseShareRewardManager, and the ACTION_SHARE_REWARD_COURSE_ADD broadcast then either finishes
 * the activity or shows a toast.
 */
package com.valravia.education.ui.activitys.share;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.manager.CourseShareRewardManager;
import com.valravia.education.models.CourseShareModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.widget.TagSpan;
import com.valravia.education.views.dialog.BJDialog;

/**
 * 添加分享奖励课程
 */
public class AddShareRewardCourseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult matches this request code to recognise the course picker's result.
     */
    private static final int REQEUST_CODE_SELECT_COURSE = 10;

    private View mInfoLayout;
    private TextView mNameTV;
    private TextView mPriceTV;
    private TextView mConfirmTV;
    private TextView mRewardFormulaTV;
    private TextView mCommissionPercentTV;

    /**
     * Zero until a valid rate is entered. After that it holds 1 to 50, because the dialog rejects
     * any other value.
     */
    private int mCommissionRate;
    /**
     * Kept so dismissDialog can close a dialog that is still open before a new one is built.
     */
    private BJDialog mDialog;
    /**
     * Set from the picker result. It stays null until a course is chosen, and confirmEnabled
     * checks it.
     */
    private CourseShareModel mCourseShareModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_share_reward_course;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.activity_add_share_reward_course_select_layout).setOnClickListener(this);

        mInfoLayout = findViewById(R.id.activity_add_share_reward_course_info_layout);
        mNameTV = (TextView) findViewById(R.id.activity_add_share_reward_course_name);
        mPriceTV = (TextView) findViewById(R.id.activity_add_share_reward_course_price);

        mConfirmTV = (TextView) findViewById(R.id.activity_add_share_reward_course_confirm);
        mRewardFormulaTV = (TextView) findViewById(R.id.activity_add_share_reward_course_formula);
        mCommissionPercentTV = (TextView) findViewById(R.id.activity_add_share_reward_course_commission_percent);

        mConfirmTV.setOnClickListener(this);
        mCommissionPercentTV.setOnClickListener(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Until a rate is entered, the formula shows the placeholder 佣金比例 in the slot that later
        // holds a value such as "20%".
        mRewardFormulaTV.setText(getString(R.string.course_share_reward_formula, "佣金比例"));
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_SHARE_REWARD_COURSE_ADD");
    }

    @Override
    public void onReceive(String action, int flag, Bundle data) {
        if ("ACTION_SHARE_REWARD_COURSE_ADD".equals(action)) {
            // Dismissed before either branch, so the loading dialog from the confirm tap clears on
            // success and on failure alike.
            dismissLoadingDialog();

            // With flag 1048580 the activity shows a success toast and finishes. Any other flag
            // shows the broadcast's "message", or a default failure text when that key is absent.
            if (flag == 1048580) {
                ToastUtils.showShortToast(this, "添加分享奖励课程成功");
                finish();
            } else {
                String message = data.getString("message", "添加分享奖励课程失败，请稍后再试");
                ToastUtils.showShortToast(this, message);
            }
        }
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("添加分享奖励课程");
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // The single help item uses id button1, which onOptionsItemSelected maps to the
                // help screen.
                menu.addItem(android.R.id.button1, R.drawable.ic_help, R.string.help, 0, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem navBarMenuItem) {
                switch (navBarMenuItem.getItemId()) {
                    case android.R.id.button1:
                        Intent intent = ActivityHelper.getCourseShareRewardHelpIntent(AddShareRewardCourseActivity.this);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, so the displayed course stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQEUST_CODE_SELECT_COURSE:
                    if (data != null) {
                        // 获取已选择数据
                        mCourseShareModel = (CourseShareModel) data.getSerializableExtra("data");
                        if (mCourseShareModel != null) {
                            // 展示已选择数据
                            mNameTV.setText(getTagSpannable(mCourseShareModel.getTypeCn(), mCourseShareModel.getName()));
                            mPriceTV.setText(mCourseShareModel.getPrice());
                            mInfoLayout.setVisibility(View.VISIBLE);

                            // 提交按钮动态置灰
                            confirmEnabled();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_add_share_reward_course_select_layout:
                Intent intent = ActivityHelper.getSelectCourseShareRewardIntent(this);
                startActivityForResult(intent, REQEUST_CODE_SELECT_COURSE);
                break;
            case R.id.activity_add_share_reward_course_commission_percent:
                // 显示输入佣金比例提示
                String hint = mCommissionRate > 0 ? String.valueOf(mCommissionRate) + "%" : "请输入1-50的整数";
                // Closes any dialog still open before mDialog is replaced, so the old one is not
                // left showing without a reference.
                dismissDialog();
                mDialog = new BJDialog.Builder(this)
                        .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
                        .setTitle("请输入佣金比例")
                        .setPlaceHolder(hint)
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View view, int buttonIndex, EditText editText) {
                                // dismiss stays true for every rejected input and becomes false
                                // only after a valid rate is saved. That value is returned to
                                // BJDialog.
                                boolean dismiss = true;
                                String percent_str = editText.getText().toString();

                                // 校验数据是1-50的整数
                                if (TextUtils.isEmpty(percent_str)) {
                                    editText.setError("请输入佣金比例     ");
                                } else {
                                    try {
                                        // parseInt throws on text such as "abc" or on numbers
                                        // beyond int range. The catch reports those with the same
                                        // error as an out-of-range number.
                                        int percent = Integer.parseInt(percent_str);
                                        // 在1到50之间（含）
                                        if (percent < 1 || percent > 50) {
                                            editText.setError("请输入正确的佣金比例");
                                        } else {
                                            // 展示填写的佣金比例，动态替换提示文本中的“佣金比例”
                                            String s = String.valueOf(percent) + "%";
                                            mCommissionPercentTV.setText(s);
                                            mCommissionRate = percent;
                                            // Entering 20 sets both the field and the formula to
                                            // "20%" and sets mCommissionRate to 20.
                                            mRewardFormulaTV.setText(getString(R.string.course_share_reward_formula, s));
                                            dismiss = false;

                                            // 提交按钮动态置灰
                                            confirmEnabled();
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        editText.setError("请输入正确的佣金比例");
                                    }
                                }

                                return dismiss;
                            }
                        }).build();
                mDialog.show();
                break;
            case R.id.activity_add_share_reward_course_confirm:
                // 添加数据
                showLoadingDialog();

                // mCourseShareModel must be non-null here. This sends the course number, its real
                // course type and the integer percent, and the reply arrives as the
                // ACTION_SHARE_REWARD_COURSE_ADD broadcast handled in onReceive.
                CourseShareRewardManager.getInstance().addShareRewardCourse(mCourseShareModel.getNumber(), mCourseShareModel.getRealCourseType(), mCommissionRate);
                break;
        }
    }

    /**
     * 获取带标签课程名称
     */
    private Spannable getTagSpannable(String tag, String content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // An empty or null tag adds no span and leaves only the name. Otherwise the span covers
        // just the tag's characters, from 0 to its length.
        if (!TextUtils.isEmpty(tag)) {
            ssb.append(tag);
            ssb.setSpan(new TagSpan(this, R.drawable.ns_shape_blue_r2_frame, R.color.ns_blue, 9, 3, 1, 6), 0, tag.length(), 0);
        }

        if (!TextUtils.isEmpty(content)) {
            ssb.append(content);
        }

        return ssb;
    }

    /**
     * 关闭弹框
     */
    private void dismissDialog() {
        // Dismisses only when a dialog has been built and BJDialog.isShowing reports one open.
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    /**
     * 控制按钮的置灰
     */
    private void confirmEnabled() {
        // Example: with a course chosen but the rate still 0, the button stays disabled; entering
        // 10 afterwards enables it.
        mConfirmTV.setEnabled(mCourseShareModel != null && mCommissionRate > 0);
    }

}
