/*
 * Serializable record for one album image, carried between activities inside the "dataList" extra,
 * with fields for its upload state.
 */
package com.dalbevan;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public int task_id;
    public String imageId;  //相册--图片id
    public String thumbnailPath;    //相册--缩略图路径
    public String imagePath;    //相册--图片路径
    public byte[] imageData;  //临时图片二进制内容
    public String imageUrl;  //上传后的图片服务端地址
    /**
     * Starts unselected.
     */
    public boolean isSelected = false;
    public String storgeId; //上传存储id
}
