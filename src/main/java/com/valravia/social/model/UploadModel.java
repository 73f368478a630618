package com.valravia.social.model;

import com.valravia.plugins.model.BaseModel;

import java.io.Serializable;

/**
 * A file stored by the upload service: its storage id and address.
 */
public class UploadModel implements BaseModel, Serializable {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
