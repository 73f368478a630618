/*
 * Recolours drawable resources pixel by pixel. Each pixel whose RGB equals a target colour gets a
 * replacement RGB, while its alpha is kept or masked. Both static methods decode into a fresh
 * handler, read ARGB pixels into one array, rewrite them into another, build a new ARGB_8888
 * bitmap, and then recycle the decoded source via free. handleRGB also memoises results in the
 * shared static LRU cache, while handle decodes on every call. Any exception yields null.
 */
package com.valravia.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图形RGB像素点（A、R、G、B每点用1个Byte储存，取值范围0-255）处理
 * @see Bitmap.Config#ARGB_8888
 */
public class BitmapRGBHandler {
	public Bitmap mBitmap;  // 原图
	/**
	 * sizeOf counts each entry by its bitmap's bytes, so this holds up to 2 MB of bitmaps.
	 */
	public static LruCache<String,Bitmap> cache  = new LruCache<String,Bitmap>(1024 * 1024 * 2) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Bytes per row times rows: a 100-pixel-wide ARGB_8888 row takes 400 bytes, so 100
			// rows count 40000.
			return value.getRowBytes() * value.getHeight();
		}
	};

	public BitmapRGBHandler(Context context, int resources) {
		mBitmap = BitmapFactory.decodeResource(context.getResources(), resources);
	}

	/**
	 * Decodes, closes the stream, then scales. setScaleSize reads mBitmap's size, so mBitmap must
	 * already hold the decoded bitmap.
	 */
	public BitmapRGBHandler(Context context, String assetName, float percentx, float percenty) throws IOException {
		InputStream is = context.getAssets().open(assetName);
		mBitmap = BitmapFactory.decodeStream(is);
		is.close();
		mBitmap = setScaleSize(mBitmap, percentx, percenty);
	}

	public int getWidth() {
		return mBitmap != null ? mBitmap.getWidth() : 0;
	}

	public int getHeight() {
		return mBitmap != null ? mBitmap.getHeight() : 0;
	}

	// rdx and rdy are ignored; the whole bitmap is always read from the origin
	public int[] getPixel(int[] newimage, int rdx, int rdy) {
		// Stride equals width, so pixel (x, y) lands at y * width + x. newimage needs width *
		// height slots, and a null mBitmap throws here.
		mBitmap.getPixels(newimage, 0, getWidth(), 0, 0, getWidth(), getHeight());
		return newimage;
	}

	public Bitmap CreateImage(int[] newimage, int width, int height) {
		return Bitmap.createBitmap(newimage, width, height, Bitmap.Config.ARGB_8888);
	}

	private Bitmap setScaleSize(Bitmap bitmap, float percentx, float percenty) {
		Matrix matrix = new Matrix();
		matrix.postScale(percentx, percenty);
		// The source rectangle is mBitmap's full size, which is this bitmap when called from the
		// constructor. For example, percentx 0.5 on 200 pixels gives 100.
		return Bitmap.createBitmap(bitmap, 0, 0, getWidth(), getHeight(), matrix, true);
	}

	/**
	 * Recycles the bitmap and clears the field; the field stays set only if recycle leaves it
	 * unrecycled. A null image throws inside the try and is only printed.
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

	/**
	 * 将资源图片中与targetColor相同的像素替换为replaceColor，保留原透明度
	 * @return Bitmap
	 */
	public static Bitmap handle(Context context, int resources, int targetColor, int replaceColor) {
		Bitmap bitmap = null;
		// Masking before shifting keeps the alpha byte's sign bit out of the shift. For example,
		// 0xFF336699 gives red 0x33, green 0x66 and blue 0x99; the alpha of the target and
		// replacement colours is ignored.
		int t_red = (0xff0000 & targetColor) >> 16;
		int t_greed = (0xff00 & targetColor) >> 8;
		int t_blue = 0xff & targetColor;
		int r_red = (0xff0000 & replaceColor) >> 16;
		int r_greed = (0xff00 & replaceColor) >> 8;
		try {
			int r_blue = 0xff & replaceColor;

			// The result is built from newimage rather than from this handler's bitmap, so free
			// can recycle the source afterwards.
			BitmapRGBHandler image = new BitmapRGBHandler(context, resources);

			int[] imageARGB = new int[image.getWidth() * image.getHeight()];
			int[] newimage = new int[image.getWidth() * image.getHeight()];

			// handler pixel
			image.getPixel(imageARGB, 0, 0);
			for (int i = 0; i < image.getHeight(); i++) {
				for (int j = 0; j < image.getWidth(); j++) {
					int sourcePix = imageARGB[image.getWidth() * i + j];
					// Exactly 0, transparent black, is copied as is; transparent pixels with
					// non-zero RGB are still matched.
					if (sourcePix != 0x00000) {
						// Keeps only alpha: with target 0xFF0000 and replacement 0x00FF00, the
						// pixel 0x80FF0000 becomes 0x8000FF00.
						int _apla = sourcePix & (~0xffffff);
						int _red = (0xff0000 & sourcePix) >> 16;
						int _greed = (0xff00 & sourcePix) >> 8;
						int _blue = 0xff & sourcePix;
						if ((_red == t_red) & ((_blue == t_blue) & (_greed == t_greed))) {
							_red = r_red;
							_greed = r_greed;
							_blue = r_blue;
						}
						int pix = (_red << 16) | (_greed << 8) | _blue;
						pix = _apla | pix;
						newimage[image.getWidth() * i + j] = pix;
					} else {
						newimage[image.getWidth() * i + j] = sourcePix;
					}
				}
			}

			// create bitmap from the new pixels
			bitmap = image.CreateImage(newimage, image.getWidth(), image.getHeight());
			// free bitmap
			free(image);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	/**
	 * 颜色A、R、G、B单点像素变换
	 * @param translucent 与源像素相与得到新像素的透明度部分
	 * @return Bitmap
	 */
	public static Bitmap handleRGB(Context context, int resources, int targetColor,int replaceColor,int translucent) {
		Bitmap bitmap = null;
		// The key holds the resource, targetColor, replaceColor and translucent.
		bitmap = cache.get(resources+"_"+targetColor+"_"+replaceColor+"_"+translucent);
		// The key joins the resource, both colours and the mask with underscores, so 5, 1, 2 and 3
		// give "5_1_2_3". A hit returns the shared cached bitmap without decoding.
		if(bitmap==null){
			int t_red = (0xff0000 & targetColor) >> 16;
			int t_greed = (0xff00 & targetColor) >> 8;
			int t_blue = 0xff & targetColor;
			int r_red = (0xff0000 & replaceColor) >> 16;
			int r_greed = (0xff00 & replaceColor) >> 8;
			try {
				int r_blue = 0xff & replaceColor;
				BitmapRGBHandler image = new BitmapRGBHandler(context, resources);

				int[] imageARGB = new int[image.getWidth() * image.getHeight()];
				int[] newimage = new int[image.getWidth() * image.getHeight()];

				// handler pixel
				image.getPixel(imageARGB, 0, 0);
				for (int i = 0; i < image.getHeight(); i++) {
					for (int j = 0; j < image.getWidth(); j++) {
						int sourcePix = imageARGB[image.getWidth() * i + j];
						if (sourcePix != 0x00000) {
							// Alpha is the source ANDed with translucent: 0xFF000000 keeps it,
							// while 0x7F000000 turns 0xFF into 0x7F.
							int _apla = sourcePix & translucent;
							int _red = (0xff0000 & sourcePix) >> 16;
							int _greed = (0xff00 & sourcePix) >> 8;
							int _blue = 0xff & sourcePix;
							if ((_red == t_red) & ((_blue == t_blue) & (_greed == t_greed))) {
								_red = r_red;
								_greed = r_greed;
								_blue = r_blue;
							}
							int pix = (_red << 16) | (_greed << 8) | _blue;
							pix = _apla | pix;
							newimage[image.getWidth() * i + j] = pix;
						} else {
							newimage[image.getWidth() * i + j] = sourcePix;
						}
					}
				}

				// create bitmap from the new pixels
				bitmap = image.CreateImage(newimage, image.getWidth(), image.getHeight());
				// free bitmap
				free(image);
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
			// 缓存处理后的位图以加快加载速度
			if (bitmap != null) {
				// Only successful results are stored, so a failure is retried on the next call.
				cache.put(resources+"_"+targetColor+"_"+replaceColor+"_"+translucent, bitmap);
			}
		}
		return bitmap;
	}
}
