/*
 * Wraps Universal Image Loader for showing images in ImageViews. Every showPic call first gets the
 * library's singleton through getImageLoader, which builds a configuration (three loader threads,
 * one cached size per image in memory, unlimited disk cache under the FileCache path) and passes
 * it to init, then displays with the shared default options. One showPic overload appends a
 * thumbnail-size suffix to the URL, and getDisplayImageOptions(int) builds separate options with a
 * placeholder drawable for large images.
 */
package com.talrolor.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talrolor.xxtt.ToutiaoApplication;

import java.io.File;

public class ImageLoaderUtil {
    /**
     * Shared default options: memory and disk caching, downsampling by an integer factor
     * (IN_SAMPLE_INT), RGB_565 to use half the bitmap memory of ARGB_8888, and a 100 ms delay
     * before each load.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .delayBeforeLoading(100)
            .build();

    public static ImageLoader getImageLoader() {
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                ToutiaoApplication.getContext()).threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new UnlimitedDiskCache(new File(new FileCache(ToutiaoApplication.getContext()).getFilePath()))
                ).build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        return imageLoader;
    }

    public static void showPic(ImageView imgView, String path,
                               ImageLoadingListener loadingListener) {
        getImageLoader().displayImage(path, imgView,
                getDisplayImageOptions(), loadingListener);
    }

    public static void showPic(ImageView imgView, String path) {
        getImageLoader().displayImage(path, imgView,
                getDisplayImageOptions());
    }

    public static void showPic(ImageView imgView, String path, int mWidth, int mHeight) {
        String showPath = path;
        // The suffix is added only when both sizes are positive; for example, path a.jpg at 200 by
        // 100 becomes a.jpg@200w_100h_100Q, while a zero or negative size loads path unchanged.
        if (mHeight > 0 && mWidth > 0) {
            // 按尺寸请求缩略图
            showPath = path + "@" + mWidth + "w_" + mHeight + "h_100Q";
        }
        getImageLoader().displayImage(showPath, imgView,
                getDisplayImageOptions());
    }

    /**
     * 大图显示
     *
     * @param stubRes
     * @return
     */
    public static DisplayImageOptions getDisplayImageOptions(
            int stubRes) {
        // Built anew on each call; stubRes is shown while loading, for an empty URI and on
        // failure, and EXACTLY_STRETCHED with ARGB_8888 scales to the target size in full colour.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(stubRes)
                .showImageForEmptyUri(stubRes)
                .showImageOnFail(stubRes).cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        return options;
    }

    /**
     * Returns the shared static options, not a new instance.
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        return options;
    }

}
