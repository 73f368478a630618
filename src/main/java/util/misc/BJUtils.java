package util.misc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

/**
 * The app's small helpers: sizes, ids, URL parts, stored preferences and media paths.
 */
public class BJUtils {
	private static final String PREFERENCES = "bj_preferences";
	private static final String TEXT_CACHE = "bj_text_cache";
	private static final AtomicInteger sUniqueID = new AtomicInteger(1);

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * UTF-8 URL encoding; null gives "".
	 */
	public static String URLEncode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * A fresh random name (32 hex digits), used as a cache key for local images.
	 */
	public static String generateRandomStr() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * A positive id, different on each call in this process.
	 */
	public static int generateUniqueID() {
		return sUniqueID.getAndIncrement();
	}

	/**
	 * The image server's address of a thumbnail of the given size.
	 */
	public static String getImageUrl(String url, int width, int height) {
		return url + "@" + width + "w_" + height + "h_1e_1c";
	}

	private static SharedPreferences preferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void saveSharedPreference(Context context, String key, int value) {
		preferences(context, PREFERENCES).edit().putInt(key, value).apply();
	}

	public static void saveSharedPreference(Context context, String key, boolean value) {
		preferences(context, PREFERENCES).edit().putBoolean(key, value).apply();
	}

	public static int getSharedPreferenceInt(Context context, String key) {
		return preferences(context, PREFERENCES).getInt(key, 0);
	}

	public static boolean getSharedPreferenceBoolean(Context context, String key) {
		return preferences(context, PREFERENCES).getBoolean(key, false);
	}

	/**
	 * Keeps the edit text's draft under key until clearTextCache.
	 */
	public static void saveTextCache(Context context, EditText edit, String key) {
		preferences(context, TEXT_CACHE).edit().putString(key, edit.getText().toString()).apply();
	}

	public static String getTextCache(Context context, String key) {
		return preferences(context, TEXT_CACHE).getString(key, null);
	}

	public static void clearTextCache(Context context, String key) {
		preferences(context, TEXT_CACHE).edit().remove(key).apply();
	}

	/**
	 * The file path of a content or file Uri, or null when the provider has none.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * The system's small thumbnail of a video in the media store.
	 */
	public static Bitmap getVideoThumbnail(ContentResolver resolver, Uri uri) {
		try {
			long id = Long.parseLong(uri.getLastPathSegment());
			return MediaStore.Video.Thumbnails.getThumbnail(resolver, id,
					MediaStore.Video.Thumbnails.MINI_KIND, null);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
