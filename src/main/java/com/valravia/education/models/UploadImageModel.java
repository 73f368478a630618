package com.valravia.education.models;

import java.io.Serializable;

/**
 * Result of an image upload: the storage id and the image's URL.
 */
public class UploadImageModel implements Serializable {
    public long id;
    public String url;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
