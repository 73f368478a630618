/*
 * Drives one screen for recording, replaying, uploading and deleting a spoken message of up to
 * sixty seconds, kept as an MP3 file under the cache path. A single status field moves between
 * prepare, recording, recorded, uploading and uploaded, and each change is followed by
 * refreshSatus, which shows and hides the views to match it. The saved audio is taken first from
 * intent extras, then from the stored user setting, and can be replaced by the broadcast answer to
 * the audio info request made in onCreate. Three handlers run the per-second recording timer, the
 * playback progress ring and the playback countdown, while mFilePath is shared by recording,
 * download, playback and upload.
 */
package com.valravia.education.ui.activitys.voice;

import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.common.mp3rec.RecMicToMp3;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.manager.MediaManager;
import com.valravia.education.models.AudioInfoModel;
import com.valravia.education.views.RoundProgressBar;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.io.File;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.misc.StorageUtils;
import util.network.HttpManager;
import util.network.HttpManagerListener;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * The activity is its own click listener, so one onClick switch routes every button by view id.
 */
public class MySpeakToStudentActicity extends BaseActivity implements View.OnClickListener{
	private RoundProgressBar mPb_record;
	private View mTv_top, mRl_recording, mRl_bottom_btn, mRl_click_record;
	private TextView mTv_record_time, mTv_upload_progress, mTv_record_status, mTv_info, mTv_show_time;
	private ImageView mIv_voice;
	private Button mBtn_start_play, mBtn_stop_play, mBtn_left, mBtn_right,mBtn_upload_cancel;

	private AudioInfoModel mAudioModel;
	private AnimationDrawable mVoiceAnimation;
	/**
	 * A new recorder is built for each take in startRecordVoice, and finishRecordVoice stops
	 * whichever one was built last.
	 */
	private RecMicToMp3 mRecorder = null;
	/**
	 * Each timer runnable is posted on and removed from its own handler: handler carries the
	 * recording tick, pbHandler the playback ring and showHandler the countdown.
	 */
	private Handler handler = new Handler();
	private Handler pbHandler = new Handler();
	private Handler showHandler=new Handler();
	private MediaPlayer mPlayer;

	/**
	 * While recording this counts whole seconds; startPlayVoice reuses it to hold the player's
	 * duration in milliseconds.
	 */
	private int mDuration = 0;// 时长
	private int mStatus = 0; //当前状态
	/**
	 * Length in seconds of the current audio. Zero makes updateUI treat the audio as missing, and
	 * the value is shown as the time text and sent as the upload's length field.
	 */
	private int mLength=0;

	private static final String FILE_SYTLE = ".mp3";
	private static final int STATUS_RECORD_PREPARE = 1; // 准备录音

	private static final int STATUS_RECORDING = 2; // 正在录音
	private static final int STATUS_RECORD_FINISHED = 3; // 录制完成
	private static final int STATUS_UPLOADING = 4; // 上传中
	private static final int STATUS_UPLOAD_FINISHED = 5; // 上传完成
	private static final int RECORD_MAX_LENGHT = 60; // 录音最长时长（秒）
	private String mFilePath; // 录音文件地址（mp3）
	private int mTaskId; // 上传taskid
	/**
	 * Remote location and update-time text of the saved audio; the update time is shown in
	 * mTv_info while the status is uploaded.
	 */
	private String mUrl,mAudioUpdatedAt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speak_to_stu);
		
		initNavigationbar(this);
		mNavigationbar.setCenterString("对学生说的话");
		mNavigationbar.setRightButtonString("重录");
		mNavigationbar.setRightButtonColor(getResources().getColor(R.color.gray66));
		mNavigationbar.hideRight();
		setBack();

		initView();

		// The answer arrives as an ACTION_AUDIO_INFO broadcast in onReceive, possibly after
		// initView has already shown the intent or setting data.
		MediaManager.getInstance().requestAudioInfo();
	}

	private void initView() {
		mTv_top = (View) findViewById(R.id.tv_top);
		mTv_info = (TextView) findViewById(R.id.tv_info);
		mTv_record_status = (TextView) findViewById(R.id.tv_record_status);
		mTv_show_time=(TextView) findViewById(R.id.tv_show_time);
		mRl_recording = (View) findViewById(R.id.rl_recording);
		mPb_record = (RoundProgressBar) findViewById(R.id.pb_record);
		mTv_record_time = (TextView) findViewById(R.id.tv_record_time);
		mIv_voice = (ImageView) findViewById(R.id.iv_voice);
		mBtn_start_play = (Button) findViewById(R.id.btn_start_play);
		mBtn_stop_play = (Button) findViewById(R.id.btn_stop_play);
		mTv_upload_progress = (TextView) findViewById(R.id.tv_upload_progress);
		mBtn_upload_cancel=(Button) findViewById(R.id.btn_upload_cancel);
		mRl_bottom_btn = (View) findViewById(R.id.rl_bottom_btn);
		mBtn_left = (Button) findViewById(R.id.btn_left);
		mBtn_right = (Button) findViewById(R.id.btn_right);
		mRl_click_record = (View) findViewById(R.id.rl_click_record);

		mPb_record.setStartPosition(-90);

		mBtn_start_play.setOnClickListener(this);
		mBtn_stop_play.setOnClickListener(this);
		mBtn_upload_cancel.setOnClickListener(this);
		mBtn_left.setOnClickListener(this);
		mBtn_right.setOnClickListener(this);
		findViewById(R.id.btn_record).setOnClickListener(this);

		mUrl= getIntent().getStringExtra("url");
		try{
			// A missing extra passes null, and Integer.valueOf(null) throws NumberFormatException,
			// so the length falls back to 0 in that case too.
			mLength = Integer.valueOf(getIntent().getStringExtra("audio_length"));
		}catch (NumberFormatException e){
			mLength = 0;
			e.printStackTrace();
		}
		mAudioUpdatedAt= getIntent().getStringExtra("audio_updated_at");

		// The stored setting is used only when no url came in, and then it also overrides the
		// length and update time taken from the extras.
		if(TextUtils.isEmpty(mUrl)){
			AudioInfoModel audioModel = AppContext.getInstance().userSetting.getAudioInfo();
			if (audioModel != null) {
				mUrl = audioModel.getUrl();
				mLength = audioModel.getLength();
				mAudioUpdatedAt = audioModel.getUpdate_at();
			}
		}

		// Passing true downloads a known url, so that playback and upload have a local file.
		updateUI(mUrl, mLength, mAudioUpdatedAt, true);
	}

	/**
	 * Stores the three values, then picks the status: an empty url or a zero length gives prepare,
	 * for example url "a" with length 0; anything else gives uploaded and, when asked, starts a
	 * download.
	 */
	private void updateUI(String url, int length, String audio_update_at, boolean isNeedLoadAudioByUrl){
		mUrl = url;
		mLength = length;
		mAudioUpdatedAt = audio_update_at;
		if (TextUtils.isEmpty(mUrl) || mLength == 0) {
			mStatus = STATUS_RECORD_PREPARE;
		}
		else {
			mStatus = STATUS_UPLOAD_FINISHED;
			if (isNeedLoadAudioByUrl) {
				getAudioFromUrl(mUrl);
			}
		}

		refreshSatus();
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter) {
		// The only action onReceive reacts to; the audio answer and the error message both come
		// under it.
		filter.addAction("ACTION_AUDIO_INFO");
	}

	@Override
	public void onReceive(String action, int id, Bundle bundle) {
		if ("ACTION_AUDIO_INFO".equals(action)){
			switch (id) {
			case 1048580: // 请求成功
				if (bundle != null) {
					if (bundle.containsKey("data")) {
						AudioInfoModel audio = (AudioInfoModel) bundle.getSerializable("data");
						// Only an entry with a positive id replaces the current state, so an empty
						// answer does not wipe what is shown, and only before the user records, so a
						// late answer leaves a recording alone.
						if (audio != null && audio.getId() > 0
								&& (mStatus == STATUS_RECORD_PREPARE || mStatus == STATUS_UPLOAD_FINISHED)) {
							updateUI(audio.getUrl(), audio.getLength(), audio.getUpdate_at(), true);
						}
					}
				}
				break;

			// On failure only a non-empty server message is shown, and the status is left as it
			// was.
			case 1048581: // 请求失败
				if (bundle != null) {
					String data = bundle.getString("message");
					if (!TextUtils.isEmpty(data)) {
						BJToast.makeToastAndShow(data);
					}
				}
				break;
			}
		}
	}

	/**
	 * True when external storage is mounted, or otherwise when a cache path exists, so a device
	 * with only internal storage still counts.
	 */
	private boolean hasSDCard(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				|| StorageUtils.getCachePath() != null;
	}

	/**
	 * Shows a loading dialog and downloads the file; the status is not changed here, so until the
	 * download finishes mFilePath keeps whatever value it had before.
	 */
	public void getAudioFromUrl(String url){
		if(!hasSDCard()) {
			BJToast.makeToastAndShow(this, "手机内存或SD卡不可用");
			return;
		}

		final LoadingDialog loading = LoadingDialog.createLoadingDialog(MySpeakToStudentActicity.this);
		loading.setLoadingText("正在加载...");
		loading.show();

		Common.GetSingletonsInstance().mMultiTaskManager.downloadFile(url, new HttpManagerListener() {
			@Override
			public void httpUploadProgress(int got_size, int total_size, AsyncTaskTransit transit) {
			}

			@Override
			public void httpFinished(HttpManager manager, final HttpResult httpResult, AsyncTaskTransit transit, int httpStatus) {
				loading.cancel();

				// The result's JSON in its string form is taken as the local file path for later
				// playback and upload.
				mFilePath = httpResult.mJson.toString(); // 本地地址
			}

			@Override
			public void httpDownloadProgress(int got_size, int total_size, AsyncTaskTransit transit) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start_play: //开始播放
			startPlayVoice();
			break;

		case R.id.btn_stop_play:
			stopPlayVoice();
			break;

		case R.id.btn_upload_cancel:
			// Only the task with the id kept by onUpload is cancelled; mStatus stays
			// STATUS_UPLOADING in this method.
			Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
			break;

		case R.id.btn_left:
			onResetRecord();
			break;

		case R.id.btn_right:
			// The right button ends a take with the short-take toast while recording and starts
			// the upload once recorded; in any other status it does nothing.
			if (mStatus == STATUS_RECORDING) finishRecordVoice(true);
			else if(mStatus == STATUS_RECORD_FINISHED) onUpload();
			break;

		case R.id.btn_record:
			// The take is written under the cache path, so storage is checked before the recorder
			// starts.
			if (!hasSDCard()){
				BJToast.makeToastAndShow(this, "手机内存或SD卡不可用");
				return;
			}
			startRecordVoice();
			break;

		default:
			break;
		}
	}

	/**
	 * The right navigation button is hidden first and is shown again only in
	 * STATUS_UPLOAD_FINISHED, so delete from the navigation bar is offered only for uploaded
	 * audio.
	 */
	private void refreshSatus(){
		mNavigationbar.hideRight();
		switch (mStatus){
		case STATUS_RECORD_PREPARE:
			mTv_top.setVisibility(View.VISIBLE);
			mTv_info.setVisibility(View.INVISIBLE);
			mTv_record_status.setVisibility(View.INVISIBLE);
			mTv_show_time.setVisibility(View.INVISIBLE);
			mRl_recording.setVisibility(View.INVISIBLE);
			mBtn_upload_cancel.setVisibility(View.INVISIBLE);
			mRl_bottom_btn.setVisibility(View.INVISIBLE);
			mRl_click_record.setVisibility(View.VISIBLE);
			break;

		case STATUS_RECORDING:
			mTv_top.setVisibility(View.INVISIBLE);
			mTv_info.setVisibility(View.INVISIBLE);
			mTv_record_status.setVisibility(View.VISIBLE);
			mTv_show_time.setVisibility(View.INVISIBLE);
			mRl_recording.setVisibility(View.VISIBLE);
			mTv_record_time.setVisibility(View.VISIBLE);
			mIv_voice.setVisibility(View.VISIBLE);
			mBtn_start_play.setVisibility(View.INVISIBLE);
			mBtn_stop_play.setVisibility(View.INVISIBLE);
			mTv_upload_progress.setVisibility(View.INVISIBLE);
			mBtn_upload_cancel.setVisibility(View.INVISIBLE);
			mRl_bottom_btn.setVisibility(View.VISIBLE);
			mRl_click_record.setVisibility(View.INVISIBLE);
			mTv_record_status.setText("录音中");
			mBtn_left.setText("重录");
			mBtn_right.setText("录音结束");
			// The ring's max becomes 60 so that the per-second tick fills it; playback later sets
			// the max in milliseconds and uploading sets it to 100.
			mPb_record.setMax(RECORD_MAX_LENGHT);
			mPb_record.setProgress(0);
			mTv_record_time.setText("0s");
			break;

		case STATUS_RECORD_FINISHED:
			// Play and stop are swapped by the live player state, so a refresh after completion or
			// stop brings the play button back.
			if(isPlaying()){
				mBtn_start_play.setVisibility(View.INVISIBLE);
				mBtn_stop_play.setVisibility(View.VISIBLE);
				mTv_record_status.setText("录音播放中");
			}
			else{
				mBtn_start_play.setVisibility(View.VISIBLE);
				mBtn_stop_play.setVisibility(View.INVISIBLE);
				mTv_record_status.setText("录音结束");
			}
			mTv_top.setVisibility(View.INVISIBLE);
			mTv_info.setVisibility(View.INVISIBLE);
			mTv_record_status.setVisibility(View.VISIBLE);
			mTv_show_time.setVisibility(View.VISIBLE);
			mRl_recording.setVisibility(View.VISIBLE);
			mTv_record_time.setVisibility(View.INVISIBLE);
			mIv_voice.setVisibility(View.INVISIBLE);
			mTv_upload_progress.setVisibility(View.INVISIBLE);
			mBtn_upload_cancel.setVisibility(View.INVISIBLE);
			mRl_bottom_btn.setVisibility(View.VISIBLE);
			mRl_click_record.setVisibility(View.INVISIBLE);
			// showRunnable parses this text back by dropping its last character, so the format
			// must stay a number followed by one character, for example "12秒" giving 12.
			mTv_show_time.setText(mLength+"秒");
			mBtn_left.setText("重录");
			mBtn_right.setText("上传");
			mPb_record.setProgress(mPb_record.getMax());
			break;
			
		case STATUS_UPLOADING:
			mTv_top.setVisibility(View.INVISIBLE);
			mTv_info.setVisibility(View.INVISIBLE);
			mTv_record_status.setVisibility(View.VISIBLE);
			mTv_show_time.setVisibility(View.VISIBLE);
			mRl_recording.setVisibility(View.VISIBLE);
			mTv_record_time.setVisibility(View.INVISIBLE);
			mIv_voice.setVisibility(View.INVISIBLE);
			mBtn_start_play.setVisibility(View.INVISIBLE);
			mBtn_stop_play.setVisibility(View.INVISIBLE);
			mTv_upload_progress.setVisibility(View.VISIBLE);
			mBtn_upload_cancel.setVisibility(View.VISIBLE);
			mRl_bottom_btn.setVisibility(View.INVISIBLE);
			mRl_click_record.setVisibility(View.INVISIBLE);
			mTv_record_status.setText("录音结束");
			mTv_show_time.setText(mLength+"秒");
			// A max of 100 lets the upload callback write whole percents straight into the ring.
			mPb_record.setMax(100);
			mPb_record.setProgress(0);
			mTv_upload_progress.setText("0%");;
			break;

		case STATUS_UPLOAD_FINISHED:
			// While playing, the countdown replaces the top text and update time; otherwise the
			// update time is shown in mTv_info.
			if(isPlaying()){
				mTv_top.setVisibility(View.INVISIBLE);
				mTv_info.setVisibility(View.INVISIBLE);
				mTv_record_status.setVisibility(View.VISIBLE);
				mTv_show_time.setVisibility(View.VISIBLE);
				mBtn_start_play.setVisibility(View.INVISIBLE);
				mBtn_stop_play.setVisibility(View.VISIBLE);
				mTv_record_status.setText("录音播放中");
				mTv_show_time.setText(mLength+"秒");
			}
			else {
				mTv_top.setVisibility(View.VISIBLE);
				mTv_info.setVisibility(View.VISIBLE);
				mTv_record_status.setVisibility(View.INVISIBLE);
				mTv_show_time.setVisibility(View.INVISIBLE);
				mBtn_start_play.setVisibility(View.VISIBLE);
				mBtn_stop_play.setVisibility(View.INVISIBLE);
			}
			
			mRl_recording.setVisibility(View.VISIBLE);
			mTv_record_time.setVisibility(View.INVISIBLE);
			mIv_voice.setVisibility(View.INVISIBLE);
			mTv_upload_progress.setVisibility(View.INVISIBLE);
			mBtn_upload_cancel.setVisibility(View.INVISIBLE);
			mRl_bottom_btn.setVisibility(View.INVISIBLE);
			mRl_click_record.setVisibility(View.INVISIBLE);
			mNavigationbar.showRight();
			mTv_info.setText(mAudioUpdatedAt);
			mPb_record.setProgress(mPb_record.getMax());

			break;

		default:
			break;
		}
	}

	/**
	 * Stops playback, switches to uploading, then posts mFilePath as the "attachment" part with
	 * the length field; the returned task id is kept for the cancel button.
	 */
	private void onUpload() {
		if(isPlaying()) stopPlayVoice();
		mStatus = STATUS_UPLOADING;
		refreshSatus();

		Dictionary<String, Object>  post_body = new Hashtable<String, Object>();
		post_body.put("length", String.valueOf(mLength));
		mTaskId = Common.GetSingletonsInstance().mMultiTaskManager.uploadFile("/teacher_center/uploadAudio?&auth_token=", mFilePath, "attachment", "audio/mp3", post_body, new HttpManagerListener() {
			@Override
			public void httpUploadProgress(int got_size, int total_size, AsyncTaskTransit transit) {
				// Example: 512 of 1024 bytes gives 50. A total of 1 is forced to 100, and every
				// value of 100 or more is held at 99, so the ring never shows full before
				// httpFinished.
				int progress = (int)(((float) got_size/(float) total_size) * 100);
				if(total_size == 1) progress = 100;
				if(progress >= 100) progress = 99;
				mPb_record.setProgress(progress);
				mTv_upload_progress.setText(progress + "%");
			}


			@Override
			public void httpFinished(HttpManager manager,
					HttpResult httppost_file_result, AsyncTaskTransit transit, int httpStatus) {				
				// A missing code reads as -100, so only an explicit 1 counts as success.
				int code = JsonUtils.getInteger(httppost_file_result.mJson,
						"code", -100);
				if (code == 1) {
					Object result_obj = JsonUtils.getObject(
							httppost_file_result.mJson,
							"result");
					mStatus = STATUS_UPLOAD_FINISHED;

					BJToast.makeToastAndShow(MySpeakToStudentActicity.this, "上传成功，赶快去个人主页试听一下吧");

					//更新主界面显示
					String url = JsonUtils.getString(result_obj, "url", "");	
					// The local file and the url returned by the server are handed to the file
					// manager's disc cache.
					Common.GetSingletonsInstance().mFileManager.getVideoDiscCacheAware().copyFile(mFilePath, url);
					String audio_updated_at = JsonUtils.getString(result_obj, "audio_updated_at", "");
					// False skips the download because mFilePath already holds the file; an empty
					// returned url sends the screen back to prepare.
					updateUI(url, mLength, audio_updated_at, false);
				} else {
					// On failure the status returns to recorded, so the right button offers the
					// upload again.
					mStatus = STATUS_RECORD_FINISHED;
					BJToast.makeToastAndShow(MySpeakToStudentActicity.this, JsonUtils.GetError(
							httppost_file_result.mJson, httpStatus));
				}
				refreshSatus();
			}

			@Override
			public void httpDownloadProgress(int got_size, int total_size, AsyncTaskTransit transit) {	
			}
		},null);
	}

	/**
	 * Asks for confirmation, where index 1 confirms, then stops playback and posts the delete
	 * request; only code 1 moves the status to prepare, and any other answer leaves the status
	 * unchanged and shows the error.
	 */
	private void onDeleteVoice(){
		new BJDialog.Builder(this)
		.setTitle("重录")
		.setMessage("重录将删除此录音么？")
		.setButtons(new String[] { "取消", "确定" })
		.setCancelIndex(0)
		.setCancelable(true)
		.setOnBJDialogButtonClick(
				new BJDialog.OnBJDialogButtonClick() {
					@Override
					public boolean onClick(View button,
							int buttonIndex,
							EditText editText) {
						if (buttonIndex == 1) {						
							if(isPlaying()) {
								stopPlayVoice();
							}

							Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/deleteAudio?&auth_token=",  null, new SimpleHttpManagerListener() {
								@Override
								public void httpFinished(
										HttpManager manager,
										HttpResult httppost_file_result,
										AsyncTaskTransit transit, int httpStatus) {
									int code = JsonUtils.getInteger(httppost_file_result.mJson,
											"code", -100);
									if (code == 1) {
										mStatus = STATUS_RECORD_PREPARE;
										BJToast.makeToastAndShow(MySpeakToStudentActicity.this, "删除成功");
									} else {
										BJToast.makeToastAndShow(MySpeakToStudentActicity.this, JsonUtils.GetError(
												httppost_file_result.mJson, httpStatus));
									}
									refreshSatus();
								}
							},null, 0);
						}
						return false;
					}
				}).build().show();
	}

	/**
	 * 开始录音
	 */
	private void startRecordVoice() {
		try {
			// The name is the person id, an underscore, the current time in milliseconds and
			// ".mp3", for example "42_1000.mp3", inside the .education/.videos folder under the
			// cache path.
			File file = new File(StorageUtils.getCachePath() + "/.education" + File.separator + ".videos/", AppContext.getInstance().userAccount.getPersonID() + "_"
					+ new Date().getTime() + FILE_SYTLE);
			mFilePath = file.getAbsolutePath();
			mRecorder = new RecMicToMp3(file.getAbsolutePath(), 8000);
			// The counter restarts at zero so that the first tick, one second later, reads 1.
			mDuration = 0;
			mRecorder.start();
			startAnimation();
			handler.postDelayed(runnable, 1000);
			
			mStatus = STATUS_RECORDING;
			refreshSatus();
		} catch (Exception e) {
			e.printStackTrace();
			BJToast.makeToastAndShow(this, "录音失败");
		}
	}

	// 停止录音
	private void finishRecordVoice(boolean isShowToast) {
		// The status is set before the recorder stops, and the refresh at the end shows either the
		// recorded state or prepare.
		mStatus = STATUS_RECORD_FINISHED;
		handler.removeCallbacks(runnable);
		// 停止录音
		try {
			mRecorder.stop();
		} catch (IllegalStateException e) {
			// The file could not be written whole: the take is dropped.
			e.printStackTrace();
			BJToast.makeToastAndShow(this, "录音失败");
			mDuration = 0;
			isShowToast = false;
		}
		stopAnimation();
		System.out.println("@@@@ stop----------"+mDuration);
		// Zero seconds means the take ended before the first tick or the stop failed; for example
		// stopping after 0.8 s returns to prepare, with the short-take toast only when isShowToast
		// is still true.
		if(mDuration > 0) {
			mLength = mDuration;
			mDuration = 0;
		}
		else {
			mStatus = STATUS_RECORD_PREPARE;
			if (isShowToast) BJToast.makeToastAndShow(this, "录音时间太短, 重新录制");
		}
		
		refreshSatus();
	}
	
	// 录音计时，每秒一次，到达最长时长后自动结束
	Runnable runnable = new Runnable() {
		public void run() {

			mDuration++;
			mPb_record.setProgress(mDuration);
			if (mDuration < RECORD_MAX_LENGHT ) {
				mTv_record_time.setText(mDuration + "s");
				handler.postDelayed(this, 1000);
			} else {
				finishRecordVoice(false);
			}
		};
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Playback stops whenever the screen stops being visible.
		stopPlayVoice();
	}

	@Override
	public void onLeftButtonClick() {
		onBackPressed();
	}

	@Override
	public void onRightButtonClick() {
		// The right navigation button is shown only for uploaded audio and leads to the delete
		// dialog.
		onDeleteVoice();
	}

	@Override
	public void onBackPressed() {
		// Only recording or recorded audio asks for confirmation; prepare, uploading and uploaded
		// leave at once.
		String msg = null;

		if(mStatus == STATUS_RECORDING){
			msg = "正在录音中，离开后，音频文件不会被保存哦～";
		} else if(mStatus == STATUS_RECORD_FINISHED && isPlaying()){
			msg = "录音播放中，离开后，音频文件不会被保存哦～";
		} else if(mStatus == STATUS_RECORD_FINISHED){
			msg = "音频未上传，离开后，音频文件不会被保存哦";
		}

		if(msg == null) finish();
		else {
			new BJDialog.Builder(this)
			.setTitle("是否离开")
			.setTitleColor(getResources().getColor(R.color.ns_blue))
			.setMessage(msg)
			.setButtons(new String[] { "确认离开", "取消" })
			.setCancelable(true)
			.setOnBJDialogButtonClick(
					new BJDialog.OnBJDialogButtonClick() {
						@Override
						public boolean onClick(View button,
								int buttonIndex,
								EditText editText) {
							// Index 0 is the leave button; the take is ended quietly and playback
							// stopped before the activity finishes.
							if (buttonIndex == 0) {
								finishRecordVoice(false);
								stopPlayVoice();
								finish();
							}
							return false;
						}
					}).build().show();
		}
	}

	/**
	 * 重录
	 */
	private void onResetRecord(){
		// Index 1 confirms; recording is ended quietly and playback stopped before the status is
		// forced back to prepare.
		new BJDialog.Builder(this)
		.setTitle("重录")
		.setMessage("重录将删除原来的录音，确认重录吗？")
		.setButtons(new String[] { "取消", "确定" })
		.setCancelIndex(0)
		.setCancelable(true)
		.setOnBJDialogButtonClick(
				new BJDialog.OnBJDialogButtonClick() {
					@Override
					public boolean onClick(View button,
							int buttonIndex,
							EditText editText) {
						if (buttonIndex == 1) {						
							// finishRecordVoice may set the status to recorded, which the next
							// lines override with prepare.
							finishRecordVoice(false);
							stopPlayVoice();
							
							mStatus = STATUS_RECORD_PREPARE;		
							refreshSatus();
						}
						return false;
					}
				}).build().show();
	}
	
	/**
	 * 开始播放
	 */
	public void startPlayVoice() {
		// A new player is built for each play and released on completion, stop or failure.
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);// 增加音量键播放时的控制范围

		try {
			mPlayer.setDataSource(mFilePath);
			mPlayer.prepare();
			mPlayer.start();
			
			// The ring's max is set in milliseconds to match the positions that pbRunnable reads
			// from the player.
			mDuration = mPlayer.getDuration(); // 毫秒			
			System.out.println("@@@@ onStartPlayVoice"+mDuration);
			mPb_record.setMax(mDuration);
			mPb_record.setProgress(0);
			
			pbHandler.postDelayed(pbRunnable, 100);
			// The countdown starts from the seconds text already on screen and lowers it once a
			// second.
			showHandler.postDelayed(showRunnable, 1000);
			
			refreshSatus();
			
			// Releasing and nulling the player makes isPlaying false, so the refresh puts the play
			// button back.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {			
				@Override
				public void onCompletion(MediaPlayer mp) {
					pbHandler.removeCallbacks(pbRunnable);
					showHandler.removeCallbacks(showRunnable);
					mPlayer.release();
					mPlayer = null;
					refreshSatus();
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			pbHandler.removeCallbacks(pbRunnable);
			showHandler.removeCallbacks(showRunnable);
			mPlayer.release();
			mPlayer = null;
			BJToast.makeToastAndShow(this, "播放失败");
		}	
	}
	
	/**
	 * Last position read by pbRunnable; a position that repeats and equals the duration marks the
	 * end of playback.
	 */
	private int beforePosition=0;
	// 播放进度刷新
	Runnable pbRunnable=new Runnable() {		
		@Override
		public void run() {
			// Example: with a duration of 3000 ms and a position of 3000 read twice, the ring is
			// set to 3000 and full.
			if (mPlayer.getCurrentPosition() > beforePosition) {
				mPb_record.setProgress(mPlayer.getCurrentPosition());
			} else if (mPlayer.getCurrentPosition() == beforePosition
					&& mPlayer.getCurrentPosition() == mPlayer.getDuration()) {
				mPb_record.setProgress(mPlayer.getDuration());
				pbHandler.removeCallbacks(this);
			}
			beforePosition = mPlayer.getCurrentPosition();
			pbHandler.postDelayed(this, 100);
		}
	};
	
	// 播放时剩余秒数倒计时
	Runnable showRunnable =new Runnable() {		
		@Override
		public void run() {
			// Parses "12秒" into 12 and writes "11秒"; at zero, or on text that does not parse, the
			// countdown stops.
			Integer time=0;
			try{
				String text=mTv_show_time.getText().toString();
				time=Integer.valueOf(text.substring(0, text.length()-1));
			} catch (NumberFormatException e) {
				time = 0;
				e.printStackTrace();
			}
			if(time > 0){
				mTv_show_time.setText((Integer.valueOf(time-1)+"秒"));
				showHandler.postDelayed(this, 1000);
			}else{
				showHandler.removeCallbacks(this);
			}
		}
	};
	
	/**
	 * Acts only while a player exists and is playing, then removes both timers and releases it.
	 */
	private void stopPlayVoice() {
		if(isPlaying()) {
			pbHandler.removeCallbacks(pbRunnable);
			showHandler.removeCallbacks(showRunnable);
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;

			refreshSatus();
		}
	}

	/**
	 * A null player counts as not playing, so this is safe to call before any playback.
	 */
	private boolean isPlaying(){
		return (mPlayer != null && mPlayer.isPlaying());
	}

	private void startAnimation() {
		// The cast to AnimationDrawable needs this resource to be a frame animation.
		mIv_voice.setImageResource(R.anim.record_voice_icon);
		mVoiceAnimation = (AnimationDrawable) mIv_voice.getDrawable();
		mVoiceAnimation.start();
	}
	
	private void stopAnimation() {
		// Stops the animation that startAnimation last started.
		mVoiceAnimation.stop();
	}
}
