/*
 * Holds three strings, url, action_url and title, behind plain getters and setters with no checks
 * or defaults, so each stays null until its setter runs.
 */
package com.valravia.social.model;

import com.valravia.plugins.model.BaseModel;

public class BulletinBoardModel implements BaseModel {
    private String url;
    private String action_url;
    private String title;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getAction_url() {
        return action_url;
    }

    public String getTitle() {
        return title;
    }
}
