/*
 * Maps PregnancyData objects to and from the pregnancy_data SQLite table for greenDAO. createTable
 * and dropTable manage the schema, with indexes on the key and on user_id. bindValues copies an
 * entity into a statement, and readKey and the two readEntity methods rebuild one from a cursor.
 * The eleven columns keep one order throughout: Property ordinals 0 to 10, the CREATE TABLE list,
 * bind slots 1 to 11 and cursor offsets 0 to 10, so a column added or moved must change all four
 * together.
 */
package com.obdatec.offline.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class PregnancyDataDao extends AbstractDao<PregnancyData, Long> {

    public static final String TABLENAME = "pregnancy_data";

    /**
     * Properties of entity PregnancyData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The entity's id lives in pregnancy_id, the same column name that alert_data and
         * weight_data use for the pregnancy they belong to.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "pregnancy_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "user_id");
        public final static Property MotherName = new Property(2, String.class, "motherName", false, "mother_name");
        public final static Property FatherName = new Property(3, String.class, "fatherName", false, "father_name");
        public final static Property Age = new Property(4, long.class, "age", false, "age");
        public final static Property HeightInCm = new Property(5, long.class, "heightInCm", false, "height_cm");
        public final static Property WeightInKg = new Property(6, long.class, "weightInKg", false, "weight_kg");
        /**
         * A Date property stored as an INTEGER column of epoch milliseconds.
         */
        public final static Property LastMenstruationDate = new Property(7, java.util.Date.class, "lastMenstruationDate", false, "last_menstruation_date");
        public final static Property PregnancyNumber = new Property(8, long.class, "pregnancyNumber", false, "pregnancy_number");
        public final static Property DoctorEmail = new Property(9, String.class, "doctorEmail", false, "doctor_email");
        public final static Property DoctorName = new Property(10, String.class, "doctorName", false, "doctor_name");
    }


    public PregnancyDataDao(DaoConfig config) {
        super(config);
    }
    
    public PregnancyDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix is reused for the index statements, so creating with ifNotExists over an
        // existing schema raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'pregnancy_data' (" + //
                "'pregnancy_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'user_id' INTEGER NOT NULL ," + // 1: userId
                "'mother_name' TEXT NOT NULL ," + // 2: motherName
                "'father_name' TEXT NOT NULL ," + // 3: fatherName
                "'age' INTEGER NOT NULL ," + // 4: age
                "'height_cm' INTEGER NOT NULL ," + // 5: heightInCm
                "'weight_kg' INTEGER NOT NULL ," + // 6: weightInKg
                "'last_menstruation_date' INTEGER NOT NULL ," + // 7: lastMenstruationDate
                "'pregnancy_number' INTEGER NOT NULL ," + // 8: pregnancyNumber
                "'doctor_email' TEXT NOT NULL ," + // 9: doctorEmail
                "'doctor_name' TEXT NOT NULL );"); // 10: doctorName
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_pregnancy_data_pregnancy_id ON pregnancy_data" +
                " (pregnancy_id);");
        // Index on user_id speeds fetching one user's pregnancies.
        db.execSQL("CREATE INDEX " + constraint + "IDX_pregnancy_data_user_id ON pregnancy_data" +
                " (user_id);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'pregnancy_data'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PregnancyData entity) {
        // Clearing first leaves slot 1 unbound for a null id, so SQLite's AUTOINCREMENT supplies
        // the key instead of a stale binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based, one more than the Property ordinal: ordinal 0, id, goes to
            // slot 1.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        // The four text fields must be non-null to satisfy NOT NULL columns; Android's bindString
        // throws on null.
        stmt.bindString(3, entity.getMotherName());
        stmt.bindString(4, entity.getFatherName());
        stmt.bindLong(5, entity.getAge());
        stmt.bindLong(6, entity.getHeightInCm());
        stmt.bindLong(7, entity.getWeightInKg());
        // A null last menstruation date throws here; otherwise epoch milliseconds are stored.
        stmt.bindLong(8, entity.getLastMenstruationDate().getTime());
        stmt.bindLong(9, entity.getPregnancyNumber());
        stmt.bindString(10, entity.getDoctorEmail());
        stmt.bindString(11, entity.getDoctorName());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PregnancyData readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+10 in Property order and turns the stored
        // milliseconds back into a Date; only id is null-checked, since every other column is NOT
        // NULL.
        PregnancyData entity = new PregnancyData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.getString(offset + 2), // motherName
            cursor.getString(offset + 3), // fatherName
            cursor.getLong(offset + 4), // age
            cursor.getLong(offset + 5), // heightInCm
            cursor.getLong(offset + 6), // weightInKg
            new java.util.Date(cursor.getLong(offset + 7)), // lastMenstruationDate
            cursor.getLong(offset + 8), // pregnancyNumber
            cursor.getString(offset + 9), // doctorEmail
            cursor.getString(offset + 10) // doctorName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PregnancyData entity, int offset) {
        // Overwrites every field of an existing instance, reading the same columns as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setMotherName(cursor.getString(offset + 2));
        entity.setFatherName(cursor.getString(offset + 3));
        entity.setAge(cursor.getLong(offset + 4));
        entity.setHeightInCm(cursor.getLong(offset + 5));
        entity.setWeightInKg(cursor.getLong(offset + 6));
        entity.setLastMenstruationDate(new java.util.Date(cursor.getLong(offset + 7)));
        entity.setPregnancyNumber(cursor.getLong(offset + 8));
        entity.setDoctorEmail(cursor.getString(offset + 9));
        entity.setDoctorName(cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PregnancyData entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so later updates and deletes
        // address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PregnancyData entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Entities are mutable, so the DAO may update their rows.
        return true;
    }
    
}
