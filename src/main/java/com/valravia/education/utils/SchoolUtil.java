package com.valravia.education.utils;

/**
 * The degrees of a school record: the key that the server stores (eduBack) and its name, in the
 * order the picker lists them.
 */
public class SchoolUtil {

    private static final int[] DEGREE_KEYS = {1, 2, 3, 4, 5};

    private static final String[] DEGREE_VALUES = {"大专", "本科", "硕士", "博士", "其他"};

    public static String[] getDegreeStrArray() {
        return DEGREE_VALUES.clone();
    }

    public static int degreeKeyAt(int index) {
        return DEGREE_KEYS[index];
    }

    public static String degreeValueAt(int index) {
        return DEGREE_VALUES[index];
    }

    /**
     * "" for a key that is no degree, such as an unset -1.
     */
    public static String getDegreeStr(int key) {
        for (int i = 0; i < DEGREE_KEYS.length; i++) {
            if (DEGREE_KEYS[i] == key) {
                return DEGREE_VALUES[i];
            }
        }
        return "";
    }
}
