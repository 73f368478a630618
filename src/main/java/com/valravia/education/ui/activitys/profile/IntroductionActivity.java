/*
 * Edits the teacher's self-introduction and hands it back to the caller under
 * INTRODUCTION_CONTENT. Any text the caller passes in fills the box on start. The save menu item
 * returns the typed text but refuses empty input with a toast. The template button opens a
 * template picker, and a template chosen there is returned at once as the result without passing
 * through the box. Pressing back with text that differs from the starting text asks whether to
 * give up or save, and a touch outside the focused input hides the soft keyboard.
 */
package com.valravia.education.ui.activitys.profile;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

/**
 * 说明:修改个人简介
 */
public class IntroductionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key used both for the text passed in and for the text returned in the result.
     */
    public static final String INTRODUCTION_CONTENT = "introduction_content";

    /**
     * Request code for the template picker; NewIntroductionActivity reuses it for the same picker.
     */
    public static final int RESULT_FLAG_INTRODUCTION_FOR_TEMPLATE = 0x2711;

    private EditText mInputIntroductionEditText;

    private BJDialog mDialog;

    private Button mUserTemplateBtn;

    /**
     * Text received at start; onBackPressed compares the box against it to decide whether there
     * are unsaved edits.
     */
    private String mInitContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_introduction;
    }

    @Override
    protected void findViewById() {
        mInputIntroductionEditText = (EditText) findViewById(R.id.input_introduction_editText);
        mUserTemplateBtn = (Button) findViewById(R.id.use_template_btn);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mUserTemplateBtn.setOnClickListener(this);
        // Null when the caller passes no extra. The field then stays null, and onBackPressed
        // compares the current text against it as empty text.
        mInitContent = getIntent().getStringExtra(INTRODUCTION_CONTENT);
        // A null or empty extra leaves the box untouched.
        if (!TextUtils.isEmpty(mInitContent)) {
            mInputIntroductionEditText.setText(mInitContent);
        }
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
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.introduction_for_teacher);
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_save:
                        save();
                        break;
                }
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navBarMenu = new NavBarMenu();
                // Adds the save item whose id R.id.menu_save is matched in onOptionsItemSelected
                // above.
                navBarMenu.addItem(R.id.menu_save, -1, R.string.save, 1, 3, getResources().getColor(R.color.blue100));
                return navBarMenu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }
        });
    }

    private void save() {
        String introduction = mInputIntroductionEditText.getText().toString();
        // Empty text only shows a toast; the screen stays open and no result is set.
        if (TextUtils.isEmpty(introduction)) {
            BJToast.makeToastAndShow("请输入自我介绍");
        } else {
            // Only non-empty text reaches here; the result carries it under INTRODUCTION_CONTENT
            // and the screen closes.
            Intent data = new Intent();
            data.putExtra(INTRODUCTION_CONTENT, introduction);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (mUserTemplateBtn.equals(view)) {
            Intent intent = ActivityHelper.getContentTemplateIntent(this, getString(R.string.introduction_for_teacher), getString(R.string.introduction_tip_for_template));
            startActivityForResult(intent, RESULT_FLAG_INTRODUCTION_FOR_TEMPLATE);
        }
    }

    private void showTipDialog() {
        // Closes any dialog still showing before mDialog is pointed at the new one.
        dismissDialog();
        mDialog = new BJDialog.Builder(IntroductionActivity.this)
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.introduction_give_up_tip))
                .setButtons(new String[]{getString(R.string.common_give_up), getString(R.string.common_save_now)})
                .setOnBJDialogButtonClick(
                        new BJDialog.OnBJDialogButtonClick() {

                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                // Index 0 is the give-up button, which closes the screen with no
                                // result set. Index 1 saves, and save still keeps the screen open
                                // if the text is empty.
                                if (buttonIndex == 0) {
                                    finish();
                                } else if (buttonIndex == 1) {
                                    save();
                                }

                                return false;
                            }
                        }).setCancelable(true).build();

        mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 触屏隐藏键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Focus is read at touch down, so v is the view that was focused when the touch began.
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    // 焦点在输入框且触摸点落在输入框之外时需要隐藏键盘
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            // Fills l with the view's top-left position in its window; right and bottom are then
            // derived from its width and height.
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds test is strict, so a touch exactly on an edge counts as outside. For
            // example, with left 0 and width 600, x 300 keeps the keyboard and x 600 hides it.
            return !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    // 获取InputMethodManager方法，隐藏软键盘
    private void hideKeyboard(IBinder token) {
        // A null token means there is no window to hide the keyboard from, so nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        String currentIntroduction = mInputIntroductionEditText.getText().toString();
        if (currentIntroduction == null) {
            currentIntroduction = "";
        }
        // A null starting text counts as empty, so with no extra any typed text opens the dialog
        // and an empty box backs out directly. For example, starting text "abc" against current
        // text "abcd" opens the dialog.
        if (!currentIntroduction.equals(mInitContent == null ? "" : mInitContent)) {
            showTipDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the closing screen.
        dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as leaving the picker with back, leave this screen
        // open and unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case RESULT_FLAG_INTRODUCTION_FOR_TEMPLATE:
                    // The picker's "extra_content" text becomes this screen's result directly; the
                    // edit box is neither updated nor checked for emptiness.
                    String content = data.getStringExtra("extra_content");
                    Intent intent = new Intent();
                    intent.putExtra(INTRODUCTION_CONTENT, content);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

}
