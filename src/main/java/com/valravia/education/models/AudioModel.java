package com.valravia.education.models;

import java.io.Serializable;

/**
 * Result of an audio upload: the storage id and the file's URL.
 */
public class AudioModel implements Serializable {
    public long id;
    public String url;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
