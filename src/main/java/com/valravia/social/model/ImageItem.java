/*
 * Holds one image as three public, mutable strings, each null until assigned.
 */
package com.valravia.social.model;

import com.valravia.plugins.model.BaseModel;

import java.io.Serializable;

public class ImageItem implements BaseModel, Serializable {

    public String imagePath;
    public String imageUrl;
    /**
     * 图片描述
     */
    public String imageDesc;


}
