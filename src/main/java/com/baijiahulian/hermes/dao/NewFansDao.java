/*
 * Maps NewFans entities to the NEW_FANS SQLite table for greenDAO. createTable and dropTable
 * manage the schema, bindValues writes an entity into a statement, and readKey and readEntity
 * rebuild values from a cursor row. The column order is fixed by the Properties ordinals 0 to 4.
 * The CREATE TABLE statement, the 1-based bind positions and the cursor offsets all follow that
 * order. The id is a nullable Long, so a new entity can be inserted without one and receive its
 * row id afterwards.
 */
package com.baijiahulian.hermes.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NEW_FANS".
*/
public class NewFansDao extends AbstractDao<NewFans, Long> {

    public static final String TABLENAME = "NEW_FANS";

    /**
     * Properties of entity NewFans.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each entry gives the ordinal, Java type, property name, primary-key flag and column
         * name; only Id is the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        public final static Property User_role = new Property(2, int.class, "user_role", false, "USER_ROLE");
        public final static Property Fans_id = new Property(3, long.class, "fans_id", false, "FANS_ID");
        public final static Property Fans_role = new Property(4, int.class, "fans_role", false, "FANS_ROLE");
    };


    public NewFansDao(DaoConfig config) {
        super(config);
    }
    
    public NewFansDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS 'NEW_FANS'
        // (...), so repeated calls do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'NEW_FANS' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_ID' INTEGER NOT NULL ," + // 1: user_id
                "'USER_ROLE' INTEGER NOT NULL ," + // 2: user_role
                "'FANS_ID' INTEGER NOT NULL ," + // 3: fans_id
                "'FANS_ROLE' INTEGER NOT NULL );"); // 4: fans_role
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEW_FANS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewFans entity) {
        // Clears earlier values first, so a null id does not keep a binding left by a previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 unbound inserts NULL into the INTEGER PRIMARY KEY AUTOINCREMENT
        // column, so SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getUser_role());
        stmt.bindLong(4, entity.getFans_id());
        stmt.bindLong(5, entity.getFans_role());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the index of this entity's first column in the cursor, so the row can be
        // read from a wider result; the id is at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewFans readEntity(Cursor cursor, int offset) {
        NewFans entity = new NewFans( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // user_id
            cursor.getInt(offset + 2), // user_role
            cursor.getLong(offset + 3), // fans_id
            cursor.getInt(offset + 4) // fans_role
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewFans entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        entity.setUser_role(cursor.getInt(offset + 2));
        entity.setFans_id(cursor.getLong(offset + 3));
        entity.setFans_role(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewFans entity, long rowId) {
        // Copies the row id that SQLite assigned back into the entity, so later updates and
        // deletes can find it by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewFans entity) {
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
    
}
