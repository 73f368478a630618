package com.baijiahulian.liveplayer.models;

/**
 * A user's media state in the room.
 */
public class LPMediaModel {
    public boolean audioOn;
    public boolean videoOn;
    // publish round, part of the stream name
    public int publishIndex;

    public LPMediaModel copy() {
        LPMediaModel model = new LPMediaModel();
        model.audioOn = audioOn;
        model.videoOn = videoOn;
        model.publishIndex = publishIndex;
        return model;
    }
}
