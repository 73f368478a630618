/*
 * Holds one album summary: id, display name, cover path, thumbnail path and image count. The
 * no-argument constructor builds the all-images entry, whose id stays null.
 */
package com.dalbevan;

public class ImageStoreBucket{
    public String id;
    public String name;
    public String imagePath;    //相册--图片路径
    public String imageThumbnailPath;    //相册--缩略图路径
    public int imageCount;

    public ImageStoreBucket() {
    }

    public ImageStoreBucket(String id, String name, String imagePath, String imageThumbnailPath, int imageCount) {
        this.id = id;
        this.name = name;
        this.imagePath = imagePath;
        this.imageThumbnailPath = imageThumbnailPath;
        this.imageCount = imageCount;
    }
}
