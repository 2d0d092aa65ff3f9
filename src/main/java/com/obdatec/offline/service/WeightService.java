/*
 * Writes and reads weekly weight rows for a pregnancy through a greenDAO WeightDataDao built in
 * the constructor over the app's writable SQLite database. Rows are keyed in queries by pregnancy
 * id and week number. isWeightDataExists reuses the single-week lookup, so callers can test for an
 * existing week before choosing between addWeightData and updateWeightData.
 */
package com.obdatec.offline.service;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdatec.offline.ObdaTecOfflineApplication;
import com.obdatec.offline.greendao.DaoMaster;
import com.obdatec.offline.greendao.DaoSession;
import com.obdatec.offline.greendao.WeightData;
import com.obdatec.offline.greendao.WeightDataDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class WeightService {

    private static final String LOG_TAG = WeightService.class.getName();

    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private WeightDataDao weightDataDao;

    /**
     * Builds a private DaoMaster and DaoSession over the application's shared writable database;
     * the application instance must already exist.
     */
    public WeightService() {
        this.db = ObdaTecOfflineApplication.getInstance().getDaoHelper().getWritableDatabase();
        this.daoMaster = new DaoMaster(db);
        this.daoSession = daoMaster.newSession();
        this.weightDataDao = daoSession.getWeightDataDao();
    }

    public WeightData addWeightData(WeightData weightData) {
        Log.d(LOG_TAG, "Adding New weightData - " + weightData);
        // The new row id from insert is copied onto the object so a later updateWeightData can
        // find the row.
        long weightId = this.weightDataDao.insert(weightData);
        weightData.setId(weightId);
        return weightData;
    }

    public WeightData updateWeightData(WeightData weightData) {
        Log.d(LOG_TAG, "Updating weightData - " + weightData);
        // greenDAO matches the row by primary key, so the id must already be set.
        this.weightDataDao.update(weightData);
        return weightData;
    }

    public List<WeightData> getAllWeightDataByPregnancyId(long pregnancyId) {
        Log.d(LOG_TAG, "Get Weight Data for pregnancyId - " + pregnancyId);
        // Highest week comes first: rows for weeks 3, 12 and 8 come back as 12, 8, 3.
        QueryBuilder<WeightData> weightDataQueryBuilder = this.weightDataDao.queryBuilder()
                .where(WeightDataDao.Properties.PregnancyId.eq(pregnancyId))
                .orderDesc(WeightDataDao.Properties.WeekNo);
        List<WeightData> weightData = weightDataQueryBuilder.list();
        return weightData;
    }

    public WeightData getWeightByPregnancyIdAndWeek(long pregnancyId, int weekNo) {
        Log.d(LOG_TAG, "Get Weight Data for pregnancyId - " + pregnancyId);
        QueryBuilder<WeightData> weightDataQueryBuilder = this.weightDataDao.queryBuilder()
                .where(WeightDataDao.Properties.PregnancyId.eq(pregnancyId), WeightDataDao.Properties.WeekNo.eq(weekNo));
        // Returns null when no row has this pregnancy and week; if more than one such row exists,
        // unique() throws.
        WeightData weightData = weightDataQueryBuilder.unique();
        return weightData;
    }

    public boolean isWeightDataExists(WeightData weightData) {
        // Matches on the argument's pregnancy id and week number, not its own id, so an object not
        // yet stored can be checked before insertion.
        WeightData data = getWeightByPregnancyIdAndWeek(weightData.getPregnancyId(), weightData.getWeekNo());
        return (data != null);
    }

}
