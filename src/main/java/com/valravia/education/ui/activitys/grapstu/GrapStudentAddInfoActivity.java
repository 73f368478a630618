/*
 * Lets a teacher attach a message to a bid on a student order, either as editable text prefilled
 * from the teacher's profile or as a recorded voice clip, and then submits the bid through
 * GrapStudentManager. actionStart passes the order number and subject name as extras, which
 * initDate reads before building the default text. Touches on the press-to-speak view drive
 * VoiceRecorder, and the recorder is handed mHandler so that message 0 can end a recording early.
 * sendMsg picks a text, audio or plain bid from the visible mode button; audio is uploaded first
 * and its returned id goes into the bid. The outcome arrives as a broadcast that onReceive turns
 * into dialog or toast feedback, then either a one-time hint or closing the screen.
 */
package com.valravia.education.ui.activitys.grapstu;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.common.tools.media.MediaPlayManager;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.chat.CommonUtils;
import com.valravia.education.manager.GrapStudentManager;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.voice.VoiceRecorder;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.io.File;

import me.data.Common;
import me.data.DataTransit;
import me.data.PersonInfo;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * 补全信息
 */
public class GrapStudentAddInfoActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Intent extra keys written by actionStart and read by initDate; both sides must use the same
	 * constants.
	 */
	private final static String NUMBER = "order_number";
	private final static String NAME = "subject_name";

	private EditText mEtAnswerContent;
	private String mOrder_number;
	private String mSubject_name;
	private Button mBtnSetModeVoice, mBtnSetModeKeyboard;
	private View mChatEtLayout, mRecording_container, mPressToSpeak;
	private ImageView micImage;
	private TextView mRecording_hint;
	// 语音音频按钮
	private TextView mTv_press_to_speak;
	private View mRl_show_audio, mRl_play_audio;
	private ImageView mIv_voice;
	/**
	 * True once a finished recording exists, so refreshAudio shows the playback row instead of the
	 * press-to-speak button.
	 */
	private boolean mShowAudio;// 是否显示录音按钮布局
	private Button mBtnSend;
	private VoiceRecorder mRecorder;// 录音
	private AnimationDrawable mVoiceAnim;// 录音界面播放音频动画
	private MediaPlayManager mPlayManager;// 播放录音

	/**
	 * Recording length from stopRecording, or 120 when the handler ends the recording; sent as a
	 * string with the audio bid.
	 */
	private int mAudioLength;
	/**
	 * Select which image showAnimation animates: the recording overlay's mic or the playback icon.
	 */
	private static final int TYPE_RECORD = 0;
	private static final int TYPE_PLAY = 1;
	/**
	 * Created anew on each send; onReceive and the upload callback check it to choose between
	 * updating the dialog and showing a toast.
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_grap_student_add_info;
	}

	@Override
	protected void findViewById() {
		mEtAnswerContent = (EditText) findViewById(R.id.et_add_content);
		mBtnSetModeVoice = (Button) findViewById(R.id.btn_set_mode_voice);
		mBtnSetModeKeyboard = (Button) findViewById(R.id.btn_set_mode_keyboard);
		mChatEtLayout = findViewById(R.id.chat_edittext_layout);
		mPressToSpeak = findViewById(R.id.press_to_speak);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mRecording_container = findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.chat_mic_image);
		mRecording_hint = (TextView) findViewById(R.id.chat_recording_hint);
		mTv_press_to_speak = (TextView) findViewById(R.id.tv_press_to_speak);
		mRl_show_audio = findViewById(R.id.rl_show_audio);
		mIv_voice = (ImageView) findViewById(R.id.iv_voice);
		mRl_play_audio = findViewById(R.id.rl_play_audio);

		findViewById(R.id.rl_delete).setOnClickListener(this);

		findViewById(R.id.scrollview).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the scroll area hides the keyboard; returning false leaves the touch to
				// the scroll view so scrolling still works.
				MyApplication.hideInputMethod(GrapStudentAddInfoActivity.this);
				return false;
			}
		});


		mRl_play_audio.setOnClickListener(this);
		mBtnSetModeVoice.setOnClickListener(this);
		mBtnSetModeKeyboard.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mPressToSpeak.setOnTouchListener(new PressToSpeakListener());

		mEtAnswerContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Focusing the text field hides the send button; the layout listener below decides
				// when it reappears.
				if (hasFocus) {
					mBtnSend.setVisibility(View.GONE);
				}
			}
		});

		final View activityRootView = findViewById(R.id.activityRoot);

		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Height difference in pixels between the whole window and the activity
						// root; under 200 shows send, otherwise hides it. Example: window 1920 and
						// root 1900 gives 20, so send is visible; root 1100 gives 820, so it is
						// hidden.
						int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
						if (heightDiff < 200) {
							mBtnSend.setVisibility(View.VISIBLE);
						} else {
							mBtnSend.setVisibility(View.GONE);
						}
					}
				});

	}


	/**
	 * Only entry point shown; the order number must be non-empty or initDate closes the screen.
	 */
	public static void actionStart(Context context, String order_number, String subject_name) {
		Intent intent = new Intent(context, GrapStudentAddInfoActivity.class);
		intent.putExtra(NUMBER, order_number);
		intent.putExtra(NAME, subject_name);
		context.startActivity(intent);
	}


	@Override
	protected void initDate(Bundle savedInstanceState) {
		initNavigationbar(this);
		mNavigationbar.setCenterString("捎句话");
		setBack();

		mOrder_number = getIntent().getStringExtra(NUMBER);
		mSubject_name = getIntent().getStringExtra(NAME);
		// finish() does not return, so the recorder and default text are still set up before the
		// activity closes.
		if (TextUtils.isEmpty(mOrder_number)) {
			finish();
		}

		mRecorder = new VoiceRecorder();
		initInputMsg();
	}



	private void initInputMsg() {
		// Default message combines the account's display name, a teaching-age phrase from the
		// profile and the subject name.
		final String name = AppContext.getInstance().userAccount.display_name;

		DataTransit d = new DataTransit();
		d.m_lArg0 = AppContext.getInstance().userAccount
				.getPersonID();
		PersonInfo person = (PersonInfo) Common.GetSingletonsInstance().mDataFactory
				.CreateData(PersonInfo.class, d);
		// A missing school_age reads as 0. -1 maps to the "over 30 years" phrase, 0 to "many
		// years", and any other value N to N followed by 年, e.g. 5 gives "5年".
		int school_age = JsonUtils.getInteger(person.getData(),
				"school_age", 0);
		final String teach_age;
		if (school_age == -1) {
			teach_age = "30年以上";
		} else if (school_age == 0) {
			teach_age = "多年";
		} else {
			teach_age = school_age + "年";
		}
		// Releases the PersonInfo obtained from CreateData once the one field has been read.
		person.release();

		String init_txt = getString(R.string.grap_student_default_msg);
		String default_txt = String.format(init_txt, name, teach_age, mSubject_name);
		mEtAnswerContent.setText(default_txt);
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Stops any playback before leaving so audio does not continue after the screen closes.
		if (mPlayManager != null) {
			mPlayManager.stopPlay();
			mPlayManager = null;
		}
		super.onBackPressed();
	}


	@Override
	protected boolean registerReceiver() {
		// Opts into broadcast delivery; setBroadcastFilter adds the bid-result action that
		// onReceive handles.
		return true;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter intentFilter) {
		intentFilter.addAction("ACTION_GRAP_STU_BID_ORDER");
	}

	@Override
	public void onReceive(final String action, int type, Bundle data) {
		if (action.equals("ACTION_GRAP_STU_BID_ORDER")) {
			// Type 1048580 is handled as success; any other type is a failure whose "message"
			// extra is shown.
			if (type == 1048580) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.setLoadingResult("抢生源成功", 0);
					mLoadingDialog.dismissDelay(1000);
				} else {
					BJToast.makeToastAndShow(this, "抢生源成功");
				}
				// The first successful bid shows the hint dialog and stores the flag, and the
				// hint's button closes the screen; later successes close at once.
				if (!AppContext.getInstance().userSetting.getGrapStuIsSend()) {
					showHint();
					AppContext.getInstance().userSetting.setGrapStuIsSend();
				} else {
					finish();
				}
			} else {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.setLoadingResult(data.getString("message"), -1);
					mLoadingDialog.dismissDelay(2000);
				} else {
					BJToast.makeToastAndShow(this, data.getString("message"));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_set_mode_voice:
				setModeVoice(v);
				break;

			case R.id.btn_set_mode_keyboard:
				setModeKeyboard(v);
				break;

			case R.id.rl_delete:
				// Deleting discards the file, stops playback and returns to the press-to-speak
				// button.
				mShowAudio = false;
				mRecorder.discardRecording();
				if (mPlayManager != null) {
					mPlayManager.stopPlay();
				}
				refreshAudio();
				break;

			case R.id.rl_play_audio:
				// Animation starts before playback; the completion listener or the failure path in
				// playVoice stops it.
				showAnimation(TYPE_PLAY);
				playVoice();
				break;
			case R.id.btn_send:
				sendMsg();
				break;
			default:
				break;
		}
	}

	private void sendMsg(){
		// Trimmed, so text made only of whitespace counts as no text.
		String content = mEtAnswerContent.getText().toString().trim();
		boolean hasContent = false; // 是否有文字
		boolean hasAudio = false; // 是否有音频
		if (!TextUtils.isEmpty(content)) {
			hasContent = true;
		}

		File file = mRecorder.getFile();
		if (file != null && file.exists()) {
			hasAudio = true;
		}
		mLoadingDialog = LoadingDialog.createLoadingDialog(this, true);
		mLoadingDialog.setLoadingText(getString(R.string.isLoading));
		mLoadingDialog.show();
		// A visible mode-voice button means keyboard mode. Text in keyboard mode sends a text bid,
		// a recording in voice mode uploads audio, and every other case, such as empty text or
		// voice mode with no file, sends a bid with neither.
		if (mBtnSetModeVoice.getVisibility() == View.VISIBLE && hasContent) {
			GrapStudentManager.getInstance().requestBidOrderByTxt(mOrder_number, content);
		} else if (mBtnSetModeKeyboard.getVisibility() == View.VISIBLE && hasAudio) {
			sendAudio(file);

		} else {
			GrapStudentManager.getInstance().requestBidOrderNeither(mOrder_number);
		}
	}

	private void sendAudio(final File file) {
		// Uploads the recording as the multipart field "attachment" with type audio/mp3; the bid
		// is only requested after the upload reports success.
		Common.GetSingletonsInstance().mMultiTaskManager
				.uploadFile(
						"/storage/uploadAudio?&auth_token=", file.getAbsolutePath(), "attachment", "audio/mp3",
						null, new SimpleHttpManagerListener() {

							@Override
							public void httpFinished(HttpManager queue, HttpResult httpResult,
													 AsyncTaskTransit transit, int state) {
								// Code 1 means the upload succeeded, and an absent code reads as
								// -100. The local file is copied into the cache under the returned
								// url, then the returned id and mAudioLength form the audio bid.
								if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
									// 录音返回的URL， 上传成功的
									Object result = JsonUtils.getObject(httpResult.mJson, "result");
									String url = JsonUtils.getString(result, "url", "");
									Common.GetSingletonsInstance().mFileManager.getVideoDiscCacheAware()
											.copyFile(file.getAbsolutePath(), url);
									String s_id = JsonUtils.getString(result, "id", "");
									GrapStudentManager.getInstance().requestBidOrderByAudio(mOrder_number, s_id, String.valueOf(mAudioLength));
								} else {
									// mLoadingDialog is non-null here because sendMsg creates it
									// before calling sendAudio.
									if (mLoadingDialog.isShowing()) {
										mLoadingDialog.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
										mLoadingDialog.dismissDelay(2000);
									} else {
										BJToast.makeToastAndShow(GrapStudentAddInfoActivity.this,
												JsonUtils.GetError(httpResult.mJson, state));
									}

								}
							}
						}, null);
	}

	private void showHint() {
		// One-button dialog explaining follow-up with the student; its single button, index 0,
		// closes the screen.
		new BJDialog.Builder(this).setTitle("提示").setTitleColor(getResources().getColor(R.color.ns_blue)).setMessage("1.抢生源后,学生可能通过IM或者电话与您进一步沟通,请保持电话畅通。\n2.和学生成交后,记得让学生在网站上购买您的课程哦。否则后续不会收到新生源哦。").setCancelable(true)
				.setButtons(new String[]{"知道了"}).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
			@Override
			public boolean onClick(View button, int buttonIndex, EditText v) {
				if (buttonIndex == 0) {
					GrapStudentAddInfoActivity.this.finish();
				}
				return false;
			}
		}).build().show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback and resets the icon when the screen is destroyed by any route, not only
		// the back button.
		if (mPlayManager != null) {
			mPlayManager.stopPlay();
			stopAnimation();
			mPlayManager = null;
		}
	}

	private void refreshAudio() {
		// Switches between the press-to-speak button and the recorded-audio row; setModeVoice and
		// delete call it, and the touch handler calls it after a recording.
		if (mShowAudio) {
			mPressToSpeak.setVisibility(View.GONE);
			mRl_show_audio.setVisibility(View.VISIBLE);
		} else {
			mPressToSpeak.setVisibility(View.VISIBLE);
			mRl_show_audio.setVisibility(View.GONE);
		}
	}

	private void playVoice() {
		// Each play stops any previous player and creates a new MediaPlayManager on the same file.
		String filepath = mRecorder.getFile().getAbsolutePath();
		if (!TextUtils.isEmpty(filepath)) {
			try {
				if (mPlayManager != null) {
					mPlayManager.stopPlay();
				}
				mPlayManager = new MediaPlayManager(this, filepath,
						new MediaPlayManager.onCompleteListener() {
							@Override
							public void onComplete(MediaPlayer mp) {
								stopAnimation();
							}
						});
				mPlayManager.startPlay();
			} catch (Exception e) {
				e.printStackTrace();
				BJToast.makeToastAndShow(this, "播放失败");
				if (mPlayManager != null) {
					mPlayManager.stopPlay();
				}
				stopAnimation();
			}
		}
	}

	private void showAnimation(int type) {
		// 播放动画
		if (type == TYPE_RECORD) {
			micImage.setImageResource(R.drawable.voice_recording);
			mVoiceAnim = (AnimationDrawable) micImage.getDrawable();
		} else {
			mIv_voice.setImageResource(R.anim.voice_from_icon);
			mVoiceAnim = (AnimationDrawable) mIv_voice.getDrawable();
		}
		mVoiceAnim.start();
	}

	private void stopAnimation() {
		if (mVoiceAnim != null) {
			mVoiceAnim.stop();
		}
		// Always resets the playback icon to its still frame, even when the recording animation
		// was the one running.
		mIv_voice.setImageResource(R.drawable.chatfrom_voice_playing_f3);
	}

	private void setModeVoice(View view) {
		// Voice mode hides the keyboard and text area and shows the keyboard button; refreshAudio
		// then shows either press-to-speak or the saved recording.
		MyApplication.hideInputMethod(this);
		view.setVisibility(View.GONE);
		mChatEtLayout.setVisibility(View.GONE);
		mBtnSetModeKeyboard.setVisibility(View.VISIBLE);
		refreshAudio();
	}

	private void setModeKeyboard(View view) {
		// Keyboard mode hides both audio views but keeps the recording, so switching back shows it
		// again.
		view.setVisibility(View.GONE);
		mPressToSpeak.setVisibility(View.GONE);
		mRl_show_audio.setVisibility(View.GONE);
		mChatEtLayout.setVisibility(View.VISIBLE);
		mBtnSetModeVoice.setVisibility(View.VISIBLE);

	}


	/**
	 * Set when the handler ends a recording, so the later finger release keeps the handler's
	 * length of 120.
	 */
	private boolean isDelay = false;  // 是否已走延迟代码
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Message 0 arrives through the handler passed to startRecording; it stops
				// recording, hides the overlay, stores length 120 and shows the recorded audio.
				case 0:
					System.out.println("@@@@ handle delay code");
					mHandler.removeMessages(0);
					isDelay = true;
					stopAnimation(); // 防止动画未stop
					mRecorder.stopRecording();
					mRecording_container.setVisibility(View.INVISIBLE);
					mAudioLength = 120;
					mShowAudio = true;
					refreshAudio();
					break;
			}
		}
	};

	private class PressToSpeakListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Recording needs external storage, and a touch is ignored while the recorder
					// reports it is playing.
					if (!CommonUtils.isExitsSdcard()) {
						BJToast.makeToastAndShow(GrapStudentAddInfoActivity.this, "发送语音需要sdcard支持!");
						return false;
					}

					if (mRecorder != null && mRecorder.isPlaying()) {
						return false;
					}

					try {
						// Cleared for each new press so only a handler stop during this gesture
						// skips the length update on release.
						isDelay = false;
						v.setPressed(true);
						showAnimation(TYPE_RECORD);
						VoiceRecorder.stopVoice();

						mRecording_container.setVisibility(View.VISIBLE);
						mRecording_hint.setText(getString(R.string.move_up_to_cancel));
						mRecording_hint.setBackgroundColor(Color.TRANSPARENT);

						mTv_press_to_speak.setText("松开结束");
						mTv_press_to_speak.setTextColor(Color.WHITE);

						// Passes mHandler so the recorder can post message 0 back to this screen.
						mRecorder.startRecording(GrapStudentAddInfoActivity.this, "grap_stu", mHandler);
						return true;
					} catch (Exception e) {
						// If starting fails, the press state, animation, file and overlay are all
						// reset before the toast.
						e.printStackTrace();
						v.setPressed(false);
						stopAnimation();
						mRecorder.discardRecording();
						mRecording_container.setVisibility(View.INVISIBLE);
						BJToast.makeToastAndShow(GrapStudentAddInfoActivity.this,
								getString(R.string.recoding_fail));
						return false;
					}
				case MotionEvent.ACTION_MOVE: {
					// 手指移出按钮上方时提示松开取消
					if (event.getY() < 0) {
						mRecording_hint.setText(getString(R.string.release_to_cancel));
						mRecording_hint.setBackgroundResource(R.drawable.recording_text_hint_bg);
					} else {
						mRecording_hint.setText(getString(R.string.move_up_to_cancel));
						mRecording_hint.setBackgroundColor(Color.TRANSPARENT);
					}
					return true;
				}
				case MotionEvent.ACTION_UP:
					v.setPressed(false);
					stopAnimation();
					mRecording_container.setVisibility(View.INVISIBLE);
					mTv_press_to_speak.setText("按住捎句话");
					mTv_press_to_speak.setTextColor(getResources().getColor(R.color.gray66));
					// Releasing above the button discards the recording and returns to
					// press-to-speak.
					if (event.getY() < 0) {
						// discard the recorded audio.
						mRecorder.discardRecording();
						mShowAudio = false;
						refreshAudio();
					} else {
						// stop recording and show the recorded audio
                         int length = mRecorder.stopRecording();
						// A length of 0 or less counts as too short; when the handler already
						// stopped this recording, its length and view state are kept.
						if (length > 0) {
							if (!isDelay) {
								mAudioLength = length;
								mShowAudio = true;
								refreshAudio();
							}
						} else {
							BJToast.makeToastAndShow(GrapStudentAddInfoActivity.this, "录音时间太短");
						}
					}
					return true;
				default:
					// Any other action, such as a cancel, hides the overlay and discards the
					// recording.
					mRecording_container.setVisibility(View.INVISIBLE);
					mRecorder.discardRecording();
					return false;
			}
		}
	}
}
