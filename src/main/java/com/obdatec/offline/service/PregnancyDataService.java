/*
 * Writes and reads pregnancy rows through a greenDAO PregnancyDataDao built in the constructor
 * over the app's writable SQLite database. After an insert, the generated id is written back onto
 * the passed object. Both lookups filter by user id: one returns every match, and the other picks
 * a single record.
 */
package com.obdatec.offline.service;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdatec.offline.ObdaTecOfflineApplication;
import com.obdatec.offline.greendao.DaoMaster;
import com.obdatec.offline.greendao.DaoSession;
import com.obdatec.offline.greendao.PregnancyData;
import com.obdatec.offline.greendao.PregnancyDataDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

    public class PregnancyDataService {

        private static final String LOG_TAG = PregnancyDataService.class.getName();

        private SQLiteDatabase db;
        private DaoMaster daoMaster;
        private DaoSession daoSession;
        private PregnancyDataDao pregnancyDataDao;

        /**
         * Builds a private DaoMaster and DaoSession over the application's shared writable
         * database, so the application instance must already exist.
         */
        public PregnancyDataService() {
            this.db = ObdaTecOfflineApplication.getInstance().getDaoHelper().getWritableDatabase();
            this.daoMaster = new DaoMaster(db);
            this.daoSession = daoMaster.newSession();
            this.pregnancyDataDao = daoSession.getPregnancyDataDao();
        }

        public PregnancyData addPregnancyData(PregnancyData pregnancyData) {
            Log.d(LOG_TAG, "Adding New PregnancyData - " + pregnancyData);
            // insert returns the new row id, which is copied onto the object so it can be passed
            // to updatePregnancyData or AlertService.addDefaultAlerts.
            long pregnancyId = this.pregnancyDataDao.insert(pregnancyData);
            pregnancyData.setId(pregnancyId);
            return pregnancyData;
        }

        public PregnancyData updatePregnancyData(PregnancyData pregnancyData) {
            Log.d(LOG_TAG, "Updating New PregnancyData - " + pregnancyData);
            // The row is matched by primary key, so the id must already be set on the object.
            this.pregnancyDataDao.update(pregnancyData);
            return pregnancyData;
        }

        public List<PregnancyData> getAllPregnancyDataByUserId(long userId) {
            Log.d(LOG_TAG, "Get Pregnancy Data for userId - " + userId);
            QueryBuilder<PregnancyData> pregnancyDataQueryBuilder = this.pregnancyDataDao.queryBuilder()
                    .where(PregnancyDataDao.Properties.UserId.eq(userId));
            List<PregnancyData> pregnancyDataList = pregnancyDataQueryBuilder.list();
            return pregnancyDataList;
        }

        /**
         * Runs the same filter as getAllPregnancyDataByUserId and returns the last element of the
         * list, or null when the user has no rows. With rows A then B in the list, B comes back.
         */
        public PregnancyData getPregnancyDataByUserId(long userId) {
            Log.d(LOG_TAG, "Get Pregnancy Data for userId - " + userId);
            QueryBuilder<PregnancyData> pregnancyDataQueryBuilder = this.pregnancyDataDao.queryBuilder()
                    .where(PregnancyDataDao.Properties.UserId.eq(userId));
            List<PregnancyData> pregnancyDataList = pregnancyDataQueryBuilder.list();
            return (pregnancyDataList.size() > 0) ? pregnancyDataList.get(pregnancyDataList.size() - 1) : null ;
        }

    }
