/*
 * Shows one certification record passed in as a JSON intent extra, lets the user replace its
 * image, and submits the record to the server. initDate sets the title, the explanation, the
 * status colour and which buttons are visible, all from the JSON fields type, id, url, storage_id,
 * verify_status and status_text. Tapping the photo opens RectangleImageActivity. onActivityResult
 * uploads the cropped file it returns and keeps the server's result JSON in mImage. onCommitClick
 * posts type, data and the optional id to upsertCertification. For data it uses mImage when an
 * upload has returned one, otherwise an object holding storage_id. Both request ids are kept so
 * onDestroy can cancel whichever request is still running.
 */
package com.valravia.education.ui.activitys.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.views.RoundCornorUrlImageView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpManagerListener;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class MyAuthPageActivity extends BaseActivity {
	private RoundCornorUrlImageView mUploadPhoto;
	private TextView mTv_upload;
	private ImageView mIv_upload;
	private Button mButton;

	private String mType;
	/**
	 * -1 means the record has no server id, so onCommitClick leaves "id" out of the post body.
	 */
	private int mId = -1;
	/**
	 * Set only by onReEditClick; it lets onUploadAuthClick open the picker even though an image
	 * URL already exists.
	 */
	private boolean isReEdit = false;
	private TextView mTv_status;
	private Button mRe_edit;
	private String mUrl;
	/**
	 * -1 until the upload starts; onDestroy passes it to cancelSpecify.
	 */
	private int mUploadTaskId = -1;
	private LoadingDialog mLoadingDialog;
	/**
	 * Encoded "result" object from the most recent upload; while it is empty, a commit sends the
	 * stored storage_id instead.
	 */
	private String mImage;
	private int mCommitTaskId = -1;
	private String mStorage_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_auth_page);
		initNavigationbar(this);
		setBack();
		initView();
		initDate();
	}

	private void initView() {
		mUploadPhoto = (RoundCornorUrlImageView) findViewById(R.id.upload_photo);
		mTv_upload = (TextView) findViewById(R.id.tv_upload);
		mIv_upload = (ImageView) findViewById(R.id.iv_upload);
		mButton = (Button) findViewById(R.id.btn_submit);
		mTv_status = (TextView) findViewById(R.id.tv_status);
		mRe_edit = (Button) findViewById(R.id.re_edit);
	}

	private void initDate() {
		Object json = JsonUtils.Parse(getIntent().getStringExtra("json"));
		mType = JsonUtils.getString(json, "type", "");
		// A missing id falls back to "-1", which gives the same "no record" value as the field's
		// initial value.
		mId = Integer.valueOf(JsonUtils.getString(json, "id", "-1"));
		mUrl = JsonUtils.getString(json, "url", "");
		mStorage_id = JsonUtils.getString(json, "storage_id", "");
		// A missing verify_status becomes -1 and takes the unverified branch of the switch below.
		int status = Integer.valueOf(JsonUtils.getString(json, "verify_status", "-1"));
		String status_text = JsonUtils.getString(json, "status_text", "");
		TextView tv_explain = (TextView) findViewById(R.id.tv_explain);
		if (("2").equals(mType)) {
			mNavigationbar.setCenterString("教师证认证");
			tv_explain.setText(R.string.auth_explain_teacher);
		} else if (("5").equals(mType)) {
			mNavigationbar.setCenterString("专业资质认证");
			tv_explain.setText(R.string.auth_explain_profess);
		} else if (("3").equals(mType)) {
			mNavigationbar.setCenterString("学生证认证");
			tv_explain.setText(R.string.auth_explain_stu);
		}
		if (!TextUtils.isEmpty(status_text)) {
			mTv_status.setText(status_text);
		}
		// With an image already on file, the placeholder and submit button are hidden and the
		// re-edit button is shown, so the image must be unlocked before it can be replaced.
		if (!TextUtils.isEmpty(mUrl)) {
			mTv_upload.setVisibility(View.GONE);
			mIv_upload.setVisibility(View.GONE);
			mUploadPhoto.setBackgroundColor(0);
			mUploadPhoto.setImageUrl(mUrl, 5);
			mButton.setVisibility(View.GONE);
			mRe_edit.setVisibility(View.VISIBLE);
		}
		switch (status) {
		case -1:// 未认证
			mTv_status.setVisibility(View.INVISIBLE);
			// Submit stays disabled until an upload finishes, because the upload callback
			// re-enables it.
			mButton.setEnabled(false);
			mRe_edit.setVisibility(View.GONE);
			break;
		case 0:// 待审核
			mTv_status.setTextColor(getResources().getColor(R.color.orangetab));
			break;
		case 1:// 审核成功
			mTv_status.setTextColor(getResources().getColor(R.color.green_lesson_bg));
			mRe_edit.setVisibility(View.GONE);
			break;
		case 2:// 审核失败
			mTv_status.setTextColor(getResources().getColor(R.color.red));
			// On a failed review, reason_text replaces any status_text set above.
			String reason_text = JsonUtils.getString(json, "reason_text", "");
			mTv_status.setText(reason_text);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLeftButtonClick() {
		onBackPressed();
	}
	public void onUploadAuthClick(View view) {
		// When mUrl is set, taps are ignored until onReEditClick sets isReEdit.
		if (TextUtils.isEmpty(mUrl)||isReEdit) {
			RectangleImageActivity.launch(this, -4);
		}
	}
	public void onReEditClick(View viw) {
		mButton.setVisibility(View.VISIBLE);
		mButton.setEnabled(true);
		mRe_edit.setVisibility(View.GONE);
		mTv_status.setVisibility(View.INVISIBLE);
		isReEdit = true;
	}
	public void onCommitClick(View view) {
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("type", String.valueOf(mType));
		// No new upload: data becomes an encoded object whose only key is "id", holding
		// mStorage_id.
		if (TextUtils.isEmpty(mImage)) {
			Object json = JsonUtils.New(false);
			JsonUtils.setString(json, "id", mStorage_id);
			post_body.put("data", String.valueOf(JsonUtils.Encode(json)));
		} else {
			post_body.put("data", String.valueOf(mImage));
		}
		if (mId != -1) {
			post_body.put("id", String.valueOf(mId));
		}
		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this,true);
		loading.setLoadingText("正在提交...");
		loading.show();
		mCommitTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApiWithHTTPS("/teacher_center/upsertCertification?&auth_token=", post_body, new SimpleHttpManagerListener() {
			public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
				int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
				// Only code 1 counts as success. A missing code reads as -100. On failure the
				// error goes into the dialog if it is still showing, otherwise into a toast.
				if (code == 1) {
					loading.dismiss();
					MyAuthPageActivity.this.finish();
				}else {
					if (loading.isShowing()) {
						loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
						loading.dismissDelay(2000);
					} else {
						BJToast.makeToastAndShow(MyAuthPageActivity.this,JsonUtils.GetError(httpResult.mJson, state));
					}
				}
			}
		}, null, 0);
	}
	@Override
	protected void onDestroy() {
		//关闭所有网络连接
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mUploadTaskId);
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mCommitTaskId);
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the screen unchanged.
		if (resultCode == Activity.RESULT_OK) {
			String filepath = data.getStringExtra("img_croped");
			String fileurl = data.getStringExtra("img_url");
			mUploadPhoto.setBackgroundColor(0);
			mUploadPhoto.setImageUrl(fileurl, 1);
			mTv_upload.setVisibility(View.INVISIBLE);
			mIv_upload.setVisibility(View.INVISIBLE);
			mLoadingDialog = LoadingDialog.createLoadingDialog(this,true);
			mLoadingDialog.setLoadingText("正在上传...");
			mLoadingDialog.show();
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			post_body.put("watermark", "1");
			mUploadTaskId = Common.GetSingletonsInstance().mMultiTaskManager.uploadImage("/storage/uploadImage?&auth_token=", filepath, "attachment", post_body, new HttpManagerListener() {
				public void httpUploadProgress(int current_pos, int total_size, AsyncTaskTransit transit) {
					if(mLoadingDialog!=null){
						// Example: 512 of 1024 bytes gives 50%. The value is capped at 99 so the
						// dialog never reads 100% before httpFinished reports the outcome.
						int percent = (int) (((float) current_pos / (float) total_size) * 100);
						if(percent==100) percent=99;
						mLoadingDialog.setLoadingText("正在上传..." + percent + "%");
					}
				}

				public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
					// mImage is assigned and submit is enabled whether or not the code is 1, so
					// only the status text and message tell success from failure.
					Object result = JsonUtils.getObject(httpResult.mJson, "result");
					mImage = JsonUtils.Encode(result);
					mTv_status.setVisibility(View.VISIBLE);
					mTv_status.setTextColor(getResources().getColor(R.color.orangetab));
					mIv_upload.setVisibility(View.GONE);
					mTv_upload.setVisibility(View.GONE);
					mButton.setEnabled(true);
					if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
						mTv_status.setText("确认请提交，修改请重新上传");
						if (mLoadingDialog !=null && mLoadingDialog.isShowing()) {
							mLoadingDialog.setLoadingText("上传成功，点击提交按钮保存");
							mLoadingDialog.dismissDelay(2500);
						}else {
							BJToast.makeToastAndShow(MyAuthPageActivity.this, "上传成功，点击提交按钮保存");
						}
					} else {
						mTv_status.setText("上传失败，请重新上传");
						if (mLoadingDialog !=null && mLoadingDialog.isShowing()) {
							mLoadingDialog.setLoadingText(JsonUtils.GetError(httpResult.mJson, JsonUtils.getInteger(httpResult.mJson, "code", -1)));
							mLoadingDialog.dismissDelay(2500);
						}else {
							BJToast.makeToastAndShow(MyAuthPageActivity.this, JsonUtils.GetError(httpResult.mJson, JsonUtils.getInteger(httpResult.mJson, "code", -1)));
						}
					}
				}

				public void httpDownloadProgress(int current_pos, int total_size, AsyncTaskTransit transit) {
				}
			}, null);
		}
	}
}
