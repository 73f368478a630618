package com.baijiahulian.common.image.utils;

import com.baijiahulian.common.image.ImageUrlProcessor;

/**
 * Asks the Aliyun image service for a scaled copy: http(s) urls get the "@{w}w_{h}h_1e" resize
 * suffix, unless they carry one already or the size is not known.
 */
public class BJAliyunImageUrlProcessor implements ImageUrlProcessor {

    @Override
    public String process(String url, int width, int height) {
        if (url == null || !url.startsWith("http") || url.contains("@") || width <= 0 || height <= 0) {
            return url;
        }
        return url + "@" + width + "w_" + height + "h_1e";
    }
}
