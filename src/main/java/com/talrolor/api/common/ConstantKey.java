/*
 * Gathers shared string keys, screen request and result codes, and event-bus codes grouped in
 * nested classes. Constants reads the NET_ENVIRONMENT key through AppCacheHolder to choose its
 * server addresses.
 */
package com.talrolor.api.common;

public class ConstantKey {

    public static final int WEI_XIN_BIND_SUCCESS =41;

    public static final int QQ_BIND_SUCCESS =42;

    public static final String CHANNEL_ALL_KEY = "channel_all_key_";

    public static final String CHANNLE_MY_KEY = "channle_my_key_";

    public static final String CHANNLE_REC_KEY = "channle_rec_key_";

    public static final String ENTRY_PHONE_WORD_LOADING = "entry_phone_word_loading";

    public static final String ENTRY_STICK_BLOCK = "entry_stick_block";

    public static final String ENTRY_SETTING_PASSWORD = "entry_setting_password";

    public static final String ENTRY_SETTING_PHONE_NUMBER = "entry_setting_phone_number";

    public static final String ENTRY = "entry";

    public static final String GSU_USER_ID = "gsxUserId";

    public static final String GSU_NI_MING_USER_ID = "gsxNiMingUserId";
    public static final String FONT_SIZE_KEY = "font_size_key";
    public static final String ACTIVITY_ID = "activityID";

    /**
     * The three font sizes run from 1 to 3, small to large, so a larger value always means a
     * larger font.
     */
    public static final int FONT_SIZE_SMALL = 1;
    public static final int FONT_SIZE_MID = 2;
    public static final int FONT_SIZE_LARGE = 3;

    public static final int FONT_SIZE_CHANG_BUS_KEY = 51;


    /**
     * 某些页面不显示引导
     */
    public static final String NOT_SHOW_IMAGE_GUIDE = "img_guide_Customize";

    /**
     * Constants stores a NetEnvironment ordinal under this key and reads it back when the class is
     * initialized.
     */
    public static final String NET_ENVIRONMENT = "netEnvironment";

    /**
     * These inner classes are not static, but compile-time constants are allowed in them, so
     * values are read as ConstantKey.REQUESTCODE.REQUESTCODE_REPORT with no instance.
     */
    public class REQUESTCODE {
        public static final int REQUESTCODE_REPORT = 100;
        public static final int REQUESTCODE_COMMENT_DETAIL = 101;
        public static final int REQUESTCODE_SUB_CHANNEL = 103;
        public static final int REQUESTCODE_ARTICLE_DETAIL = 104;

    }

    public class RESULTCODE {
        public static final int RESULTCODE_REPORT_OK = 200;
        public static final int RESULTCODE_REPORT_FAIL = 201;

        public static final int RESULT_LOAD_IMAGE = 202;

    }

    /**
     * Most bus codes are 1 << 28 plus a hex offset. For example, 0x108 gives 268435456 + 264 =
     * 268435720. Every offset in this class differs, so these codes stay distinct from each other.
     */
    public class BUS {
        public static final int BUS_CLASSIFY_CUSTOMIZATION_ADD_SUCCESS = (1 << 28) + 0x108;
        public static final int BUS_XXH_MANAGER_DELETE = 288;
        public static final int BUS_LOGIN_SUCCESS_REPORT = (1 << 28) + 0x109;
        public static final int BUS_LOGIN_SUCCESS_ADD_COMMENT = (1 << 28) + 0x106;
        public static final int BUS_LOGIN_SUCCESS_SUBSCRIBE = (1 << 28) + 0x118;
        public static final int BUS_ADD_COMMENT_WITH_ARTICLE = (1 << 28) + 0x107;
        public static final int BUS_SHARE_SUCCESS = (1 << 28) + 0x113;
        public static final int BUS_ARTICLE_DETAIL_SHARE = (1 << 28) + 0x101;
        public static final int BUS_COLLECTION_REMOVE_ITEM = (1 << 28) + 0x100;
        public static final int BUS_REFRESH_FEED_LIST = (1 << 28) + 0x102;
        public static final int BUS_LOGIN_USER_EVENT = (1 << 28) + 0x103;
        public static final int BUS_SUBCHANNEL_FINISH = (1 << 28) + 0x104;
        public static final int BUS_SETTING_PASSWORD_SUCCESS = (1 << 28) + 0x105;
        public static final int BUS_TOUCHEVENT = (1 << 28) + 0x112;
        public static final int BUS_DRAWER_SHOW = (1 << 28) + 0x522;


        /**
         * These plain codes, 275 to 281 and the 288 above, lie far below 1 << 28, so they cannot
         * clash with the offset-based codes.
         */
        public static final int BUS_JS_GET_HEIGHT = 277;
        public static final int BUS_REFRESH__XXH_DETAIL = 278;
        public static final int BUS_SUBSCRIBE = 275;
        public static final int BUS_SUBSCRIBE_UNREAD = 276;
        public static final int BUS_COLLECTION_ADD_ITEM = (1 << 28) + 0x111;
        public static final int BUS_ARTICLE_DETAIL_SEND_COMMENT = 281;
        public static final int BUS_ACTIVITY_RED_DOT = (1 << 28) + 0x110;
    }

    /**
     * Declared static, unlike the other nested classes; its constants are reached the same way,
     * through the outer class name.
     */
    public static class HomeSubSpKey {
        public static final String LIST_ORDER = "listOrder";
        public static final String REFRESH_OPERATE = "refreshOperete";
    }
}
