/*
 * Recolours bitmap resources: each pixel whose RGB exactly equals one colour gets another. An
 * instance wraps one decoded bitmap. handle and handleRGB decode a resource into one, read every
 * pixel with getPixel into a row-major array, rewrite them into a second array, build a new
 * ARGB_8888 bitmap with CreateImage and recycle the source with free. handle keeps each pixel's
 * alpha. handleRGB masks alpha with a caller value and keeps its results in the shared LruCache,
 * so repeat calls with the same arguments return the same Bitmap object.
 */
package com.android.api.viewsupport.navbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

public class BitmapRGBHandler {
    /**
     * The wrapped bitmap; after free it is null, and getWidth and getHeight then report 0.
     */
    public Bitmap mBitmap;
    /**
     * sizeOf counts each entry by its bitmap's bytes, so this bound limits the total bytes of
     * cached bitmaps.
     */
    public static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(2 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    public BitmapRGBHandler(Context context, int resId) {
        mBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Decodes an asset and replaces it with a copy scaled by scaleW and scaleH; an IOException
     * from opening the asset reaches the caller.
     */
    public BitmapRGBHandler(Context context, String fileName, float scaleW, float scaleH) throws IOException {

        InputStream is = context.getAssets().open(fileName);

        mBitmap = BitmapFactory.decodeStream(is);

        is.close();

        mBitmap = setScaleSize(mBitmap, scaleW, scaleH);
    }

    public int getWidth() {
        if (mBitmap != null) {
            return mBitmap.getWidth();
        } else {
            return 0;
        }
    }

    public int getHeight() {
        if (mBitmap != null) {
            return mBitmap.getHeight();
        } else {
            return 0;
        }
    }

    /**
     * Copies the whole bitmap into pixels row by row with a stride equal to the width, so pixels
     * needs width times height entries; in a 3 by 2 bitmap, pixel x=1, y=1 lands at index 4.
     */
    public int[] getPixel(int[] pixels, int offsetX, int offsetY) {
        mBitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        return pixels;
    }

    /**
     * Wraps a row-major ARGB array of width times height values into a new bitmap.
     */
    public Bitmap CreateImage(int[] pixels, int width, int height) {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Scales the whole bitmap through a filtered matrix; factors 2 and 0.5 turn a 100 by 40 image
     * into 200 by 20. The size is read from mBitmap, which the constructor has just set to this
     * same bitmap.
     */
    private Bitmap setScaleSize(Bitmap bitmap, float scaleW, float scaleH) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        return Bitmap.createBitmap(bitmap, 0, 0, getWidth(), getHeight(), matrix, true);
    }

    /**
     * Recycles the pixel memory and drops the reference once recycled; a null or already recycled
     * bitmap just leaves mBitmap null, and exceptions are printed, not thrown.
     */
    public static void free(BitmapRGBHandler image) {
        try {
            if (image.mBitmap != null) {
                if (!image.mBitmap.isRecycled()) {
                    image.mBitmap.recycle();
                    if (image.mBitmap.isRecycled()) {
                        image.mBitmap = null;
                    }
                } else {
                    image.mBitmap = null;
                }
            } else {
                image.mBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap handle(Context context, int ResId, int oldColor, int newColor) {
        Bitmap bitmap = null;

        int oldR, oldG, oldB;
        int R, G, B;
        // Only RGB bytes are compared, so oldColor's alpha is ignored; 0xFF336699 gives oldR 0x33,
        // oldG 0x66, oldB 0x99.
        oldR = (oldColor & 0x00FF0000) >> 16;
        oldG = (oldColor & 0x0000FF00) >> 8;
        oldB = (oldColor & 0x000000FF);

        R = (newColor & 0x00FF0000) >> 16;
        G = (newColor & 0x0000FF00) >> 8;
        B = (newColor & 0x000000FF);

        try {
            BitmapRGBHandler image = new BitmapRGBHandler(context, ResId);

            int sourceLen = image.getWidth() * image.getHeight();

            int imageARGB[] = new int[sourceLen];
            int newimage[] = new int[sourceLen];

            image.getPixel(imageARGB, 0, 0);

            for (int i = 0; i < image.getHeight(); i++) {
                for (int j = 0; j < image.getWidth(); j++) {
                    int sourceValue = imageARGB[i * image.getWidth() + j];
                    // A value of exactly 0 (fully transparent black) is copied as is and never
                    // recoloured, even when oldColor's RGB is black.
                    if (sourceValue != 0) {
                        int sourceRed = 0, sourceGreen = 0, sourceBlue = 0;
                        int sourceApla = 0;

                        sourceApla = sourceValue & 0xff000000;
                        sourceRed = (sourceValue & 0x00ff0000) >> 16;
                        sourceGreen = (sourceValue & 0x0000ff00) >> 8;
                        sourceBlue = (sourceValue & 0x000000ff);

                        // Only an exact RGB match is replaced; a pixel that is off by one in any
                        // channel keeps its colour.
                        if (sourceRed == oldR && sourceGreen == oldG && sourceBlue == oldB) {

                            sourceRed = R;
                            sourceGreen = G;
                            sourceBlue = B;
                        }
                        // Example: source 0x80336699 with old RGB 0x336699 and new RGB 0x00FF00
                        // becomes 0x8000FF00.
                        int sourcePix = sourceApla | (sourceRed << 16) | (sourceGreen << 8) | sourceBlue;
                        newimage[i * image.getWidth() + j] = sourcePix;

                    } else {
                        newimage[i * image.getWidth() + j] = sourceValue;
                    }
                }
            }
            // The source bitmap is freed once the new one exists; any exception is printed and
            // null is returned.
            bitmap = image.CreateImage(newimage, image.getWidth(), image.getHeight());
            free(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Same recolouring as handle, but alpha comes from pixel & translucent. Results are cached
     * under ResId, oldColor, newColor and translucent.
     */
    public static Bitmap handleRGB(Context context, int ResId, int oldColor, int newColor, int translucent) {
        // The lookup here and the later put must build the key the same way; a hit skips decoding
        // and returns the cached object to every caller.
        Bitmap bitmap = cache.get(ResId + "_" + oldColor + "_" + newColor + "_" + translucent);
        if (bitmap == null) {
            int oldR, oldG, oldB;
            int R, G, B;
            oldR = (oldColor & 0x00FF0000) >> 16;
            oldG = (oldColor & 0x0000FF00) >> 8;
            oldB = (oldColor & 0x000000FF);

            R = (newColor & 0x00FF0000) >> 16;
            G = (newColor & 0x0000FF00) >> 8;
            B = (newColor & 0x000000FF);

            try {
                BitmapRGBHandler image = new BitmapRGBHandler(context, ResId);

                int sourceLen = image.getWidth() * image.getHeight();

                int imageARGB[] = new int[sourceLen];
                int newimage[] = new int[sourceLen];

                image.getPixel(imageARGB, 0, 0);

                for (int i = 0; i < image.getHeight(); i++) {
                    for (int j = 0; j < image.getWidth(); j++) {
                        int sourceValue = imageARGB[i * image.getWidth() + j];
                        if (sourceValue != 0) {
                            int sourceRed = 0, sourceGreen = 0, sourceBlue = 0;
                            int sourceApla = 0;

                            // With translucent 0x80000000, a pixel whose alpha is 0xFF gets alpha
                            // 0x80 and one whose alpha is 0x7F gets alpha 0, so the mask sets the
                            // output transparency.
                            sourceApla = sourceValue & translucent;
                            sourceRed = (sourceValue & 0x00ff0000) >> 16;
                            sourceGreen = (sourceValue & 0x0000ff00) >> 8;
                            sourceBlue = (sourceValue & 0x000000ff);

                            if (sourceRed == oldR && sourceGreen == oldG && sourceBlue == oldB) {

                                sourceRed = R;
                                sourceGreen = G;
                                sourceBlue = B;
                            }
                            int sourcePix = sourceApla | (sourceRed << 16) | (sourceGreen << 8) | sourceBlue;
                            newimage[i * image.getWidth() + j] = sourcePix;

                        } else {
                            newimage[i * image.getWidth() + j] = sourceValue;
                        }
                    }
                }
                bitmap = image.CreateImage(newimage, image.getWidth(), image.getHeight());
                free(image);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // LruCache rejects null values
            if (bitmap != null) {
                cache.put(ResId + "_" + oldColor + "_" + newColor + "_" + translucent, bitmap);
            }
        }
        return bitmap;
    }

}
