/*
 * Plays one audio clip per list item and animates that item's voice icon. The static isPlaying and
 * currentPlayListener fields are shared by every instance, so a click on any item first stops
 * whichever clip is playing. playAudio builds a fresh MediaPlayer and registers a receiver for the
 * list's pause broadcast, and playback starts in the prepared callback. stopAudio undoes the
 * receiver, the player and the animation. It runs when a clip completes, when the pause broadcast
 * arrives, or when another item is clicked.
 */
package com.valravia.education.ui.activitys.grapstu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.api.broadcast.DataBroadcast;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;

public class AudioPlayClickListener implements View.OnClickListener {
    /**
     * Shared by all instances. It becomes true only in the prepared callback and is cleared in
     * stopAudio.
     */
    public static boolean isPlaying = false;
    /**
     * Set when a clip starts and not cleared by stopAudio, so it can still point at a listener
     * whose clip has stopped.
     */
    public static AudioPlayClickListener currentPlayListener = null;
    /**
     * Stays null until startAnim first runs, which is why stopAnim checks it.
     */
    private AnimationDrawable mVoiceAnim = null;
    ImageView iv_voice;
    MediaPlayer mPlayer = null;
    Activity activity;
    private String mUrl;
    private BroadcastReceiver mReceiver;

    public AudioPlayClickListener(String url, ImageView v, Activity activity) {
        iv_voice = v;
        this.activity = activity;
        mUrl = url;
    }

    public void playAudio(String url) {
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Makes the activity's volume keys adjust the music stream this clip plays on.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Stops this clip when the list screen broadcasts its pause action. The receiver is
            // registered on every play and unregistered when the clip stops or fails.
            mReceiver = AppContext.getBroadcast().getReceiver(new DataBroadcast.DataBroadcasterListener() {
                @Override
                public void onReceive(String action, int msgFlag, Bundle bundle) {
                    if (action.equals("ACTION_GRAP_STU_LIST_ONPAUSE")) {
                        stopAudio();
                    }
                }
            });
            IntentFilter intentFilter = new IntentFilter("ACTION_GRAP_STU_LIST_ONPAUSE");
            AppContext.getBroadcast().registerReceiver(mReceiver, intentFilter);
            mPlayer.setDataSource(url);
            // prepare() is synchronous, so loading the URL holds the calling thread, here the
            // click handler, until it finishes or throws.
            mPlayer.prepare();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                    isPlaying = true;
                    // Records this instance so that a click on any other item can stop it.
                    currentPlayListener = AudioPlayClickListener.this;
                    startAnim();
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudio();
                }
            });
        } catch (Exception e) {
            // Any failure here releases the player and is logged. isPlaying stays false and no animation starts.
            e.printStackTrace();
            AppContext.getBroadcast().unregisterReceiver(mReceiver);
            mReceiver = null;
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Example: while clip A plays, tapping item B stops A, the URLs differ, and B starts.
        // Tapping A again while A plays stops it, the URLs match, and the method returns, so a
        // second tap acts as a stop.
        if (isPlaying) {
            currentPlayListener.stopAudio();
            // Resets this item's icon. The playing item's own icon was already reset inside its
            // stopAudio.
            stopAnim();
            if (currentPlayListener.mUrl.equals(mUrl)) {
                return;
            }
        }
        playAudio(mUrl);
    }

    private void stopAudio() {
        isPlaying = false;
        stopAnim();
        // Pairs with the registration in playAudio, so each play holds at most one receiver for
        // this instance.
        AppContext.getBroadcast().unregisterReceiver(mReceiver);
        mReceiver = null;
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void startAnim() {
        // The cast below needs this resource to be an animation list, which inflates as an
        // AnimationDrawable.
        iv_voice.setImageResource(R.anim.voice_from_icon);
        mVoiceAnim = (AnimationDrawable) iv_voice.getDrawable();
        mVoiceAnim.start();
    }

    private void stopAnim() {
        if (mVoiceAnim != null) {
            mVoiceAnim.stop();
        }
        // Always shows the static frame, even when no animation has started yet.
        iv_voice.setImageResource(R.drawable.chatfrom_voice_playing_f3);
    }
}
