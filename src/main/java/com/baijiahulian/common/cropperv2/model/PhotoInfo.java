package com.baijiahulian.common.cropperv2.model;

/**
 * A picture chosen through BJCommonImageCropHelper: the path of its file.
 */
public class PhotoInfo {
    private String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
