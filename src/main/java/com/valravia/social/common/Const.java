/*
 * Shared constants grouped into nested holders: report codes, ban durations in seconds, share
 * types and channels, list-data keys, Bundle keys and database type selectors.
 */
package com.valravia.social.common;

public class Const {
    public static final int BLUR_RADIUS = 35;

    public static class ByteConstants {
        public static final int KB = 1024;

        /**
         * 1024 * 1024 = 1048576 bytes.
         */
        public static final int MB = KB * KB;
    }

    public static class REPORT_TYPE {
        /**
         * Report reasons are strings, not ints: "1" to "4".
         */
        public static final String REPORT_AD = "1";

        public static final String REPORT_SEXY = "2";

        public static final String REPORT_REACTIONARY = "3";

        public static final String REPORT_CHEAT = "4";
    }

    public static class REPORT_THREAD_TYPE {
        public static final int MAIN_THREAD = 1;

        public static final int COMMENT_THREAD = 2;
    }

    public static class FORBID_TIME {
        /**
         * Durations are in seconds (86400 per day): ONE_DAY is 86400, THREE_DAY is 259200 and
         * TEN_DAY is 864000.
         */
        public static final int THREE_DAY = 86400 * 3;

        public static final int ONE_DAY = 86400;

        public static final int TEN_DAY = 86400 * 10;
    }

    public static class SHARE_TYPE {
        public static final int GLOBAL = 0;

        public static final int WEB = 1;
    }

    public static class SHARE_CHANNEL {
        public static final int NORMAL = 0;

        public static final int N_IM = 1;

        public static final int COMMENT = 2;
    }

    /**
     * List keys passed to ListDataManager, as AppContext does with THREAD_TYPE_HOT. Two lists that
     * use the same key share the same data identity.
     */
    public static class LIST_DATA_MODEL_TYPE {
        public static final String DEFAULT = "DEFAULT";

        public static final String REPLY_TYPE = "REPLY_TYPE";

        public static final String GROUP_LIST = "GROUP_LIST";

        public static final String MESSAGE_LIST = "MESSAGE_LIST";

        public static final String THREAD_TYPE_HOT = "THREAD_TYPE_HOT";

        public static final String THREAD_TYPE_DIGEST = "THREAD_TYPE_DIGEST";

        public static final String THREAD_TYPE_NEW = "THREAD_TYPE_NEW";

        public static final String THREAD_TYPE_ALL = "THREAD_TYPE_ALL";

        public static final String THREAD_TYPE_COLLECT = "THREAD_TYPE_COLLECT";

        public static final String THREAD_TYPE_MY_PUBLISH = "THREAD_TYPE_MY_PUBLISH";

        public static String getThreadListOfGroup(long groupId) {
            // Appends the group id with no separator, so group 15 gives "THREAD_LIST_OF_GROUP15"
            // and each group gets its own list key.
            return "THREAD_LIST_OF_GROUP" + String.valueOf(groupId);
        }

        public static String getMarrowThreadListOfGroup(long groupId) {
            // Group 15 gives "MARROW_THREAD_LIST_OF_GROUP15", which is separate from the plain
            // thread list key of the same group.
            return "MARROW_THREAD_LIST_OF_GROUP" + String.valueOf(groupId);
        }

    }

    public static class PRAISE_ANIMATION {
        /**
         * Shown as text in the praise animation: "+1" and "-1".
         */
        public final static String ADD_ONE = "+1";

        public final static String SUBTRACT_ONE = "-1";
    }

    public static class ActivityRequestCode {
        public final static int APPLY_ADMIN_TO_PHOTO = 0;
    }

    /**
     * The values are the literal Bundle keys. Changing one breaks reads of extras written under
     * the old text.
     */
    public static class BUNDLE_KEY {
        public static final String REQUEST_TYPE = "requst_type";

        public static final String STATE = "state";

        public static final String LIST = "list";

        public static final String REFRESH = "refresh";

        public static final String ITEM = "item";

        public static final String TITLE = "title";

        public static final String CONTENT = "content";

        public static final String NAME = "name";

        public static final String PHONE = "phone";

        public static final String CODE = "code";

        public static final String MESSAGE = "message";

        public static final String CREATE = "create";

        public static final String EXIT = "exit";

        public static final String NOTIFICATION = "notification";

        public static final String MODEL = "model";

        public static final String POST_ID = "post_id";

        public static final String PAGE = "page";

        public static final String LIMIT = "limit";

        public static final String CLIENT = "client";

        public static final String FLAG = "flag";

        public static final String ID = "id";

        public static final String URL = "url";

        public static final String THREAD_TYPE = "thread_type";

        public static final String THREAD_ID = "thread_id";

        public static final String GROUP_ID = "group_id";

        public static final String STYLE = "style";

        public static final String TAG = "tag";

        public static final String POSITION = "position";

        public static final String PHOTO_SELECTED = "photo_selected";

        public static final String TYPE = "type";

        public static final String SUB_URL = "sub_url";

        public static final String SUB_ID = "sub_id";

    }

    /**
     * Not final. AppContext.getDB compares its argument with DB_TYPE_USER and returns the common
     * database for any other value, so DB_TYPE_COMMON is only one of many values that select it.
     */
    public static int DB_TYPE_USER = 1;

    public static int DB_TYPE_COMMON = 0;

    public enum ShareType {
        /**
         * Tells whether a share is for a group or for a thread.
         */
        TYPE_GROUP, TYPE_THREAD
    }
}
