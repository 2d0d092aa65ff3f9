/*
 * Names the private preferences file where logout overwrites the stored userId.
 */
package com.obdatec.offline;

public class AppConstants {
    public static final String APP_PREFERENCES_NAME = "obdaTecOfflinePreferences";

}
