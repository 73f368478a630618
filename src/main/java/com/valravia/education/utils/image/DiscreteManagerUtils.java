/*
 * Helpers that turn an image URL and a target size into a request URL, fetch it through the shared
 * ImageLoader, and convert bitmaps to compressed copies, files or PNG bytes. DownloadURL is the
 * entry point: it returns a cached bitmap at once, or starts a load that reports to the listener
 * and writes a handle into phandle[0]. The width tables and their lookups pick a predefined width
 * per image type.
 */
package com.valravia.education.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import util.network.HttpResult;

public class DiscreteManagerUtils {
    public static final int IMAGE_TYPE_UNKONW = 0;
    public static final int IMAGE_TYPE_IMAGE = 1;
    public static final int IMAGE_TYPE_LOGO = 2;
    public static final int IMAGE_TYPE_MESSAGE = 3;
    public static final int IMAGE_TYPE_MAP = 4;
    public static final int IMAGE_TYPE_SOURCE = 5;

    /**
     * Rows are indexed by type - 1 and each row is sorted ascending, which the binary search in
     * math_width relies on.
     */
    private static final int[][] all_width = new int[][]{
            {50, 74, 100, 148, 160,
                    203, 320, 325, 406, 640, 960 },
            {19, 35, 38, 50, 70,
                    83, 100, 140, 166, 320, 640, 800 },
            {200, 640, 1000 },
    };

    /**
     * Only types IMAGE, LOGO and MESSAGE have a row; any other type returns null.
     */
    public static final int[] GetWidthForImageType(int type){
        if(type < IMAGE_TYPE_IMAGE || type > IMAGE_TYPE_MESSAGE){
            return null;
        }
        return all_width[type - 1];
    }

    // binary search for the smallest predefined width that fits the requested one
    static final int math_width(int width, int type, int image_width) {
        // A requested width above the image's own width yields -1, and type must be 1 to 3.
        // Example for type IMAGE and width 90: center 5 holds 203, which is too big, so bw becomes
        // 5; center 2 has 74 before it and 100 at it, and 74 < 90 <= 100 returns 100.
        if (width > image_width) {
            return -1;
        }
        int[] all_width = DiscreteManagerUtils.all_width[type - 1];
        int total = all_width.length;
        int fw = 0;
        int bw = total - 1;
        int center = (fw + bw + 0) >> 1;
        int result = 0;
        while (center >= 0 && center < total && fw < bw) {
            int preSize = center - 1 < 0 ? 0 : all_width[center - 1];
            int currentWidth = all_width[center];
            int nextSize = center + 1 >= total ? 0 : all_width[center + 1];
            if (preSize < width && width <= currentWidth) {
                result = currentWidth;
                break;
            } else if (currentWidth < width && width <= nextSize) {
                result = nextSize;
                break;
            } else if (fw == bw - 1) {
                return all_width[bw];
            }

            if (width > currentWidth) {
                fw = center;
            } else {
                bw = center;
            }
            center = (fw + bw) >> 1;
        }
        return result;
    }

    public static int getImageWidth(String url) {
        // Width reported when the URL does not carry one.
        int image_width = 1000;
        if( url != null && url.startsWith("http://")){
            int[] temp = new int[4];
            int index = 0;
            // Records the positions of the first four slashes after the scheme; a fifth slash sets
            // index to 5, so only URLs with exactly four such slashes are parsed.
            for (int m = 7; m < url.length(); m++) {
                if (url.charAt(m) == '/') {
                    if (index == 4) {
                        ++index;
                        break;
                    } else {
                        temp[index++] = m;
                    }
                }
            }
            if (index == 4 && url.startsWith("/_fetch/", temp[0])) {
                image_width = Integer.parseInt(url.substring(temp[2] + 1,
                        temp[3]));
            }
        }
        return image_width;
    }

    public static String generateImageUrl(String url, int width){
        if(url == null){
            url = "";
        }else{
            if(width > 0){
                String img_url = url;
                url = img_url;
            }
        }
        return url;
    }

    public static String generateImageUrl(String url, int width, int height, int type){
        String img_url = url;
        if (url == null) {
            url = null;
        } else if(url.contains("letvimg") || url.contains("easemob") || !(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://"))){
            return img_url;
        } else if(type != IMAGE_TYPE_SOURCE){
            String suffix = String.format("@%dw_%dh_1e_1c.png",width,height);
                url = url + suffix;
        }
        return url;
    }

    static Bitmap _DownloadImage(String url, int wantWidth, int height, int type,
            ImageLoader.ImageLoadListener listener, int[] phandle) {
        String new_url = generateImageUrl(url, wantWidth, height,type);
        ImageLoader loader = ImageLoader.getImageLoader();
        Bitmap bitmap = loader.loadImage(new_url, listener);
        // The handle is the hash code of the final request URL, so the same URL, size and type
        // always map to the same handle.
        if (bitmap == null) {
            phandle[0] = new_url.hashCode();
        }
        return bitmap;
    }

    /**
     *
     * @param url
     *            图片地址
     * @param wantWidth
     *            自定义的宽度
     * @param height
     *            自定义的高度
     * @param type
     *            图片类型
     * @param listener
     *            图片加载完回调
     * @param phandle
     *            回调的句柄
     * @return 缓存中的图片，没有则为null
     */
    public static Bitmap DownloadURL(String url, int wantWidth, int height,int type,
            ImageLoader.ImageLoadListener listener, int[] phandle) {
        Bitmap result = null;
        // An empty or null URL is reported to the listener at once as a finished load with null
        // data and task 0, and nothing is returned.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                HttpResult httpresult = new HttpResult();
                httpresult.mCode = 2;
                listener.image_download_finished(ImageLoader.getImageLoader(), 0, null);
            }
        } else if (wantWidth >= 0 || type == IMAGE_TYPE_UNKONW) {
            result = _DownloadImage(url, wantWidth, height, type, listener, phandle);
        }
        return result;
    }

    public static void Cancel(int handle) {
        ImageLoader.getImageLoader().cancelBitmapLoad(handle);
    }

    /**
     * Re-encodes as JPEG at quality 5 and decodes it back, giving a smaller, lossy bitmap. The
     * result is held in a WeakReference that may be cleared once nothing else references it, and
     * null or recycled input returns null.
     */
    public static WeakReference<Bitmap> compressImage(Bitmap image) {
        if(image == null || image.isRecycled()){
            return null;
        }
        WeakReference<Bitmap> weak_bitmap = null;
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 5;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            ByteArrayInputStream isBm = new ByteArrayInputStream(
                    baos.toByteArray());

            Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
            baos.reset();
            baos.close();
            isBm.close();
            weak_bitmap = new WeakReference<Bitmap>(bitmap);
        }catch(IOException ioe){
            ioe.printStackTrace();
        }
        return weak_bitmap;
    }
    public static void saveBitmap(Bitmap bitmap, String path) {
        // Writes lossless PNG to path; any failure, such as an unwritable path, is only printed.
        if (bitmap != null && !bitmap.isRecycled()){
            try{
                FileOutputStream output_stream = new FileOutputStream(path);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output_stream);
                    output_stream.flush();
                } finally {
                    output_stream.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public static byte[] bitmap2Bytes(Bitmap bm) {
        byte[] value = null;
        // A recycled bitmap yields an empty array rather than an exception.
        if(bm.isRecycled()){
            value = new byte[0];
        }else{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            value = baos.toByteArray();
            IOUtils.close(baos);
        }
        return value;
    }
}
