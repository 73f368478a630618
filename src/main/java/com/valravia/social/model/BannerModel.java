/*
 * A groups page banner item read from JSON, holding an image URL and a link. It is served to
 * CustomerBannerView through BaseBannerModel.
 */
package com.valravia.social.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.plugins.model.BaseModel;
import com.valravia.social.ui.viewsupport.CustomerBannerView;

import java.io.Serializable;

/**
 * A picture of the groups page banner and the link it opens.
 */
public class BannerModel implements BaseModel, Serializable, CustomerBannerView.BaseBannerModel {

    /**
     * Filled from the JSON key "image_url".
     */
    @JSONField(name = "image_url")
    private String imageUrl;
    private String link;

    @Override
    public String getImageUrlOrPath() {
        return imageUrl;
    }

    @Override
    public int getImageResource() {
        // Returns 0 for every banner; the picture comes only from getImageUrlOrPath.
        return 0;
    }

    @Override
    public String getLocalAction() {
        // Always null, so the banner carries only its link.
        return null;
    }

    @Override
    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
