/*
 * Records microphone audio to an MP3 file in the app's cache and plays voice clips back from a
 * URL. Recording is per instance: startRecording posts a delayed message 0 to the caller's Handler
 * as a two-minute cutoff, and stopRecording or discardRecording removes it. Both use the Handler
 * and recorder set by startRecording, so a start must come first. Playback is static and shared:
 * one MediaPlayer and the activity's views live in static fields, and playVoice stops any clip
 * that is still playing before it starts a new one.
 */
package com.valravia.education.ui.activitys.voice;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.common.mp3rec.RecMicToMp3;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.io.File;
import java.util.Date;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.StorageUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class VoiceRecorder {

    /**
     * The caller's Handler gets this code when MAX_LENGTH seconds pass. Each removeMessages(0)
     * below cancels this same code.
     */
    public static final int DELAY_CODE = 0;
    public static final int MAX_LENGTH = 120;
    private File mFile;
    private RecMicToMp3 mRecorder;
    /**
     * Set both when a start is rejected and when one succeeds. It starts at 0, so the first call
     * is never rejected.
     */
    private long mStartTime;
    private Handler mHandler;

    public void startRecording(final Context act, String username, Handler callBackHandler) {

        this.mHandler = callBackHandler;

        // A call within one second of the last start is rejected and moves the window forward.
        // With a start at 0 ms, a call at 900 ms is rejected and a call at 1500 ms is rejected
        // too, since 1500 - 900 < 1000.
        if (System.currentTimeMillis() - mStartTime < 1000) {

            mStartTime = System.currentTimeMillis();

            BJToast.makeToastAndShow(act, "录音--失败");

        } else {
            // This is posted before the recorder is created, so the catch below has to remove it
            // again.
            mHandler.sendEmptyMessageDelayed(DELAY_CODE, MAX_LENGTH * 1000);//两分钟停止录音

            try {

                // The file name is the username, an underscore and the current time in epoch
                // milliseconds.
                mFile = new File(StorageUtils.getCachePath()
                        + "/.education"
                        + File.separator + ".videos/"
                        , username + "_" + new Date().getTime() + ".mp3");

                mRecorder = new RecMicToMp3(mFile.getAbsolutePath(), 8000);
                mRecorder.start();

                mStartTime = System.currentTimeMillis();

            } catch (IllegalStateException e) {

                e.printStackTrace();

                BJToast.makeToastAndShow(act, "录音失败");

                callBackHandler.removeMessages(0);
            }
        }

    }

    /**
     * Cancels the pending two-minute stop and returns whole elapsed seconds, truncated: 2.9 s
     * gives 2. A file that could not be written whole is deleted and gives 0, as nothing to send.
     */
    public int stopRecording() {
        mHandler.removeMessages(0);
        try {
            mRecorder.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mFile.delete();
            return 0;
        }

        return (int) ((System.currentTimeMillis() - mStartTime) / 1000);
    }

    /**
     * The length from stopRecording is ignored, and the file is deleted whether or not it was
     * written whole.
     */
    public void discardRecording() {
        mHandler.removeMessages(0);
        stopRecording();
        mFile.delete();
    }

    public File getFile() {
        return mFile;
    }


    private static AnimationDrawable mVoiceAnim;
    private static MediaPlayer mPlayer = null;
    private static View mRecording_container;
    private static ImageView micImage;
    private static TextView mRecording_hint;

    /**
     * Shows a loading dialog and downloads the clip through the shared multi-task manager. When
     * the download finishes, the result's mJson is cast to a String and played as the local file
     * path.
     */
    public static void playVoiceFromUrl(final Activity act, String url) {
        final LoadingDialog loading = LoadingDialog.createLoadingDialog(act, true);
        loading.setLoadingText("正在加载...");
        loading.show();
        Common.GetSingletonsInstance().mMultiTaskManager.downloadFile(url, new SimpleHttpManagerListener() {
            @Override
            public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit data, int id) {
                loading.dismiss();
                String filePath = (String) httpResult.mJson;
                VoiceRecorder.playVoice(act, filePath);
            }
        });

    }

    private static void playVoice(final Activity act, String filepath) {

        // Only one clip plays at a time: a clip that is still playing is stopped and released
        // before the new player replaces the static field.
        stopVoice();

        mRecording_container = act.findViewById(R.id.recording_container);

        micImage = (ImageView) act.findViewById(R.id.chat_mic_image);

        mRecording_hint = (TextView) act.findViewById(R.id.chat_recording_hint);

        mPlayer = new MediaPlayer();

        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        act.setVolumeControlStream(AudioManager.STREAM_MUSIC);


        try {
            // This runs before the data source is set, so if setDataSource, prepare or start
            // throws, the catch has an animation to stop.
            showAnimation();

            mPlayer.setDataSource(filepath);

            mPlayer.prepare();

            mPlayer.start();

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {

                    stopAnimation();
                    // Releases the player the static field holds at completion and sets it to
                    // null, so isPlaying then reports false.
                    mPlayer.release();
                    mPlayer = null;
                }
            });

        } catch (Exception e) {
            stopAnimation();
            mPlayer.release();
            mPlayer = null;
            e.printStackTrace();
        }


    }

    public static void stopVoice() {
        // Acts only while a clip is playing; with no player, or one that is not playing, nothing
        // is stopped or released.
        if (mPlayer != null && mPlayer.isPlaying()) {
            stopAnimation();
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private static void showAnimation() {
        mRecording_hint.setText("");

        mRecording_container.setVisibility(View.VISIBLE);

        micImage.setImageResource(R.drawable.voice_recording);

        mVoiceAnim = (AnimationDrawable) micImage.getDrawable();

        mVoiceAnim.start();
    }

    private static void stopAnimation() {

        // mVoiceAnim is null until showAnimation, which follows the view lookup, so
        // this guard keeps the views from being touched before that.
        if (mVoiceAnim != null) {
            mRecording_container.setVisibility(View.INVISIBLE);

            mVoiceAnim.stop();

            clearViews();
        }

    }

    /**
     * Dropping these references keeps the static fields from holding the activity's views after
     * playback ends.
     */
    private static void clearViews() {
        mVoiceAnim = null;
        mRecording_container = null;
        micImage = null;
        mRecording_hint = null;
    }

    public static boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

}
