/*
 * Options are built through Builder. The only option is a decode size, which stays null when
 * setImageSize is never called.
 */
package com.baijiahulian.common.image;

/**
 * How ImageLoader shows an image: the size to decode it at (none: the full size).
 */
public class ImageOptions {
    private ImageSize imageSize;

    private ImageOptions(Builder builder) {
        imageSize = builder.imageSize;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    /**
     * Final width and height that ImageLoader passes to Fresco's ResizeOptions.
     */
    public static class ImageSize {
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class Builder {
        private ImageSize imageSize;

        public Builder setImageSize(ImageSize imageSize) {
            this.imageSize = imageSize;
            return this;
        }

        /**
         * The size is copied when build runs, so later builder calls do not change options that
         * were already built.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
