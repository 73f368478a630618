package util.misc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app and device checks of com.baijiahulian.utils.AppUtils, with the version name, installed
 * share clients and ROM checks the share and web screens use.
 */
public class AppUtils extends com.baijiahulian.utils.AppUtils {

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isWeChatInstalled(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	public static boolean isWeiboInstalled(Context context) {
		return isInstalled(context, "com.sina.weibo");
	}

	/**
	 * A Xiaomi device below Android 4.4, whose web view draws wrongly with hardware layers.
	 */
	public static boolean isMiLowVersonDevice() {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
	}

	public static boolean isFlyme() {
		return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
	}
}
