/*
 * Lets the user edit a course item's body text and switch its format: bold, size 15 or 17, left or
 * centered alignment, and one of eight colors. The format choices are stored on an ItemsEntity
 * read from the "item" argument. onViewCreated loads the model, wires the clicks and opens the
 * keyboard. Each format click changes the model, then configEditText applies the model to the
 * EditText and updateUI refreshes the toolbar icons. The done item returns the model with the
 * typed text as an OK result, and back or home with altered text first asks whether to discard.
 */
package com.valravia.education.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.models.ClassCourseModel.ResultModel.IntroEntity.ItemsEntity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

/**
 * 编辑课程正文
 */
public class EditContentFragment extends BaseFragment implements View.OnClickListener {

    private EditText mInputContentEditText;
    /**
     * Row of color swatches; it starts hidden and only the color menu icon toggles it.
     */
    private LinearLayout mColorLayout;
    private FrameLayout mColorDarkGrayLayout;
    private FrameLayout mColorGreyLayout;
    private FrameLayout mColorRedLayout;
    private FrameLayout mColorOrangeLayout;
    private FrameLayout mColorGreenLayout;
    private FrameLayout mColorBlueLayout;
    private FrameLayout mColorDarkBlueLayout;
    private FrameLayout mColorPurpleLayout;
    private ImageView mMenuBoldImageView;
    private ImageView mMenuSizeImageView;
    private ImageView mMenuCenterImageView;
    private ImageView mMenuColorImageView;

    /**
     * Item being edited; a blank ItemsEntity replaces a missing argument, so onClick and
     * configEditText can dereference it without null checks.
     */
    private ItemsEntity mModel;

    /**
     * Answers false to the base fragment's hook, and the keyboard is instead opened explicitly,
     * with a delay, at the end of onViewCreated.
     */
    @Override
    protected boolean isAutoHiddenKeyboard() {
        return false;
    }

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; every view field is looked up once here, before
        // onViewCreated uses them.
        View containerView = inflater.inflate(R.layout.fragment_edit_content, container, false);

        mInputContentEditText = (EditText) containerView.findViewById(R.id.input_content_editText);

        mColorLayout = (LinearLayout) containerView.findViewById(R.id.content_color_layout);
        mColorDarkGrayLayout = (FrameLayout) containerView.findViewById(R.id.content_color_dark_gray_layout);
        mColorGreyLayout = (FrameLayout) containerView.findViewById(R.id.content_color_grey_layout);
        mColorRedLayout = (FrameLayout) containerView.findViewById(R.id.content_color_red_layout);
        mColorOrangeLayout = (FrameLayout) containerView.findViewById(R.id.content_color_orange_layout);
        mColorGreenLayout = (FrameLayout) containerView.findViewById(R.id.content_color_green_layout);
        mColorBlueLayout = (FrameLayout) containerView.findViewById(R.id.content_color_blue_layout);
        mColorDarkBlueLayout = (FrameLayout) containerView.findViewById(R.id.content_color_dark_blue_layout);
        mColorPurpleLayout = (FrameLayout) containerView.findViewById(R.id.content_color_dark_purple_layout);

        mMenuBoldImageView = (ImageView) containerView.findViewById(R.id.menu_bold_ImageView);
        mMenuSizeImageView = (ImageView) containerView.findViewById(R.id.menu_size_ImageView);
        mMenuCenterImageView = (ImageView) containerView.findViewById(R.id.menu_center_ImageView);
        mMenuColorImageView = (ImageView) containerView.findViewById(R.id.menu_color_ImageView);

        return containerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The argument is optional: a bundle without "item", or a null value under it, falls
        // through to the empty ItemsEntity below.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("item")) {
            mModel = (ItemsEntity) bundle.getSerializable("item");
        }
        if (mModel == null) {
            mModel = new ItemsEntity();
        }

        getNavBar().setTitle(R.string.course_edit_content);
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the back key in onKeyUpInFragment: changed text opens the discard
                // dialog, otherwise the keyboard is hidden before the activity closes.
                if (isChanged()) {
                    showTipDialog();
                } else {
                    hideKeyboard();
                    getActivity().finish();
                }
            }
        });
        getNavBar().setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // The single menu item's id, android.R.id.button1, is what onOptionsItemSelected
                // matches below.
                menu.addItem(android.R.id.button1, -1, R.string.common_completed, 1, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == android.R.id.button1) {
                    String content = getTagContent();
                    // Empty text blocks completion with a toast; the model is left untouched and
                    // the screen stays open.
                    if (TextUtils.isEmpty(content)) {
                        BJToast.makeToastAndShow("正文内容不能为空");
                    } else {
                        // Only the text is copied here; the format fields were already written to
                        // mModel by onClick, so the returned item carries both.
                        mModel.setLocalFormatText(getTagContent());

                        // The caller gets the updated entity under the same "item" key that the
                        // argument used, together with RESULT_OK.
                        Intent intent = new Intent();
                        intent.putExtra("item", mModel);
                        getActivity().setResult(getActivity().RESULT_OK, intent);
                        hideKeyboard();
                        getActivity().finish();
                    }
                }
                // Returns false in every branch, including after finishing the activity.
                return false;
            }
        });

        //相关点击事件
        mMenuBoldImageView.setOnClickListener(this);
        mMenuSizeImageView.setOnClickListener(this);
        mMenuCenterImageView.setOnClickListener(this);
        mMenuColorImageView.setOnClickListener(this);
        mColorDarkGrayLayout.setOnClickListener(this);
        mColorGreyLayout.setOnClickListener(this);
        mColorRedLayout.setOnClickListener(this);
        mColorOrangeLayout.setOnClickListener(this);
        mColorBlueLayout.setOnClickListener(this);
        mColorGreenLayout.setOnClickListener(this);
        mColorDarkBlueLayout.setOnClickListener(this);
        mColorPurpleLayout.setOnClickListener(this);

        mColorLayout.setVisibility(View.GONE);

        // Stored formatted text prefills the editor; an empty or null value leaves the field's
        // text as inflated.
        if (mModel != null) {
            String content = mModel.getLocalFormatText();
            if (!TextUtils.isEmpty(content)) {
                mInputContentEditText.setText(content);
            }
        }
        //加载格式
        configEditText();
        //更新ui
        updateUI();

        //输入法调用
        mInputContentEditText.requestFocus();
        // Opens the keyboard 300 ms after focus was requested; getActivity() is read when the
        // runnable runs, not when it is posted.
        mInputContentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyApplication.showInputMethod(getActivity(), mInputContentEditText);
            }
        }, 300);
    }

    /**
     * 是否改变数据
     *
     * @return
     */
    private boolean isChanged() {
        // Compares the entity's getText() value with the current editor text, treating null and
        // empty as the same empty string; e.g. a null initial text with an empty editor counts as
        // unchanged, while any different character, whitespace included, counts as changed.
        String initContent = null;
        if (mModel != null) {
            initContent = mModel.getText();
        }
        if (TextUtils.isEmpty(initContent)) {
            initContent = "";
        }

        String currentContent = getTagContent();
        if (TextUtils.isEmpty(currentContent)) {
            currentContent = "";
        }

        if (!initContent.equals(currentContent)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Starts true so every model change reapplies the format; only the palette toggle clears
        // it, since it changes no model field.
        boolean isChanged = true;

        // Each menu icon flips between two values based on the model's current state: bold or
        // normal weight, size 17 or 15, center or left alignment.
        if (mMenuBoldImageView == v) {
            //粗体变更
            if (mModel.isBold()) {
                mModel.setFontWeight("normal");
            } else {
                mModel.setFontWeight("bold");
            }
        } else if (mMenuSizeImageView == v) {
            //大小变更
            if (mModel.isBigSize()) {
                mModel.setIntFontSize(15);
            } else {
                mModel.setIntFontSize(17);
            }
        } else if (mMenuCenterImageView == v) {
            //居中显示变更
            if (mModel.isCenter()) {
                mModel.setTextAlign("left");
            } else {
                mModel.setTextAlign("center");
            }
        } else if (mMenuColorImageView == v) {
            //显示颜色选择布局对话框
            if (mColorLayout.getVisibility() == View.VISIBLE) {
                mColorLayout.setVisibility(View.GONE);
            } else {
                mColorLayout.setVisibility(View.VISIBLE);
            }
            isChanged = false;
        } else if (mColorDarkGrayLayout == v) {
            // Each swatch resolves its color resource and stores it on the model as a #rrggbb
            // string; the palette stays open after a pick.
            int color = getResources().getColor(R.color.content_color_dark_gray);
            mModel.setColor(color2String(color));
        } else if (mColorGreyLayout == v) {
            int color = getResources().getColor(R.color.content_color_gray);
            mModel.setColor(color2String(color));
        } else if (mColorRedLayout == v) {
            int color = getResources().getColor(R.color.content_color_red);
            mModel.setColor(color2String(color));
        } else if (mColorOrangeLayout == v) {
            int color = getResources().getColor(R.color.content_color_orange);
            mModel.setColor(color2String(color));
        } else if (mColorBlueLayout == v) {
            int color = getResources().getColor(R.color.content_color_blue);
            mModel.setColor(color2String(color));
        } else if (mColorDarkBlueLayout == v) {
            int color = getResources().getColor(R.color.content_color_dark_blue);
            mModel.setColor(color2String(color));
        } else if (mColorGreenLayout == v) {
            int color = getResources().getColor(R.color.content_color_green);
            mModel.setColor(color2String(color));
        } else if (mColorPurpleLayout == v) {
            int color = getResources().getColor(R.color.content_color_purple);
            mModel.setColor(color2String(color));
        }

        // Reapplies the model to the editor, then refreshes the icons to match.
        if (isChanged) {
            configEditText();
            updateUI();
        }
    }

    /**
     * 获取输入正文内容
     *
     * @return
     */
    public String getTagContent() {
        // Raw editor text, untrimmed, so text made only of spaces passes the emptiness check on
        // done.
        return mInputContentEditText.getText().toString();
    }

    /**
     * 将color的int值转换成相应字符串
     *
     * @param color
     * @return
     */
    public String color2String(int color) {
        // Builds #rrggbb from the red, green and blue channels, each padded to two lowercase hex
        // digits, with alpha dropped; e.g. red 255, green 8, blue 0 give "ff", "08", "00" and so
        // "#ff0800". Blue is computed before green, but the result joins R, G and B in that order.
        String R = Integer.toHexString(Color.red(color));
        R = R.length() < 2 ? ('0' + R) : R;
        String B = Integer.toHexString(Color.blue(color));
        B = B.length() < 2 ? ('0' + B) : B;
        String G = Integer.toHexString(Color.green(color));
        G = G.length() < 2 ? ('0' + G) : G;
        return '#' + R + G + B;
    }

    /**
     * 加载格式
     */
    private void configEditText() {
        // A model without a color gets the dark gray default written back into it, so
        // Color.parseColor below gets a non-empty string, and a returned model carries this color
        // even if the user never picked one.
        if (TextUtils.isEmpty(mModel.getColor())) {
            int color = getResources().getColor(R.color.content_color_dark_gray);
            mModel.setColor(color2String(color));
        }
        mInputContentEditText.setTextColor(Color.parseColor(mModel.getColor()));//设置字体颜色
        // The one-argument setTextSize takes sp, e.g. 15 or 17 as set by onClick.
        mInputContentEditText.setTextSize(mModel.getIntFontSize());
        if (mModel.isCenter()) {
            //居中
            mInputContentEditText.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            mInputContentEditText.setGravity(Gravity.LEFT);
        }

        if (mModel.isBold()) {
            // Bold is drawn with the paint's fake-bold flag, which applies to the whole text
            // rather than to a selection.
            Paint paint = mInputContentEditText.getPaint();
            paint.setFakeBoldText(true);
        } else {
            mInputContentEditText.getPaint().setFakeBoldText(false);
        }

        // Re-setting the text from its plain string drops any spans, and the selection is then
        // moved to the end so the cursor sits after the last character.
        mInputContentEditText.setText(mInputContentEditText.getText().toString());
        Editable editable = mInputContentEditText.getText();
        Selection.setSelection(editable, editable.length());
    }

    /**
     * 更新ui
     */
    private void updateUI() {
        // Icon choice follows the model's flags, so this runs after configEditText whenever the
        // model changes.
        if (mModel.isBigSize()) {
            mMenuSizeImageView.setImageResource(R.drawable.ic_font_edit_bigger);
        } else {
            mMenuSizeImageView.setImageResource(R.drawable.ic_font_edit_bigger);
        }

        if (mModel.isCenter()) {
            mMenuCenterImageView.setImageResource(R.drawable.ic_font_edit_align_h);
        } else {
            mMenuCenterImageView.setImageResource(R.drawable.ic_font_edit_align_l);
        }

        if (mModel.isBold()) {
            mMenuBoldImageView.setImageResource(R.drawable.ic_font_edit_bold);
        } else {
            mMenuBoldImageView.setImageResource(R.drawable.ic_font_edit_em);
        }
    }

    /**
     * Current discard dialog, if any; showTipDialog replaces it, and dismissDialog closes it.
     */
    private BJDialog mDialog;

    private void showTipDialog() {
        // Closes any earlier dialog first, so repeated back presses do not stack dialogs.
        dismissDialog();

        mDialog = new BJDialog.Builder(getActivity())
                .setMessage(getString(R.string.class_course_content_give_up_tip))
                .setButtons(new String[]{getString(R.string.common_cancel), getString(R.string.common_give_up)})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500), getResources().getColor(R.color.ns_blue)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // Index 0 is the cancel button and only closes the dialog; index 1
                        // discards the edits and finishes the activity without setting a result.
                        if (buttonIndex == 0) {
                            //取消
                            dismissDialog();
                        } else if (buttonIndex == 1) {
                            //废弃
                            getActivity().finish();
                        }
                        return false;
                    }
                })
                .setCancelable(true)
                .build();
        mDialog.show();
    }

    private void dismissDialog() {
        // Dismisses only when a dialog exists and BJDialog's static isShowing flag is set.
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyUpInFragment(int keyCode, KeyEvent event) {
        // Back with changed text shows the dialog and consumes the event; any other key, or
        // unchanged text, goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChanged()) {
                showTipDialog();
                return true;
            }
        }
        return super.onKeyUpInFragment(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open dialog as the fragment is destroyed, after the base class runs.
        dismissDialog();
    }
}
