package com.baijiahulian.common.image;

/**
 * Rewrites an image url so that the server sends the image at the size of the view.
 */
public interface ImageUrlProcessor {
    String process(String url, int width, int height);
}
