/*
 * Plays the audio file at one path with a MediaPlayer that it creates on each start and releases
 * on stop, passing the player's completion on to the listener.
 */
package com.baijiahulian.common.tools.media;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one audio file and tells its listener when it has played to the end.
 */
public class MediaPlayManager {

    public interface onCompleteListener {
        void onComplete(MediaPlayer mp);
    }

    private final String mPath;
    private final onCompleteListener mListener;
    private MediaPlayer mPlayer;

    public MediaPlayManager(Context context, String path, onCompleteListener listener) {
        mPath = path;
        mListener = listener;
    }

    public void startPlay() throws IOException {
        // Releases any earlier player first, so a second start replaces the first rather than
        // playing over it.
        stopPlay();
        mPlayer = new MediaPlayer();
        mPlayer.setDataSource(mPath);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onComplete(mp);
                }
            }
        });
        // prepare blocks until the file is ready; an IOException from it or from setDataSource
        // leaves the unprepared player for stopPlay to release.
        mPlayer.prepare();
        mPlayer.start();
    }

    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
