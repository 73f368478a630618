/*
 * Records a short voice clip while a button is held down, plays it back, uploads it, and hands the
 * result back to the calling activity. The recorder manager's recording and playing callbacks
 * switch the screen between layouts through setState, which also tags the bottom buttons with
 * action strings. onClick reads those tags and handleClickByAction performs the step. Recording
 * starts through a delayed runnable that stopRecording can still remove, and uploads go through a
 * cancellable listener wrapper, so a new press or a re-record drops any upload still in flight. A
 * successful upload clicks the right button with the confirm action, which stores the file, sets
 * the activity result and finishes.
 */
package com.valravia.education.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.api.http.HttpResponse;
import com.android.api.http.HttpUploadListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.StorageApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.common.StoreManager;
import com.valravia.education.manager.AudioRecorderManager;
import com.valravia.education.models.AudioModel;
import com.valravia.education.models.ClassCourseModel;
import com.valravia.education.views.RoundProgressBar;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.io.File;
import java.io.FileInputStream;

/**
 * 添加音频
 */
public class UploadAudioFragment extends BaseFragment implements View.OnClickListener {

    //初始状态
    public static final int STATE_INIT = -1;

    //开始录音状态
    public static final int STATE_START_RECORDING = 0;
    //录音结束状态
    public static final int STATE_RECORD_COMPLETED = 2;
    //上传成功状态
    public static final int STATE_UPLOAD_SUCCESS = 5;
    //上传失败状态
    public static final int STATE_UPLOAD_FAILED = 4;
    //正在上传状态
    public static final int STATE_UPLOADING = 3;
    //播放状态
    public static final int STATE_PLAYING = 6;

    //启动录音Action
    public static final String ACTION_START_RECORD = "ACTION_START_RECORD";
    //停止录音Action
    public static final String ACTION_STOP_RECORD = "ACTION_STOP_RECORD";

    //重新录制Action
    public static final String ACTION_RE_RECORD = "ACTION_RE_RECORD";
    //开始上传Action
    public static final String ACTION_START_UPLOADING = "ACTION_START_UPLOADING";
    //取消上传Action
    public static final String ACTION_CANCEL_UPLOADING = "ACTION_CANCEL_UPLOADING";
    //确定使用当前录音Action
    public static final String ACTION_CONFIRM_USE = "ACTION_CONFIRM_USE";

    //当前状态
    public int mCurrentState = STATE_INIT;

    //最大录音时长为1分钟
    private static final int MAX_DURATION = 1 * 60 * 1000;

    //最小录音时长为1秒
    private static final int MIN_DURATION = 1 * 1000;

    private TextView mTopTipTextView;

    private View mContentLayout;


    /**
     * One ring shows recording progress and playback progress, always on a 0 to 100 scale set in
     * onViewCreated.
     */
    private RoundProgressBar mRecordOrPlayAudioProgressBar;

    private TextView mRecordTimeTextView;
    private ImageView mRecordFlagImageView;

    private TextView mRecordStatusTextView;
    private TextView mAudioTimeTextView;

    private TextView mUploadProgressTextView;
    /**
     * Can be tagged with an action and dispatched by onClick like the left and right buttons, but
     * no state in setState shows it.
     */
    private Button mSingleBtn;

    //双按钮底部," 重录 " " 上传"
    private Button mLeftBtn;
    /**
     * Its tag changes with the state: upload after recording, confirm-use after a successful
     * upload. onClick reads only the tag, not the label.
     */
    private Button mRightBtn;

    //还没有录制音频时的底部
    private View mClickRecordLayout;
    private Button mClickRecordBtn;

    /**
     * Built empty in onViewCreated; upload fills its storage id, length and URL, and confirm-use
     * adds the local audio path before it is returned as the "item" extra.
     */
    private ClassCourseModel.ResultModel.IntroEntity.ItemsEntity mModel;

    //播放状态时
    private Button mStartPlayBtn;
    private Button mStopPlayBtn;

    /**
     * Only one dialog is kept at a time; each show method dismisses the previous one through
     * dismissDialog first.
     */
    private BJDialog mDialog;

    /**
     * Owns the recorded file, its duration and playback; created in initManager and released in
     * onDestroy.
     */
    private AudioRecorderManager mManager;

    /**
     * Replaced on every upload; cancelling it stops later results of an old request from reaching
     * this fragment.
     */
    private UploadAudioHttpListener mUploadAudioHttpListener;
    /**
     * Handle of the current upload request, passed to CommonUtils.cancelRequest whenever recording
     * restarts, the user re-records or the fragment is destroyed.
     */
    private RequestCall mUploadingCall;
    private TextView mPressRecordTipTextView;
    private View mDoubleBtnLayout;

    /**
     * Only inflates the layout and binds views. Listeners and the first state are set later in
     * onViewCreated, which needs these fields to be bound first.
     */
    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_upload_audio, container, false);
        mTopTipTextView = (TextView) containerView.findViewById(R.id.record_audio_top_tip_textView);
        mRecordStatusTextView = (TextView) containerView.findViewById(R.id.record_audio_status_textView);
        mAudioTimeTextView = (TextView) containerView.findViewById(R.id.audio_time_textView);
        mPressRecordTipTextView = (TextView) containerView.findViewById(R.id.press_record_tip);
        mContentLayout = containerView.findViewById(R.id.content_layout);
        mRecordOrPlayAudioProgressBar = (RoundProgressBar) containerView.findViewById(R.id.record_or_play_audio_progressBar);
        mRecordTimeTextView = (TextView) containerView.findViewById(R.id.record_audio_time_textView);
        mRecordFlagImageView = (ImageView) containerView.findViewById(R.id.recording_audio_flag_imageView);
        mStartPlayBtn = (Button) containerView.findViewById(R.id.start_play_btn);
        mStopPlayBtn = (Button) containerView.findViewById(R.id.stop_play_btn);
        mUploadProgressTextView = (TextView) containerView.findViewById(R.id.upload_audio_progress_textView);
        mSingleBtn = (Button) containerView.findViewById(R.id.single_btn);
        mDoubleBtnLayout = containerView.findViewById(R.id.double_btn_layout);
        mLeftBtn = (Button) containerView.findViewById(R.id.left_btn);
        mRightBtn = (Button) containerView.findViewById(R.id.right_btn);
        mClickRecordLayout = containerView.findViewById(R.id.click_record_layout);
        mClickRecordBtn = (Button) containerView.findViewById(R.id.click_record_btn);
        return containerView;
    }

    /**
     * The navbar back arrow asks for confirmation only when a recorded file exists on disk;
     * otherwise it finishes the activity at once. initManager runs before any listener is
     * attached, because the click and touch handlers call the manager.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getNavBar().setTitle(R.string.common_add_audio);
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecorded()) {
                    showLeaveTipDialog(true);
                } else {
                    getActivity().finish();
                }
            }
        });
        mModel = new ClassCourseModel.ResultModel.IntroEntity.ItemsEntity();
        initManager();
        mStartPlayBtn.setOnClickListener(this);
        mStopPlayBtn.setOnClickListener(this);
        mSingleBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        // setState later sets recording and playback progress as percentages, so the maximum must
        // be 100.
        mRecordOrPlayAudioProgressBar.setMax(100);
        mRecordOrPlayAudioProgressBar.setProgress(0);
        mRecordOrPlayAudioProgressBar.setStartPosition(-90);
        initAudioRecord();
        // The initial state hides the content area and both bottom button groups and shows only
        // the press-to-record layout.
        setState(STATE_INIT);
    }

    /**
     * Press-and-hold recording: a press starts recording, a release or cancel stops it, and
     * dragging too far off the button stops it as well.
     */
    private void initAudioRecord() {
        mClickRecordBtn.setOnTouchListener(new View.OnTouchListener() {
            private int initY;
            private int initX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // The button's screen position is saved at press time, because the move checks
                    // compare raw screen coordinates against it.
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        v.getX();
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        initY = location[1];
                        initX = location[0];
                        mPressRecordTipTextView.setText(R.string.audio_up_over);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecording();
                        mPressRecordTipTextView.setText(R.string.audio_press_start_record);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveY = (int) event.getRawY();
                        int moveX = (int) event.getRawX();
                        // Recording stops once the raw pointer leaves the band from initY - 50 to
                        // initY + height + 50, and likewise horizontally. For example, a button at
                        // screen y = 1000 with height 100 keeps recording only while the pointer
                        // stays between 950 and 1150.
                        if ((moveY + 50) < initY) {
                            stopRecording();
                        } else if ((moveY - 50) > (initY + v.getHeight())) {
                            stopRecording();
                        }

                        // The same 50-pixel margin applies left and right: a button at screen x =
                        // 200 and width 300 keeps recording while the pointer stays between 150
                        // and 550.
                        if ((moveX + 50) < initX) {
                            stopRecording();
                        } else if ((moveX - 50) > (initX + v.getWidth())) {
                            stopRecording();
                        }
                        break;
                }
                // Returning true for every event, including the press, keeps the later move and
                // release events coming to this listener.
                return true;
            }
        });
    }

    /**
     * Connects the manager's callbacks to screen states; these callbacks are the only place that
     * moves the screen into recording, recorded and playing.
     */
    private void initManager() {
        mManager = AudioRecorderManager.newInstance();
        mManager.setMaxDuration(MAX_DURATION);
        mManager.setMinDuration(MIN_DURATION);
        mManager.setRecordingListener(new AudioRecorderManager.RecordAudioListener() {
            @Override
            public void onStartRecord() {
                setState(STATE_START_RECORDING);
                startRecordAnimation();
            }

            // The label changes only on exact whole seconds: 3000 shows "3s" and 3050 leaves it
            // unchanged. The ring is a share of the one-minute limit, so 30000 ms gives
            // (int)(30000 / 60000 * 100) = 50.
            @Override
            public void inRecording(long duration) {
                if (duration % 1000 == 0) {
                    String second = (duration / 1000) + "s";
                    mRecordTimeTextView.setText(second);
                }
                int progress = (int) (duration * 1.0f / MAX_DURATION * 100);
                mRecordOrPlayAudioProgressBar.setProgress(progress);
            }

            // A recorder error shows the manager's message and returns to the initial layout, so
            // the user can press to record again.
            @Override
            public void onError(String message) {
                BJToast.makeToastAndShow(message);
                stopRecordAnimation();
                setState(STATE_INIT);
            }

            @Override
            public void onStopRecord() {
                setState(STATE_RECORD_COMPLETED);
                stopRecordAnimation();
            }
        });
        mManager.setPlayingListener(new AudioRecorderManager.PlayingAudioListener() {
            @Override
            public void onStartPlay() {
                setState(STATE_PLAYING);
            }

            // The duration is first cut down to a multiple of 100 ms so the whole-second check can
            // match: 2370 becomes 2300 and changes nothing, while 2040 becomes 2000 and shows
            // "2秒". The ring is 100 minus the share of the clip length: 1000 of 4000 ms gives 100
            // - 25 = 75.
            @Override
            public void inPlaying(long duration) {
                duration = (duration / 100) * 100;
                if (duration % 1000 == 0) {
                    String second = (duration / 1000) + "秒";
                    mAudioTimeTextView.setText(second);
                }
                int progress = 100 - (int) (duration * 1.0f / mManager.getDuration() * 100);
                mRecordOrPlayAudioProgressBar.setProgress(progress);
            }

            // Stopped playback goes back to the recorded layout, which shows the play button again
            // and fills the ring to 100.
            @Override
            public void onStopPLay() {
                setState(STATE_RECORD_COMPLETED);
            }
        });
    }

    /**
     * The only writer of mCurrentState. Each branch sets the visibility of every view it shows or
     * hides, and the recorded, playing and upload-success branches also set the labels and action
     * tags of the two bottom buttons.
     */
    private void setState(int state) {
        if (STATE_INIT == state) {
            mTopTipTextView.setVisibility(View.VISIBLE);
            mRecordStatusTextView.setVisibility(View.INVISIBLE);
            mAudioTimeTextView.setVisibility(View.INVISIBLE);
            mContentLayout.setVisibility(View.INVISIBLE);
            mSingleBtn.setVisibility(View.INVISIBLE);
            mDoubleBtnLayout.setVisibility(View.INVISIBLE);
            mClickRecordLayout.setVisibility(View.VISIBLE);
        } else if (state == STATE_START_RECORDING) {
            mTopTipTextView.setVisibility(View.GONE);
            mRecordStatusTextView.setVisibility(View.VISIBLE);
            mAudioTimeTextView.setVisibility(View.INVISIBLE);
            mRecordStatusTextView.setText(R.string.audio_up_over);
            mContentLayout.setVisibility(View.VISIBLE);
            mRecordTimeTextView.setVisibility(View.VISIBLE);
            mRecordFlagImageView.setVisibility(View.VISIBLE);
            mStartPlayBtn.setVisibility(View.INVISIBLE);
            mStopPlayBtn.setVisibility(View.INVISIBLE);
            mRecordOrPlayAudioProgressBar.setProgress(0);
            mRecordTimeTextView.setText("0s");
            mDoubleBtnLayout.setVisibility(View.INVISIBLE);
            mClickRecordLayout.setVisibility(View.VISIBLE);
        } else if (STATE_RECORD_COMPLETED == state) {
            mTopTipTextView.setVisibility(View.GONE);
            mRecordStatusTextView.setVisibility(View.VISIBLE);
            mAudioTimeTextView.setVisibility(View.VISIBLE);
            mRecordStatusTextView.setText(R.string.stop_record_audio);
            mAudioTimeTextView.setText(String.valueOf(getAudioDuration() + "秒"));
            mRecordOrPlayAudioProgressBar.setProgress(100);
            mRecordTimeTextView.setVisibility(View.INVISIBLE);
            mRecordFlagImageView.setVisibility(View.INVISIBLE);
            mStartPlayBtn.setVisibility(View.VISIBLE);
            mStopPlayBtn.setVisibility(View.INVISIBLE);
            mSingleBtn.setVisibility(View.INVISIBLE);
            mDoubleBtnLayout.setVisibility(View.VISIBLE);
            mClickRecordLayout.setVisibility(View.INVISIBLE);

            mLeftBtn.setText(R.string.re_record_audio);
            mRightBtn.setText(R.string.common_upload_audio);
            mLeftBtn.setTag(ACTION_RE_RECORD);
            mRightBtn.setTag(ACTION_START_UPLOADING);

        } else if (STATE_PLAYING == state) {
            mTopTipTextView.setVisibility(View.GONE);
            mRecordStatusTextView.setVisibility(View.VISIBLE);
            mAudioTimeTextView.setVisibility(View.VISIBLE);
            mRecordStatusTextView.setText(R.string.audio_playing);
            mAudioTimeTextView.setText(String.valueOf(getAudioDuration()) + "秒");
            mRecordTimeTextView.setVisibility(View.INVISIBLE);
            mRecordFlagImageView.setVisibility(View.INVISIBLE);
            mStartPlayBtn.setVisibility(View.INVISIBLE);
            mStopPlayBtn.setVisibility(View.VISIBLE);
            mRecordOrPlayAudioProgressBar.setMax(100);
            mRecordOrPlayAudioProgressBar.setProgress(0);
            mSingleBtn.setVisibility(View.INVISIBLE);
            mDoubleBtnLayout.setVisibility(View.VISIBLE);
            mClickRecordLayout.setVisibility(View.INVISIBLE);

            mLeftBtn.setText(R.string.re_record_audio);
            mRightBtn.setText(R.string.common_upload_audio);
            mLeftBtn.setTag(ACTION_RE_RECORD);
            mRightBtn.setTag(ACTION_START_UPLOADING);
        } else if (STATE_UPLOADING == state) {
            setState(STATE_RECORD_COMPLETED);
        } else if (STATE_UPLOAD_SUCCESS == state) {
            mTopTipTextView.setVisibility(View.GONE);
            mRecordStatusTextView.setVisibility(View.VISIBLE);
            mAudioTimeTextView.setVisibility(View.VISIBLE);
            mRecordStatusTextView.setText(R.string.stop_record_audio);
            mAudioTimeTextView.setText(String.valueOf(getAudioDuration() + "秒"));
            mRecordTimeTextView.setVisibility(View.INVISIBLE);
            mRecordFlagImageView.setVisibility(View.INVISIBLE);
            mStartPlayBtn.setVisibility(View.VISIBLE);
            mStopPlayBtn.setVisibility(View.INVISIBLE);
            mSingleBtn.setVisibility(View.INVISIBLE);
            mDoubleBtnLayout.setVisibility(View.VISIBLE);
            mClickRecordLayout.setVisibility(View.INVISIBLE);

            mLeftBtn.setText(R.string.re_record_audio);
            mRightBtn.setText(R.string.common_confirm_use);
            mLeftBtn.setTag(ACTION_RE_RECORD);
            mRightBtn.setTag(ACTION_CONFIRM_USE);
        } else if (STATE_UPLOAD_FAILED == state) {
            setState(STATE_RECORD_COMPLETED);
        }
        mCurrentState = state;
    }

    /**
     * Puts the animation-list resource into the flag image and starts it. stopRecordAnimation
     * expects that drawable to be an AnimationDrawable when it casts it.
     */
    private void startRecordAnimation() {
        mRecordFlagImageView.setImageResource(R.anim.record_voice_icon);
        AnimationDrawable mVoiceAnim = (AnimationDrawable) mRecordFlagImageView.getDrawable();
        mVoiceAnim.start();
    }

    private void stopRecordAnimation() {
        AnimationDrawable mVoiceAnim = (AnimationDrawable) mRecordFlagImageView.getDrawable();
        mVoiceAnim.stop();
    }

    public int getAudioDuration() {
        return getAudioDuration(-1);
    }

    /**
     * Zero or a negative value means the manager's own duration. Milliseconds are cut down to
     * whole seconds, so 4999 gives 4.
     */
    public int getAudioDuration(long duration) {
        return (int) ((duration <= 0 ? mManager.getDuration() : duration) / 1000);
    }

    /**
     * Converts milliseconds to a percentage of one minute: 30000 gives (int)(30000 / 1000 / 60 *
     * 100) = 50.
     */
    public int getProgress(int duration) {
        return (int) (duration * 1.0f / 1000 / 60 * 100);
    }

    /**
     * Play and stop call the manager directly, and the bottom buttons are dispatched through their
     * tag string. Clicks on the record button do nothing here, because the touch listener drives
     * recording.
     */
    @Override
    public void onClick(View v) {
        if (mClickRecordBtn == v) {
        } else if (mStartPlayBtn == v) {
            mManager.startPlay();
        } else if (mStopPlayBtn == v) {
            mManager.stopPlay();
        } else if (mLeftBtn == v || mRightBtn == v || mSingleBtn == v) {
            String action = (String) v.getTag();
            handleClickByAction(action);
        }
    }

    /**
     * Drops any pending start, detaches and cancels an upload in flight, stops any recording or
     * playback, and then schedules a fresh start. Any exception along the way resets the screen to
     * the initial layout.
     */
    private void startRecording() {
        try {
            AppContext.getInstance().mHandler.removeCallbacks(mStartRecordingRunnable);
            if (mUploadAudioHttpListener != null) {
                mUploadAudioHttpListener.cancelListener();
            }
            CommonUtils.cancelRequest(mUploadingCall);
            stopRecording();
            if (mManager.isPlaying()) {
                mManager.stopPlay();
            }
            // Because of the 50 ms delay, a release within 50 ms removes the runnable in
            // stopRecording and no recording starts at all.
            AppContext.getInstance().mHandler.postDelayed(mStartRecordingRunnable, 50);
        } catch (Exception e) {
            e.printStackTrace();
            stopRecordAnimation();
            setState(STATE_INIT);
        }
    }

    /**
     * Removing the runnable first also cancels a start that is still waiting; the manager is told
     * to stop only if it is actually recording.
     */
    private void stopRecording() {
        AppContext.getInstance().mHandler.removeCallbacks(mStartRecordingRunnable);
        if (mManager.isRecording()) {
            mManager.stopRecording();
        }
    }

    /**
     * Performs the step named by the tag string read in onClick; an unknown or null tag matches no
     * branch and does nothing.
     */
    private void handleClickByAction(String action) {
        if (ACTION_START_RECORD.equals(action)) {
            startRecording();
        } else if (ACTION_STOP_RECORD.equals(action)) {
            stopRecording();
        } else if (ACTION_RE_RECORD.equals(action)) {
            showReRecordDialog();
        } else if (ACTION_START_UPLOADING.equals(action)) {
            stopRecording();
            mManager.stopPlay();
            setState(STATE_UPLOADING);
            startUploading();
        } else if (ACTION_CANCEL_UPLOADING.equals(action)) {
            if (mUploadAudioHttpListener != null) {
                mUploadAudioHttpListener.cancelListener();
            }
            CommonUtils.cancelRequest(mUploadingCall);
            setState(STATE_RECORD_COMPLETED);
        } else if (ACTION_CONFIRM_USE.equals(action)) {
            File audioFile = null;
            try {
                File file = mManager.getAudioFile();
                FileInputStream is = new FileInputStream(file);
                StoreManager.getInstance().addAudio(mModel.getUrl(), is);
                audioFile = StoreManager.getInstance().getAudio(mModel.getUrl());
                // deleteOnExit only schedules the source file for removal when the JVM exits; the
                // file stays on disk until then.
                file.deleteOnExit();
            } catch (Exception e) {
                e.printStackTrace();
                audioFile = mManager.getAudioFile();
            }

            // The model goes back to the caller through setResult as the "item" extra, and the
            // activity is finished.
            mModel.setAudioPath(audioFile.getAbsolutePath());
            mModel.setLength(getAudioDuration());
            Intent intent = new Intent();
            intent.putExtra("item", mModel);
            getActivity().setResult(getActivity().RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Asks before re-recording. Only button index 1, the confirm button, cancels the upload, stops
     * recording and playback, and returns to the initial layout; index 0 is the cancel index.
     */
    private void showReRecordDialog() {
        dismissDialog();
        String content = "重录将删除原来的录音，确认重录吗？ ";
        mDialog = new BJDialog.Builder(getActivity())
                .setMessage(content)
                .setButtons("取消", "确定")
                .setButtonColors(getResources().getColor(R.color.ns_grey_500),
                        getResources().getColor(R.color.ns_blue))
                .setCancelIndex(0)
                .setCancelable(true)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 1) {
                            if (mUploadAudioHttpListener != null) {
                                mUploadAudioHttpListener.cancelListener();
                            }
                            CommonUtils.cancelRequest(mUploadingCall);
                            stopRecording();
                            mManager.stopPlay();
                            setState(STATE_INIT);
                        }
                        return false;
                    }
                })
                .build();
        mDialog.show();
    }

    /**
     * Asks before leaving with a recorded clip. On confirm it stops recording and playback,
     * schedules the file for deletion and, when isFinish is true, finishes the activity.
     */
    private void showLeaveTipDialog(final boolean isFinish) {
        dismissDialog();
        String msg = "是否放弃录音？离开会使已录制内容被删除";
        mDialog = new BJDialog.Builder(getActivity())
                .setMessage(msg)
                .setMessage(msg)
                .setButtons("取消", "确定")
                .setCancelable(true)
                .setCancelIndex(0)
                .setButtonColors(getResources().getColor(R.color.ns_grey_500),
                        getResources().getColor(R.color.ns_blue))
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 1) {
                            stopRecording();
                            if (mManager.isPlaying()) {
                                mManager.stopPlay();
                            }
                            // The deletion is posted on the app handler 100 ms later, so it runs
                            // after the stop calls above have returned.
                            AppContext.getInstance().mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    mManager.deleteAudio();
                                }
                            }, 100);
                            if (isFinish) {
                                getActivity().finish();
                            }
                        }
                        return false;
                    }
                })
                .build();
        mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    /**
     * Cancels any previous listener and request before making new ones, so only the newest upload
     * can report back.
     */
    private void startUploading() {
        if (mUploadAudioHttpListener != null) {
            mUploadAudioHttpListener.cancelListener();
        }
        CommonUtils.cancelRequest(mUploadingCall);
        mUploadAudioHttpListener = new UploadAudioHttpListener(new HttpUploadListener() {
            @Override
            public void onProcess(long max, long progress) {
            }

            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                dismissProgressDialog();
                AudioModel audioModel = JSON.parseObject(response.result, AudioModel.class);
                mModel.setStorageId(audioModel.getId());
                mModel.setLength(getAudioDuration());
                mModel.setUrl(audioModel.getUrl());
                mRightBtn.setTag(ACTION_CONFIRM_USE);
                mRightBtn.performClick();
            }

            @Override
            public void onFailure(int httpCode, String code, RequestParams params) {
                dismissProgressDialog();
                BJToast.makeToastAndShow(code);
            }
        });
        // Shown before the request starts; both success and failure dismiss it.
        showProgressDialog();
        mUploadingCall = StorageApi.uploadAudioV1(mManager.getAudioFile().getAbsolutePath(), mUploadAudioHttpListener);
    }

    /**
     * When a recorded file exists, the back key shows the leave dialog and the key is consumed
     * (true). Otherwise playback and recording are stopped, the file is deleted 100 ms later, and
     * handling is passed to the base class.
     */
    @Override
    public boolean onKeyUpInFragment(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isRecorded()) {
                showLeaveTipDialog(true);
            } else {
                stopRecording();
                if (mManager.isPlaying()) {
                    mManager.stopPlay();
                }
                AppContext.getInstance().mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mManager.deleteAudio();
                    }
                }, 100);
                result = super.onKeyDownInFragment(keyCode, event);
            }
        } else {
            result = super.onKeyDownInFragment(keyCode, event);
        }
        return result;
    }

    /**
     * Counts as recorded only when the manager has a file and that file exists on disk.
     */
    private boolean isRecorded() {
        File audioFile = mManager.getAudioFile();
        if (audioFile != null && audioFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Releases the recorder, closes any open dialog and cancels an upload still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mManager.release();
        dismissDialog();
        CommonUtils.cancelRequest(mUploadingCall);
    }

    /**
     * Forwards the three upload callbacks to a wrapped listener until cancelListener clears it.
     * After that, every callback from the old request is dropped.
     */
    public class UploadAudioHttpListener implements HttpUploadListener {
        private HttpUploadListener mHttpListener;

        public UploadAudioHttpListener(HttpUploadListener listener) {
            mHttpListener = listener;
        }

        @Override
        public void onSucceed(HttpResponse response, RequestParams params) {
            if (mHttpListener != null) {
                mHttpListener.onSucceed(response, params);
            }
        }

        @Override
        public void onFailure(int httpCode, String code, RequestParams params) {
            if (mHttpListener != null) {
                mHttpListener.onFailure(httpCode, code, params);
            }
        }

        @Override
        public void onProcess(long max, long progress) {
            if (mHttpListener != null) {
                mHttpListener.onProcess(max, progress);
            }
        }

        /**
         * Clears the wrapped listener while holding a lock on the class object.
         */
        public void cancelListener() {
            synchronized (UploadAudioHttpListener.class) {
                mHttpListener = null;
            }
        }
    }

    /**
     * Posted by startRecording and removed by stopRecording. When it runs, it deletes the previous
     * file before starting a new recording, so each recording replaces the last one.
     */
    private Runnable mStartRecordingRunnable = new Runnable() {
        public void run() {
            mManager.deleteAudio();
            mManager.startRecording("class_course");
        }
    };
}
