/*
 * Maps IMMessage entities to and from the IMMESSAGE table through greenDAO's AbstractDao, keyed by
 * the autoincrement _id, while MSG_ID carries the message's own text id. bindValues and readEntity
 * convert between fields and columns in Property ordinal order, turning roles, chat type, message
 * type and status into ints and back, and CREATE_AT between Date and milliseconds. The methods at
 * the end page a conversation's messages by MSG_ID, fetch one message by MSG_ID, and count rows
 * with READ = 0 in a conversation. countUnread reads the database directly, without building
 * entities.
 */
package com.baijiahulian.hermes.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.baijiahulian.hermes.IMConstants;

import java.util.Date;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table IMMESSAGE.
*/
public class IMMessageDao extends AbstractDao<IMMessage, Long> {

    public static final String TABLENAME = "IMMESSAGE";

    /**
     * Properties of entity IMMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals must line up with the column order in createTable, the bind indexes minus one,
         * and the cursor offsets in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Msg_id = new Property(1, String.class, "msg_id", false, "MSG_ID");
        public final static Property Sender = new Property(2, long.class, "sender", false, "SENDER");
        public final static Property Sender_r = new Property(3, int.class, "sender_r", false, "SENDER_R");
        public final static Property Receiver = new Property(4, long.class, "receiver", false, "RECEIVER");
        public final static Property Receiver_r = new Property(5, int.class, "receiver_r", false, "RECEIVER_R");
        public final static Property Body = new Property(6, String.class, "body", false, "BODY");
        public final static Property Ext = new Property(7, String.class, "ext", false, "EXT");
        public final static Property Create_at = new Property(8, java.util.Date.class, "create_at", false, "CREATE_AT");
        public final static Property Chat_t = new Property(9, int.class, "chat_t", false, "CHAT_T");
        public final static Property Msg_t = new Property(10, int.class, "msg_t", false, "MSG_T");
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
        public final static Property Read = new Property(12, int.class, "read", false, "READ");
        public final static Property Played = new Property(13, int.class, "played", false, "PLAYED");
        public final static Property Sign = new Property(14, String.class, "sign", false, "SIGN");
        public final static Property Conversation_id = new Property(15, Long.class, "conversation_id", false, "CONVERSATION_ID");
    };

    /**
     * Null when built with the one-argument constructor, and handed to each entity by
     * attachEntity.
     */
    private DaoSession daoSession;

    public IMMessageDao(DaoConfig config) {
        super(config);
    }
    
    public IMMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSG_ID is TEXT, so loadMessages compares ids as strings. READ and PLAYED are NOT NULL
        // because they are primitives that bindValues always binds. CONVERSATION_ID is the column
        // that loadMessages and countUnread filter on.
        db.execSQL("CREATE TABLE " + constraint + "'IMMESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MSG_ID' TEXT ," + // 1: msg_id
                "'SENDER' INTEGER NOT NULL ," + // 2: sender
                "'SENDER_R' INTEGER ," + // 3: sender_r
                "'RECEIVER' INTEGER NOT NULL ," + // 4: receiver
                "'RECEIVER_R' INTEGER ," + // 5: receiver_r
                "'BODY' TEXT ," + // 6: body
                "'EXT' TEXT ," + // 7: ext
                "'CREATE_AT' INTEGER ," + // 8: create_at
                "'CHAT_T' INTEGER ," + // 9: chat_t
                "'MSG_T' INTEGER ," + // 10: msg_t
                "'STATUS' INTEGER ," + // 11: status
                "'READ' INTEGER NOT NULL ," + // 12: read
                "'PLAYED' INTEGER NOT NULL ," + // 13: played
                "'SIGN' TEXT ," + // 14: sign
                "'CONVERSATION_ID' INTEGER);"); // 15: conversation_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMMESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, IMMessage entity) {
        // The statement is reused for every message, so clearing stops any null field from keeping
        // a previous message's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String msg_id = entity.getMsg_id();
        if (msg_id != null) {
            stmt.bindString(2, msg_id);
        }
        stmt.bindLong(3, entity.getSender());
        IMConstants.IMMessageUserRole sender_r = entity.getSender_r();
        if (sender_r != null) {
            stmt.bindLong(4, sender_r.value());
        }
        stmt.bindLong(5, entity.getReceiver());
        IMConstants.IMMessageUserRole receiver_r = entity.getReceiver_r();
        if (receiver_r != null) {
            stmt.bindLong(6, receiver_r.value());
        }
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(7, body);
        }
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(8, ext);
        }
        Date create_at = entity.getCreate_at();
        if (create_at != null) {
            // Stored as epoch milliseconds from getTime, so a time of 2000 ms is stored as 2000
            // and read back as new Date(2000).
            stmt.bindLong(9, create_at.getTime());
        }
        IMConstants.IMChatType chat_t = entity.getChat_t();
        if (chat_t != null) {
            stmt.bindLong(10, chat_t.value());
        }
        IMConstants.IMMessageType msg_t = entity.getMsg_t();
        if (msg_t != null) {
            // Message type and status are stored as their value() ints and turned back into enums
            // with valueOf in readEntity.
            stmt.bindLong(11, msg_t.value());
        }
        IMConstants.IMMessageStatus status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status.value());
        }
        stmt.bindLong(13, entity.getRead());
        stmt.bindLong(14, entity.getPlayed());
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(15, sign);
        }
        Long conversation_id = entity.getConversation_id();
        if (conversation_id != null) {
            // conversation_id is a Long, so a message without one keeps CONVERSATION_ID NULL and
            // is not found by loadMessages or countUnread.
            stmt.bindLong(16, conversation_id);
        }
    }

    /**
     * The entity gets the session after the library's own handling, and the session is null with
     * the one-argument constructor.
     */
    @Override
    protected void attachEntity(IMMessage entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IMMessage readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds the property with ordinal n, and isNull keeps NULL columns as
        // null instead of numbers.
        IMMessage entity = new IMMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msg_id
            cursor.getLong(offset + 2), // sender
            cursor.isNull(offset + 3) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 3)), // sender_r
            cursor.getLong(offset + 4), // receiver
            cursor.isNull(offset + 5) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 5)), // receiver_r
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // body
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ext
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // create_at
            cursor.isNull(offset + 9) ? null : IMConstants.IMChatType.valueOf(cursor.getInt(offset + 9)), // chat_t
            cursor.isNull(offset + 10) ? null : IMConstants.IMMessageType.valueOf(cursor.getInt(offset + 10)), // msg_t
            cursor.isNull(offset + 11) ? null : IMConstants.IMMessageStatus.valueOf(cursor.getInt(offset + 11)), // status
            cursor.getInt(offset + 12), // read
            cursor.getInt(offset + 13), // played
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // sign
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // conversation_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IMMessage entity, int offset) {
        // Refills an existing message in place with the same offsets and conversions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsg_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSender(cursor.getLong(offset + 2));
        entity.setSender_r(cursor.isNull(offset + 3) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 3)));
        entity.setReceiver(cursor.getLong(offset + 4));
        entity.setReceiver_r(cursor.isNull(offset + 5) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 5)));
        entity.setBody(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExt(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreate_at(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setChat_t(cursor.isNull(offset + 9) ? null : IMConstants.IMChatType.valueOf(cursor.getInt(offset + 9)));
        entity.setMsg_t(cursor.isNull(offset + 10) ? null : IMConstants.IMMessageType.valueOf(cursor.getInt(offset + 10)));
        entity.setStatus(cursor.isNull(offset + 11) ? null : IMConstants.IMMessageStatus.valueOf(cursor.getInt(offset + 11)));
        entity.setRead(cursor.getInt(offset + 12));
        entity.setPlayed(cursor.getInt(offset + 13));
        entity.setSign(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setConversation_id(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(IMMessage entity, long rowId) {
        // Puts the row id SQLite assigned into the message, so it can be updated later by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IMMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    // KEEP METHODS - put your custom methods here
    /**
     * Up to count messages of a conversation below maxMsgId (empty: from the newest), in
     * ascending order.
     */
    public List<IMMessage> loadMessages(long conversationId, String maxMsgId, int count) {
        List<IMMessage> list;
        // Null and empty maxMsgId are treated the same, starting from the newest message.
        if (maxMsgId == null || maxMsgId.length() == 0) {
            // Descending order with LIMIT keeps the newest count rows. A count of 0 gives an empty
            // list, and SQLite reads a negative LIMIT as no limit.
            list = queryRaw("WHERE T.'CONVERSATION_ID' = ? ORDER BY T.'MSG_ID' DESC LIMIT ?",
                    String.valueOf(conversationId), String.valueOf(count));
        } else {
            // Since MSG_ID is TEXT, < compares strings. With ids "105" to "108", maxMsgId "108"
            // and count 2, this returns "107" then "106".
            list = queryRaw("WHERE T.'CONVERSATION_ID' = ? AND T.'MSG_ID' < ? ORDER BY T.'MSG_ID' DESC LIMIT ?",
                    String.valueOf(conversationId), maxMsgId, String.valueOf(count));
        }
        // Reverses the list in place, so the example above comes back as "106", "107", oldest
        // first.
        java.util.Collections.reverse(list);
        return list;
    }

    public IMMessage loadByMsgId(String msgId) {
        // msgId must be non-null, since Android rejects null bind arguments. Returns the first
        // matching row, or null when there is none.
        List<IMMessage> list = queryRaw("WHERE T.'MSG_ID' = ?", msgId);
        return list.isEmpty() ? null : list.get(0);
    }

    public int countUnread(long conversationId) {
        // Queries the database directly, so no entities are built and the identity scope is not
        // touched. Only rows with READ = 0 are counted.
        android.database.Cursor cursor = getDatabase().rawQuery(
                "SELECT COUNT(*) FROM 'IMMESSAGE' WHERE \"CONVERSATION_ID\" = ? AND \"READ\" = 0",
                new String[]{String.valueOf(conversationId)});
        try {
            // COUNT(*) yields one row, and the 0 applies only if the cursor has no first row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // Closed in finally, so the cursor is released even if getInt throws.
            cursor.close();
        }
    }
    // KEEP METHODS END

}
