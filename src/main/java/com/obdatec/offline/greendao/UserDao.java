/*
 * Translates between User objects and the user table for greenDAO's AbstractDao. createTable and
 * dropTable run raw DDL, and bindValues fills an insert or update statement from an entity.
 * readKey and readEntity rebuild keys and entities from a cursor row, starting at a given column
 * offset. After an insert, the generated row id is written back into the entity so that later
 * updates and deletes address the same row.
 */
package com.obdatec.offline.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps User to user. A column's Properties ordinal, its position in createTable, its bind index
 * minus one and its cursor offset must all agree.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "user";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Java property is id but the column is user_id, so raw SQL and query strings must use
         * user_id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "user_id");
        public final static Property Email = new Property(1, String.class, "email", false, "email");
        public final static Property Password = new Property(2, String.class, "password", false, "password");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT lets SQLite assign user_id when the bound statement leaves that column
        // unbound.
        db.execSQL("CREATE TABLE " + constraint + "'user' (" + //
                "'user_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'email' TEXT NOT NULL ," + // 1: email
                "'password' TEXT NOT NULL );"); // 2: password
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'user'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Clears values left from the previous entity, so a null id stays unbound (SQL NULL)
        // instead of reusing an old key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's bindString refuses a null value, so both email and password must be set before
        // an insert or update.
        stmt.bindString(2, entity.getEmail());
        stmt.bindString(3, entity.getPassword());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 relative to offset is user_id; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // email
            cursor.getString(offset + 2) // password
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.getString(offset + 1));
        entity.setPassword(cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // rowId equals user_id because an INTEGER PRIMARY KEY column is SQLite's rowid.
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
        return true;
    }

}
