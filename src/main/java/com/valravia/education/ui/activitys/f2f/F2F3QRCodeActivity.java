/*
 * Shows a QR code and waits for the server to report it confirmed. onCreate fills the teacher,
 * student, subject and time views from Intent extras. After 500 ms it draws a QR code for a host
 * URL that wraps KEY_QRCODE_URL, then starts checkStatus, which reposts itself until the result
 * status is 1. The cancel flag, set in onDestroy, stops the delayed start, each repost and the
 * move onward. On success OnNext finishes every activity registered through addF2FAct, then this
 * one, and opens F2F4FinishActivity with the order extras.
 */
package com.valravia.education.ui.activitys.f2f;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.views.CircleImageView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class F2F3QRCodeActivity extends BaseActivity implements DataListener{
	/**
	 * Shared by all instances: activities added by addF2FAct stay here until finishAllF2FActivity
	 * finishes them and empties the list.
	 */
	private static ArrayList<Activity> 	mListActivity = new ArrayList<Activity>(); 

	private LoadingDialog loadingDialog = null;

	/**
	 * Set only in onDestroy. Every delayed callback reads it, so no poll or navigation runs after
	 * the activity is gone.
	 */
	private boolean cancel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_f2f_3_qr_code);

		initNavigationbar(this);
		setBack();
		mNavigationbar.hideRight();
		mNavigationbar.setCenterString("消课时");
		hideConfirmView();

		((CircleImageView)findViewById(R.id.qr_code_iv_teacher_logo)).setImageUrl(getIntent().getStringExtra(F2FUtils.KEY_TEACHER_LOGO), 2);
		((TextView)findViewById(R.id.qr_code_tv_name)).setText(getIntent().getStringExtra(F2FUtils.KEY_TEACHER_NAME));
		((TextView)findViewById(R.id.qr_code_tv_subject_info)).setText(getIntent().getStringExtra(F2FUtils.KEY_SUBJECT_INFO));
		((TextView)findViewById(R.id.course_time)).setText(getIntent().getStringExtra(F2FUtils.KEY_COURSE_TIME));

		((CircleImageView)findViewById(R.id.student_logo)).setImageUrl(getIntent().getStringExtra(F2FUtils.KEY_STUDENT_LOGO), 2);
		((TextView)findViewById(R.id.student_name)).setText(getIntent().getStringExtra(F2FUtils.KEY_STUDENT_NAME));
		
		// Toggles the tips view: GONE becomes VISIBLE, and any other state, including INVISIBLE,
		// becomes GONE.
		findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(findViewById(R.id.tips).getVisibility() == View.GONE) {
					findViewById(R.id.tips).setVisibility(View.VISIBLE);
				}
				else {
					findViewById(R.id.tips).setVisibility(View.GONE);
				}
			}
		});

		// Views have no measured size yet inside onCreate, and createImage draws nothing at zero
		// size, so the drawing and the first poll are deferred by 500 ms.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				String url_code = getIntent().getStringExtra(F2FUtils.KEY_QRCODE_URL);
				// The KEY_QRCODE_URL value is percent-encoded as the url query parameter.
				// The same raw value is what checkStatus sends.
				String url = UrlConstainer.getMHost() + "/pay/faceSubmitDetail?url=" + Uri.encode(url_code);
				createImage(url, (ImageView)findViewById(R.id.qr_code_iv_qr));

				Dictionary<String, Object> params = new Hashtable<String, Object>();
				params.put("url", url_code);

				// Checked after drawing, so a screen closed within the 500 ms never starts
				// polling.
				if (cancel)
				{
					return;
				}

				checkStatus(params);
			}}, 500);
	}

	private void hideConfirmView() {
		findViewById(R.id.qr_code_ll_confirming).setVisibility(View.GONE);
	}

	private void showConfirmView() {
		findViewById(R.id.qr_code_ll_confirming).setVisibility(View.VISIBLE);
	}


	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onBackPressed() {
		onLeftButtonClick();
	}

	@Override
	protected void onDestroy() {
		cancel = true;
		super.onDestroy();
	}

	@Override
	public void DataEvent(Data data, int errorCode, int requestType, String errorMsg,
			Object[] params) {
		// Error code 1 just closes the dialog. Any other code shows the error message and closes the dialog
		// after 2000 ms.
		if (errorCode == Data.ERROR_SUCCESSFULL) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} else {
			if (loadingDialog != null) {
				loadingDialog.setLoadingResult(errorMsg, -1);
				loadingDialog.dismissDelay(2000);
			}
		}
	}

	/**
	 * Renders text as a black-on-white QR bitmap that fills the view. Null or empty text, or a
	 * view of zero width or height, leaves the image unchanged, and a WriterException is only
	 * printed.
	 */
	private void createImage(final String text, ImageView img) {
		try {
			QRCodeWriter writer = new QRCodeWriter();
			if (text == null || "".equals(text) || text.length() < 1) {
				return;
			}
			// The QR code is drawn at the size of the target view
			int QR_WIDTH = img.getWidth();
			int QR_HEIGHT = img.getHeight();

			if (QR_WIDTH == 0 || QR_HEIGHT == 0) {
				return;
			}

			BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH,
					QR_HEIGHT);
			System.out.println("w:" + martix.getWidth() + "h:"
					+ martix.getHeight());
			// UTF-8 text, error correction level H, and margin 0 so the code has no quiet zone of
			// its own around it.
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 0);

			BitMatrix bitMatrix = new QRCodeWriter().encode(text,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// One ARGB int per view pixel, row by row: on a 300-wide view the module bit at x=5,
			// y=2 lands at index 2*300+5 = 605.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					}else
					{
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}

				}
			}

			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			img.setImageBitmap(bitmap);
			findViewById(R.id.qr_code_iv_teacher_logo).setVisibility(View.VISIBLE);

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order of steps matters: the earlier activities are finished and the list is cleared
	 * before this one finishes and the finish screen starts. KEY_ORDER_FINISHED defaults to false
	 * when it is absent.
	 */
	private void OnNext()
	{
		finishAllF2FActivity();

		finish();

		Intent i = new Intent(this, F2F4FinishActivity.class);
		i.putExtra(F2FUtils.KEY_ORDER_ID, getIntent().getStringExtra(F2FUtils.KEY_ORDER_ID));
		i.putExtra(F2FUtils.KEY_FINISH_SUBJECT_INFO, getIntent().getStringExtra(F2FUtils.KEY_FINISH_SUBJECT_INFO));
		i.putExtra(F2FUtils.KEY_COURSE_TIME, getIntent().getStringExtra(F2FUtils.KEY_COURSE_TIME));
		i.putExtra(F2FUtils.KEY_ORDER_FINISHED, getIntent().getBooleanExtra(F2FUtils.KEY_ORDER_FINISHED, false));
		startActivity(i);
	}

	// Polls the server every 2 seconds until the lesson is confirmed or the activity is destroyed
	private void checkStatus(final Dictionary<String, Object> params)
	{
		Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/purchase/checkStatus?&auth_token=", params, new SimpleHttpManagerListener() {
			@Override
			public void httpFinished(HttpManager queue, HttpResult httpResult,
					AsyncTaskTransit transit, int state) {

				// A missing code reads as -100 and takes the failure path: the server error is
				// shown as a toast and the poll is retried after 2 s.
				if(JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1)
				{
					Object object = JsonUtils.getObject(httpResult.mJson, "result");

					if (object != null)
					{
						// open_status 1 shows the confirming panel. Any other value, including a
						// missing one read as 0, hides it, so the panel follows each response.
						int open = JsonUtils.getInteger(object, "open_status", 0);
						if(open == 1)
						{
							showConfirmView();
						}else
						{
							hideConfirmView();
						}

						int status = JsonUtils.getInteger(object, "status", 0);

						//消课时成功
						if(status == 1)
						{
							// A response that arrives after onDestroy must not open the finish
							// screen.
							if (cancel == false)
							{
								OnNext();
							}
						}else
						{
							// The same params dictionary is reused, so every poll sends the same
							// url value.
							new Handler().postDelayed(new Runnable(){
								@Override
								public void run() {
									if (cancel == false)
									{
										checkStatus(params);
									}
								}
							}, 2000);
						}
					}
				}else
				{
					BJToast.makeToastAndShow(F2F3QRCodeActivity.this, JsonUtils.GetError(httpResult.mJson, state));
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							if (cancel == false)
							{
								checkStatus(params);
							}
						}
					}, 2000);

				}


			}}, null, 0);
	}


	/**
	 * Lets other activities register so that OnNext can close them. Each call adds a reference,
	 * duplicates included.
	 */
	public static void addF2FAct(Activity act)
	{
		mListActivity.add(act);
	}

	private static void finishAllF2FActivity()
	{
		// Null entries are skipped, and any exception from finish is swallowed, so one failing
		// entry does not stop the rest.
		for(Activity act:mListActivity)
		{
			if (act != null)
			{
				try
				{
					act.finish();
				}catch(Exception e)
				{

				}
			}
		}

		mListActivity.clear();
	}

}
