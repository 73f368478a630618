/*
 * Shows a QR code for collecting a fee and polls the server for the list of payers. onCreate reads
 * the teacher logo, the subject text, the amount and a payment URL from the intent, and binds the
 * list data to that URL. 500 ms later it draws the code and starts refreshing the list every 5
 * seconds. Each refresh answer reaches DataEvent, which shows or hides the list, and Ask hands out
 * the amount. The shared cancel flag stops both the delayed start and the polling loop once the
 * screen is left or destroyed.
 */
package com.valravia.education.ui.activitys.f2f;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.PurchaseStudentListAdapter;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.views.CircleImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;
import java.util.Map;

import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.PurchaseStudentList;

/**
 * 面对面（二维码）收取学费
 */
public class TakeFee2QRCodeActivity extends ListDataActivity implements DataListener {
    /**
     * 取消轮询
     */
    private boolean cancel = false;
    /** 收费总额 */
    private String mPayMoney;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f2f_takefee_qr_code);
        initNavigationbar(this);
        setBack();
        mNavigationbar.hideRight();
        mNavigationbar.setCenterString("收学费");

        CircleImageView imageView = (CircleImageView) findViewById(R.id.qr_code_iv_teacher_logo);
        imageView.setImageUrl(getIntent().getStringExtra(
        		"KEY_TEACHER_LOGO"), 2);

        TextView info = (TextView) findViewById(R.id.info);
        String str = getIntent().getStringExtra("KEY_SUBJECT_INFO");
        info.setText(str);

        mPayMoney = getIntent().getStringExtra("KEY_PAY_MONEY");

        // The URL passed as the list's request argument is the same one later encoded into the QR
        // code, so the list and the code refer to one payment.
        DataTransit dt = new DataTransit();
        String url_code = getIntent().getStringExtra("KEY_QRCODE_URL");
        dt.m_sArg0 = url_code;
        initWith(PurchaseStudentList.class, dt, PurchaseStudentListAdapter.class);
        mData.AddListener(this);

        // The delay gives the layout time to measure the image view, because createImage draws
        // nothing while the view's width or height is still 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user leaves within the first 500 ms, neither the code nor the polling
                // starts.
                if (cancel) {
                    return;
                }
                String url_code = getIntent().getStringExtra("KEY_QRCODE_URL");
                // Uri.encode escapes the payment URL so it stays a single query value; a space,
                // for example, becomes %20.
                String url = UrlConstainer.getMHost() + "/pay/facePayDetail?url=" + Uri.encode(url_code);
                createImage(url, (ImageView) findViewById(R.id.qr_code_iv_qr));
                cancel = false;
                checkStatus2();
            }
        }, 500);
    }

    // 启动轮询
    private void checkStatus2() {
        // Each pass asks mData to refresh, tagged with this activity's hash code, and then posts
        // itself again 5 seconds later. The flag is checked again inside the runnable, so a cancel
        // during the wait ends the loop. A null mData stops the loop for good.
        if (!cancel) {
            if (mData != null) {
                mData.Refresh(hashCode());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancel) {
                            checkStatus2();
                        }
                    }
                }, 5 * 1000);
            }
        }
    }

    @Override
    public void onLeftButtonClick() {
        // The flag is set before finish so pending runnables neither refresh nor draw after the
        // user leaves.
        cancel = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        onLeftButtonClick();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means refresh answers that still arrive no longer reach this
        // activity.
        mData.RemoveListener(this);
        cancel = true;
        super.onDestroy();
    }


    @Override
    public Object Ask(String question, Object arg) {
        // Only the exact question "money" gets an answer, which is the amount string from the
        // intent; every other question gets null.
        if ("money".compareTo(question) == 0) {
            return mPayMoney;
        }
        return null;
    }

    /* 异步请求返回 */
    @Override
    public void DataEvent(Data data, int errorCode, int requestType, String errorMsg, Object params[]) {
        // Only error code 1 toggles the list. INVISIBLE hides an empty list but keeps its layout space.
        if (errorCode == Data.ERROR_SUCCESSFULL) {
            // mList must be non-null here, since its length is read directly.
            if (mData.mList.length > 0) {
                findViewById(R.id.listview).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.listview).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void createImage(String text, ImageView img_view) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            // Null or empty text draws nothing and leaves the view as it was.
            if (text == null || "".equals(text) || text.length() < 1) {
                return;
            }
            // The bitmap is sized to the view's current pixel size, so it is shown without further
            // scaling.
            int QR_WIDTH = img_view.getWidth();
            int QR_HEIGHT = img_view.getHeight();

            if (QR_WIDTH == 0 || QR_HEIGHT == 0) {
                // 未初始化

                return;
            }
            // 把输入的文本转为二维码

            BitMatrix martix = writer.encode(text,
                    BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT);

            // The first matrix, encoded without hints, is used only for this size printout; the
            // drawn code comes from the second encode.
            System.out.println("w:" + martix.getWidth() + "h:" + martix.getHeight());
            Map<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Error correction level H and a zero margin mean the writer adds no quiet-zone
            // border, so the code fills the view.
            hints.put(EncodeHintType.ERROR_CORRECTION,
                    ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix bitMatrix = new QRCodeWriter().encode(text,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // Pixels are stored row by row. With a width of 300, the module at x=2, y=1 lands at
            // index 1*300+2 = 302. Set modules become opaque black and unset ones opaque white.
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
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            img_view.setImageBitmap(bitmap);
            // The teacher logo becomes visible only after a code has been drawn.
            findViewById(R.id.qr_code_iv_teacher_logo).setVisibility(View.VISIBLE);

        } catch (WriterException e) {
            // Encoding failures are only logged, and the image view stays empty.
            e.printStackTrace();
        }
    }

}
