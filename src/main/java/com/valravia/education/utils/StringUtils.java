package com.valravia.education.utils;

/**
 * Lenient number parsing of the server's string fields, and the check for an all-zero device id.
 */
public class StringUtils {

    /**
     * True for a non-empty text of zeros only, such as "000000000000000".
     */
    public static boolean isfromatZero(String text) {
        return text != null && text.matches("0+");
    }

    /**
     * 0 for a null or non-numeric text.
     */
    public static int stringToInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 0 for a null or non-numeric text.
     */
    public static double stringToDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
