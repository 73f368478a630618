/*
 * Loads a decoded bitmap from a URL through Fresco's image pipeline and hands it to a
 * GetImageListener. The pipeline's subscriber runs on whatever thread delivers the result, because
 * of CallerThreadExecutor. Each outcome is then reposted to AppContext's handler, and the image
 * reference and data source are closed after the listener has run. An empty URL, or an exception
 * while subscribing, is reported at once on the calling thread instead. The instance is created
 * lazily under a lock.
 */
package com.valravia.social.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valravia.social.application.AppContext;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class GetFileManager {


    private static GetFileManager mIntance;

    private static final Object mlock = new Object();

    public static GetFileManager getInstance() {
        synchronized (mlock) {
            if (mIntance == null) {
                mIntance = new GetFileManager();
            }
        }
        return mIntance;
    }

    public void getImage(final String imageUrl,
                         final Context context, GetImageListener listener) {
        // A size of 0 by 0 fails the size test below, so the image is decoded without resize
        // options.
        getImage(imageUrl, context, 0, 0, listener);

    }

    /**
     * 获取指定大小的图片
     *
     * @param imageUrl
     * @param context
     * @param width
     * @param height
     * @param listener
     */
    public void getImage(final String imageUrl, final Context context, int width,
                         int height, final GetImageListener listener) {
        // Reported before any pipeline work, with the same empty or null URL passed back.
        if (TextUtils.isEmpty(imageUrl)) {
            if (listener != null) {
                listener.onFailed(imageUrl);
            }
            return;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        ImageRequest imageRequest;
        // Both sides must be positive. A request of 200 by 0, for example, loads the image without
        // resizing.
        if (width > 0 && height > 0) {
            imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(imageUrl))
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
        } else {
            imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(imageUrl))
                    .setProgressiveRenderingEnabled(true)
                    .build();
        }
        final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline
                .fetchDecodedImage(imageRequest, context);
        try {

            dataSource
                    .subscribe(
                            new BaseBitmapDataSubscriber() {

                                @Override
                                public void onNewResultImpl(@Nullable final Bitmap bitmap) {
                                    // A reference to the result is taken here, on the delivering
                                    // thread, so the image behind the bitmap stays open until the
                                    // posted Runnable closes it.
                                    final CloseableReference<CloseableImage> imageRef = dataSource.getResult();
                                    AppContext
                                            .getInstance()
                                            .handler
                                            .post(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (listener != null) {
                                                                listener.onSuccessed(imageUrl, bitmap);
                                                            }
                                                            // Closed only after the listener has run, so the
                                                            // bitmap stays valid until then.
                                                            CloseableReference.closeSafely(imageRef);
                                                            if (dataSource != null) {
                                                                dataSource.close();
                                                            }
                                                        }
                                                    });

                                }

                                @Override
                                public void onFailureImpl(DataSource dataSource) {
                                    // Failure is reposted to the handler as well, so both normal
                                    // outcomes reach the listener on the handler's thread.
                                    AppContext
                                            .getInstance()
                                            .handler
                                            .post(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (listener != null) {
                                                                listener.onFailed(imageUrl);
                                                            }
                                                            if (dataSource != null) {
                                                                dataSource.close();
                                                            }
                                                        }
                                                    });

                                }
                            }, CallerThreadExecutor.getInstance());
        } catch (Exception e) {
            // If subscribing throws, the failure is reported and the data source closed right here
            // on the calling thread.
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed(imageUrl);
            }
            if (dataSource != null) {
                dataSource.close();
            }
        }
    }


    /**
     * onSuccessed and onFailed get the requested URL back, so one listener can tell several
     * requests apart.
     */
    public interface GetImageListener {
        void onSuccessed(String url, Bitmap bitmap);

        void onFailed(String url);
    }


}
