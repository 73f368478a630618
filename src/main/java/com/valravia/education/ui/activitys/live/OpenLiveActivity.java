/*
 * Lets a teacher set up and start a live room: a title capped at 60 UTF-8 bytes, a cover from an
 * online gallery, the camera or the album, a public or private mode, a camera on/off choice and an
 * optional share target. The choices are restored from the user settings held by AppContext and
 * saved back to them when the room is opened. The open button passes the choices to
 * LiveManager.openLive and shows a loading dialog. The ACTION_LIVE_OPEN broadcast then stores
 * liveOpenModel and calls LiveManager.shareLive, and the ACTION_LIVE_SHARE broadcast that follows
 * uses chooseShare to pick share data or to copy the room command text.
 */
package com.valravia.education.ui.activitys.live;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropper.CropItem;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.api.CourseApi;
import com.valravia.education.api.StorageApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.manager.LiveManager;
import com.valravia.education.models.ClassCourseModel;
import com.valravia.education.models.LiveCourseModel;
import com.valravia.education.models.LiveOpenModel;
import com.valravia.education.models.LiveShareModel;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.ShareData;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import rx.functions.Action1;

/**
 * 开通直播页面
 * 
 */
public class OpenLiveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 关闭页面
     */
    private ImageView mImgClose;
    /**
     * 房间标题
     */
    private EditText mEditTitle;
    /**
     * 选择封面
     */
    private ResourceImageView mImgCover;
    /**
     * 开始直播
     */
    private Button mBtnOpen;

    /**
     * Share target buttons inside mShareGroup; the public/private mode decides which are visible,
     * and the group listener turns each check into a chooseShare code.
     */
    private RadioButton mImgPyq;
    private RadioButton mImgWeixin;
    private RadioButton mImgWeibo;
    private RadioButton mImgQQ;
    private RadioButton mImZone;

    /**
     * Radio group holding the five share buttons; clearCheck on it is used to drop the current
     * target when switching to private mode.
     */
    private RadioGroup mShareGroup;
    /**
     * True means public mode; it makes QQ and WeChat map to link sharing (4 and 2) rather than
     * command copying (7 and 6), and it is saved to user settings on open.
     */
    private boolean isPermission = true;
    /**
     * Camera choice saved to user settings on open; updated together with camera by the two camera
     * buttons and by the restore in initDate.
     */
    private boolean isCamera = true;
    /**
     * Integer copy of isPermission (1 public, 0 private) that is passed to LiveManager.openLive;
     * every place that sets one also sets the other.
     */
    private int permission = 1;
    /**
     * Integer copy of isCamera (1 on, 0 off) that is passed to LiveManager.openLive.
     */
    private int camera = 1;
    private TextView cameraOpen;
    private TextView cameraClose;
    private TextView permissionPublic;
    private TextView permissionPrivate;
    private TextView tvTitle;
    private TextView tvDetail;
    private TextView tvRemind;
    /**
     * Tip block made visible whenever public mode is shown.
     */
    private LinearLayout mTip;
    /**
     * Cover id sent to openLive and saved as the photo setting; coverUrl holds the matching
     * displayable URL. It stays null if no saved cover exists and the gallery request fails.
     */
    private String cover;
    /**
     * Request code for the cover list screen, matched in onActivityResult to tell its result apart
     * from the crop result.
     */
    private final int NET_COVER = 0x01;
    /**
     * Shown when the open button is pressed and dismissed on either broadcast's failure or on a
     * successful share result.
     */
    private LoadingDialog mLoading;
    private LiveCourseModel model;
    /**
     * Selected share target: 0 none, 1 moments, 2 WeChat link, 3 Weibo, 4 QQ link, 5 QQ Zone, 6
     * WeChat command, 7 QQ command, as set by the group listener and matching its toasts.
     */
    private int chooseShare = 0;
    /**
     * Previous value of chooseShare, kept so the group listener can tell when the same target was
     * chosen again.
     */
    private int oldChooseShare = 0;
    /**
     * Displayable cover URL saved to user settings on open, so the cover can be shown again on the
     * next visit without a request.
     */
    private String coverUrl;
    /**
     * Last title text that fit within 60 bytes; the watcher writes it back when an edit goes over
     * the limit. Starting empty means an over-long first input is cleared.
     */
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViewById() {
        // Binds every view field that the listeners, onActivityResult and onReceive use later.
        mTip = (LinearLayout) this.findViewById(R.id.tip_live_status);
        mShareGroup = (RadioGroup) this.findViewById(R.id.share_buttons);
        mImgClose = (ImageView) this.findViewById(R.id.img_close);
        mEditTitle = (EditText) this.findViewById(R.id.edit_title);
        mImgCover = (ResourceImageView) this.findViewById(R.id.live_img);
        mBtnOpen = (Button) this.findViewById(R.id.btn_open_live);
        mImgPyq = (RadioButton) this.findViewById(R.id.share_pyq);
        mImgWeixin = (RadioButton) this.findViewById(R.id.share_weixin);
        mImgWeibo = (RadioButton) this.findViewById(R.id.share_weibo);
        mImgQQ = (RadioButton) this.findViewById(R.id.share_qq);
        mImZone = (RadioButton) this.findViewById(R.id.share_zone);

        cameraOpen = (TextView) this.findViewById(R.id.camera_button_open);
        cameraClose = (TextView) this.findViewById(R.id.camera_button_close);
        permissionPublic = (TextView) this.findViewById(R.id.permission_button_public);
        permissionPrivate = (TextView) this.findViewById(R.id.permission_button_private);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvDetail = (TextView) this.findViewById(R.id.tv_detail);
        tvRemind = (TextView) this.findViewById(R.id.tv_remind);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_live;
    }

    /**
     * Bound to the looper of the thread that runs initDate; the upload callbacks post through it
     * so dialog and image updates run there.
     */
    Handler mHandler;

    @Override
    protected void initDate(Bundle savedInstanceState) {

        // Must exist before any crop result arrives, because onActivityResult posts to it.
        mHandler = new Handler();
        mImgCover.setOnClickListener(this);
        // One dialog instance reused for the whole open-and-share sequence.
        mLoading = LoadingDialog.createLoadingDialog(this, true);
        mLoading.setLoadingText(getString(R.string.isLoading));

        // Starts with no share target; only a radio check changes it.
        chooseShare = 0;

        // Enforces the title limit by bytes, not characters, so mixed text is measured the same
        // way the server-side length would be in UTF-8.
        mEditTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                byte[] byte_num;
                try {
                    // UTF-8 length: each ASCII letter counts 1 byte and each Chinese character 3
                    // bytes.
                    byte_num = s.toString().getBytes("UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Fallback to the platform default charset if UTF-8 were unavailable.
                    byte_num = s.toString().getBytes();
                }
                // Example: 20 Chinese characters are 60 bytes and are accepted; typing a 21st
                // makes 63 bytes, so the text is reset to the stored 20-character title.
                if (byte_num.length <= 60) {
                    title = s.toString();
                } else {
                    // setText runs this watcher again with the stored title, which is within the
                    // limit, so it is accepted and the recursion stops after one step.
                    mEditTitle.setText(title);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Restoring through setText passes the saved title through the watcher, so it only becomes
        // the stored title if it fits in 60 bytes.
        if (!TextUtils.isEmpty(AppContext.getInstance().userSetting.getTitleLive()))
            mEditTitle.setText(AppContext.getInstance().userSetting.getTitleLive());
        // Restores the last public/private choice with the same views and texts the two mode
        // buttons set.
        if (AppContext.getInstance().userSetting.getPermissionLiveStatus()) {
            permissionPublic.setBackgroundResource(R.drawable.ic_selected_gongkai);
            permissionPrivate.setBackgroundResource(R.drawable.ic_unselected_simi);
            isPermission = true;
            permission = 1;
            tvTitle.setText("分享链接");
            tvRemind.setText("分享直播间链接,学生点击直接进入直播间。学生也可转发链接,邀请其他学生。");
            mTip.setVisibility(View.VISIBLE);
            mImZone.setVisibility(View.VISIBLE);
            mImgWeibo.setVisibility(View.VISIBLE);
            mImgPyq.setVisibility(View.VISIBLE);
            mImgWeixin.setVisibility(View.VISIBLE);
            mImgQQ.setVisibility(View.VISIBLE);
        } else {
            permissionPrivate.setBackgroundResource(R.drawable.ic_selected_simi);
            permissionPublic.setBackgroundResource(R.drawable.ic_unselected_gongkai);
            isPermission = false;
            permission = 0;
            tvTitle.setText("发送口令");
            tvRemind.setText("将直播口令发送给学生,学生复制后打开跟谁学App,即可直接进入直播间");
            tvDetail.setText("");
            mImZone.setVisibility(View.GONE);
            mImgWeibo.setVisibility(View.GONE);
            mImgPyq.setVisibility(View.GONE);
            mImgWeixin.setVisibility(View.VISIBLE);
            mImgQQ.setVisibility(View.VISIBLE);
        }
        // Restores the last camera choice into both the drawables and the two camera fields.
        if (AppContext.getInstance().userSetting.getCameraLiveStatus()) {
            cameraOpen.setBackgroundResource(R.drawable.ic_selected_kai);
            cameraClose.setBackgroundResource(R.drawable.ic_unselected_guan);
            isCamera = true;
            camera = 1;
        } else {
            cameraClose.setBackgroundResource(R.drawable.ic_selected_guan);
            cameraOpen.setBackgroundResource(R.drawable.ic_unselected_kai);
            isCamera = false;
            camera = 0;
        }
        mImgClose.setOnClickListener(this);
        mBtnOpen.setOnClickListener(this);
        mImgClose.setOnClickListener(this);

        // Turns the checked button into a chooseShare code; choosing the same code again unchecks
        // that button, any other code shows a toast saying where sharing will go after opening.
        mShareGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Moments, Weibo and QQ Zone only have link codes, since those buttons are hidden
                // in private mode.
                if (checkedId == mImgPyq.getId()) {
                    chooseShare = 1;
                } else if (checkedId == mImgQQ.getId()) {
                    // QQ gives 4 in public mode and 7 in private mode; WeChat below follows the
                    // same rule with 2 and 6.
                    if (isPermission)
                        chooseShare = 4;
                    else {
                        chooseShare = 7;
                    }
                } else if (checkedId == mImgWeibo.getId()) {
                    chooseShare = 3;
                } else if (checkedId == mImZone.getId()) {
                    chooseShare = 5;
                } else if (checkedId == mImgWeixin.getId()) {
                    if (isPermission)
                        chooseShare = 2;
                    else {
                        chooseShare = 6;
                    }
                }
                // Zero is excluded so that clearing the group, which leaves chooseShare at 0,
                // never counts as re-selecting.
                if (chooseShare == oldChooseShare && chooseShare != 0) {
                    if (chooseShare == 1)
                        mImgPyq.setChecked(false);
                    else if (chooseShare == 2)
                        mImgWeixin.setChecked(false);
                    else if (chooseShare == 3)
                        mImgWeibo.setChecked(false);
                    else if (chooseShare == 4)
                        mImgQQ.setChecked(false);
                    else if (chooseShare == 5)
                        mImZone.setChecked(false);
                    else if (chooseShare == 6)
                        mImgWeixin.setChecked(false);
                    else if (chooseShare == 7)
                        mImgQQ.setChecked(false);
                } else {
                    // Only a message here; the actual share happens in onReceive after the room is
                    // opened.
                    if (chooseShare == 1)
                        BJToast.makeToastAndShow(OpenLiveActivity.this, "点击开始直播后，将分享至朋友圈");
                    else if (chooseShare == 2)
                        BJToast.makeToastAndShow(OpenLiveActivity.this, "点击开始直播后，将分享至微信");
                    else if (chooseShare == 3)
                        BJToast.makeToastAndShow(OpenLiveActivity.this, "点击开始直播后，将分享至微博");
                    else if (chooseShare == 4)
                        BJToast.makeToastAndShow(OpenLiveActivity.this, "点击开始直播后，将分享至QQ好友");
                    else if (chooseShare == 5)
                        BJToast.makeToastAndShow(OpenLiveActivity.this, "点击开始直播后，将分享至QQ空间");
                    else if (chooseShare == 6)
                        BJToast.makeToastAndShow(OpenLiveActivity.this, "点击开始直播，复制直播密令至微信");
                    else if (chooseShare == 7)
                        BJToast.makeToastAndShow(OpenLiveActivity.this, "点击开始直播，复制直播密令至QQ好友");
                }
                // Stored after both branches so the next check compares against this selection.
                oldChooseShare = chooseShare;
            }

        });
        // Switching to public shows all five buttons and keeps the current share choice, since
        // every private code target stays visible.
        permissionPublic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selected/unselected drawables are swapped as a pair so exactly one mode button
                // looks selected.
                permissionPublic.setBackgroundResource(R.drawable.ic_selected_gongkai);
                permissionPrivate.setBackgroundResource(R.drawable.ic_unselected_simi);
                isPermission = true;
                permission = 1;
                tvTitle.setText("分享链接");
                tvRemind.setText("分享直播间链接,学生点击直接进入直播间。学生也可转发链接,邀请其他学生。");
                // Detail line only set here; the private handler empties it.
                tvDetail.setText("公开直播将展示在直播大厅");
                mTip.setVisibility(View.VISIBLE);
                mImZone.setVisibility(View.VISIBLE);
                mImgWeibo.setVisibility(View.VISIBLE);
                mImgPyq.setVisibility(View.VISIBLE);
                mImgWeixin.setVisibility(View.VISIBLE);
                mImgQQ.setVisibility(View.VISIBLE);
            }
        });
        // Switching to private hides the link-only targets and clears any previous choice, since
        // public codes such as 1, 3 or 5 no longer apply.
        permissionPrivate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                permissionPrivate.setBackgroundResource(R.drawable.ic_selected_simi);
                permissionPublic.setBackgroundResource(R.drawable.ic_unselected_gongkai);
                isPermission = false;
                permission = 0;
                tvTitle.setText("发送口令");
                tvRemind.setText("将直播口令发送给学生,学生复制后打开跟谁学App,即可直接进入直播间");
                tvDetail.setText("");
                mImZone.setVisibility(View.GONE);
                mImgWeibo.setVisibility(View.GONE);
                mImgPyq.setVisibility(View.GONE);
                mImgWeixin.setVisibility(View.VISIBLE);
                mImgQQ.setVisibility(View.VISIBLE);
                // Reset happens before clearCheck, so the listener then receives checkedId -1,
                // matches no button, leaves chooseShare at 0, shows no toast and stores 0 as
                // oldChooseShare.
                chooseShare = 0;
                oldChooseShare = 0;
                mShareGroup.clearCheck();
            }
        });
        // Camera buttons only change local state; nothing is saved until the room is opened.
        cameraOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraOpen.setBackgroundResource(R.drawable.ic_selected_kai);
                cameraClose.setBackgroundResource(R.drawable.ic_unselected_guan);
                isCamera = true;
                camera = 1;
            }
        });
        cameraClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraClose.setBackgroundResource(R.drawable.ic_selected_guan);
                cameraOpen.setBackgroundResource(R.drawable.ic_unselected_kai);
                isCamera = false;
                camera = 0;
            }
        });

        // A saved cover wins; otherwise a default cover is requested from the course photo
        // gallery.
        if (!TextUtils.isEmpty(AppContext.getInstance().userSetting.getPhotoLiveUrl())) {
            coverUrl = AppContext.getInstance().userSetting.getPhotoLiveUrl();
            mImgCover.setImageUri(Uri.parse(AppContext.getInstance().userSetting.getPhotoLiveUrl()));
            cover = AppContext.getInstance().userSetting.getPhotoLive();
        } else {
            // On failure the callback does nothing, so cover and coverUrl stay null until the user
            // picks a cover.
            CourseApi.getCoursePhotoGallery(new ServiceApi.HttpResultListener<ClassCourseModel>(ClassCourseModel.class) {

                @Override
                public void onSuccess(ClassCourseModel classCourseModel, RequestParams out) {
                    // The id is converted to a string because cover is sent to openLive as text.
                    cover = String.valueOf(classCourseModel.getId());
                    coverUrl = String.valueOf(classCourseModel.getUrl());
                    mImgCover.setImageUri(Uri.parse(classCourseModel.getUrl()));
                }

                @Override
                public void onFailure(int errorCode, String message, RequestParams requestParams) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        if (v.equals(mImgCover)) {
            onAddPhotoClick();
        } else if (v.equals(mImgClose)) {
            finish();
        } else if (v.equals(mBtnOpen)) {
            // Records the analytics event before saving and opening.
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.LIVE_ROOM_OPEN_RIGHT_NOW);
            // Saves all current choices first, so they are kept for the next visit even if opening
            // fails.
            AppContext.getInstance().userSetting.savePermissionLiveStatus(isPermission);
            AppContext.getInstance().userSetting.saveCameraLiveStatus(isCamera);
            AppContext.getInstance().userSetting.saveTitleLive(mEditTitle.getText().toString());
            AppContext.getInstance().userSetting.savePhotoLive(cover);
            AppContext.getInstance().userSetting.savePhotoLiveUrl(coverUrl);
            // Opening is asynchronous; the outcome comes back as the ACTION_LIVE_OPEN broadcast
            // handled in onReceive.
            LiveManager.getInstance().openLive(mEditTitle.getText().toString(), permission, camera, cover);
            // Stays visible until onReceive reports a failure or the share data arrives.
            mLoading.show();
        }

    }

    public void onClickCopy() {
        // Returns without touching the clipboard when any link of the model chain is null or the
        // command text is empty.
        if (liveOpenModel == null || liveOpenModel.getResult() == null
                || liveOpenModel.getResult().getEnter_room_params() == null
                || TextUtils.isEmpty(liveOpenModel.getResult().getEnter_room_params().getComend_text()))
            return;
        // Puts the room command text on the clipboard so the user can paste it into the chosen
        // chat app.
        ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(liveOpenModel.getResult().getEnter_room_params().getComend_text());
    }

    /**
     * 判断应用是否安装
     * 
     */
    public static boolean isWeixinAvilible(Context context) {// 判断是否有微信
                                                             // 检测是否有微信
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every installed package and returns true on the first exact package name match; a
        // null list or no match gives false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;

    }

    /**
     * 判断应用是否安装
     * 
     */
    public static boolean isQQAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Same scan as isWeixinAvilible, comparing against the QQ package name instead.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq"))
                    return true;
            }
        }
        return false;

    }

    /**
     * 启动qq
     */
    public void openQQ() {
        // Explicit launcher intent for QQ's splash activity; startActivity throws
        // ActivityNotFoundException when that component is not installed, so check isQQAvilible
        // first.
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK lets the other app start in its own task rather than on top of this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setComponent(cmp);
        startActivity(intent);
    }

    /**
     * 启动qq
     */
    private void openQQBYURi() {
        // Opens QQ through its URI scheme; needs an installed app that handles this scheme,
        // otherwise startActivity throws ActivityNotFoundException.
        String url = "mqqwpa://im/chat?chat_type=wpa";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 启动微信
     */
    public void openWeiXin() {
        // Explicit launcher intent for WeChat's main UI, with the same installed-app requirement
        // as openQQ.
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivity(intent);
    }

    /** 拍照或从图库选择 */
    private void onAddPhotoClick() {
        // Item indices follow the button array: 0 online gallery, 1 camera, 2 phone album.
        new BJDialog.Builder(this).setButtons(new String[] { "在线图片库", "拍照", "手机相册" }).setCancelable(true)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 1) {
                            // The camera is used only after the permission request emits true; a
                            // refusal shows a permission toast instead.
                            AppPermissions.newPermissions(OpenLiveActivity.this).request(Manifest.permission.CAMERA)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                CropImageActivity.crop(OpenLiveActivity.this,
                                                        CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA,
                                                        CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 56);
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_camera);
                                            }
                                        }
                                    });
                        } else if (buttonIndex == 2) {
                            // Album access waits for the storage read permission in the same way
                            // as the camera branch.
                            AppPermissions.newPermissions(OpenLiveActivity.this)
                                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                CropImageActivity.crop(OpenLiveActivity.this,
                                                        CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                                                        CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 56);
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                            }
                                        }
                                    });
                        } else if (buttonIndex == 0) {
                            // The cover list returns its choice through onActivityResult under
                            // NET_COVER.
                            Intent intent = ActivityHelper.getCoverListIntent(OpenLiveActivity.this);
                            startActivityForResult(intent, NET_COVER);
                        }
                        return false;
                    }
                }).build().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result changes nothing, so the current cover stays.
        if (Activity.RESULT_OK == resultCode) {
            // 9999: result of the crop screen
            if (requestCode == CropImageActivity.REQUEST_CODE) {
                // The crop screen returns the cropped file as a CropItem extra; its file path is
                // what gets uploaded.
                final CropItem item = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
                String filepath = item.file;
                // Shows the loading dialog through the handler, the same way the upload callbacks
                // hide it.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        showLoadingDialog();
                    }
                });
                // Uploads the cropped file; both callbacks post to mHandler before touching the
                // dialog or views.
                StorageApi.uploadImageV1(filepath, 1, new ServiceApi.HttpResultListener<UploadImageModel>(UploadImageModel.class) {

                    @Override
                    public void onFailure(final int code, final String message, final RequestParams params) {
                        // On failure the previous cover is kept and the server message is shown.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                BJToast.makeToastAndShow(OpenLiveActivity.this, message);
                            }
                        });

                    }

                    @Override
                    public void onSuccess(final UploadImageModel model, final RequestParams extra) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Dismisses first so the dialog closes even if the model fields
                                // are missing.
                                dismissLoadingDialog();
                                // The id and URL are replaced even when the URL is null.
                                // coverUrl then stays null, while the image view is only
                                // updated for a non-null URL.
                                cover = String.valueOf(model.getId());
                                coverUrl = model.getUrl();
                                if (mImgCover != null && model.getUrl() != null) {
                                    mImgCover.setImageUri(Uri.parse(model.getUrl()));
                                }
                                // Records the upload event only after a successful upload.
                                CommonEvent.EventHandler.umengOnEvent(OpenLiveActivity.this,
                                        CommonEvent.UmengEvent.LIVE_ROOM_UPLOAD_PHOTO);
                            }
                        });
                    }
                });
            } else if (requestCode == NET_COVER) {
                // Both extras must be non-empty; otherwise the previous cover stays unchanged.
                if (!TextUtils.isEmpty(data.getStringExtra("cover"))
                        && !TextUtils.isEmpty(data.getStringExtra("coverId"))) {
                    CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.LIVE_ROOM_SELECT_PHOTO);
                    cover = data.getStringExtra("coverId");
                    coverUrl = data.getStringExtra("cover");
                    mImgCover.setImageUri(Uri.parse(data.getStringExtra("cover")));
                }
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        // Opts this screen into receiving broadcasts.
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        // These two actions are the ones onReceive checks; it ignores any other action.
        filter.addAction("ACTION_LIVE_OPEN");
        filter.addAction("ACTION_LIVE_SHARE");
    }

    /**
     * Share data for the chosen target; the onReceive parameter has the same name, which is why
     * that method writes this.data.
     */
    ShareData data;

    /**
     * Only shows a long toast from a string resource; the caller finishes the screen.
     */
    public void gotoLiveRoom(Context context, LiveOpenModel liveOpenModel) {
        ToastUtils.showLongToast(context, R.string.open_live_class_on_computer);
    }

    /**
     * Set from the ACTION_LIVE_OPEN result; the share branches and onClickCopy read it, and it is
     * null before that broadcast arrives.
     */
    private LiveOpenModel liveOpenModel;

    @Override
    public void onReceive(final String action, int resultCode, Bundle data) {
        if ("ACTION_LIVE_OPEN".equals(action)) {// 开通直播
            // 1048580: request succeeded
            if (resultCode == 1048580) {
                // The title is read from the edit field again here, so it is the text at the
                // moment the open result arrives.
                liveOpenModel = (LiveOpenModel) data.getSerializable("item");
                LiveManager
                        .getInstance()
                        .shareLive(mEditTitle.getText().toString(),
                                liveOpenModel.getResult().getEnter_room_params().getEnter_url());
            } else {
                // Opening failed: the message is shown and the screen stays open so the user can
                // try again.
                BJToast.makeToastAndShow(this, data.getString("message"));
                mLoading.dismiss();
            }
        } else if ("ACTION_LIVE_SHARE".equals(action)) {
            if (resultCode == 1048580) {
                // The loading dialog is closed before any share screen or dialog opens.
                mLoading.dismiss();
                LiveShareModel shareModel = (LiveShareModel) data.getSerializable("item");
                MultiShareData dataAll = shareModel.getResult();
                // No target chosen: show the toast and leave without sharing.
                if (chooseShare == 0) {
                    gotoLiveRoom(OpenLiveActivity.this, liveOpenModel);
                    finish();
                } else if (chooseShare == 1) {// 朋友圈
                    // Each target prefers its own field of the share result and falls back to the
                    // matching share_ field when that one is null.
                    if (dataAll.getWeixin_timeline() != null)
                        this.data = dataAll.getWeixin_timeline();
                    else
                        this.data = dataAll.getShare_pyq();
                    CommonEvent.EventHandler
                            .umengOnEvent(OpenLiveActivity.this, CommonEvent.UmengEvent.LIVE_ROOM_PUBLIC_PYQ);
                    gotoLiveRoom(OpenLiveActivity.this, liveOpenModel);
                    // The third argument uses its own numbering: 1 moments, 2 WeChat, 3 QQ, 4 QQ
                    // Zone, 5 Weibo, which differs from chooseShare for Weibo, QQ and QQ Zone.
                    ShareHelper.showSingle(OpenLiveActivity.this, this.data, 1);
                    finish();
                } else if (chooseShare == 2) {// 微信
                    if (dataAll.getWeixin_friend() != null)
                        this.data = dataAll.getWeixin_friend();
                    else
                        this.data = dataAll.getShare_weixin();
                    CommonEvent.EventHandler.umengOnEvent(OpenLiveActivity.this,
                            CommonEvent.UmengEvent.LIVE_ROOM_PUBLIC_WEIXIN);
                    gotoLiveRoom(OpenLiveActivity.this, liveOpenModel);
                    ShareHelper.showSingle(OpenLiveActivity.this, this.data, 2);
                    finish();
                } else if (chooseShare == 3) {// 微博
                    if (dataAll.getWeibo() != null)
                        this.data = dataAll.getWeibo();
                    else
                        this.data = dataAll.getShare_weibo();
                    CommonEvent.EventHandler.umengOnEvent(OpenLiveActivity.this,
                            CommonEvent.UmengEvent.LIVE_ROOM_PUBLIC_WEIBO);
                    gotoLiveRoom(OpenLiveActivity.this, liveOpenModel);
                    ShareHelper.showSingle(OpenLiveActivity.this, this.data, 5);
                    finish();
                } else if (chooseShare == 4) {// QQ
                    if (dataAll.getQq() != null)
                        this.data = dataAll.getQq();
                    else
                        this.data = dataAll.getShare_qq();
                    CommonEvent.EventHandler.umengOnEvent(OpenLiveActivity.this,
                            CommonEvent.UmengEvent.LIVE_ROOM_PUBLIC_QQ);
                    gotoLiveRoom(OpenLiveActivity.this, liveOpenModel);
                    ShareHelper.showSingle(OpenLiveActivity.this, this.data, 3);
                    finish();
                } else if (chooseShare == 5) {// QQ空间
                    if (dataAll.getQzone() != null)
                        this.data = dataAll.getQzone();
                    else
                        this.data = dataAll.getShare_qzone();
                    CommonEvent.EventHandler.umengOnEvent(OpenLiveActivity.this,
                            CommonEvent.UmengEvent.LIVE_ROOM_PUBLIC_QZONE);
                    gotoLiveRoom(OpenLiveActivity.this, liveOpenModel);
                    ShareHelper.showSingle(OpenLiveActivity.this, this.data, 4);
                    finish();
                } else if (chooseShare == 6) {
                    // Private WeChat: the command text is copied first, then shown in a dialog;
                    // the screen stays open until the dialog decides.
                    onClickCopy();
                    new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_COPY_ITEM).setTitle("直播密令")
                            .setCancelable(true)
                            .setMessage(liveOpenModel.getResult().getEnter_room_params().getComend_text())
                            .setButtons(new String[] { "取消", "去粘贴" })
                            .setButtonColors(new int[] { getResources().getColor(R.color.ns_grey_500),
                                    getResources().getColor(R.color.ns_blue) })
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View button, int buttonIndex, EditText editText) {
                                    // Button 1 is the paste action; button 0 only dismisses the
                                    // dialog.
                                    if (buttonIndex == 1) {// 去粘贴
                                        // If WeChat is installed this only logs the event and
                                        // shows the toast, and the screen stays open.
                                        if (isWeixinAvilible(OpenLiveActivity.this)) {
                                            CommonEvent.EventHandler.umengOnEvent(OpenLiveActivity.this,
                                                    CommonEvent.UmengEvent.LIVE_ROOM_PRIVATE_WEIXIN);
                                            ToastUtils
                                                    .showLongToast(OpenLiveActivity.this, R.string.open_live_class_on_computer);
                                        } else {
                                            // Without WeChat the user is told, then the screen
                                            // closes just like the link-sharing branches.
                                            BJToast.makeToastAndShow(OpenLiveActivity.this, "未能启动微信");
                                            gotoLiveRoom(OpenLiveActivity.this, liveOpenModel);
                                            finish();
                                        }
                                    }
                                    return false;
                                }
                            }).build().show();
                } else if (chooseShare == 7) {
                    // Private QQ: same copy-and-dialog sequence as the WeChat branch, checking for
                    // QQ instead.
                    onClickCopy();
                    new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_COPY_ITEM).setTitle("直播密令")
                            .setCancelable(true)
                            .setMessage(liveOpenModel.getResult().getEnter_room_params().getComend_text())
                            .setButtons(new String[] { "取消", "去粘贴" })
                            .setButtonColors(new int[] { getResources().getColor(R.color.ns_grey_500),
                                    getResources().getColor(R.color.ns_blue) })
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View button, int buttonIndex, EditText editText) {
                                    if (buttonIndex == 1) {// 去粘贴
                                        if (isQQAvilible(OpenLiveActivity.this)) {
                                            CommonEvent.EventHandler.umengOnEvent(OpenLiveActivity.this,
                                                    CommonEvent.UmengEvent.LIVE_ROOM_PRIVATE_QQ);
                                            ToastUtils
                                                    .showLongToast(OpenLiveActivity.this, R.string.open_live_class_on_computer);
                                        } else {
                                            // Without QQ the user is told and the screen closes.
                                            BJToast.makeToastAndShow(OpenLiveActivity.this, "未能启动QQ");
                                            gotoLiveRoom(OpenLiveActivity.this, liveOpenModel);
                                            finish();
                                        }
                                    }
                                    return false;
                                }
                            }).build().show();
                }
            } else {
                // Share data failed: the message is shown and the dialog closed, but the screen
                // stays open.
                BJToast.makeToastAndShow(this, data.getString("message"));
                mLoading.dismiss();
            }
        }
    }
}
