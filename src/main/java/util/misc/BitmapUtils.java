package util.misc;

import java.io.IOException;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Decoding at a bounded size: the sample size halves the image until it fits within the given
 * width and height.
 */
public class BitmapUtils extends com.valravia.common.utils.BitmapUtils {

	private static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
		int sample = 1;
		while (width > 0 && height > 0 && (bounds.outWidth / (sample * 2) >= width
				|| bounds.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		return sample;
	}

	public static Bitmap decodeFile(String path, int width, int height) {
		return decodeFile(path, width, height, false);
	}

	/**
	 * With rotate, the image is turned upright by its EXIF orientation.
	 */
	public static Bitmap decodeFile(String path, int width, int height, boolean rotate) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = getImage(path, width, height);
		if (bitmap == null || !rotate) {
			return bitmap;
		}
		int degrees = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (IOException e) {
			degrees = 0;
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	public static Bitmap decodeByteArray(byte[] data, int offset, int length, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, offset, length, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options, width, height);
		return BitmapFactory.decodeByteArray(data, offset, length, options);
	}

	/**
	 * The stream is read whole, since it is read twice: once for the size, once to decode.
	 */
	public static Bitmap decodeStream(InputStream in, int width, int height) {
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			util.fs.IOUtils.copyStream(in, out);
			byte[] data = out.toByteArray();
			return decodeByteArray(data, 0, data.length, width, height);
		} catch (IOException e) {
			return null;
		}
	}
}
