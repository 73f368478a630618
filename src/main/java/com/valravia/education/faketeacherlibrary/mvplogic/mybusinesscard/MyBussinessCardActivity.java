/*
 * Shows the user's QR business card. onCreate binds the views, shows a loading dialog, fills the
 * card from a JSON copy cached in shared settings and fires a network request for fresh data. The
 * reply arrives as an ACTION_QRCODE_SELECT broadcast: the dialog is dismissed and, for the success
 * type, the cache is re-read and the views redrawn. The card area can be saved to the external
 * gallery, or written to a cache file whose path and size go back to the caller before the screen
 * closes. A RESULT_OK from a child screen updates the feature text on screen and in the cached
 * JSON.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.mybusinesscard;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.common.utils.StringUtils;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.MyQRCodeModel;
import com.valravia.education.ui.activitys.person.MyQRCodeActivity;
import com.valravia.education.ui.activitys.person.TakeEffectActivity;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class MyBussinessCardActivity extends BaseActivity {
    private static final String TAG = MyQRCodeActivity.class.getName();
    private static final int REQUEST_CODE = 1001;

    /**
     * These fields are filled by ButterKnife.bind in initView, so none of them may be used before
     * it runs.
     */
    @Bind(R.id.qrcode_full_info_area)
    LinearLayout mQRCodeFullLy;

    /**
     * 用于保存自己的二维码信息，保存在手机相册时使用
     */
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
    /**
     * 二维码中心位置的icon
     */
    @Bind(R.id.qrcode_icon)
    ImageView mQRCodeCenterIcon;

    @Bind(R.id.no_qrcode_area)
    LinearLayout mNoQrCodeLy;

    /**
     * 发送二维码按钮
     */
    @Bind(R.id.qrcode_share)
    Button mQRCodeShare;
    /**
     * Parsed from the cached JSON; null when no cache entry exists yet, in which case
     * refreshAllView draws nothing.
     */
    private MyQRCodeModel mQRCodeData;
    /**
     * Created in getQRCodeData and dismissed in onReceive.
     */
    private LoadingDialog mLoadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        // initView must come first because getQRCodeData redraws through the bound views.
        initView();
        getQRCodeData();
    }

    private void initView() {
        ButterKnife.bind(this);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(getString(R.string.my_qrcode_card));
        mQRCodeShare.setText("发送");
    }

    private void getQRCodeData() {
        // Shown before the cached data is drawn and left up until onReceive handles a broadcast.
        mLoadingDialog = LoadingDialog.createLoadingDialog(this, true);
        mLoadingDialog.setLoadingText(getString(R.string.data_committing));
        mLoadingDialog.show();
        // The empty default makes Gson return null, so a first visit with no cache shows nothing
        // until the broadcast reply.
        String cacthResult = AppContext
                .getInstance()
                .commonSetting
                .getShareUtils()
                .getStringValue(UrlConstainer.QRCODE_SELECT_URL, "");
        mQRCodeData = new Gson().fromJson(
                cacthResult,
                MyQRCodeModel.class);
        refreshAllView();
        //网络请求，拿到最新的数据用于扫码等一系列的操作
        RequestProvider.getQRCodeInfo(MyQRCodeModel.class);
    }

    private void refreshAllView() {
        // With no data every view keeps its layout defaults and no QR image is drawn.
        if (mQRCodeData != null) {
            // valid chooses the full card with the navigation right button, or the no-QR-code area
            // without it; the card fields below are filled in both cases.
            if (AppContext.getInstance().userAccount.valid) {
                mQRCodeFullLy.setVisibility(View.VISIBLE);
                mNoQrCodeLy.setVisibility(View.GONE);
                mNavigationbar.showRight();
            } else {
                mQRCodeFullLy.setVisibility(View.GONE);
                mNoQrCodeLy.setVisibility(View.VISIBLE);
                mNavigationbar.hideRight();
            }
            //不显示
            if (TextUtils.isEmpty(mQRCodeData.result.userInfo.institutionName)){
                mInstitutionNameTv.setVisibility(View.GONE);
            }else {
                mInstitutionNameTv.setText(mQRCodeData.result.userInfo.institutionName);
            }
            //截断超过6个字符的姓名部分
            String name = mQRCodeData.result.userInfo.userName;
            // Names longer than six characters keep the first six plus "...", so a nine-character
            // name shows six characters and the ellipsis; six or fewer are shown whole.
            if (name.length() > 6){
                name = name.substring(0, 6) + "...";
            }
            mUserNameTv.setText(name);
            mUserHeadSdv.setAliyunImageUrl(mQRCodeData.result.userInfo.headUrl);
            mTeacherFeatureTv.setText(mQRCodeData.result.userInfo.introduce);
            mSchoolAgeTv.setText(mQRCodeData.result.userInfo.schoolAge);
            mCourseNameTv.setText(mQRCodeData.result.userInfo.courceName);
            // The QR code encodes homeUrl and waits for layout while the image view has no size yet.
            createImage(mQRCodeData.result.userInfo.homeUrl);
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back and the navigation left button share one path, both just finishing the screen.
        onLeftButtonClick();
    }

    private void createImage(String text) {
        // 生成二维码
        try {
            QRCodeWriter writer = new QRCodeWriter();
            // Null or empty text returns early, leaving the current image and the center icon
            // unchanged.
            if (text == null || "".equals(text) || text.length() < 1) {
                return;
            }
            // 把输入的文本转为二维码
            int QR_WIDTH = mQRCodeIv.getWidth();
            int QR_HEIGHT = mQRCodeIv.getHeight();

            // Before layout the view measures 0, so the bitmap is drawn once the view is laid out.
            // The QR size follows the view, so the bitmap fills it exactly.
            if (QR_WIDTH == 0 || QR_HEIGHT == 0) {
              mQRCodeIv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                  @Override
                  public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                             int oldLeft, int oldTop, int oldRight, int oldBottom) {
                      // Removing the listener first makes it fire once; the retry then reads the
                      // measured size.
                      v.removeOnLayoutChangeListener(this);
                      createImage(text);
                  }
              });
              return;
            }
            BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT);
            System.out.println("w:" + martix.getWidth() + "h:"
                    + martix.getHeight());
            // UTF-8 lets non-ASCII text encode, level H is ZXing's highest error correction, and
            // margin 0 drops the added quiet zone around the code.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            QRCodeWriter writerQ = new QRCodeWriter();
            BitMatrix bitMatrix = writerQ.encode(text,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // Row-major pixels at index y * width + x; set modules become opaque black and the
            // rest opaque white, so with width 300 the cell (5, 2) lands at index 605.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }

            // ARGB_8888 matches the int colors written above, and the stride passed to setPixels
            // equals the width because rows are packed with no gap.
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            mQRCodeIv.setImageBitmap(bitmap);
            // The center icon appears only once a bitmap has been drawn.
            mQRCodeCenterIcon.setVisibility(View.VISIBLE);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.qrcode_save_local)
    public void onSaveQRCodeLocal() {
        //图片转换
        mQRCodeSaveLocalLy.setDrawingCacheEnabled(true);
        Bitmap qrCodeBitmap = mQRCodeSaveLocalLy.getDrawingCache();

        //图片信息存到本地
        saveImageToGallery(qrCodeBitmap);
    }

    //把二维码图片存到本地指定目录下
    public void saveImageToGallery(Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(),
                "genshuixue");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Named by the current time in milliseconds plus .jpg, so saves made at different
        // milliseconds land in separate files.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        try {
            // insertImage copies the file into the media store with the file name as its title,
            // and the scan broadcast then asks for the original file to be indexed as well.
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            // 最后通知图库更新
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file://" + file.getAbsolutePath())));
            BJToast.makeToastAndShow(mActivity, getString(R.string.qrcode_save_success));
        } catch (FileNotFoundException e) {
            BJToast.makeToastAndShow(mActivity, getString(R.string.qrcode_save_failed));
            e.printStackTrace();
        }
    }
    /**
     * 发送二维码Bitmap到聊天界面
     */
    @OnClick(R.id.qrcode_share)
    public void OnShareClick() {
        // Without card data nothing is captured and the screen stays open.
        if(mQRCodeData != null){

            mQRCodeSaveLocalLy.setDrawingCacheEnabled(true);
            Bitmap qrCodeBitmap = mQRCodeSaveLocalLy.getDrawingCache();

            //存储bitmap，关闭当前页用
            File bitmapPath = saveBitmapFile(qrCodeBitmap);

            // A null path means the write failed, so no result is set and the screen stays open.
            if(bitmapPath != null){
                Intent intent = new Intent();
                // File is Serializable, so it goes in as a Serializable extra, with the captured
                // bitmap's pixel height and width alongside.
                intent.putExtra("qrCodeBitmapFilePath",bitmapPath);
                intent.putExtra("height",qrCodeBitmap.getHeight());
                intent.putExtra("width",qrCodeBitmap.getWidth());
                setResult(RESULT_OK,intent);
                finish();
            }
        }


    }

    public File saveBitmapFile(Bitmap bitmap) {
        File dir = this.getCacheDir();
        // The name is hashed from a constant string, so each share overwrites the same file in the
        // cache directory.
        File file = new File(dir, StringUtils.toMD5("qrCodeBitmapFilePath"));

        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The null return tells OnShareClick not to set a result or finish.
            file = null;
        }
        return file;
    }

    @OnClick(R.id.fill_data)
    public void OnFillDataClick() {
        // Starts TakeEffectActivity and closes this card instead of waiting for a result.
        TakeEffectActivity.start(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is handled whatever the requestCode; the update_feature text replaces
        // introduce and the whole model is saved back as JSON under the cache key, so later loads
        // show the edit.
        if (resultCode == RESULT_OK) {
            String featureUpdated = data.getStringExtra("update_feature");
            mTeacherFeatureTv.setText(featureUpdated);
            mQRCodeData.result.userInfo.introduce = featureUpdated;
            AppContext
                    .getInstance()
                    .commonSetting
                    .getShareUtils()
                    .putString(
                            UrlConstainer.QRCODE_SELECT_URL,
                            new Gson().toJson(mQRCodeData));
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        // The only action added here; onReceive still checks the action before using it.
        filter.addAction("ACTION_QRCODE_SELECT");
    }

    @Override
    public void onReceive(String action, int type, Bundle extra) {
        // Dismissed for every broadcast, before the action or type is checked.
        mLoadingDialog.dismiss();
        if (action.equals("ACTION_QRCODE_SELECT")) {
            // Only type 1048580 reloads from the cache; any other type shows the fetch-failure
            // toast and keeps what is already shown.
            if (type == 1048580) {
                String cacthResult = AppContext
                        .getInstance()
                        .commonSetting
                        .getShareUtils()
                        .getStringValue(UrlConstainer.QRCODE_SELECT_URL, "");
                // Reparsing replaces the whole model, including any feature edit onActivityResult
                // saved into the same cache key.
                mQRCodeData = new Gson().fromJson(
                        cacthResult,
                        MyQRCodeModel.class);
                refreshAllView();
            } else {
                BJToast.makeToastAndShow(mActivity, getString(R.string.info_fetch_fail));
            }
        }
    }
}
