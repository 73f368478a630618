/*
 * Maps Group entities to and from the IMGROUP table through greenDAO's AbstractDao, keyed by the
 * autoincrement _id, while GROUP_ID identifies the group itself. bindValues fills a reused
 * statement from an entity, and readEntity rebuilds one from cursor columns, turning the owner
 * role into an enum and CREATE_TIME between Date and milliseconds. The methods at the end find a
 * group by GROUP_ID and list a user's groups by joining GROUP_MEMBER. They also store a group by
 * GROUP_ID, merging it into any existing row so that object fields left null keep their stored
 * values.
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
 * DAO for table IMGROUP.
*/
public class GroupDao extends AbstractDao<Group, Long> {

    public static final String TABLENAME = "IMGROUP";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals here fix the column order in createTable, the bind index minus one in
         * bindValues, and the cursor offset in readEntity, so all of these must stay in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Group_id = new Property(1, long.class, "group_id", false, "GROUP_ID");
        public final static Property Group_name = new Property(2, String.class, "group_name", false, "GROUP_NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property Owner_id = new Property(6, long.class, "owner_id", false, "OWNER_ID");
        public final static Property Owner_role = new Property(7, int.class, "owner_role", false, "OWNER_ROLE");
        public final static Property Create_time = new Property(8, java.util.Date.class, "create_time", false, "CREATE_TIME");
        public final static Property Membercount = new Property(9, int.class, "membercount", false, "MEMBERCOUNT");
        public final static Property Msg_status = new Property(10, int.class, "msg_status", false, "MSG_STATUS");
        public final static Property Push_status = new Property(11, int.class, "push_status", false, "PUSH_STATUS");
        public final static Property Last_message_id = new Property(12, String.class, "last_message_id", false, "LAST_MESSAGE_ID");
        public final static Property End_meesage_id = new Property(13, String.class, "end_meesage_id", false, "END_MEESAGE_ID");
    };

    /**
     * Null when built with the one-argument constructor. attachEntity passes it to each Group that
     * is loaded or inserted.
     */
    private DaoSession daoSession;

    public GroupDao(DaoConfig config) {
        super(config);
    }
    
    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields map to NOT NULL columns and are always bound. The text, role and date
        // columns may hold NULL when the field is null.
        db.execSQL("CREATE TABLE " + constraint + "'IMGROUP' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'GROUP_ID' INTEGER NOT NULL ," + // 1: group_id
                "'GROUP_NAME' TEXT ," + // 2: group_name
                "'AVATAR' TEXT ," + // 3: avatar
                "'DESCRIPTION' TEXT ," + // 4: description
                "'STATUS' INTEGER NOT NULL ," + // 5: status
                "'OWNER_ID' INTEGER NOT NULL ," + // 6: owner_id
                "'OWNER_ROLE' INTEGER ," + // 7: owner_role
                "'CREATE_TIME' INTEGER ," + // 8: create_time
                "'MEMBERCOUNT' INTEGER NOT NULL ," + // 9: membercount
                "'MSG_STATUS' INTEGER NOT NULL ," + // 10: msg_status
                "'PUSH_STATUS' INTEGER NOT NULL ," + // 11: push_status
                "'LAST_MESSAGE_ID' TEXT ," + // 12: last_message_id
                "'END_MEESAGE_ID' TEXT);"); // 13: end_meesage_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMGROUP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Group entity) {
        // The statement is shared between entities, so clearing first makes every skipped null
        // field bind as NULL rather than as a leftover value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroup_id());
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(3, group_name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        // Primitive fields are bound unconditionally, so a status of 0 is stored as 0, never as
        // NULL.
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getOwner_id());
        IMConstants.IMMessageUserRole owner_role = entity.getOwner_role();
        if (owner_role != null) {
            stmt.bindLong(8, owner_role.value());
        }
        Date create_time = entity.getCreate_time();
        if (create_time != null) {
            // Stored as milliseconds since the epoch from getTime and rebuilt with new Date(long)
            // on read, so a time of 1500 ms is stored as 1500.
            stmt.bindLong(9, create_time.getTime());
        }
        stmt.bindLong(10, entity.getMembercount());
        stmt.bindLong(11, entity.getMsg_status());
        stmt.bindLong(12, entity.getPush_status());
        String last_message_id = entity.getLast_message_id();
        if (last_message_id != null) {
            stmt.bindString(13, last_message_id);
        }
        String end_meesage_id = entity.getEnd_meesage_id();
        if (end_meesage_id != null) {
            stmt.bindString(14, end_meesage_id);
        }
    }

    /**
     * After the library's own handling, the entity receives the session, which is null when the
     * one-argument constructor was used.
     */
    @Override
    protected void attachEntity(Group entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds _id, and NULL is returned as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Group readEntity(Cursor cursor, int offset) {
        // Reads column offset + n for the property with ordinal n, in the order the Group
        // constructor takes its arguments. Nullable columns go through isNull so that NULL becomes
        // null.
        Group entity = new Group( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // group_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // group_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.getInt(offset + 5), // status
            cursor.getLong(offset + 6), // owner_id
            cursor.isNull(offset + 7) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 7)), // owner_role
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // create_time
            cursor.getInt(offset + 9), // membercount
            cursor.getInt(offset + 10), // msg_status
            cursor.getInt(offset + 11), // push_status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // last_message_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // end_meesage_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        // Refills an existing Group in place, with the same offsets and conversions as the
        // constructing form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroup_id(cursor.getLong(offset + 1));
        entity.setGroup_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setOwner_id(cursor.getLong(offset + 6));
        entity.setOwner_role(cursor.isNull(offset + 7) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 7)));
        entity.setCreate_time(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setMembercount(cursor.getInt(offset + 9));
        entity.setMsg_status(cursor.getInt(offset + 10));
        entity.setPush_status(cursor.getInt(offset + 11));
        entity.setLast_message_id(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEnd_meesage_id(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Group entity, long rowId) {
        // Stores the SQLite row id in the entity, so insertOrUpdateGroup returns an instance that
        // already carries its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Group entity) {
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
    public Group queryGroup(long groupId) {
        // createTable does not make GROUP_ID unique, so this returns the first matching row, or
        // null when there is none. insertOrUpdateGroup uses it to find the row to merge into.
        List<Group> list = queryRaw("WHERE T.'GROUP_ID' = ?", String.valueOf(groupId));
        return list.isEmpty() ? null : list.get(0);
    }

    /** The groups that the user is a member of. */
    public List<Group> queryGroups(User user) {
        // queryRaw puts this after the library's select on alias T, so only IMGROUP columns are
        // read. The user's role must be non-null, and a group comes back once for each
        // GROUP_MEMBER row that matches.
        return queryRaw("JOIN 'GROUP_MEMBER' M ON M.'GROUP_ID' = T.'GROUP_ID' WHERE M.'USER_ID' = ? AND M.'USER_ROLE' = ?",
                String.valueOf(user.getUser_id()), String.valueOf(user.getRole().value()));
    }

    /**
     * synchronized on this DAO, so two calls here cannot both find no row and both insert. Writes
     * made through other methods are not covered by this lock.
     */
    public synchronized Group insertOrUpdateGroup(Group group) {
        Group old = queryGroup(group.getGroup_id());
        if (old == null) {
            // Clearing the id lets AUTOINCREMENT pick the key, which updateKeyAfterInsert then
            // writes back into this same instance.
            group.setId(null);
            insert(group);
        } else {
            // Taking the stored row's key makes update overwrite that row, whatever id the
            // caller's instance held.
            group.setId(old.getId());
            // Only object fields are merged. For example, an incoming name of null with "A" stored
            // keeps "A". status, owner_id, membercount, msg_status and push_status are primitives
            // and always overwrite the stored values.
            if (group.getGroup_name() == null) group.setGroup_name(old.getGroup_name());
            if (group.getAvatar() == null) group.setAvatar(old.getAvatar());
            if (group.getDescription() == null) group.setDescription(old.getDescription());
            if (group.getCreate_time() == null) group.setCreate_time(old.getCreate_time());
            if (group.getOwner_role() == null) group.setOwner_role(old.getOwner_role());
            if (group.getLast_message_id() == null) group.setLast_message_id(old.getLast_message_id());
            if (group.getEnd_meesage_id() == null) group.setEnd_meesage_id(old.getEnd_meesage_id());
            update(group);
        }
        // Returns the caller's own instance, now holding the row id and the merged values.
        return group;
    }

    /** Writes a group that carries no row id yet onto the stored row of its group id. */
    public void updateGroup(Group group) {
        if (group.getId() == null) {
            insertOrUpdateGroup(group);
        } else {
            // With an id already set, the row is written by primary key without merging, so null
            // fields here become NULL in the table.
            update(group);
        }
    }
    // KEEP METHODS END

}
