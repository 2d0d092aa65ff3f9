/*
 * Stores and reads alert rows for a pregnancy through a greenDAO AlertDataDao over the app's
 * writable SQLite database. The constructor builds the DAO once, and every method goes through it.
 * addDefaultAlerts seeds a fixed schedule for a pregnancy, the add and update methods write single
 * rows, and the query methods filter by pregnancy id. deleteDefaultAlertForPregnancyId calls
 * getDefaultAlertDataForPregnancyId to find the rows it removes, so both share one filter.
 */
package com.obdatec.offline.service;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdatec.offline.ObdaTecOfflineApplication;
import com.obdatec.offline.greendao.AlertData;
import com.obdatec.offline.greendao.AlertDataDao;
import com.obdatec.offline.greendao.DaoMaster;
import com.obdatec.offline.greendao.DaoSession;
import com.obdatec.offline.greendao.PregnancyData;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlertService {

    private static final String LOG_TAG = AlertService.class.getName();

    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private AlertDataDao alertDataDao;

    /**
     * Each instance opens its own DaoMaster and DaoSession over the database handed out by the
     * application's helper, so the application instance must exist before a service is built, and
     * sessions are not shared between service objects.
     */
    public AlertService() {
        this.db = ObdaTecOfflineApplication.getInstance().getDaoHelper().getWritableDatabase();
        this.daoMaster = new DaoMaster(db);
        this.daoSession = daoMaster.newSession();
        this.alertDataDao = daoSession.getAlertDataDao();
    }

    /**
     * Builds and stores 18 alerts for the given pregnancy, each carrying the pregnancy's id and
     * last menstruation date and a trailing true flag. Seven are of type Test (three at 55, three
     * at 150, one at 250) and eleven are Doctor Checkup consultations. The pregnancy should
     * already hold its stored id, as set by PregnancyDataService.addPregnancyData. Nothing checks
     * for earlier rows, so calling this twice for one pregnancy stores a second full set.
     */
    public void addDefaultAlerts(PregnancyData pregnancyData) {
        List<AlertData> alertList = new ArrayList<>();
        AlertData scan55 =  new AlertData(55, pregnancyData.getLastMenstruationDate(), "Ultra Sound Scan", "Test", pregnancyData.getId(), true);
        alertList.add(scan55);
        AlertData bloodTest55 =  new AlertData(55, pregnancyData.getLastMenstruationDate(), "Blood Test", "Test", pregnancyData.getId(), true);
        alertList.add(bloodTest55);
        AlertData urineTest55 =  new AlertData(55, pregnancyData.getLastMenstruationDate(), "Urine Test", "Test", pregnancyData.getId(), true);
        alertList.add(urineTest55);

        AlertData scan150 =  new AlertData(150, pregnancyData.getLastMenstruationDate(), "Ultra Sound Scan", "Test", pregnancyData.getId(), true);
        alertList.add(scan150);
        AlertData bloodTest150 =  new AlertData(150, pregnancyData.getLastMenstruationDate(), "Blood Test", "Test", pregnancyData.getId(), true);
        alertList.add(bloodTest150);
        AlertData urineTest150 =  new AlertData(150, pregnancyData.getLastMenstruationDate(), "Urine Test", "Test", pregnancyData.getId(), true);
        alertList.add(urineTest150);

        AlertData scan250 =  new AlertData(250, pregnancyData.getLastMenstruationDate(), "Ultra Sound Scan", "Test", pregnancyData.getId(), true);
        alertList.add(scan250);

        // Checkups step by 30 up to 210 and then by 15 up to 270. Because 150 also appears in the
        // Test group above, that value ends up with four alerts.
        AlertData doctorCheckUp30 =  new AlertData(30, pregnancyData.getLastMenstruationDate(), "Doctor Checkup", "Consultation", pregnancyData.getId(), true);
        alertList.add(doctorCheckUp30);
        AlertData doctorCheckUp60 =  new AlertData(60, pregnancyData.getLastMenstruationDate(), "Doctor Checkup", "Consultation", pregnancyData.getId(), true);
        alertList.add(doctorCheckUp60);
        AlertData doctorCheckUp90 =  new AlertData(90, pregnancyData.getLastMenstruationDate(), "Doctor Checkup", "Consultation", pregnancyData.getId(), true);
        alertList.add(doctorCheckUp90);
        AlertData doctorCheckUp120 =  new AlertData(120, pregnancyData.getLastMenstruationDate(), "Doctor Checkup", "Consultation", pregnancyData.getId(), true);
        alertList.add(doctorCheckUp120);
        AlertData doctorCheckUp150 =  new AlertData(150, pregnancyData.getLastMenstruationDate(), "Doctor Checkup", "Consultation", pregnancyData.getId(), true);
        alertList.add(doctorCheckUp150);
        AlertData doctorCheckUp180 =  new AlertData(180, pregnancyData.getLastMenstruationDate(), "Doctor Checkup", "Consultation", pregnancyData.getId(), true);
        alertList.add(doctorCheckUp180);
        AlertData doctorCheckUp210 =  new AlertData(210, pregnancyData.getLastMenstruationDate(), "Doctor Checkup", "Consultation", pregnancyData.getId(), true);
        alertList.add(doctorCheckUp210);
        AlertData doctorCheckUp225 =  new AlertData(225, pregnancyData.getLastMenstruationDate(), "Doctor Checkup", "Consultation", pregnancyData.getId(), true);
        alertList.add(doctorCheckUp225);
        AlertData doctorCheckUp240 =  new AlertData(240, pregnancyData.getLastMenstruationDate(), "Doctor Checkup", "Consultation", pregnancyData.getId(), true);
        alertList.add(doctorCheckUp240);
        AlertData doctorCheckUp255 =  new AlertData(255, pregnancyData.getLastMenstruationDate(), "Doctor Checkup", "Consultation", pregnancyData.getId(), true);
        alertList.add(doctorCheckUp255);
        AlertData doctorCheckUp270 =  new AlertData(270, pregnancyData.getLastMenstruationDate(), "Doctor Checkup", "Consultation", pregnancyData.getId(), true);
        alertList.add(doctorCheckUp270);

        // insertInTx writes the whole list in one transaction, so a failure partway leaves none of
        // the 18 rows stored.
        alertDataDao.insertInTx(alertList);
    }
    /**
     * The row id returned by insert is written back onto the same object, which is then returned
     * so the caller can later pass it to updateAlertData.
     */
    public AlertData addAlertData(AlertData alertData) {
        Log.d(LOG_TAG, "Adding New AlertData - " + alertData);
        long alertId = this.alertDataDao.insert(alertData);
        alertData.setId(alertId);
        return alertData;
    }

    /**
     * greenDAO's update finds the row by primary key, so the object needs the id set by
     * addAlertData or loaded by a query. The same instance is returned unchanged.
     */
    public AlertData updateAlertData(AlertData alertData) {
        Log.d(LOG_TAG, "Updating AlertData - " + alertData);
        this.alertDataDao.update(alertData);
        return alertData;
    }

    public List<AlertData> getAllAlertDataByPregnancyId(long pregnancyId) {
        Log.d(LOG_TAG, "Get Alert Data for pregnancyId - " + pregnancyId);
        // Newest alert date comes first; a pregnancy id with no alerts yields an empty list.
        QueryBuilder<AlertData> alertDataQueryBuilder = this.alertDataDao.queryBuilder()
                .where(AlertDataDao.Properties.PregnancyId.eq(pregnancyId))
                .orderDesc(AlertDataDao.Properties.AlertDate);
        List<AlertData> alertData = alertDataQueryBuilder.list();
        return alertData;
    }

    public List<AlertData> getLatestAlertDataByPregnancyId(long pregnancyId) {
        Log.d(LOG_TAG, "Get Latest Alert Data for pregnancyId - " + pregnancyId);
        // Window runs from yesterday until two days from now
        Calendar calendar = Calendar.getInstance();
        // Both bounds keep the current time of day. Run at 10:00, the window is 10:00 yesterday to
        // 10:00 two days ahead, and between includes both ends. No ordering is applied to the
        // result.
        calendar.add(Calendar.DATE, -1);
        Date fromDate = calendar.getTime();
        // Adding 3 to the calendar that was already moved back one day lands two days after now,
        // not three.
        calendar.add(Calendar.DATE, 3);
        Date toDate = calendar.getTime();
        QueryBuilder<AlertData> alertDataQueryBuilder = this.alertDataDao.queryBuilder()
                .where(AlertDataDao.Properties.PregnancyId.eq(pregnancyId), AlertDataDao.Properties.AlertDate.between(fromDate, toDate));
        List<AlertData> alertData = alertDataQueryBuilder.list();
        return alertData;
    }

    public List<AlertData> getDefaultAlertDataForPregnancyId(long pregnancyId) {
        Log.d(LOG_TAG, "Get Alert Data for pregnancyId - " + pregnancyId);
        // Selects only rows whose IsDefaultAlert column is true, in no set order.
        QueryBuilder<AlertData> defaultAlertDataQueryBuilder = this.alertDataDao.queryBuilder()
                .where(AlertDataDao.Properties.PregnancyId.eq(pregnancyId), AlertDataDao.Properties.IsDefaultAlert.eq(true));
        List<AlertData> alertData = defaultAlertDataQueryBuilder.list();
        return alertData;
    }

    public void deleteDefaultAlertForPregnancyId(long pregnancyId) {
        List<AlertData> alertDataList = this.getDefaultAlertDataForPregnancyId(pregnancyId);
        // The guard skips deleteInTx when nothing matched. Otherwise all matched rows are removed
        // in one transaction.
        if ((alertDataList != null) && (alertDataList.size() > 0)) {
            this.alertDataDao.deleteInTx(alertDataList);
        }
    }
}
