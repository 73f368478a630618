package com.baijiahulian.avsdk.liveplayer;

import android.content.Context;
import android.util.SparseArray;
import android.view.SurfaceView;

/**
 * Stand-in for the audio/video engine of the live room (a device and renderer, not rebuilt). It
 * keeps the state the room's screens ask about (attached, publishing, streams played) and moves no
 * media: the camera, microphone and network streams stay untouched.
 */
public class LivePlayer {

    private boolean videoAttached;
    private boolean audioAttached;
    private boolean publishing;
    private int cameraIndex;
    private int captureDefinition;
    private SurfaceView localPreview;
    private SurfaceView videoView;
    private int nextStreamId = 1;
    private final SparseArray<String> playing = new SparseArray<>();

    public LivePlayer(Context context) {
    }

    public boolean isVideoAttached() {
        return videoAttached;
    }

    public void attachVideo() {
        videoAttached = true;
    }

    public void detachVideo() {
        videoAttached = false;
    }

    public boolean isAudioAttached() {
        return audioAttached;
    }

    public void attachAudio() {
        audioAttached = true;
    }

    public void detachAudio() {
        audioAttached = false;
    }

    public void switchCamera() {
        cameraIndex = 1 - cameraIndex;
    }

    public void setLocalPreview(SurfaceView view) {
        localPreview = view;
    }

    public void setVideoView(SurfaceView view) {
        videoView = view;
    }

    public void setCaptureVideoDefinition(int definition) {
        captureDefinition = definition;
    }

    public boolean isPublishing() {
        return publishing;
    }

    /**
     * Starts publishing the local camera and microphone to url.
     */
    public void publishAV(String url, int userId, String streamName) {
        publishing = true;
    }

    /**
     * Starts playing a remote stream; returns its id for playAVClose.
     */
    public int playAV(String url, boolean audioOnly, int userId, String ipAddr, int port) {
        int streamId = nextStreamId++;
        playing.put(streamId, url);
        return streamId;
    }

    public void playAVClose(int streamId) {
        playing.remove(streamId);
    }

    /**
     * Stops publishing and playing and lets go of the views.
     */
    public void release() {
        publishing = false;
        videoAttached = false;
        audioAttached = false;
        playing.clear();
        localPreview = null;
        videoView = null;
    }
}
