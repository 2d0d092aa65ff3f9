/*
 * Shows every pregnancy record stored for the signed-in user as a two-column label and value
 * table. onCreate reads the user id from the app preferences, getPreviousPregnancyData loads that
 * user's records through the service, and populateTableData turns each record into a block of rows
 * built by inputRow. From the menu, the user can either clear the stored id and go to the login
 * screen or return to the pregnancy data screen, and both paths finish this screen.
 */
package com.obdatec.offline;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obdatec.offline.greendao.PregnancyData;
import com.obdatec.offline.service.PregnancyDataService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreviousPregnancyDataActivity extends ActionBarActivity {

    TableLayout previousPregnancyDataTL;

    /**
     * Id of the signed-in user, read once in onCreate; 0 is the value the logout path writes, so
     * it stands for no signed-in user.
     */
    private long userId;
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private final PregnancyDataService pregnancyDataService = new PregnancyDataService();
    private List<PregnancyData> pregnancyDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_pregnancy_data);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = getSharedPreferences(AppConstants.APP_PREFERENCES_NAME, MODE_PRIVATE);
        // Falls back to 0 when no id was ever stored, the same value logout writes.
        userId = prefs.getLong("userId", 0L);

        // The table must be looked up before getPreviousPregnancyData runs, because
        // populateTableData writes into it straight away.
        previousPregnancyDataTL = (TableLayout) findViewById(R.id.previousPregnancyDataTable);
        getPreviousPregnancyData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_previous_pregnancy_data, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than logout goes back to the pregnancy data screen.
        if (item.getItemId() == R.id.action_logout) {
            navigateToLogoutActivity();
        }
        else {
            Intent myIntent = new Intent(this, PregnancyDataActivity.class);
            startActivityForResult(myIntent, 0);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            finish();
        }
        return true;
    }

    private void getPreviousPregnancyData() {
        // A fresh list on each load keeps records from an earlier call from being shown twice.
        pregnancyDataList = new ArrayList<>();
        List<PregnancyData> dataList = pregnancyDataService.getAllPregnancyDataByUserId(userId);
        pregnancyDataList.addAll(dataList);
        populateTableData();
    }

    private void populateTableData() {
        // Clearing first lets the table be rebuilt without stacking duplicate rows.
        previousPregnancyDataTL.removeAllViews();
        previousPregnancyDataTL.setStretchAllColumns(true);
        int i = 0;
        for (PregnancyData pregnancyData : pregnancyDataList) {
            // The first record opens with a divider row, and each later record opens with a blank
            // row instead, so a divider is not doubled next to the closing divider of the record
            // before it.
            if (i == 0) {
                inputRow(i, previousPregnancyDataTL, "", "", true);
            }
            else {
                inputRow(i, previousPregnancyDataTL, "", "", false);
            }
            inputRow(i, previousPregnancyDataTL, getString(R.string.pregnancy_number) + ": ", "" + pregnancyData.getPregnancyNumber(), false);
            inputRow(i, previousPregnancyDataTL, getString(R.string.mother_name) + ": ", pregnancyData.getMotherName(), false);
            inputRow(i, previousPregnancyDataTL, getString(R.string.father_name) + ": ", pregnancyData.getFatherName(), false);
            inputRow(i, previousPregnancyDataTL, getString(R.string.age) + ": ", "" + pregnancyData.getAge(), false);
            inputRow(i, previousPregnancyDataTL, getString(R.string.last_menstruation_date) + ": ", dateFormatter.format(pregnancyData.getLastMenstruationDate()), false);
            inputRow(i, previousPregnancyDataTL, getString(R.string.doctor_name) + ": ", pregnancyData.getDoctorName(), false);
            inputRow(i, previousPregnancyDataTL, getString(R.string.due_date) + ": ", pregnancyData.getDueDate(), false);
            // Each record produces nine rows: one opening row, seven labelled fields and this
            // closing divider.
            inputRow(i, previousPregnancyDataTL, "", "", true);
            // The counter advances per record, not per row, so all nine rows of one record share
            // the same shade.
            i++;
        }
    }

    /**
     * Adds one two-cell row to the table. Shading comes from the record index: even indexes (0, 2,
     * ...) keep the default background and odd indexes (1, 3, ...) get light gray. When
     * drawHorizontalLine is true, the key and value are ignored and both cells get the line
     * drawable instead of text.
     */
    public void inputRow(int index, TableLayout tableLayout, String key, String value, boolean drawHorizontalLine) {
        boolean isOddRow = false;
        TableRow inputRow = new TableRow(this);
        TextView keyView = new TextView(this);
        TextView valueView = new TextView(this);
        inputRow.setPadding(5, 5, 5, 0);

        if(index % 2 == 0) {
            isOddRow = true;
        }

        if(isOddRow == false) {
            inputRow.setBackgroundColor(Color.LTGRAY);
        }

        if(drawHorizontalLine) {
            keyView.setBackgroundResource(R.drawable.custom_horizontal_line);
            valueView.setBackgroundResource(R.drawable.custom_horizontal_line);
        }
        else {
            keyView.setText(key);
            valueView.setText(value);
        }

        inputRow.addView(keyView);
        inputRow.addView(valueView);
        tableLayout.addView(inputRow);
    }

    private void navigateToLogoutActivity() {
        // Overwriting the stored id with 0 is what signs the user out; commit writes it
        // synchronously before the login screen starts.
        SharedPreferences.Editor editor = getSharedPreferences(AppConstants.APP_PREFERENCES_NAME, MODE_PRIVATE).edit();
        editor.putLong("userId", 0L);
        editor.commit();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }
}
