/*
 * Cacheable, serializable holder of three media counts, for photo, video and audio, each a private
 * int with a plain setter and getter.
 */
package com.valravia.education.models;

import com.android.api.appcompat.BaseModel;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;

public class MediaInfoModel implements BaseModel, IBaseCacheModel ,Serializable {

    /**
     * Each count is 0 until set, and the setters accept any int, including negatives.
     */
    private int photo_count;
    private int video_count;
    private int audio_count;

    public void setPhoto_count(int photo_count) {
        this.photo_count = photo_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    public void setAudio_count(int audio_count) {
        this.audio_count = audio_count;
    }

    public int getPhoto_count() {
        return this.photo_count;
    }

    public int getVideo_count() {
        return this.video_count;
    }

    public int getAudio_count() {
        return this.audio_count;
    }


}
