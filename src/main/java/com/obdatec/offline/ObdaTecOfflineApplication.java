/*
 * An Application subclass that keeps a static reference to itself, set in onCreate and cleared in
 * onTerminate, so screens reach the database helper and the shared pregnancy record and alert list
 * through getInstance. It relaxes the main thread StrictMode policy so violations are only logged,
 * and creates the greenDAO open helper for the "foetuscareoffline" database.
 */
package com.obdatec.offline;

import android.app.Application;
import android.os.StrictMode;
import android.util.Log;

import com.obdatec.offline.greendao.AlertData;
import com.obdatec.offline.greendao.DaoMaster;
import com.obdatec.offline.greendao.PregnancyData;

import java.util.List;

public class ObdaTecOfflineApplication extends Application {

    private DaoMaster.DevOpenHelper daoHelper;
    private static ObdaTecOfflineApplication appInstance;
    /**
     * Set by other screens through setPregnancyData and read by BMICalorieActivity; it stays null
     * until someone sets it.
     */
    private PregnancyData pregnancyData;
    private List<AlertData> alertDataList;
    private static final String LOG_TAG = ObdaTecOfflineApplication.class.getSimpleName();

    public DaoMaster.DevOpenHelper getDaoHelper() {
        return daoHelper;
    }

    public PregnancyData getPregnancyData() {
        return pregnancyData;
    }

    public void setPregnancyData(PregnancyData pregnancyData) {
        this.pregnancyData = pregnancyData;
    }

    public List<AlertData> getAlertDataList() {
        return alertDataList;
    }

    public void setAlertDataList(List<AlertData> alertDataList) {
        this.alertDataList = alertDataList;
    }

    public static ObdaTecOfflineApplication getInstance() {
        return appInstance;
    }

    /**
     * Lifecycle callbacks.
     */

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(LOG_TAG, "Application OnCreate");

        // getInstance returns null until this line runs.
        appInstance = this;

        // Allow to work in main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        // The null cursor factory makes SQLite use its default cursors; one helper is created per
        // process.
        daoHelper = new DaoMaster.DevOpenHelper(this, "foetuscareoffline", null);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d(LOG_TAG, "Application OnTerminate");
        appInstance = null;
    }
}
