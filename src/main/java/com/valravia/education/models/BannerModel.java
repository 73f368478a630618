package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;
import com.valravia.education.ui.viewsupport.CustomerBannerView;

import java.io.Serializable;

/**
 * A home page banner: its picture, title and the action url that a tap opens. Banners come from
 * the server, so none shows a local image resource.
 */
public class BannerModel implements CustomerBannerView.BaseBannerModel, IBaseCacheModel, Serializable {
    private String img;
    private String title;
    private String action_url;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction_url() {
        return action_url;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }

    @Override
    public String getImageUrlOrPath() {
        return img;
    }

    @Override
    public int getImageResource() {
        return 0;
    }

    @Override
    public String getLocalAction() {
        return action_url;
    }

    @Override
    public String getLink() {
        return action_url;
    }
}
