/*
 * Maps User entities to the USER table through greenDAO's AbstractDao, with the row id as key.
 * bindValues writes an entity's fields into statement parameters 1 to 8 and the two readEntity
 * methods read them back by cursor offset; both follow the column order of createTable and
 * Properties. Role travels as its integer value in both directions. The custom methods look a
 * profile up by user id and role together, and insertOrUpdateUser builds on that lookup to merge a
 * new profile into an existing row or insert it.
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
 * DAO for table USER.
*/
public class UserDao extends AbstractDao<User, Long> {

    /**
     * The CREATE and DROP statements below spell the name out themselves, so renaming the table
     * means changing those strings as well.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position: bindValues binds ordinal + 1 and the readers read
         * offset + ordinal, so a new column must take the next ordinal in all of these places.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        public final static Property Role = new Property(2, int.class, "role", false, "ROLE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Name_header = new Property(5, String.class, "name_header", false, "NAME_HEADER");
        public final static Property Remark_name = new Property(6, String.class, "remark_name", false, "REMARK_NAME");
        public final static Property Remark_header = new Property(7, String.class, "remark_header", false, "REMARK_HEADER");
    };

    /**
     * Kept so that attachEntity can give the session to every entity this DAO loads or inserts.
     */
    private DaoSession daoSession;

    /**
     * With this constructor the session field stays null, so attached entities receive a null
     * session.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_ID' INTEGER NOT NULL ," + // 1: user_id
                "'ROLE' INTEGER ," + // 2: role
                "'NAME' TEXT ," + // 3: name
                "'AVATAR' TEXT ," + // 4: avatar
                "'NAME_HEADER' TEXT ," + // 5: name_header
                "'REMARK_NAME' TEXT ," + // 6: remark_name
                "'REMARK_HEADER' TEXT);"); // 7: remark_header
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement is reused, so clearing first makes every field skipped below bind as SQL
        // NULL instead of keeping the previous entity's value; a null id this way lets
        // AUTOINCREMENT choose the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // user_id is a primitive and the column is NOT NULL, so it is bound with no null check.
        stmt.bindLong(2, entity.getUser_id());
        IMConstants.IMMessageUserRole role = entity.getRole();
        if (role != null) {
            // Stored as the enum's integer value; both readEntity methods turn it back with
            // valueOf.
            stmt.bindLong(3, role.value());
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
        String name_header = entity.getName_header();
        if (name_header != null) {
            stmt.bindString(6, name_header);
        }
        String remark_name = entity.getRemark_name();
        if (remark_name != null) {
            stmt.bindString(7, remark_name);
        }
        String remark_header = entity.getRemark_header();
        if (remark_header != null) {
            stmt.bindString(8, remark_header);
        }
    }

    @Override
    protected void attachEntity(User entity) {
        super.attachEntity(entity);
        // After the base class attaches the entity, it gets the session so it can reach other
        // DAOs.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, the _id column, and is null when the row has none.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; with offset 0 the role is
        // column 2 and the name column 3.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 2)), // role
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name_header
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remark_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // remark_header
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        // A NULL role column gives a null role rather than a lookup of 0.
        entity.setRole(cursor.isNull(offset + 2) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 2)));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName_header(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemark_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRemark_header(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // The row id SQLite returns after insert becomes the entity's id, so a later update or
        // delete finds the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Rows can be changed with update, which insertOrUpdateUser relies on.
        return true;
    }
    
    // KEEP METHODS - put your custom methods here
    public User queryUser(long userId, IMConstants.IMMessageUserRole role) {
        return queryUser(userId, role, false);
    }

    /**
     * refresh reads the row again even when the session already holds the entity, so that a
     * profile written by another thread as a separate object is seen.
     */
    public User queryUser(long userId, IMConstants.IMMessageUserRole role, boolean refresh) {
        // Roles are stored as integer values, so with no role there is nothing to match and no
        // query runs.
        if (role == null) {
            return null;
        }
        // Both keys are bound as strings; the clause is appended to the DAO's own SELECT, in which
        // T names the USER table.
        List<User> list = queryRaw("WHERE T.'USER_ID' = ? AND T.'ROLE' = ?", String.valueOf(userId),
                String.valueOf(role.value()));
        if (list.isEmpty()) {
            return null;
        }
        // Should more than one row share user id and role, only the first one returned is used.
        User user = list.get(0);
        if (refresh) {
            refresh(user);
        }
        return user;
    }

    /**
     * Rows are keyed by user id and role. An existing row keeps the values that the given user
     * leaves null.
     */
    public synchronized User insertOrUpdateUser(User user) {
        // The method holds this DAO's lock across lookup and write, so two calls on it cannot both
        // find no row and both insert.
        User old = queryUser(user.getUser_id(), user.getRole());
        if (old == null) {
            // Any id the caller set is dropped, so AUTOINCREMENT assigns a fresh key to the new
            // row.
            user.setId(null);
            insert(user);
            return user;
        }
        // Example: the stored row has name "A" and avatar "x"; a user arriving with name "B" and a
        // null avatar is saved as name "B", avatar "x", under the old row's id.
        user.setId(old.getId());
        if (user.getName() == null) user.setName(old.getName());
        if (user.getAvatar() == null) user.setAvatar(old.getAvatar());
        if (user.getName_header() == null) user.setName_header(old.getName_header());
        if (user.getRemark_name() == null) user.setRemark_name(old.getRemark_name());
        if (user.getRemark_header() == null) user.setRemark_header(old.getRemark_header());
        // All columns are rewritten, so a field the caller leaves null is only kept because it was
        // copied from the old row just above.
        update(user);
        return user;
    }
    // KEEP METHODS END

}
