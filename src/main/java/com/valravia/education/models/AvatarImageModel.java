/*
 * Pairs a local image file path with its upload model for an avatar.
 */
package com.valravia.education.models;

public class AvatarImageModel {

    public String filePath;

    public UploadImageModel uploadModel;

}
