package com.baijiahulian.hermes.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;

/**
 * The IM database "bjhl-hermes-db" and its DAOs for one service.
 */
public class IMStorageHelper {

    public static final String DB_NAME = "bjhl-hermes-db";

    /**
     * Unread counts of group chats that the owner muted (no-disturb on, or the group's messages
     * shielded) are "hidden": they are left out of the shown total.
     */
    private static final String HIDDEN_GROUP = "C.'CHAT_T' = " + IMConstants.IMChatType.GroupChat.value()
            + " AND EXISTS (SELECT 1 FROM 'IMGROUP' G WHERE G.'GROUP_ID' = C.'TO_ID' AND (G.'PUSH_STATUS' = "
            + IMConstants.IMMessageNoDisturbPolicy.OPEN_NO_DISTURB.value() + " OR G.'MSG_STATUS' = "
            + IMConstants.IMReceiveGroupMessagePolicy.SHIELD.value() + "))";

    private final DaoSession mDaoSession;

    public IMStorageHelper() {
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(IMEnvironment.getInstance().getContext(), DB_NAME, null)
                .getWritableDatabase();
        mDaoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public UserDao getUserDao() {
        return mDaoSession.getUserDao();
    }

    public ContactDao getContactDao() {
        return mDaoSession.getContactDao();
    }

    public GroupDao getGroupDao() {
        return mDaoSession.getGroupDao();
    }

    public GroupMemberDao getGroupMemberDao() {
        return mDaoSession.getGroupMemberDao();
    }

    public ConversationDao getConversationDao() {
        return mDaoSession.getConversationDao();
    }

    public IMMessageDao getMessageDao() {
        return mDaoSession.getIMMessageDao();
    }

    public NewFansDao getNewFansDao() {
        return mDaoSession.getNewFansDao();
    }

    /** The largest message id stored, or "" when there is none. */
    public String queryAllMessageMaxMsgId() {
        Cursor cursor = mDaoSession.getDatabase().rawQuery("SELECT MAX(MSG_ID) FROM 'IMMESSAGE'", null);
        try {
            String max = cursor.moveToFirst() ? cursor.getString(0) : null;
            return max == null ? "" : max;
        } finally {
            cursor.close();
        }
    }

    /** Unread messages in the owner's shown conversations, muted groups left out. */
    public int queryAllConversationUnreadNum(long ownerId, IMConstants.IMMessageUserRole ownerRole) {
        return sumUnread("NOT (" + HIDDEN_GROUP + ")", ownerId, ownerRole);
    }

    /** Unread messages in the owner's muted group chats. */
    public int querySumOfUnreadNumBeenHiden(long ownerId, IMConstants.IMMessageUserRole ownerRole) {
        return sumUnread(HIDDEN_GROUP, ownerId, ownerRole);
    }

    private int sumUnread(String condition, long ownerId, IMConstants.IMMessageUserRole ownerRole) {
        Cursor cursor = mDaoSession.getDatabase().rawQuery("SELECT SUM(C.'UNREAD_NUM') FROM 'CONVERSATION' C "
                        + "WHERE C.'OWNER_ID' = ? AND C.'OWNER_R' = ? AND C.'STATUS' = 0 AND " + condition,
                new String[]{String.valueOf(ownerId), String.valueOf(ownerRole.value())});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Forgets the entities held in memory; the database stays. */
    public void clear() {
        mDaoSession.clear();
    }
}
