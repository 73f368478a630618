/*
 * Maps Conversation entities to and from the CONVERSATION table through greenDAO's AbstractDao,
 * keyed by the autoincrement _id. Writes go through bindValues, which fills a reused insert or
 * update statement from the entity's fields, and reads go through readEntity, which rebuilds
 * fields from cursor columns and turns stored ints back into role and chat-type enums. The methods
 * at the end look up one conversation by owner, peer and chat type, list an owner's conversations,
 * and zero unread counts. Each of them passes a WHERE clause to queryRaw, which appends it to the
 * library's select on the table alias T.
 */
package com.baijiahulian.hermes.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.baijiahulian.hermes.IMConstants;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CONVERSATION.
*/
public class ConversationDao extends AbstractDao<Conversation, Long> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position. It must match the column order in
         * createTable, the bind index minus one in bindValues, and the cursor offsets in readKey
         * and readEntity, so reordering one means reordering all of them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner_id = new Property(1, long.class, "owner_id", false, "OWNER_ID");
        public final static Property Owner_r = new Property(2, int.class, "owner_r", false, "OWNER_R");
        public final static Property To_id = new Property(3, long.class, "to_id", false, "TO_ID");
        public final static Property To_r = new Property(4, int.class, "to_r", false, "TO_R");
        public final static Property Last_msg_id = new Property(5, String.class, "last_msg_id", false, "LAST_MSG_ID");
        public final static Property Chat_t = new Property(6, int.class, "chat_t", false, "CHAT_T");
        public final static Property Unread_num = new Property(7, int.class, "unread_num", false, "UNREAD_NUM");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
    };

    /**
     * Stays null when the one-argument constructor is used. attachEntity hands it to every entity
     * this DAO loads or inserts.
     */
    private DaoSession daoSession;

    public ConversationDao(DaoConfig config) {
        super(config);
    }
    
    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by primitive fields are NOT NULL, and bindValues always binds them. The
        // other columns may be left unbound and are then stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'CONVERSATION' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'OWNER_ID' INTEGER NOT NULL ," + // 1: owner_id
                "'OWNER_R' INTEGER ," + // 2: owner_r
                "'TO_ID' INTEGER NOT NULL ," + // 3: to_id
                "'TO_R' INTEGER ," + // 4: to_r
                "'LAST_MSG_ID' TEXT ," + // 5: last_msg_id
                "'CHAT_T' INTEGER ," + // 6: chat_t
                "'UNREAD_NUM' INTEGER NOT NULL ," + // 7: unread_num
                "'STATUS' INTEGER NOT NULL);"); // 8: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONVERSATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Conversation entity) {
        // The same statement is reused for each entity, so without clearing, a null field would
        // keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, so index 1 is the column at ordinal 0. A null id
            // leaves _id unbound, so AUTOINCREMENT assigns one on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOwner_id());
        IMConstants.IMMessageUserRole owner_r = entity.getOwner_r();
        if (owner_r != null) {
            // Enums are stored as the int that value() returns, and readEntity turns that int back
            // into the enum with valueOf.
            stmt.bindLong(3, owner_r.value());
        }
        stmt.bindLong(4, entity.getTo_id());
        IMConstants.IMMessageUserRole to_r = entity.getTo_r();
        if (to_r != null) {
            stmt.bindLong(5, to_r.value());
        }
        String last_msg_id = entity.getLast_msg_id();
        if (last_msg_id != null) {
            stmt.bindString(6, last_msg_id);
        }
        IMConstants.IMChatType chat_t = entity.getChat_t();
        if (chat_t != null) {
            stmt.bindLong(7, chat_t.value());
        }
        stmt.bindLong(8, entity.getUnread_num());
        stmt.bindLong(9, entity.getStatus());
    }

    /**
     * The super call keeps the library's per-key handling of the entity. The session handed over
     * afterwards is null if the one-argument constructor was used.
     */
    @Override
    protected void attachEntity(Conversation entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 0 the key is
        // column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // Each offset + n reads the column whose Property ordinal is n. Nullable columns are
        // checked with isNull first, so a NULL stays null instead of being read as a number.
        Conversation entity = new Conversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // owner_id
            cursor.isNull(offset + 2) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 2)), // owner_r
            cursor.getLong(offset + 3), // to_id
            cursor.isNull(offset + 4) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 4)), // to_r
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // last_msg_id
            cursor.isNull(offset + 6) ? null : IMConstants.IMChatType.valueOf(cursor.getInt(offset + 6)), // chat_t
            cursor.getInt(offset + 7), // unread_num
            cursor.getInt(offset + 8) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructing form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner_id(cursor.getLong(offset + 1));
        entity.setOwner_r(cursor.isNull(offset + 2) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 2)));
        entity.setTo_id(cursor.getLong(offset + 3));
        entity.setTo_r(cursor.isNull(offset + 4) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 4)));
        entity.setLast_msg_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChat_t(cursor.isNull(offset + 6) ? null : IMConstants.IMChatType.valueOf(cursor.getInt(offset + 6)));
        entity.setUnread_num(cursor.getInt(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so later update and delete calls
        // find the row by its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Conversation entity) {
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
    public Conversation load(long ownerId, IMConstants.IMMessageUserRole ownerRole, long toId,
                             IMConstants.IMMessageUserRole toRole, IMConstants.IMChatType chatType) {
        List<Conversation> list;
        // chatType must not be null: the comparison lets null through to the else branch, which
        // calls chatType.value(). ownerRole must also be non-null, while toRole is read only
        // outside group chats.
        if (chatType == IMConstants.IMChatType.GroupChat) {
            // A group is one conversation whatever role the receiver was given.
            list = queryRaw("WHERE T.'OWNER_ID' = ? AND T.'OWNER_R' = ? AND T.'TO_ID' = ? AND T.'CHAT_T' = ?",
                    String.valueOf(ownerId), String.valueOf(ownerRole.value()), String.valueOf(toId),
                    String.valueOf(chatType.value()));
        } else {
            // For other chat types the receiver's role is part of the match, so the same to_id
            // under two roles gives two separate conversations.
            list = queryRaw("WHERE T.'OWNER_ID' = ? AND T.'OWNER_R' = ? AND T.'TO_ID' = ? AND T.'TO_R' = ? AND T.'CHAT_T' = ?",
                    String.valueOf(ownerId), String.valueOf(ownerRole.value()), String.valueOf(toId),
                    String.valueOf(toRole.value()), String.valueOf(chatType.value()));
        }
        // No ORDER BY is given, so when several rows match, SQLite decides which one comes first.
        // Null means no row matched.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The owner's shown conversations (status 0), the latest message first. */
    public List<Conversation> loadAll(long ownerId, IMConstants.IMMessageUserRole ownerRole) {
        // LAST_MSG_ID is a TEXT column, so the descending order compares the ids as strings.
        return queryRaw("WHERE T.'OWNER_ID' = ? AND T.'OWNER_R' = ? AND T.'STATUS' = 0 ORDER BY T.'LAST_MSG_ID' DESC",
                String.valueOf(ownerId), String.valueOf(ownerRole.value()));
    }

    public void resetAllConversationUnreadNum(long ownerId, IMConstants.IMMessageUserRole ownerRole) {
        // Unlike loadAll, there is no STATUS filter, so conversations with any status are zeroed.
        // Each row is written by its own update call by primary key.
        for (Conversation conversation : queryRaw("WHERE T.'OWNER_ID' = ? AND T.'OWNER_R' = ?",
                String.valueOf(ownerId), String.valueOf(ownerRole.value()))) {
            conversation.setUnread_num(0);
            update(conversation);
        }
    }
    // KEEP METHODS END

}
