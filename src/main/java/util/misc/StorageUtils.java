package util.misc;

import java.io.File;

/**
 * Where the app keeps its media files.
 */
public class StorageUtils {

	/**
	 * The external storage root when it is mounted, else the app's own files folder; null when
	 * neither is known yet.
	 */
	public static String getCachePath() {
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
			File dir = android.os.Environment.getExternalStorageDirectory();
			if (dir != null) {
				return dir.getAbsolutePath();
			}
		}
		android.content.Context context = com.valravia.education.application.AppContext.getInstance();
		return context == null ? null : context.getFilesDir().getAbsolutePath();
	}
}
