/*
 * Event payload types, most extending ResultModel, each carrying the fields of one event: user
 * bans, reports, collects, unread counts, read state, thread actions, image uploads, admin
 * applications and incomplete accounts.
 */
package com.valravia.social.common;

import com.valravia.social.model.MessageModel;
import com.valravia.social.model.ResultModel;

public class EventModel {

    public static class ForbidEventModel extends ResultModel {
        public long userId;
    }

    public static class ReportEventModel extends ResultModel {

    }

    public static class CancelCollectEventModel extends ResultModel {

        public long threadId;

    }

    public static class CollectEventModel extends ResultModel {

    }

	public static class MessageUnReadCountEventModel extends ResultModel {

		public int unReadCount = 0;
	}

	public static class MessageReadStateEventModel extends ResultModel {

		/**
		 * Starts as unread until a sender sets another state.
		 */
		public int statue = MessageModel.TYPE_UNREAD;
	}
	
	public static class GroupPunchEventModel extends ResultModel {

	}

	/**
	 * action holds DELETE_THREAD, ADD_TOP_THREAD or ADD_WONDER_THREAD, and threadId names the
	 * thread it applies to.
	 */
	public static class ThreadEventModel extends ResultModel {

		public static final String DELETE_THREAD = "DELETE_THREAD";

		public static final String ADD_TOP_THREAD = "ADD_TOP_THREAD";

		public static final String ADD_WONDER_THREAD = "ADD_WONDER_THREAD";
		
		public long threadId;

		public String action;

	}

	public static class UploadImageEventModel extends ResultModel {

		/**
		 * from names the screen that started the upload; FROM_APPLY_ADMIN marks an upload made for
		 * an admin application.
		 */
		public final static String FROM_APPLY_ADMIN = "FROM_APPLY_ADMIN";

		public long imageId;

		public String url;

		public String from;
	}

	public static class ApplyAdminEventModel extends ResultModel {

		public long groupId;

	}

    /**
     * Unlike the other events it does not extend ResultModel. type is ACCOUNT_INCOMPLETE (1) or
     * ACCOUNT_REPEAT (2), and the field is package-private, so other code reads it through
     * getType.
     */
    public static class UserAccountIncomplete {

        public final static int ACCOUNT_INCOMPLETE = 1;
        public final static int ACCOUNT_REPEAT = 2;

        int type;

        public UserAccountIncomplete(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
