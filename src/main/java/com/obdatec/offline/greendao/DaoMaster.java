/*
 * Builds and opens the greenDAO schema of four entity tables. The static create and drop methods
 * run each DAO's DDL on a given SQLiteDatabase. OpenHelper creates the tables when Android first
 * makes the database file. DevOpenHelper answers any version change by dropping every table and
 * creating them again, so stored rows are lost on upgrade. A DaoMaster wraps an already opened
 * database and registers the four DAO classes so their configs land in daoConfigMap. Each
 * DaoSession it creates receives that map.
 */
package com.obdatec.offline.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Entry point to the schema: registers the four DAOs and opens sessions on one database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on an existing database
     * file.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the tables of all four DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UserDao.createTable(db, ifNotExists);
        PregnancyDataDao.createTable(db, ifNotExists);
        WeightDataDao.createTable(db, ifNotExists);
        AlertDataDao.createTable(db, ifNotExists);
    }

    /** Drops the tables of all four DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UserDao.dropTable(db, ifExists);
        PregnancyDataDao.dropTable(db, ifExists);
        WeightDataDao.dropTable(db, ifExists);
        AlertDataDao.dropTable(db, ifExists);
    }

    /**
     * Left abstract because onUpgrade is not implemented here; subclasses decide how to migrate.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false because the file is new, so none of the tables can exist yet.
            createAllTables(db, false);
        }
    }

    /** Drops and recreates all tables when the schema version changes. */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // true so that a table missing from the older file does not make the drop fail before
            // onCreate runs.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(PregnancyDataDao.class);
        registerDaoClass(WeightDataDao.class);
        registerDaoClass(AlertDataDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
