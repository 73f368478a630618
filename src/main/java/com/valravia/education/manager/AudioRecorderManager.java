/*
 * Records microphone audio to an MP3 file and plays a file back, driving progress callbacks from a
 * Handler bound to the thread that created the manager. A recording ticker reports elapsed time
 * every 100 ms and ends the recording once the maximum is passed. stopRecording measures the real
 * wall-clock duration and reports an error when the take failed or was shorter than the minimum.
 * Playback uses a new MediaPlayer each time, with a ticker that counts down from the last recorded
 * duration. Both tickers share the one Handler, and listeners are told of each start, stop and
 * tick.
 */
package com.valravia.education.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.baijiahulian.common.mp3rec.RecMicToMp3;
import com.valravia.education.common.CommonDirectoryBuilder;

import java.io.File;
import java.util.Date;

public class AudioRecorderManager {

	private static final int RECORD_OR_PLAY_CALL_BACK_TIME = 100;

	private int mMaxDuration = -1;
	private int mMinDuration = -1;
	private long mDuration;
	private long mStartTime;
	private File mFile;
	private RecMicToMp3 mRecorder;
	private MediaPlayer mPlayer;
	private Handler mHandler;
	private RecordingCallback mRecordingCallback;
	private PlayingCallback mPlayingCallback;
	private RecordAudioListener mRecordListener;
	private PlayingAudioListener mPlayingListener;
	private boolean isRecording;

	private AudioRecorderManager() {
		mHandler = new Handler();
		isRecording = false;
	}

	public static AudioRecorderManager newInstance() {
		return new AudioRecorderManager();
	}

	public File startRecording(String fileName) {
		try {
			File dir = new File(CommonDirectoryBuilder.getInstance().getVoiceDir());
			// Appending the current millis keeps repeated names distinct; for example, the name
			// "note" gives note_<millis>.mp3 in the voice directory.
			mFile = new File(dir, fileName + "_" + new Date().getTime()
					+ ".mp3");
			mDuration = 0;

			isRecording = true;
			mRecorder = new RecMicToMp3(mFile.getAbsolutePath(), 8000);
			mRecorder.start();

			mStartTime = System.currentTimeMillis();
			if (mRecordListener != null)
				mRecordListener.onStartRecord();
			startRecordingCallback();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			isRecording = false;
			if (mRecordListener != null)
				mRecordListener.onError("请重新尝试下");
		}
		return mFile;
	}

	public long stopRecording() {
		boolean failed = false;
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (IllegalStateException e) {
				// The file could not be written whole.
				e.printStackTrace();
				failed = true;
			}
		}
		// Measured from the real start time rather than taken from the ticker, so it can differ
		// slightly from the last reported tick.
		mDuration = System.currentTimeMillis() - mStartTime;
		if (mRecordListener != null)
			mRecordListener.onStopRecord();
		stopRecordingCallback();
		// The minimum applies only when it is set above zero. For example, with a 1000 ms minimum
		// a 600 ms take reports the too-short error, but its file is kept.
		if (failed || mMinDuration > 0 && mDuration < mMinDuration) {
			if (mRecordListener != null)
				mRecordListener.onError(failed ? "请重新尝试下" : "录音时间太短啦");
		}
		isRecording = false;
		return mDuration;
	}

	public void discardRecording() {
		stopRecording();
		deleteAudio();
	}

	/**
	 * Audio file path
	 * 
	 * @param path
	 */
	public void setSource(String path) {
		mFile = new File(path);
	}

	public void startPlay() {
		stopPlay();
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// Any failure from here on is printed and swallowed, so the listener gets no start
			// callback for an unplayable file.
			mPlayer.setDataSource(mFile.getAbsolutePath());
			mPlayer.prepare();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mPlayer.release();
					mPlayer = null;
					if (mPlayingListener != null)
						mPlayingListener.onStopPLay();
					stopPlayingCallback();
				}
			});
			mPlayer.start();
			if (mPlayingListener != null)
				mPlayingListener.onStartPlay();
			startPlayingCallback();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopPlay() {
		if (mPlayer != null) {
			if (isPlaying())
				mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		// The stop callback fires even when nothing was playing, so the stopPlay call at the start
		// of startPlay sends onStopPLay before onStartPlay.
		if (mPlayingListener != null)
			mPlayingListener.onStopPLay();
		stopPlayingCallback();
	}

	public boolean isPlaying() {
		return (mPlayer != null && mPlayer.isPlaying());
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void deleteAudio() {
		// mFile is cleared only when a file was actually there, so a missing file leaves the
		// reference in place.
		if (mFile != null && mFile.isFile() && mFile.exists()) {
			mFile.delete();
			mFile = null;
		}
	}

	public void setMaxDuration(int maxDuration) {
		this.mMaxDuration = maxDuration;
	}

	public void setMinDuration(int minDuration) {
		this.mMinDuration = minDuration;
	}

	public void setRecordingListener(RecordAudioListener listener) {
		this.mRecordListener = listener;
	}

	public void setPlayingListener(PlayingAudioListener listener) {
		this.mPlayingListener = listener;
	}

	/**
	 * Clamps to the maximum when one is set; for example, a 60000 ms maximum and a measured 60150
	 * return 60000.
	 */
	public long getDuration() {
		if (mMaxDuration > 0 && mDuration > mMaxDuration)
			mDuration = mMaxDuration;
		return mDuration;
	}

	public File getAudioFile() {
		return mFile;
	}

	private void startRecordingCallback() {
		stopRecordingCallback();
		mRecordingCallback = new RecordingCallback(mMaxDuration);
		mHandler.post(mRecordingCallback);
	}

	private void stopRecordingCallback() {
		if (mRecordingCallback != null) {
			mHandler.removeCallbacks(mRecordingCallback);
		}
	}

	private void startPlayingCallback() {
		stopPlayingCallback();
		mPlayingCallback = new PlayingCallback(mDuration);
		mHandler.post(mPlayingCallback);
	}

	private void stopPlayingCallback() {
		if (mPlayingCallback != null) {
			mHandler.removeCallbacks(mPlayingCallback);
		}
	}

	public void release() {
		stopPlay();
		stopRecordingCallback();
		stopPlayingCallback();
		this.mRecordListener = null;
		this.mPlayingListener = null;
	}

	public class RecordingCallback implements Runnable {
		private long mDuration;
		private long mMaxDuration;

		public RecordingCallback(long maxDuration) {
			mMaxDuration = maxDuration;
		}

		@Override
		public void run() {
			if (mRecordListener != null) {
				mRecordListener.inRecording(mDuration);
			}
			// The first tick reports 0. With a 60000 ms maximum, the tick that reports 60000
			// raises the count to 60100 and stops the recording.
			mDuration += RECORD_OR_PLAY_CALL_BACK_TIME;
			if (mMaxDuration > 0 && mDuration > mMaxDuration) {
				stopRecordingCallback();
				stopRecording();
			} else {
				mHandler.postDelayed(mRecordingCallback,
						RECORD_OR_PLAY_CALL_BACK_TIME);
			}
		}
	}

	public class PlayingCallback implements Runnable {
		private long mDuration;

		public PlayingCallback(long duration) {
			mDuration = duration;
		}

		@Override
		public void run() {
			// Counts down by 100 and ends after reporting 0; for example, a 250 ms duration
			// reports 250, 150, 50 and then 0. A file set with setSource before any recording
			// starts at 0 and reports only once.
			if (mDuration < 0) {
				mDuration = 0;
			}
			if (mPlayingListener != null) {
				mPlayingListener.inPlaying(mDuration);
			}
			if (mDuration == 0) {
				stopPlayingCallback();
			} else {
				mDuration -= RECORD_OR_PLAY_CALL_BACK_TIME;
				if (mDuration < 0) {
					mDuration = 0;
				}
				mHandler.postDelayed(mPlayingCallback,
						RECORD_OR_PLAY_CALL_BACK_TIME);
			}
		}
	}

	public interface RecordAudioListener {
		void onStartRecord();

		void onStopRecord();

		void onError(String message);

		void inRecording(long duration);
	}

	public interface PlayingAudioListener {
		void onStartPlay();

		void onStopPLay();

		void inPlaying(long duration);
	}

}
