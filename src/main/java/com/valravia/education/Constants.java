/*
 * Shared constant values: list item usernames, an app type, privacy and role codes, status codes,
 * network-state flags, time spans, card types, course status codes with their colours, gender
 * codes and a message attribute key.
 */
package com.valravia.education;

public class Constants {

    public static final String GROUP_USERNAME = "item_groups";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    public static final String APP_TYPE = "1";

    /**
     * In bits, 3 equals PRI_PROTECTED_N | PRI_PROTECTED_A.
     */
    public static final int PRI_PROTECTED_NEITHER = 0;
    public static final int PRI_PROTECTED_N = 1;
    public static final int PRI_PROTECTED_A = 2;
    public static final int PRI_PROTECTED_BOTH = 3;

    /**
     * Role codes are not contiguous (0, 2, 6, 7), so they cannot serve as array indexes.
     */
    public static final int USER_ROLE_TEACHER = 0;
    public static final int USER_ROLE_STUDENT = 2;
    public static final int USER_ROLE_ORGANIZATION = 6;
    public static final int USER_ROLE_KEFU = 7;

    public static final int STATUS_UN = 1;
    public static final int STATUS_ING = 2;
    public static final int STATUS_SUCC = 3;
    public static final int STATUS_FAILED = 4;

    /**
     * Each flag is its own bit, 1 through 128, so states can be combined with | and tested with &.
     * For example, NET_WORK_3G_CONNECTED | NET_WORK_WIFI_CONNECTED is 64 + 128 = 192.
     */
    public static final int NET_WORK_3G_DISCONNECTED = 1;
    public static final int NET_WORK_WIFI_DISCONNECTED = 1 << 1;
    public static final int NET_WORK_3G_DISCONNECTING = 1 << 2;
    public static final int NET_WORK_WIFI_DISCONNECTING = 1 << 3;
    public static final int NET_WORK_3G_CONNECTING = 1 << 4;
    public static final int NET_WORK_WIFI_CONNECTING = 1 << 5;
    public static final int NET_WORK_3G_CONNECTED = 1 << 6;
    public static final int NET_WORK_WIFI_CONNECTED = 1 << 7;

    /**
     * Computed in int as 86,400,000 and then widened to long.
     */
    public final static long TIME_ONE_DAY = 1000 * 60 * 60 * 24;
    /**
     * The result, 604,800,000, still fits in int. A 30-day span written the same way
     * (2,592,000,000) would overflow before widening unless one factor were a long literal.
     */
    public final static long TIME_WEEK_MILLIS =  60 * 60 * 24 * 1000 * 7;


    public final static int CARD_TYPE_TEACHER = 1;
    public final static int CARD_TYPE_ORGANIZATION = 2;
    public final static int CARD_TYPE_CLASS_COURSE = 3;


    public static final int COURSE_STATUS_WAIT_CONFIRM = 10;
    public static final int COURSE_STATUS_WAIT_DO = 20;
    public static final int COURSE_STATUS_DOING = 30;
    public static final int COURSE_STATUS_WAIT_PAY = 40;
    public static final int COURSE_STATUS_AOTUMATIC = 999;

    /**
     * Both the #RRGGBB and #AARRGGBB forms appear; the eight-digit values start with ff, which is
     * fully opaque.
     */
    public static final String COURSE_COLOR_WAIT_CONFIRM_ORANGE = "#ff9900";
    public static final String COURSE_COLOR_WAIT_PAY_BLUE = "#ff6187dc";
    public static final String COURSE_COLOR_WAIT_DO_GREEN = "#ff5fac4e";
    public static final String COURSE_COLOR_AOTUMATIC_ROSE = "#fff25c8a";
    public static final String COURSE_COLOR_OTHER_GRAY = "#cccccc";


    // 性别：女 0，男 1
    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call" ;
}
