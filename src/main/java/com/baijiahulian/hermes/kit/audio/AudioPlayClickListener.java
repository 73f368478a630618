/*
 * Plays and stops voice messages from chat rows through one MediaPlayer shared by every instance.
 * onClick stops whatever is playing, then starts this row's message unless that message was the
 * one playing. playAudio sets isPlaying and mCurrentListener, and stopPlayAudio clears them; it
 * runs on a second tap, on completion, or when another row starts.
 */
package com.baijiahulian.hermes.kit.audio;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.models.IMAudioMessageBody;

import java.io.IOException;

/**
 * Plays a voice message on a tap, and stops it on a second tap. One message plays at a time;
 * mCurrentListener is the one playing. A received message counts as played from then on.
 */
public class AudioPlayClickListener implements View.OnClickListener {

    public static boolean isPlaying = false;
    public static AudioPlayClickListener mCurrentListener;

    /**
     * Static, so starting a message from any row replaces the player of the one before.
     */
    private static MediaPlayer mPlayer;

    private final IMMessage message;
    private final ImageView iv_voice;
    private final BaseAdapter adapter;

    public AudioPlayClickListener(IMMessage message, ImageView iv_voice, ImageView iv_status, BaseAdapter adapter) {
        this.message = message;
        this.iv_voice = iv_voice;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Worked out before stopping, because stopPlayAudio clears isPlaying and mCurrentListener;
        // messages are compared by reference.
        boolean wasThis = isPlaying && mCurrentListener != null && mCurrentListener.message == message;
        if (isPlaying && mCurrentListener != null) {
            mCurrentListener.stopPlayAudio();
        }
        if (!wasThis) {
            playAudio();
        }
    }

    private void playAudio() {
        String file = ((IMAudioMessageBody) message.getMessageBody()).getFile();
        // A body without a local file plays nothing and leaves the state as it was.
        if (TextUtils.isEmpty(file)) {
            return;
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(file);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayAudio();
                }
            });
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On a failed start the player is dropped and isPlaying is false, so the next tap
            // tries again.
            mPlayer.release();
            mPlayer = null;
            return;
        }
        isPlaying = true;
        mCurrentListener = this;
        if (iv_voice != null) {
            iv_voice.setSelected(true);
        }
        // Only the first play changes the flag. The message is written back only when it has an
        // id, and the adapter redraws its rows with the new flag.
        if (message.getPlayed() == 0) {
            message.setPlayed(1);
            if (message.getId() != null) {
                message.update();
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void stopPlayAudio() {
        if (mPlayer != null) {
            try {
                // stop throws IllegalStateException in states where it is not allowed; the
                // exception is caught so that release still runs.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mPlayer.release();
            mPlayer = null;
        }
        isPlaying = false;
        if (mCurrentListener == this) {
            mCurrentListener = null;
        }
        if (iv_voice != null) {
            iv_voice.setSelected(false);
        }
    }
}
