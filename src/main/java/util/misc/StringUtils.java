package util.misc;

/**
 * Text helpers for the lesson and comment screens.
 */
public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Cuts text to at most maxLength display units, where a character outside ASCII counts two,
	 * and appends suffix when anything was cut.
	 */
	public static String getMixSubString(String text, int maxLength, String suffix) {
		if (text == null) {
			return "";
		}
		int units = 0;
		for (int i = 0; i < text.length(); i++) {
			units += text.charAt(i) < 0x80 ? 1 : 2;
			if (units > maxLength) {
				return text.substring(0, i) + (suffix == null ? "" : suffix);
			}
		}
		return text;
	}

	public static String getMixSubString(String text, int maxLength) {
		return getMixSubString(text, maxLength, "");
	}
}
