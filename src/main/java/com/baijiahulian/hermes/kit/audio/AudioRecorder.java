/*
 * Records AMR clips from the microphone into cache files and watches them from a background
 * thread. startRecording first discards any earlier file, then starts MediaRecorder and a thread
 * that polls every 100 ms. stopRecording keeps the file and returns its length; discardRecording
 * deletes it, and getFile gives its path. The synchronized methods keep the UI thread and the
 * polling thread apart, and mRecording is volatile so the thread sees a stop.
 */
package com.baijiahulian.hermes.kit.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;

/**
 * Records a voice message into the cache folder "audio". While recording it tells the status
 * handler 1 at 50 seconds (almost full), 0 at 60 seconds (stopped, to be sent as it is) and 4 when
 * recording fails, and the mic handler the loudness as 0 to 5 ten times a second.
 */
public class AudioRecorder {

    public static final int MAX_SECONDS = 60;
    private static final int HINT_SECONDS = 50;

    private MediaRecorder mRecorder;
    private String mFile;
    private long mStartTime;
    private volatile boolean mRecording;

    public synchronized void startRecording(Context context, final Handler statusHandler, final Handler micHandler) {
        // This also deletes the last kept recording, so that file must be used before the next
        // start.
        discardRecording();
        try {
            File dir = new File(context.getCacheDir(), "audio");
            dir.mkdirs();
            mFile = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            // 4 tells the status handler that recording could not start.
            statusHandler.sendEmptyMessage(4);
            return;
        }
        mRecording = true;
        mStartTime = System.currentTimeMillis();
        // Captured so the thread ends once a newer start replaces mRecorder or a release clears
        // it.
        final MediaRecorder recorder = mRecorder;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean hinted = false;
                while (mRecording && recorder == mRecorder) {
                    long seconds = (System.currentTimeMillis() - mStartTime) / 1000;
                    if (seconds >= MAX_SECONDS) {
                        // The thread stops the recording itself, which keeps the file, before it
                        // tells the handler.
                        stopRecording();
                        statusHandler.sendEmptyMessage(0);
                        return;
                    }
                    if (seconds >= HINT_SECONDS && !hinted) {
                        hinted = true;
                        statusHandler.sendEmptyMessage(1);
                    }
                    int level;
                    try {
                        // getMaxAmplitude gives the peak since the last call, from 0 to 32767;
                        // times 6 over 32768 maps it onto 0 to 5. For example, 16384 gives 3 and
                        // 32767 gives 5, so min only guards the top.
                        level = Math.min(5, recorder.getMaxAmplitude() * 6 / 32768);
                    } catch (RuntimeException e) {
                        level = 0;
                    }
                    micHandler.sendEmptyMessage(level);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }).start();
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** Stops and keeps the file; returns its length in seconds. */
    public synchronized int stopRecording() {
        // When not recording, returns 0 and leaves the file as it is.
        if (!mRecording) {
            return 0;
        }
        mRecording = false;
        try {
            // MediaRecorder.stop throws a RuntimeException when nothing usable was recorded; it is
            // caught so that the recorder is still released.
            mRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        releaseRecorder();
        // Whole seconds, truncated: 59.9 s gives 59.
        return (int) ((System.currentTimeMillis() - mStartTime) / 1000);
    }

    /** Stops and deletes the file. */
    public synchronized void discardRecording() {
        if (mRecording) {
            stopRecording();
        }
        releaseRecorder();
        if (mFile != null) {
            new File(mFile).delete();
        }
    }

    public String getFile() {
        return mFile;
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
