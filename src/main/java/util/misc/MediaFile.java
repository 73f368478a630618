/*
 * Classifies a path by the text after its last dot, lowercased, checking the video, then the
 * audio, then the image extension table in turn. A null path, a path with no dot, or an extension
 * found in no table gives FILE_TYPE_UNKNOWN.
 */
package util.misc;

import java.util.Locale;

/**
 * Media types told by file extension.
 */
public class MediaFile {
	public static final int FILE_TYPE_UNKNOWN = 0;
	public static final int FILE_TYPE_VIDEO = 1;
	public static final int FILE_TYPE_AUDIO = 2;
	public static final int FILE_TYPE_IMAGE = 3;

	private static final String[] VIDEO = { "mp4", "m4v", "3gp", "3gpp", "3g2", "mkv", "webm", "ts", "avi", "mov", "wmv", "flv", "mpg", "mpeg" };
	private static final String[] AUDIO = { "mp3", "m4a", "wav", "amr", "awb", "ogg", "aac", "flac", "wma", "mid" };
	private static final String[] IMAGE = { "jpg", "jpeg", "gif", "png", "bmp", "webp" };

	public static int getFileTypeType(String path) {
		if (path == null || path.lastIndexOf('.') < 0) {
			return FILE_TYPE_UNKNOWN;
		}
		// For example "clip.MP4" gives "mp4", which is a video type. A path that ends in a dot
		// gives an empty extension, which no table holds. Locale.US keeps the lowercasing
		// independent of the device locale.
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		if (contains(VIDEO, ext)) {
			return FILE_TYPE_VIDEO;
		} else if (contains(AUDIO, ext)) {
			return FILE_TYPE_AUDIO;
		} else if (contains(IMAGE, ext)) {
			return FILE_TYPE_IMAGE;
		}
		return FILE_TYPE_UNKNOWN;
	}

	private static boolean contains(String[] list, String ext) {
		for (String s : list) {
			if (s.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isVideoFileType(int fileType) {
		return fileType == FILE_TYPE_VIDEO;
	}
}
