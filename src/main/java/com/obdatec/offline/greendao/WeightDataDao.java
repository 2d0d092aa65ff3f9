/*
 * Maps weight entries, each a week number and an integer weight for one pregnancy key, to and from
 * the weight_data SQLite table for greenDAO. createTable and dropTable manage the table and its
 * indexes, and bindValues writes an entity into a statement. readKey and the two readEntity
 * methods read one back. The four columns keep the same order across Property ordinals, CREATE
 * TABLE, bind slots 1 to 4 and cursor offsets 0 to 3.
 */
package com.obdatec.offline.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class WeightDataDao extends AbstractDao<WeightData, Long> {

    public static final String TABLENAME = "weight_data";

    /**
     * Properties of entity WeightData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "weight_id");
        /**
         * weekNo and weight are int properties stored in INTEGER columns and read back with
         * getInt.
         */
        public final static Property WeekNo = new Property(1, int.class, "weekNo", false, "week_no");
        public final static Property PregnancyId = new Property(2, long.class, "pregnancyId", false, "pregnancy_id");
        public final static Property Weight = new Property(3, int.class, "weight", false, "weight");
    }


    public WeightDataDao(DaoConfig config) {
        super(config);
    }
    
    public WeightDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards both CREATE INDEX statements.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'weight_data' (" + //
                "'weight_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'week_no' INTEGER NOT NULL ," + // 1: weekNo
                "'pregnancy_id' INTEGER NOT NULL ," + // 2: pregnancyId
                "'weight' INTEGER NOT NULL );"); // 3: weight
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_weight_data_weight_id ON weight_data" +
                " (weight_id);");
        // The index speeds lookups of one pregnancy's weights; no foreign-key constraint is
        // declared, so deleting a pregnancy row leaves these rows in place.
        db.execSQL("CREATE INDEX " + constraint + "IDX_weight_data_pregnancy_id ON weight_data" +
                " (pregnancy_id);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'weight_data'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WeightData entity) {
        // Clearing first leaves slot 1 unbound when id is null, letting AUTOINCREMENT assign the
        // key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind slot is the Property ordinal plus one, so weekNo at ordinal 1 goes to slot 2.
        stmt.bindLong(2, entity.getWeekNo());
        stmt.bindLong(3, entity.getPregnancyId());
        stmt.bindLong(4, entity.getWeight());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WeightData readEntity(Cursor cursor, int offset) {
        // Only id is null-checked; the other columns are NOT NULL.
        WeightData entity = new WeightData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // weekNo
            cursor.getLong(offset + 2), // pregnancyId
            cursor.getInt(offset + 3) // weight
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WeightData entity, int offset) {
        // Overwrites an existing instance from the same columns the constructor path reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWeekNo(cursor.getInt(offset + 1));
        entity.setPregnancyId(cursor.getLong(offset + 2));
        entity.setWeight(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WeightData entity, long rowId) {
        // Stores the assigned row id in the entity so it can be updated or deleted later by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WeightData entity) {
        // Returns null for a null entity instead of throwing.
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
