/*
 * Maps Contact rows to and from the CONTACT table through greenDAO, and adds queries that join
 * CONTACT with the user table. Each row records an owner's relation to another user, with both
 * sides identified by id plus role, and carries a blacklist flag. bindValues and both readEntity
 * methods must agree on the six column positions fixed in createTable. Contacts are looked up by
 * the owner/contact id-and-role quadruple. setBlack and replaceContacts are synchronized on the
 * DAO so their read-then-write steps do not interleave, and replaceContacts clears the identity
 * cache after its raw bulk delete.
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
 * DAO for table CONTACT.
*/
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0–5 here are the cursor offsets used by readEntity; adding one gives the bind
         * positions used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner_id = new Property(1, long.class, "owner_id", false, "OWNER_ID");
        public final static Property Owner_role = new Property(2, int.class, "owner_role", false, "OWNER_ROLE");
        public final static Property Contact_id = new Property(3, long.class, "contact_id", false, "CONTACT_ID");
        public final static Property Contact_role = new Property(4, int.class, "contact_role", false, "CONTACT_ROLE");
        public final static Property Blackstatus = new Property(5, int.class, "blackstatus", false, "BLACKSTATUS");
    };

    /**
     * Stays null when the one-argument constructor is used. loadAll, loadAllBlack and attachEntity
     * all read it.
     */
    private DaoSession daoSession;

    public ContactDao(DaoConfig config) {
        super(config);
    }
    
    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from the key, only the two role columns are nullable, which matches the null
        // checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'OWNER_ID' INTEGER NOT NULL ," + // 1: owner_id
                "'OWNER_ROLE' INTEGER ," + // 2: owner_role
                "'CONTACT_ID' INTEGER NOT NULL ," + // 3: contact_id
                "'CONTACT_ROLE' INTEGER ," + // 4: contact_role
                "'BLACKSTATUS' INTEGER NOT NULL);"); // 5: blackstatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // The statement is reused, so clearing comes first: a null id or role skips its bind and
        // must then go in as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns one through AUTOINCREMENT.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOwner_id());
        IMConstants.IMMessageUserRole owner_role = entity.getOwner_role();
        if (owner_role != null) {
            // Roles are stored as their wire codes, for example STUDENT as 2.
            stmt.bindLong(3, owner_role.value());
        }
        stmt.bindLong(4, entity.getContact_id());
        IMConstants.IMMessageUserRole contact_role = entity.getContact_role();
        if (contact_role != null) {
            stmt.bindLong(5, contact_role.value());
        }
        stmt.bindLong(6, entity.getBlackstatus());
    }

    @Override
    protected void attachEntity(Contact entity) {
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
    public Contact readEntity(Cursor cursor, int offset) {
        // A NULL role column reads back as null, and an unknown code reads back as ANONYMOUS
        // through IMMessageUserRole.valueOf(int).
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // owner_id
            cursor.isNull(offset + 2) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 2)), // owner_role
            cursor.getLong(offset + 3), // contact_id
            cursor.isNull(offset + 4) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 4)), // contact_role
            cursor.getInt(offset + 5) // blackstatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner_id(cursor.getLong(offset + 1));
        entity.setOwner_role(cursor.isNull(offset + 2) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 2)));
        entity.setContact_id(cursor.getLong(offset + 3));
        entity.setContact_role(cursor.isNull(offset + 4) ? null : IMConstants.IMMessageUserRole.valueOf(cursor.getInt(offset + 4)));
        entity.setBlackstatus(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        // The SQLite row id becomes the entity's key; because _id is an INTEGER PRIMARY KEY, the
        // two are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Contact entity) {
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
    private static final String USER_JOIN = "JOIN 'CONTACT' C ON C.'CONTACT_ID' = T.'USER_ID' AND C.'CONTACT_ROLE' = T.'ROLE' "
            + "WHERE C.'OWNER_ID' = ? AND C.'OWNER_ROLE' = ? ";

    /** The owner's contacts of one role that are not blacklisted. */
    public List<User> loadAll(User owner, IMConstants.IMMessageUserRole role) {
        // Arguments bind in placeholder order: owner id, owner role code, then contact role code.
        // Only rows with BLACKSTATUS 0 count as contacts here.
        return daoSession.getUserDao().queryRaw(USER_JOIN + "AND C.'CONTACT_ROLE' = ? AND C.'BLACKSTATUS' = 0",
                String.valueOf(owner.getUser_id()), String.valueOf(owner.getRole().value()),
                String.valueOf(role.value()));
    }

    /**
     * No role filter is appended, so this returns blacklisted users of every role.
     */
    public List<User> loadAllBlack(User owner) {
        return daoSession.getUserDao().queryRaw(USER_JOIN + "AND C.'BLACKSTATUS' = 1",
                String.valueOf(owner.getUser_id()), String.valueOf(owner.getRole().value()));
    }

    public Contact queryContact(User owner, User contact) {
        // All four of owner id, owner role, contact id and contact role must match. If several
        // rows match, the first one returned is used, and null means there is no row.
        List<Contact> list = queryRaw("WHERE T.'OWNER_ID' = ? AND T.'OWNER_ROLE' = ? AND T.'CONTACT_ID' = ? AND T.'CONTACT_ROLE' = ?",
                String.valueOf(owner.getUser_id()), String.valueOf(owner.getRole().value()),
                String.valueOf(contact.getUser_id()), String.valueOf(contact.getRole().value()));
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean hasContact(User owner, User contact) {
        Contact c = queryContact(owner, contact);
        // A blacklisted row (status 1) still exists but does not count as a contact.
        return c != null && c.getBlackstatus() == 0;
    }

    public void addBlack(User owner, User user) {
        setBlack(owner, user, 1);
    }

    public void removeBlack(User owner, User user) {
        setBlack(owner, user, 0);
    }

    /**
     * Upserts the row: when there is no relation yet, it inserts one carrying just this status, so
     * blacklisting a stranger creates a row with status 1; otherwise only the flag changes.
     * Synchronized so that two calls on this DAO for the same pair cannot both see null and both
     * insert.
     */
    private synchronized void setBlack(User owner, User user, int status) {
        Contact c = queryContact(owner, user);
        if (c == null) {
            c = new Contact(null, owner.getUser_id(), owner.getRole(), user.getUser_id(), user.getRole(), status);
            insert(c);
        } else {
            c.setBlackstatus(status);
            update(c);
        }
    }

    /** Replaces all of the owner's contacts with the given users; blacklist entries stay. */
    public synchronized void replaceContacts(User owner, List<User> contacts) {
        // Only non-blacklisted rows for this owner are deleted, so blacklist entries survive the
        // replacement.
        getDatabase().execSQL("DELETE FROM 'CONTACT' WHERE \"OWNER_ID\" = ? AND \"OWNER_ROLE\" = ? AND \"BLACKSTATUS\" = 0",
                new Object[]{owner.getUser_id(), owner.getRole().value()});
        // The raw delete goes around greenDAO, so the identity scope is cleared to drop cached
        // Contact instances for the deleted rows.
        detachAll();
        for (User user : contacts) {
            // Users that still have a row after the delete are skipped; those rows are blacklisted
            // ones, so a blacklisted contact stays blacklisted. A user listed twice is inserted
            // once, because the second lookup finds the first insert: contacts A, B, A with B
            // blacklisted insert only A.
            if (queryContact(owner, user) == null) {
                insert(new Contact(null, owner.getUser_id(), owner.getRole(), user.getUser_id(), user.getRole(), 0));
            }
        }
    }

    private void detachAll() {
        // identityScope is null when the DAO was configured without one, hence the check.
        if (identityScope != null) {
            identityScope.clear();
        }
    }
    // KEEP METHODS END

}
