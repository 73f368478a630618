/*
 * Runs small jobs on one shared background thread and provides display and media helpers. A static
 * initializer starts a HandlerThread when the class loads. Both cancelRequest and executeWork post
 * to its Handler, so that work runs one job at a time, in posting order, on that thread. The other
 * methods run on the caller's thread: thumbnail URLs, labels for sex and category codes, and video
 * thumbnail and duration reads from a local path.
 */
package com.valravia.education.common;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.baijiahulian.common.network.RequestCall;

public class CommonUtils {

    /**
     * Public and not final, and every post in this class goes through it, so replacing it moves
     * cancelRequest and executeWork onto the new Handler's thread.
     */
    public static Handler handler;
    public static final int SEX_FEMALE = 0;
    public static final int SEX_MALE = 1;
    
    public static final int CATEGORY_TEACHER = 1;//老师
    public static final int CATEGORY_STUDENT = 2;//在校生
    public static final int CATEGORY_OTHER = 3;//其他
    
    static {
        // Started once at class load and never quit, so the thread lives for the rest of the
        // process.
        HandlerThread hThread = new HandlerThread("common");
        hThread.start();
        handler = new Handler(hThread.getLooper());
        // Interrupting does not stop the looper. It only sets the thread's interrupt flag, which
        // the first posted task below clears so later tasks that sleep or wait run normally.
        hThread.interrupt();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Thread.interrupted();
            }
        });
    }

    /**
     * The cancel is posted, not done inline, so it runs later, after any work already queued. A
     * null call, an already cancelled call, or an exception from cancel is absorbed without
     * reaching the caller.
     */
    public static void cancelRequest(final RequestCall call) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The runnable waits behind earlier posts, and while it runs it holds up later ones, so a long
     * job here delays queued cancellations.
     */
    public static void executeWork(Runnable runnable) {
        handler.post(runnable);
    }

    public static String THUMBNAILS_SUFFIX_ = "@150w_150h_1e_1c";

    // 获取图片缩略图
    public static String getThumbnailsUrl(String photoUrl) {
        // Plain concatenation: "a.jpg" becomes "a.jpg@150w_150h_1e_1c", and a null url becomes
        // "null@150w_150h_1e_1c".
        return photoUrl + THUMBNAILS_SUFFIX_;
    }
    
    public static String getSexDisplay(int sex) {
        // Any code other than 0 or 1, for example -1, keeps this default.
        String result = "未知";

        switch (sex) {
            case SEX_FEMALE:
                result = "女";
                break;
            case SEX_MALE:
                result = "男";
                break;
            default:
                break;
        }

        return result;
    }
    
    /**
     * 返回身份展示用的字符串
     * @param category {@link CommonUtils#CATEGORY_OTHER},{@link CommonUtils#CATEGORY_STUDENT},{@link CommonUtils#CATEGORY_TEACHER}
     */
    public static String getCategoryDisplay(int category) {
        // The default already equals the CATEGORY_OTHER label, so 3 and any unlisted code, such as
        // 0, give the same text.
        String result = "其他";

        if (CATEGORY_TEACHER == category) {
            result = "老师";
        } else if (CATEGORY_STUDENT == category) {
            result = "在校生";
        } else if (CATEGORY_OTHER == category) {
            result = "其他";
        }

        return result;
    }

    /**
     * 根据给定的尺寸大小，从视频对应帧中裁剪图片
     * @param videoPath
     * @param width 目的宽
     * @param height 目的高
     * @return null if fail
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width,
            int height) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = getVideoThumbnail(videoPath, width, height,
                MediaStore.Images.Thumbnails.MINI_KIND);

        return bitmap;
    }

    /**
     * 根据指定的视频路径和大小来获取缩略图，使用ThumbnailUtils生成，缩略图不会被拉伸。
     * 
     * @param videoPath 视频的路径
     * @param width 指定输出视频缩略图的宽度
     * @param height 指定输出视频缩略图的高度度
     * @param kind 参照MediaStore.Images.Thumbnails类中的常量MINI_KIND和MICRO_KIND。 其中，MINI_KIND: 512 x
     *            384，MICRO_KIND: 96 x 96
     * @return 指定大小的视频缩略图，获取失败返回null
     */
    private static Bitmap getVideoThumbnail(String videoPath, int width,
            int height, int kind) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // A video with no readable frame gives null, which passes straight back to the caller.
        if (bitmap == null) {
            return null;
        }
        System.out.println("w" + bitmap.getWidth());
        System.out.println("h" + bitmap.getHeight());
        // Scales and centre-crops to exactly width × height instead of stretching.
        // OPTIONS_RECYCLE_INPUT recycles the intermediate frame, so only the returned bitmap may
        // be used.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * 获取视频时长，单位毫秒
     * @param videoPath
     * @return 返回null or 时长
     */
    public static String getVideoDuration(String videoPath) {
        // Stays "" when setDataSource or extraction throws. extractMetadata returns null when the
        // file has no duration entry, so callers must handle both cases before parsing the
        // milliseconds.
        String duration = "";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            duration = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Runs on success and failure alike so the retriever's native resources are freed;
                // any exception it throws is only printed.
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return duration;
    }

}
