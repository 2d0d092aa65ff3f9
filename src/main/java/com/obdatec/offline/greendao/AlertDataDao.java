/*
 * Maps AlertData objects to and from the alert_data SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, and bindValues writes an entity into a statement.
 * readKey and the two readEntity methods read a cursor row back. Column positions must agree in
 * four places: the Property ordinals, the CREATE TABLE order, the 1-based bind slots and the
 * offset-based cursor reads.
 */
package com.obdatec.offline.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class AlertDataDao extends AbstractDao<AlertData, Long> {

    public static final String TABLENAME = "alert_data";

    /**
     * Properties of entity AlertData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are zero-based column positions; only Id is marked as the primary key, and it
         * maps to the column alert_id rather than id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "alert_id");
        public final static Property AlertText = new Property(1, String.class, "alertText", false, "alert_text");
        public final static Property AlertType = new Property(2, String.class, "alertType", false, "alert_type");
        public final static Property AlertDate = new Property(3, java.util.Date.class, "alertDate", false, "alert_date");
        public final static Property PregnancyId = new Property(4, long.class, "pregnancyId", false, "pregnancy_id");
        public final static Property IsDefaultAlert = new Property(5, boolean.class, "isDefaultAlert", false, "is_default_alert");
    }


    public AlertDataDao(DaoConfig config) {
        super(config);
    }
    
    public AlertDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the same prefix also goes into both CREATE INDEX statements, so
        // repeating the call on an existing schema raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'alert_data' (" + //
                "'alert_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'alert_text' TEXT NOT NULL ," + // 1: alertText
                "'alert_type' TEXT NOT NULL ," + // 2: alertType
                "'alert_date' INTEGER NOT NULL ," + // 3: alertDate
                "'pregnancy_id' INTEGER NOT NULL ," + // 4: pregnancyId
                "'is_default_alert' INTEGER NOT NULL );"); // 5: isDefaultAlert
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_alert_data_alert_id ON alert_data" +
                " (alert_id);");
        // Index on pregnancy_id speeds fetching all alerts of one pregnancy.
        db.execSQL("CREATE INDEX " + constraint + "IDX_alert_data_pregnancy_id ON alert_data" +
                " (pregnancy_id);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'alert_data'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AlertData entity) {
        // Clearing first means that with a null id slot 1 stays unbound, which SQLite treats as
        // NULL, so AUTOINCREMENT assigns a new key rather than reusing a value left from an
        // earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Text and type must be non-null to match the NOT NULL columns; Android's bindString
        // rejects null.
        stmt.bindString(2, entity.getAlertText());
        stmt.bindString(3, entity.getAlertType());
        // The date is stored as epoch milliseconds, and a null date throws here.
        stmt.bindLong(4, entity.getAlertDate().getTime());
        stmt.bindLong(5, entity.getPregnancyId());
        // Booleans are stored as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(6, entity.getIsDefaultAlert() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset in the cursor
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AlertData readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity; only id is null-checked because every other column is NOT NULL.
        AlertData entity = new AlertData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // alertText
            cursor.getString(offset + 2), // alertType
            new java.util.Date(cursor.getLong(offset + 3)), // alertDate
            cursor.getLong(offset + 4), // pregnancyId
            cursor.getShort(offset + 5) != 0 // isDefaultAlert
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AlertData entity, int offset) {
        // Overwrites an existing instance field for field from the same columns the constructor
        // path reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlertText(cursor.getString(offset + 1));
        entity.setAlertType(cursor.getString(offset + 2));
        entity.setAlertDate(new java.util.Date(cursor.getLong(offset + 3)));
        entity.setPregnancyId(cursor.getLong(offset + 4));
        entity.setIsDefaultAlert(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AlertData entity, long rowId) {
        // Copies SQLite's new row id into the entity, so after insert it carries its key and later
        // updates or deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AlertData entity) {
        // A null entity yields a null key instead of an exception.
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
