/*
 * Shows an invitation card image fetched through ShareInvitationCardPresenter, and lets the user
 * share it with ShareSDK to WeChat Moments, WeChat, Weibo or QQ, or save it to the device's image
 * gallery. initDate starts the fetch with the imgUrl extra and shows a loading dialog. The
 * presenter answers with onGetInvitationCardSuccess or showErrorMessage, and the returned file is
 * kept in imgPath. Share clicks and the long-press save both do nothing until imgPath is set.
 * Share callbacks and the background save thread report back by posting message codes to a Handler
 * built in onCreate, which dismisses the dialog and shows toasts.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.invitationcard;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valravia.common.utils.BitmapUtils;
import com.valravia.education.MyApplication;
import com.valravia.education.NavigationBar;
import com.valravia.education.R;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.io.File;
import java.util.HashMap;

public class ShareInvitationCardActivity extends BaseActivity implements View.OnClickListener, NavigationBar.NavigationBarClickListener, ShareInvitationCardContract.ShareInvitationCardView {
    /**
     * File name that cacheDir appends to the external files directory to build the target file
     * handed to the presenter.
     */
    public static final String INVITATINON_CARD_NAME = "invitationcard.png";

    private ImageView invitationCard;

    private ImageView sharePengYouQuan;
    private ImageView shareWeiXin;
    private ImageView shareWeiBo;
    private ImageView shareQQ;

    /**
     * Message codes read by handler: COMPLETE, ERROR and CANCEL come from CardShareListener, and
     * CHANGE_UI comes from the gallery save thread.
     */
    public static final int CHANGE_UI = 4;
    public static final int COMPLETE = 1;
    public static final int ERROR = 2;
    public static final int CANCEL = 3;

    private Handler handler;
    /**
     * Set right after platform.share returns, and read by the COMPLETE case to decide whether to
     * show the success toast.
     */
    private long mShareTime;

    private LoadingDialog loadingDialog;


    private String imgId;
    private String imgUrl;
    /**
     * Card file from onGetInvitationCardSuccess. It is null until then, and while it is null both
     * share clicks and the save action return without doing anything.
     */
    private File imgPath;

    private ShareInvitationCardPresenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

        // Created with no Looper argument, so it binds to the main thread that runs onCreate.
        // Background callbacks post here so that the dialog and toasts are only touched on that
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case COMPLETE:

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Example: if onComplete fires 400 ms after share returns, 400 is not
                        // above 1000, so the dialog closes with no toast.
                        if (System.currentTimeMillis() - mShareTime > 1000) {
                            BJToast.makeToastAndShow("分享成功");
                        }
                        break;
                    case ERROR:

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        BJToast.makeToastAndShow("分享失败");
                        break;
                    case CANCEL:

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        BJToast.makeToastAndShow("取消分享");
                        break;

                    case CHANGE_UI:
                        BJToast.makeToastAndShow("保存成功");
                        break;
                    default:
                        break;
                }
            }
        };

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_invitation_card;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        Intent intent =getIntent();
        imgId=intent.getStringExtra("imgId");
        // imgUrl is the value passed to getInvitationCard below.
        imgUrl=intent.getStringExtra("imgUrl");

        mPresenter=new ShareInvitationCardPresenter(this);
        mPresenter.getInvitationCard(imgUrl);
        // The dialog stays up until the presenter calls onGetInvitationCardSuccess or
        // showErrorMessage, and both of them dismiss it.
        loadingDialog.show();
    }

    @Override
    protected void findViewById() {
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("分享图片");
        mNavigationbar.setNavigationBarClickListener(this);
        invitationCard=(ImageView)findViewById(R.id.invitation_card);



        // The card fills the screen width, with wrapped height capped at five widths. On a display
        // 1080 px wide, the cap is 5400 px.
        int screenWidth = getScreenWidth(this);
        ViewGroup.LayoutParams lp = invitationCard.getLayoutParams();
        lp.width = screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        invitationCard.setLayoutParams(lp);
        invitationCard.setMaxWidth(screenWidth);
        invitationCard.setMaxHeight(screenWidth * 5);


        sharePengYouQuan=(ImageView)findViewById(R.id.peng_you_quan);
        shareWeiXin=(ImageView)findViewById(R.id.wei_xin);
        shareWeiBo=(ImageView)findViewById(R.id.wei_bo);
        shareQQ=(ImageView)findViewById(R.id.qq);
        // The QQ button is removed on Android 7.0 (API 24) and later, which leaves three share
        // targets there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareQQ.setVisibility(View.GONE);
        }
        // A long press opens an item dialog built from the save_invitation_card array. Returning
        // true consumes the long press, so no click follows it.
        invitationCard.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new BJDialog.Builder(ShareInvitationCardActivity.this)
                        .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                        .setButtons(getResources().getStringArray(R.array.save_invitation_card))
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View v, int index, EditText editText) {

                                // Only the first item saves. Decoding and the MediaStore insert
                                // run on a new thread, off the main thread, and only a successful
                                // insert posts CHANGE_UI.
                                if (index == 0 && imgPath != null) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap bitmap = BitmapFactory.decodeFile(imgPath.getPath());
                                            if (addBitmapToAlbum(ShareInvitationCardActivity.this,bitmap)) {
                                                Message message = new Message();
                                                message.what = CHANGE_UI;
                                                handler.sendMessage(message);
                                            }
                                        }
                                    }).start();
                                }

                                return false;
                            }
                        })
                        .build()
                        .show();

                return true;
            }
        });
        sharePengYouQuan.setOnClickListener(this);
        shareWeiXin.setOnClickListener(this);
        shareWeiBo.setOnClickListener(this);
        shareQQ.setOnClickListener(this);


        // Cancelable, so back can close it. Every dismiss path checks isShowing first.
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        loadingDialog.setCancelable(true);

    }


    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        this.finish();
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }


    /**
     * All four share buttons land here. The clicked view is compared against each button to pick
     * the ShareSDK platform and its matching ShareParams, and then imgPath is shared as a local
     * image file.
     */
    @Override
    public void onClick(View view) {
        if (imgPath == null) {
            return;
        }
        // initSDK is called on every click, before any getPlatform lookup.
        ShareSDK.initSDK(MyApplication.getInstance());
        Platform platform = null;
        Platform.ShareParams shareParams = null;
        // The dialog is shown before sharing, and it is dismissed by the handler's COMPLETE, ERROR
        // or CANCEL case.
        loadingDialog.show();
        if (view.equals(sharePengYouQuan)) {
            platform = ShareSDK.getPlatform(this, WechatMoments.NAME);
            shareParams = new WechatMoments.ShareParams();
        } else if (view.equals(shareWeiXin)) {
            platform = ShareSDK.getPlatform(this, Wechat.NAME);
            shareParams = new Wechat.ShareParams();
        } else if (view.equals(shareWeiBo)) {
            platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
            shareParams = new SinaWeibo.ShareParams();
        } else if (view.equals(shareQQ)) {
            platform = ShareSDK.getPlatform(this, QQ.NAME);
            shareParams = new QQ.ShareParams();
        }

        shareParams.setShareType(Platform.SHARE_IMAGE);
        shareParams.setImagePath(imgPath.getPath());

        // Each share gets a new listener, which routes that share's outcome to handler.
        platform.setPlatformActionListener(new CardShareListener());
        platform.share(shareParams);
        mShareTime = System.currentTimeMillis();


    }


    /**
     * Dismisses the loading dialog, keeps the file as imgPath for sharing and saving, and shows a
     * bitmap that BitmapUtils decodes from the file's path.
     */
    @Override
    public void onGetInvitationCardSuccess(File file) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        this.imgPath=file;
        Bitmap bitmap=BitmapUtils.getBitmapForView(file.getPath());
        invitationCard.setImageBitmap(bitmap);

    }

    /**
     * Left empty because the activity builds its presenter itself in initDate.
     */
    @Override
    public void setPresenter(ShareInvitationCardContract.ShareInvitationCardPresenter presenter) {

    }

    /**
     * 返回一个用来存储分享图片的文件路径
     */
    @Override
    public File cacheDir() {
        // Built under getExternalFilesDir(null) with a fixed name, so every fetch targets the same
        // path.
        String path = getExternalFilesDir(null) + "/" + INVITATINON_CARD_NAME;
        File file = new File(path);
        return file;

    }

    /**
     * The presenter calls this with the failure's message. It dismisses the loading dialog and
     * then shows the message as a toast.
     */
    @Override
    public void showErrorMessage(String message) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        BJToast.makeToastAndShow(message);
    }

    /**
     * ShareSDK callbacks. Each one only posts a message code, so the UI work runs on handler's
     * thread whichever thread ShareSDK calls back on.
     */
    class CardShareListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Message message = new Message();
            message.what = COMPLETE;
            handler.sendMessage(message);

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Message message = new Message();
            message.what = ERROR;
            handler.sendMessage(message);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Message message = new Message();
            message.what = CANCEL;
            handler.sendMessage(message);
        }
    }


    /**
     * Returns true once insertImage succeeds and imgPath has a path. The result of the follow-up
     * update is not checked. insertImage returns null on failure, so false means nothing was
     * added.
     */
    private boolean addBitmapToAlbum(Context context, Bitmap bitmap) {
        boolean flag = false;
        // Title and description are empty. The returned string is the new image's content URI, or
        // null on failure.
        String pathUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", "");
        if (pathUrl != null) {
            String path = imgPath.getPath();
            if (path != null) {
                ContentResolver cr = context.getContentResolver();
                // The row just added by insertImage is stamped with the current time and a zero
                // orientation.
                ContentValues values = new ContentValues(2);
                long dateTaken = System.currentTimeMillis();
                values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
                values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                cr.update(Uri.parse(pathUrl), values, null, null);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Pixel width of the default display, read through the window service.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * On exit, deletes the directory returned by getCacheDir if fileIsExists reports that it
     * exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fileIsExists()) {
            getCacheDir().delete();
        }
    }

    /**
     * True when getCacheDir() exists. Any exception thrown during the check counts as false.
     */
    public boolean fileIsExists() {
        try {
            File f = getCacheDir();
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
