package com.obdatec.offline;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Logs the item chosen in a spinner; the screen reads the selection itself when it saves.
 */
public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private static final String LOG_TAG = "CustomOnItemSelectedListener";

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d(LOG_TAG, "Selected - " + parent.getItemAtPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
