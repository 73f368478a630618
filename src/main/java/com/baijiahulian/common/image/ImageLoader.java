/*
 * Keeps one global url processor and starts Fresco, then turns urls or resource ids into URIs and
 * hands them to a drawee view. init must run before any display call, since display goes through
 * Fresco; processUrl reads the processor that init stored. When the options carry a decode size,
 * display builds its own request so the bitmap is decoded downscaled; otherwise the view loads the
 * URI directly.
 */
package com.baijiahulian.common.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Sets up the image pipeline (Fresco) once, with its disk cache in the given directory, and
 * shows urls and resources in drawee views.
 */
public class ImageLoader {
    /**
     * Set only by init and null until then; while it is null, processUrl returns urls unchanged.
     */
    private static ImageUrlProcessor sUrlProcessor;

    public static void init(Context context, File cacheDir, ImageUrlProcessor urlProcessor) {
        sUrlProcessor = urlProcessor;
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(cacheDir).build())
                .build();
        Fresco.initialize(context, config);
    }

    /**
     * The url as the processor given to init rewrites it for this size; as it is without one.
     */
    public static String processUrl(String url, int width, int height) {
        return sUrlProcessor == null ? url : sUrlProcessor.process(url, width, height);
    }

    public static void displayImage(String url, SimpleDraweeView view, ImageOptions options) {
        display(TextUtils.isEmpty(url) ? null : Uri.parse(url), view, options);
    }

    public static void displayImage(int resId, SimpleDraweeView view, ImageOptions options) {
        display(Uri.parse("res://" + view.getContext().getPackageName() + "/" + resId), view, options);
    }

    private static void display(Uri uri, SimpleDraweeView view, ImageOptions options) {
        // A null uri, no options or no size falls back to plain setImageURI, and a null uri clears
        // the view.
        if (uri == null || options == null || options.getImageSize() == null) {
            view.setImageURI(uri);
            return;
        }
        ImageOptions.ImageSize size = options.getImageSize();
        // Passing the old controller lets Fresco reuse it instead of building a new one on every
        // call.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(size.width, size.height)).build())
                .setOldController(view.getController())
                .build());
    }
}
