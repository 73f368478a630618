package com.baijiahulian.common.cropper;

import java.io.Serializable;

/**
 * The result of CropImageActivity, under its KEY_CROP_ITEM extra: the path of the JPEG written
 * and its size in pixels.
 */
public class CropItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String file;
    public int width;
    public int height;

    public CropItem(String file, int width, int height) {
        this.file = file;
        this.width = width;
        this.height = height;
    }
}
