package com.valravia.education.models;

import java.io.Serializable;

/**
 * What one share channel sends: title, text, link and picture. img is the picture the server
 * names, image a local or fallback one, socialImageUrl the one set for the social channels.
 */
public class ShareData implements Serializable {

    public String title;

    public String content;

    public String url;

    public String img;

    public String image;

    public String socialImageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
