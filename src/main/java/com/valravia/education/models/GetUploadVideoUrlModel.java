package com.valravia.education.models;

import java.io.Serializable;

/**
 * Where to upload a new video: its id and the upload url.
 */
public class GetUploadVideoUrlModel implements Serializable {
    public long id;
    public String upload_url;

    public long getId() {
        return id;
    }

    public String getUpload_url() {
        return upload_url;
    }
}
