/*
 * Shows a portrait upload prompt from which the user takes a photo or picks one from the album,
 * crops it through CropImageActivity and returns the cropped file path to the caller. start opens
 * this screen for a result with a slide-in animation. Tapping the prompt view opens a two-item
 * dialog; each item first requests the matching runtime permission and then launches the cropper.
 * onActivityResult receives the crop, puts its file path in the "path" extra with RESULT_OK and
 * closes the screen. Back, the cancel menu item and a finished crop all close the screen through
 * finishAnimation, so each exit slides out to the bottom.
 */
package com.valravia.education.ui.activitys.person;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropper.CropItem;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.R;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import rx.functions.Action1;

public class UploadPortraitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The current choice dialog; every tap builds a new one, and the previous dialog is dismissed
     * first.
     */
    private BJDialog mDialog;

    /**
     * The caller receives the outcome under its own requestCode, and on success the returned
     * intent holds the cropped file path as "path". The transition override applies only on API
     * level ECLAIR and above.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, UploadPortraitActivity.class);
        context.startActivityForResult(intent, requestCode);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            context.overridePendingTransition(R.anim.in_to_top, 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_portrait;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.activity_upload_portrait_i_know).setOnClickListener(this);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
    }

    /**
     * The default finish is replaced so that the out_to_bottom exit animation plays on Back.
     */
    @Override
    public void onBackPressed() {
        finishAnimation();
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle("上传头像");
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {

                NavBarMenu menu = new NavBarMenu();
                // Adds a single cancel item with id android.R.id.button1; onOptionsItemSelected
                // matches that id and closes the screen.
                menu.addItem(android.R.id.button1, -1, R.string.cancel, 1, 3);
                return menu;

            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case android.R.id.button1: {
                        finishAnimation();
                        break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the cropper is handled; a cancelled or unrelated result
        // leaves this screen open. The CropItem stored under "KEY_CROP_ITEM" supplies the file
        // path.
        if (resultCode == Activity.RESULT_OK && CropImageActivity.REQUEST_CODE == requestCode) {

            CropItem item = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
            String filepath = item.file;
            Intent intent = new Intent();
            intent.putExtra("path", filepath);
            setResult(Activity.RESULT_OK, intent);
            finishAnimation();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_upload_portrait_i_know:
                onPortraitClick();
                break;
            default:
                break;
        }
    }

    private void dismissDialog() {
        // Dismissal requires both a dialog instance and the static BJDialog.isShowing flag.
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    /**
     * finish is called first and overridePendingTransition right after it, so the
     * slide-out-to-bottom animation is used for this exit.
     */
    private void finishAnimation() {
        finish();
        overridePendingTransition(0, R.anim.out_to_bottom);
    }

    private void onPortraitClick() {

        // Any earlier dialog is closed before a new one is built, so repeated taps do not stack
        // dialogs.
        dismissDialog();

        mDialog = new BJDialog.Builder(UploadPortraitActivity.this)
                .setButtons(new String[]{"拍照", "选择照片"}).setCancelable(true)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex,
                                           EditText editText) {
                        // Index 0 ("拍照") needs the CAMERA permission and index 1 ("选择照片") needs
                        // READ_EXTERNAL_STORAGE. When the permission is granted the cropper opens
                        // with the fixed crop type and the arguments 100, 100; when it is denied a
                        // toast names the missing permission and nothing else happens.
                        if (buttonIndex == 0) {
                            AppPermissions.newPermissions(UploadPortraitActivity.this).request("android.permission.CAMERA").subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        // onActivityResult accepts the crop only when it comes
                                        // back under CropImageActivity.REQUEST_CODE.
                                        CropImageActivity.crop(UploadPortraitActivity.this,
                                                CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA,
                                                CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX,
                                                100, 100);
                                    } else {
                                        BJToast.makeToastAndShow(R.string.common_permission_camera);
                                    }
                                }
                            });
                        } else if (buttonIndex == 1) {
                            AppPermissions.newPermissions(UploadPortraitActivity.this).request("android.permission.READ_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        CropImageActivity.crop(UploadPortraitActivity.this,
                                                CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                                                CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX,
                                                100, 100);
                                    } else {
                                        BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                    }
                                }
                            });
                        }

                        return false;
                    }
                }).build();
        mDialog.show();
    }

}
