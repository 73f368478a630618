/*
 * Shows the user's QR code card. On creation it displays whatever card JSON is cached in shared
 * settings, requests fresh data, and redraws when an ACTION_QRCODE_SELECT broadcast reports
 * success. mQRCodeData is the state shared by every handler. refreshAllView uses it to choose
 * between the full card and the empty panel by account validity, fill the text fields, and render
 * the home URL into a QR bitmap sized to the image view. The toolbar edit button opens an editor,
 * and its result replaces the introduction and is written back to the cache. The save and share
 * buttons export the card area as a JPEG or pass per-channel share texts to ShareHelper.
 */
package com.valravia.education.ui.activitys.person;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.MyQRCodeModel;
import com.valravia.education.models.ShareData;
import com.valravia.education.utils.network.RequestProvider;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class MyQRCodeActivity extends BaseActivity{
    //我的二维码
    private static final String TAG = MyQRCodeActivity.class.getName();
    /**
     * Passed to the edit screen; onActivityResult reads only the result code, so any RESULT_OK
     * reply is treated as an updated introduction.
     */
    private static final int REQUEST_CODE = 1001;
    @Bind(R.id.qrcode_full_info_area)
    LinearLayout mQRCodeFullLy;
    @Bind(R.id.qrcode_info_area)
    LinearLayout mQRCodeSaveLocalLy;
    @Bind(R.id.qrcode_user_head)
    NetworkImageView mUserHeadSdv;
    @Bind(R.id.qrcode_user_name)
    TextView mUserNameTv;
    @Bind(R.id.qrcode_institution_name)
    TextView mInstitutionNameTv;
    @Bind(R.id.qrcode_school_age)
    TextView mSchoolAgeTv;
    @Bind(R.id.qrcode_course_name)
    TextView mCourseNameTv;
    @Bind(R.id.qrcode_teacher_feature)
    TextView mTeacherFeatureTv;
    @Bind(R.id.qrcode)
    ImageView mQRCodeIv;
    @Bind(R.id.qrcode_icon)
    ImageView mQRCodeCenterIcon;
    @Bind(R.id.no_qrcode_area)
    LinearLayout mNoQrCodeLy;

    /**
     * Created and shown in getQRCodeData and dismissed in onReceive, so onReceive relies on
     * getQRCodeData having run first.
     */
    private LoadingDialog mLoadingDialog = null;
    /**
     * Null while nothing usable is cached; refreshAllView and OnShareClick do nothing in that
     * case.
     */
    private MyQRCodeModel mQRCodeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because ButterKnife.bind looks the views up
        // in it.
        setContentView(R.layout.activity_my_qrcode);
        initView();
        getQRCodeData();
    }


    private void initView() {
        ButterKnife.bind(this);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(getString(R.string.my_qrcode_card));
        // The edit button is set up here but starts hidden, and refreshAllView shows it only for a
        // valid account.
        mNavigationbar.setRightButtonString(R.string.edit);
        mNavigationbar.setRightColorBlue();
        mNavigationbar.getRightClickedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current introduction to the editor; the edited text comes back in
                // onActivityResult.
                BJTQrCodeCardEditActivity.showForResult(mActivity, mQRCodeData.result.userInfo.introduce,REQUEST_CODE);

            }
        });
        mNavigationbar.hideRight();
    }

    /**
     * Shows the cached card at once, then asks for fresh data, and the loading dialog stays up
     * until onReceive dismisses it. An empty cache string makes Gson return null, so nothing is
     * drawn until a successful reply arrives.
     */
    private void getQRCodeData(){
        mLoadingDialog = LoadingDialog.createLoadingDialog(this, true);
        mLoadingDialog.setLoadingText(getString(R.string.data_committing));
        mLoadingDialog.show();
        String cacthResult = AppContext.getInstance().commonSetting.getShareUtils().getStringValue(UrlConstainer.QRCODE_SELECT_URL,"");
        mQRCodeData = new Gson().fromJson(cacthResult, MyQRCodeModel.class);
        refreshAllView();
        // onReceive later reloads the same cache key when ACTION_QRCODE_SELECT reports success.
        RequestProvider.getQRCodeInfo(MyQRCodeModel.class);
    }

    private void refreshAllView(){
        if(mQRCodeData != null){
            // Account validity picks which panel is visible; the text fields and QR image below
            // are filled in both cases.
            if(AppContext.getInstance().userAccount.valid){
                mQRCodeFullLy.setVisibility(View.VISIBLE);
                mNoQrCodeLy.setVisibility(View.GONE);
                mNavigationbar.showRight();
            }else {
                mQRCodeFullLy.setVisibility(View.GONE);
                mNoQrCodeLy.setVisibility(View.VISIBLE);
                //隐藏编辑按钮
                mNavigationbar.hideRight();
            }

            if(TextUtils.isEmpty(mQRCodeData.result.userInfo.institutionName)){
                mInstitutionNameTv.setVisibility(View.GONE);
            }else{
                mInstitutionNameTv.setVisibility(View.VISIBLE);
                mInstitutionNameTv.setText(mQRCodeData.result.userInfo.institutionName);
            }
            String name = mQRCodeData.result.userInfo.userName;
            // Longer names are cut to six characters plus an ellipsis; for example, an
            // eight-character name becomes its first six characters followed by "...", nine
            // characters in all.
            if(name.length() > 6){
                name = name.substring(0,6) + "...";
            }
            mUserNameTv.setText(name);
            mUserHeadSdv.setAliyunImageUrl(mQRCodeData.result.userInfo.headUrl);
            mTeacherFeatureTv.setText(mQRCodeData.result.userInfo.introduce);
            mSchoolAgeTv.setText(mQRCodeData.result.userInfo.schoolAge);
            mCourseNameTv.setText(mQRCodeData.result.userInfo.courceName);

            // Drawn last; if the image view has not been laid out yet, createImage defers itself
            // until it has been.
            createImage(mQRCodeData.result.userInfo.homeUrl);

        }
    }

    /**
     * <p>
     * 点击导航栏左边按钮触发
     * 默认为finish当前Activity
     */
    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back uses the same path as the toolbar back button, so both just finish the screen.
        onLeftButtonClick();
    }

    /**
     * Encodes text as a QR code exactly the size of mQRCodeIv, with black modules on white, error
     * correction level H and no quiet zone, then shows the bitmap and the center icon. Null or
     * empty text returns early and leaves the current image as it is.
     */
    private void createImage(String text) {
        /***
         * 1、创建二维码数据矩阵，即是一个二维的数组，里面只
         * 有0和1,1表示黑点，0表示空白
         */

        try{

            /***
             * 2、有了二维码矩阵数据后，我们只是得到了一个矩阵数据而已，
             * 但是我们需要的是一张图片，这个图片其实就是一个像素矩阵而已，
             * 我们可以根据这个01矩阵的值填充图片的像素，矩阵中的值是0，
             * 我们将这个像素点设为白色、是1时设为黑色就行了
             */
            QRCodeWriter writer = new QRCodeWriter();

            if (text == null || "".equals(text) || text.length() < 1) {
                return;
            }
            //根据xml文件中的值取得宽和高时不准确的，可以使用getWidth()方法得到
            int QR_WIDTH = mQRCodeIv.getWidth();
            int QR_HEIGHT = mQRCodeIv.getHeight();
            // Before layout the view measures 0, so the code is drawn once the view is laid out.
            if(QR_WIDTH == 0 || QR_HEIGHT == 0) {
                // The listener removes itself on the first layout change and retries with the same
                // text, so each deferral redraws once with the measured size.
                mQRCodeIv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        createImage(text);
                    }
                });
                return ;
            }

            BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
            System.out.println("w:" + martix.getWidth() + "h:" + martix.getHeight());
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest correction level, so the code can still be read with part of
            // it hidden, such as by the center icon shown over it.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A margin of 0 removes the quiet zone, so the modules reach the edges of the view.
            hints.put(EncodeHintType.MARGIN, 0); //default is 4

            // The returned matrix is at least the requested size, so reading every x below the
            // width and y below the height stays inside it.
            BitMatrix bitMatrix = new QRCodeWriter().encode(text,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            //此处就是填充像素的过程
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Row-major layout puts pixel (x, y) at y * width + x; for example, x 3
                        // and y 2 in a view 100 pixels wide land at index 203.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            //生成bitmap
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // The stride equals the width because the rows in pixels are packed with no padding
            // between them.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            //显示二维码
            mQRCodeIv.setImageBitmap(bitmap);
            mQRCodeCenterIcon.setVisibility(View.VISIBLE);



        }catch (WriterException e) {
            e.printStackTrace();
        }

    }
    @OnClick(R.id.qrcode_save_local)
    public void onSaveQRCodeLocal(){

        // Enabling the drawing cache lets getDrawingCache return a bitmap snapshot of the card
        // area, including its text and the QR image.
        mQRCodeSaveLocalLy.setDrawingCacheEnabled(true);
        Bitmap qrCodeBitmap = mQRCodeSaveLocalLy.getDrawingCache();
        saveImageToGallery(qrCodeBitmap);
    }


    /**
     * 保存方法
     */
    public void saveImageToGallery(Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "genshuixue");
        // The folder is created only when missing, and mkdir creates just this one level under
        // external storage.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Naming by the current time in milliseconds gives each save its own file instead of
        // overwriting the previous one.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        try {
            // Copies the saved file into the system image store with fileName as its title; a
            // missing file raises FileNotFoundException, which shows the failure toast instead.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);

            // 最后通知图库更新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            BJToast.makeToastAndShow(mActivity, getString(R.string.qrcode_save_success));
        } catch (FileNotFoundException e) {
            BJToast.makeToastAndShow(mActivity, getString(R.string.qrcode_save_failed));
            e.printStackTrace();
        }
    }

    @OnClick(R.id.qrcode_share)
    public void OnShareClick(){
         if(mQRCodeData!=null){
                MultiShareData shareData = new MultiShareData();
             // Each channel's ShareData is created only when the server sent content for that
             // channel, so a channel left null receives nothing from this card.
             if(mQRCodeData.result.shareInfo.card.smsShareContent != null){
                 shareData.share_sms = new ShareData();
                 shareData.share_sms.content = mQRCodeData.result.shareInfo.card.smsShareContent.content;
                 shareData.share_sms.title = mQRCodeData.result.shareInfo.card.smsShareContent.title;
                 shareData.share_sms.url = mQRCodeData.result.shareInfo.card.smsShareContent.url;
                 shareData.share_sms.img = mQRCodeData.result.shareInfo.card.smsShareContent.pictureUrl;
             }
             if(mQRCodeData.result.shareInfo.card.sinaShareContent != null){
                 shareData.share_weibo = new ShareData();
                 shareData.share_weibo.content = mQRCodeData.result.shareInfo.card.sinaShareContent.content;
                 shareData.share_weibo.title = mQRCodeData.result.shareInfo.card.sinaShareContent.title;
                 shareData.share_weibo.url = mQRCodeData.result.shareInfo.card.sinaShareContent.url;
                 shareData.share_weibo.img = mQRCodeData.result.shareInfo.card.sinaShareContent.pictureUrl;
             }
             if(mQRCodeData.result.shareInfo.card.wexinFriendShareContent != null){
                 shareData.share_weixin = new ShareData();
                 shareData.share_weixin.content = mQRCodeData.result.shareInfo.card.wexinFriendShareContent.content;
                 shareData.share_weixin.title = mQRCodeData.result.shareInfo.card.wexinFriendShareContent.title;
                 shareData.share_weixin.url = mQRCodeData.result.shareInfo.card.wexinFriendShareContent.url;
                 shareData.share_weixin.img = mQRCodeData.result.shareInfo.card.wexinFriendShareContent.pictureUrl;
             }
             if(mQRCodeData.result.shareInfo.card.weixinCircleShareContent != null){
                 shareData.share_pyq = new ShareData();
                 shareData.share_pyq.content = mQRCodeData.result.shareInfo.card.weixinCircleShareContent.content;
                 shareData.share_pyq.title = mQRCodeData.result.shareInfo.card.weixinCircleShareContent.title;
                 shareData.share_pyq.url = mQRCodeData.result.shareInfo.card.weixinCircleShareContent.url;
                 shareData.share_pyq.img = mQRCodeData.result.shareInfo.card.weixinCircleShareContent.pictureUrl;
             }
             if(mQRCodeData.result.shareInfo.card.qqShareContent != null){
                 shareData.share_qq = new ShareData();
                 shareData.share_qq.content = mQRCodeData.result.shareInfo.card.qqShareContent.content;
                 shareData.share_qq.title = mQRCodeData.result.shareInfo.card.qqShareContent.title;
                 shareData.share_qq.url = mQRCodeData.result.shareInfo.card.qqShareContent.url;
                 shareData.share_qq.img = mQRCodeData.result.shareInfo.card.qqShareContent.pictureUrl;
             }
             if(mQRCodeData.result.shareInfo.card.qzoneShareContent != null){
                 shareData.share_qzone = new ShareData();
                 shareData.share_qzone.content = mQRCodeData.result.shareInfo.card.qzoneShareContent.content;
                 shareData.share_qzone.title = mQRCodeData.result.shareInfo.card.qzoneShareContent.title;
                 shareData.share_qzone.url = mQRCodeData.result.shareInfo.card.qzoneShareContent.url;
                 shareData.share_qzone.img = mQRCodeData.result.shareInfo.card.qzoneShareContent.pictureUrl;
             }

             // Opens the share sheet with whichever channels were filled above.
             ShareHelper.show(this,shareData,0);
             // Records an analytics event each time the share sheet is opened from this screen.
             MobclickAgent.onEvent(this, "event335");
         }

    }
    @OnClick(R.id.fill_data)
    public void OnFillDataClick(){
        // Starts TakeEffectActivity and finishes this screen, so going back from there does not
        // return here.
        TakeEffectActivity.start(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; the new introduction is shown, stored in mQRCodeData and
        // written back to the cache, so a later reload from the same key keeps the edit.
        if (resultCode == Activity.RESULT_OK) {
            String featureUpdated = data.getStringExtra("update_feature");
            mTeacherFeatureTv.setText(featureUpdated);
            mQRCodeData.result.userInfo.introduce = featureUpdated;
            AppContext.getInstance().commonSetting.getShareUtils().putString(UrlConstainer.QRCODE_SELECT_URL,new Gson().toJson(mQRCodeData));

        }
    }


    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        // onReceive compares against this same action string, so the two must stay identical.
        intentFilter.addAction("ACTION_QRCODE_SELECT");
    }

    @Override
    public void onReceive(String action, int errorcode, Bundle msg) {
        // Dismissed for any incoming action, before the action is checked.
        mLoadingDialog.dismiss();
        if(action.equals("ACTION_QRCODE_SELECT")){
            // Only this error code counts as success; any other value shows the fetch-failure
            // toast and keeps the card already on screen.
            if(errorcode == 1048580){

                // The card is read back from the cache key rather than from msg, so the request
                // must have stored its response there first.
                String cacthResult = AppContext.getInstance().commonSetting.getShareUtils().getStringValue(UrlConstainer.QRCODE_SELECT_URL,"");
                mQRCodeData = new Gson().fromJson(cacthResult, MyQRCodeModel.class);
                refreshAllView();

            }else{
                BJToast.makeToastAndShow(mActivity,getString(R.string.info_fetch_fail));
            }
        }

    }
}
