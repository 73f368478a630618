package util.misc;

import java.io.File;

/**
 * Where the app keeps its media files.
 */
public class StorageUtils {

	/**
	 * The external storage root while it is mounted, else null.
	 */
	public static String getCachePath() {
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
			File dir = android.os.Environment.getExternalStorageDirectory();
			if (dir != null) {
				return dir.getAbsolutePath();
			}
		}
		return null;
	}
}
