/*
 * Maps GroupMember rows of the GROUP_MEMBER table, each linking a GROUP_ID to a user id and role,
 * through greenDAO's AbstractDao, keyed by the autoincrement _id. bindValues and readEntity
 * convert between entity fields and columns in Property ordinal order, turning the user role
 * between enum and int. The methods at the end treat group, user and role together as a member's
 * identity: they look a member up by that triple and insert or update by it. They can also delete
 * one member or every member of a group, and list a group's users through the session's UserDao.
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
 * DAO for table GROUP_MEMBER.
*/
public class GroupMemberDao extends AbstractDao<GroupMember, Long> {

    public static final String TABLENAME = "GROUP_MEMBER";

    /**
     * Properties of entity GroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable, the bind indexes minus one, and the
         * cursor offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Group_id = new Property(1, long.class, "group_id", false, "GROUP_ID");
        public final static Property User_id = new Property(2, long.class, "user_id", false, "USER_ID");
        public final static Property User_role = new Property(3, int.class, "user_role", false, "USER_ROLE");
        public final static Property Is_admin = new Property(4, int.class, "is_admin", false, "IS_ADMIN");
        public final static Property Msg_status = new Property(5, int.class, "msg_status", false, "MSG_STATUS");
        public final static Property Push_status = new Property(6, int.class, "push_status", false, "PUSH_STATUS");
    };

    /**
     * Besides being handed to entities in attachEntity, this field is read by loadSomeGroupUsers,
     * so that method needs the two-argument constructor.
     */
    private DaoSession daoSession;

    public GroupMemberDao(DaoConfig config) {
        super(config);
    }
    
    public GroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields map to NOT NULL columns, and only USER_ROLE may be NULL, when the role
        // is null.
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_MEMBER' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'GROUP_ID' INTEGER NOT NULL ," + // 1: group_id
                "'USER_ID' INTEGER NOT NULL ," + // 2: user_id
                "'USER_ROLE' INTEGER ," + // 3: user_role
                "'IS_ADMIN' INTEGER NOT NULL ," + // 4: is_admin
                "'MSG_STATUS' INTEGER NOT NULL ," + // 5: msg_status
                "'PUSH_STATUS' INTEGER NOT NULL);"); // 6: push_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_MEMBER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupMember entity) {
        // Clearing is needed because the statement is reused, and an unbound role must become NULL
        // rather than the last member's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroup_id());
        stmt.bindLong(3, entity.getUser_id());
        IMConstants.IMMessageUserRole user_role = entity.getUser_role();
        if (user_role != null) {
            // The role is stored as its value() int and is the role matched by queryGroupMember
            // and loadSomeGroupUsers.
            stmt.bindLong(4, user_role.value());
        }
        stmt.bindLong(5, entity.getIs_admin());
        stmt.bindLong(6, entity.getMsg_status());
        stmt.bindLong(7, entity.getPush_status());
    }

    /**
     * The entity gets the session after the library has handled it, and the session is null with
     * the one-argument constructor.
     */
    @Override
    protected void attachEntity(GroupMember entity) {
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
    public GroupMember readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds the property with ordinal n, and a NULL USER_ROLE becomes a null
        // role.
        GroupMember entity = new GroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // group_id
            cursor.getLong(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 3)), // user_role
            cursor.getInt(offset + 4), // is_admin
            cursor.getInt(offset + 5), // msg_status
            cursor.getInt(offset + 6) // push_status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupMember entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroup_id(cursor.getLong(offset + 1));
        entity.setUser_id(cursor.getLong(offset + 2));
        entity.setUser_role(cursor.isNull(offset + 3) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 3)));
        entity.setIs_admin(cursor.getInt(offset + 4));
        entity.setMsg_status(cursor.getInt(offset + 5));
        entity.setPush_status(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupMember entity, long rowId) {
        // Writes the new row id back so the member can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupMember entity) {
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
    public GroupMember queryGroupMember(long groupId, long userId, IMConstants.IMMessageUserRole role) {
        // role must be non-null because its value() is bound. Returns the first matching row, or
        // null when there is none.
        List<GroupMember> list = queryRaw("WHERE T.'GROUP_ID' = ? AND T.'USER_ID' = ? AND T.'USER_ROLE' = ?",
                String.valueOf(groupId), String.valueOf(userId), String.valueOf(role.value()));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Up to limit users of one role in the group (limit below 1: all). */
    public List<User> loadSomeGroupUsers(long groupId, int limit, IMConstants.IMMessageUserRole role) {
        // Selects from the User table through the session's UserDao, joining on both user id and
        // role so that the same id under another role does not match. A limit of 0 becomes -1,
        // which SQLite reads as no limit, while a limit of 5 stays 5.
        return daoSession.getUserDao().queryRaw(
                "JOIN 'GROUP_MEMBER' M ON M.'USER_ID' = T.'USER_ID' AND M.'USER_ROLE' = T.'ROLE' "
                        + "WHERE M.'GROUP_ID' = ? AND M.'USER_ROLE' = ? LIMIT ?",
                String.valueOf(groupId), String.valueOf(role.value()), String.valueOf(limit > 0 ? limit : -1));
    }

    /**
     * synchronized so the lookup and the write are not interleaved by another call here. Unlike
     * groups, nothing is merged: an existing row has every column overwritten by this member.
     */
    public synchronized GroupMember insertOrUpdateGroupMember(GroupMember member) {
        GroupMember old = queryGroupMember(member.getGroup_id(), member.getUser_id(), member.getUser_role());
        if (old == null) {
            member.setId(null);
            insert(member);
        } else {
            member.setId(old.getId());
            update(member);
        }
        return member;
    }

    public void deleteGroupMembers(long groupId) {
        // The raw DELETE bypasses the library's entity cache. Clearing the whole identity scope,
        // not only this group's entries, stops later loads from returning cached members for
        // deleted rows.
        getDatabase().execSQL("DELETE FROM 'GROUP_MEMBER' WHERE GROUP_ID = ?", new Object[]{groupId});
        if (identityScope != null) {
            identityScope.clear();
        }
    }

    public void deleteGroupMember(long groupId, long userId, IMConstants.IMMessageUserRole role) {
        // Deleting through the loaded entity removes it by key and keeps the cache in step.
        // Nothing happens when no row matches.
        GroupMember member = queryGroupMember(groupId, userId, role);
        if (member != null) {
            delete(member);
        }
    }
    // KEEP METHODS END

}
