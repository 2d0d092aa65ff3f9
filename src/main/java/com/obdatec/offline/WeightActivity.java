package com.obdatec.offline;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obdatec.offline.greendao.AlertData;
import com.obdatec.offline.greendao.PregnancyData;
import com.obdatec.offline.greendao.WeightData;
import com.obdatec.offline.service.WeightService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the weight recorded per week for the current pregnancy and adds or updates entries through
 * a popup. The action bar dropdown switches between screens.
 */
public class WeightActivity extends ActionBarActivity implements ActionBar.OnNavigationListener {

    private static final String LOG_TAG = "WeightActivity";
    private TableLayout weightListTL;
    private Point addWeightLocation;
    private ListView weightListLV;
    private Spinner currentWeekSpinner;
    private String[] weekSpinnerValue;
    private PregnancyData pregnancyData;
    private TextView alertWidgetTV;
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private WeightData weightData;
    private List<WeightData> weightList;
    private final WeightService weightService = new WeightService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);

        // Every query and check here uses this pregnancy's id and current week, so it must be set
        // in the application object before this screen opens.
        pregnancyData = ObdaTecOfflineApplication.getInstance().getPregnancyData();
        Log.d(LOG_TAG, "Latest Pregnancy Data for user - " + pregnancyData);

        alertWidgetTV = (TextView) findViewById(R.id.alert_widget);
        getCurrentAlerts();
        // Marquee scrolling needs single-line text and the selected state. All three are set again
        // when alerts are filled in.
        alertWidgetTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        alertWidgetTV.setSingleLine(true);
        alertWidgetTV.setSelected(true);

        weightListTL = (TableLayout) findViewById(R.id.weight_list);

        int[] location = new int[2];
        Button button = (Button) findViewById(R.id.add_weight_form);

        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        button.getLocationOnScreen(location);

        //Initialize the Point with x, and y positions
        addWeightLocation = new Point();
        // Captured once in onCreate; every popup opens at this stored point.
        addWeightLocation.x = location[0];
        addWeightLocation.y = location[1];

        // Set up the action bar to show a dropdown list.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // Set up the dropdown list navigation in the action bar.
        actionBar.setListNavigationCallbacks(
                // Specify a SpinnerAdapter to populate the dropdown list.
                new ArrayAdapter<String>(
                        actionBar.getThemedContext(),
                        android.R.layout.simple_list_item_1,
                        android.R.id.text1,
                        new String[] {
                                getString(R.string.action_weight),
                                getString(R.string.action_pregnancy_stat),
                                getString(R.string.action_pregnancy_data),
                                getString(R.string.action_foetus_image),
                                getString(R.string.action_bmi_calorie),
                                getString(R.string.action_alert)
                        }),
                this);

        weightList = new ArrayList<>();
        getWeightData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_weight, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            navigateToLogoutActivity();
        }

        // Every item is reported as handled, including ones other than logout.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        boolean isHandled = true;
        // Positions follow the order of the dropdown entries built in onCreate; reordering one
        // requires reordering the other. Position 0 is this screen, so it stays put. Every other
        // choice finishes this activity, so screens replace each other rather than stacking.
        switch (position) {
            case 0:
                // Do Nothing
                break;
            case 1:
                navigateToPregnancyStatActivity();
                break;
            case 2:
                navigateToPregnancyDataActivity();
                break;
            case 3:
                navigateToFoetusImageActivity();
                break;
            case 4:
                navigateToBMICalorieActivity();
                break;
            case 5:
                navigateToAlertActivity();
                break;
            default:
                isHandled = false;
                break;
        }
        return isHandled;
    }

    /**
     * This method is used to show the form to add a new weight data for user.
     *
     * @param view - view of the context
     */
    public void addWeightForm(View view) {
        if(addWeightLocation != null) {
            showAddWeightPopup(WeightActivity.this, addWeightLocation);
        }
    }

    /**
     * This method is used to show the popup to add weight for user.
     *
     * @param context - context of the WeightActivity
     * @param anchor - anchor point to show the popup
     */
    private void showAddWeightPopup(final Activity context, Point anchor) {
        // A new WeightData for each popup, so values from an earlier or cancelled entry are never
        // reused.
        weightData = new WeightData();

        // Get the dimensions of the screen
        WindowManager wm = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The popup takes the full screen size in pixels.
        final int popupWidth = width;
        final int popupHeight = height;

        // inflate a new layout from our XML
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.add_weight_popup);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View layout = layoutInflater.inflate(R.layout.add_weight_popup_form, viewGroup);

        // create the popup window
        final PopupWindow addWeightPopupForm = new PopupWindow(context);
        addWeightPopupForm.setContentView(layout);
        addWeightPopupForm.setWidth(popupWidth);
        addWeightPopupForm.setHeight(popupHeight);
        addWeightPopupForm.setFocusable(true);

        // Both offsets are always 0, so the popup is placed exactly at the anchor.
        int OFFSET_X = width * 0;
        int OFFSET_Y = height * 0;

        // display the popup at the anchor point
        addWeightPopupForm.showAtLocation(layout, Gravity.NO_GRAVITY, anchor.x + OFFSET_X, anchor.y + OFFSET_Y);

        // Weeks 1 to 40 as strings, so position = week - 1. For example, week 12 sits at position
        // 11.
        weekSpinnerValue = new String[40];
        int i = 0;
        while(i < weekSpinnerValue.length) {
            weekSpinnerValue[i] = "" + (i + 1);
            i++;
        }

        // Week Spinner Elements
        currentWeekSpinner = (Spinner) layout.findViewById(R.id.week);
        currentWeekSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, weekSpinnerValue);
        currentWeekSpinner.setAdapter(adapter);

        long currentWeek = pregnancyData.getCurrentWeek();

        // A current week of 0 leaves the spinner on its first entry, week 1.
        if(currentWeek != 0L) {
            int spinnerPosition = getIndex(currentWeekSpinner, currentWeek);
            currentWeekSpinner.setSelection(spinnerPosition);
        }

        Button btnAdd = (Button) layout.findViewById(R.id.add_weight);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prepare add weight Elements
                EditText weightInKgsET = (EditText) layout.findViewById(R.id.weightInCms);
                TextView addWeightErrorMsg = (TextView) layout.findViewById(R.id.weightDataError);

                if(weightInKgsET.getText().toString().isEmpty()) {
                    addWeightErrorMsg.setText(getString(R.string.msg_weight_is_required));
                    weightInKgsET.setFocusable(true);
                    weightInKgsET.requestFocus();
                }
                else if(!weightInKgsET.getText().toString().matches("\\d{1,9}")) {
                    addWeightErrorMsg.setText(getString(R.string.msg_weight_is_not_valid));
                    weightInKgsET.setFocusable(true);
                    weightInKgsET.requestFocus();
                }
                else if(Integer.parseInt(currentWeekSpinner.getItemAtPosition(currentWeekSpinner.getSelectedItemPosition()).toString()) > pregnancyData.getCurrentWeek()) {
                    addWeightErrorMsg.setText(getString(R.string.msg_week_is_after_current_week));
                    weightInKgsET.setFocusable(true);
                    weightInKgsET.requestFocus();
                }
                else {
                    weightData.setPregnancyId(pregnancyData.getId());
                    weightData.setWeekNo(Integer.parseInt(currentWeekSpinner.getItemAtPosition(currentWeekSpinner.getSelectedItemPosition()).toString()));
                    // The check above let only a whole number of up to nine digits through.
                    weightData.setWeight(Integer.parseInt(weightInKgsET.getText().toString()));
                    saveWeightData();
                    // Dismissed only after saving, so a failed check leaves the form open with its
                    // input intact.
                    addWeightPopupForm.dismiss();
                }
            }
        });

        Button btnCancel = (Button) layout.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWeightPopupForm.dismiss();
            }
        });
    }

    /**
     * This method is used to get the index value from the spinner based on the gestational week of the pregnancy
     *
     * @param spinner - spinner value of the weeks
     * @param currentWeek - current week of the pregnancy
     * @return - index value
     */
    private int getIndex(Spinner spinner, long currentWeek){
        // Returns the position whose text equals the week. A week with no entry, such as 45, falls
        // back to position 0 (week 1).
        int index = 0;
        String currentWeekStr = String.valueOf(currentWeek);

        for (int i = 0; i < spinner.getCount(); i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(currentWeekStr)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * This method is used to save the weight data for the current user of the pregnancy.
     */
    private void saveWeightData() {
        // Check If there is an existing Weight Data, if Yes, then update, otherwise insert new one
        if (weightService.isWeightDataExists(weightData)) {
            // Reuses the stored row's id so the update replaces the entry for this pregnancy and
            // week instead of adding a second one.
            WeightData data = weightService.getWeightByPregnancyIdAndWeek(weightData.getPregnancyId(), weightData.getWeekNo());
            weightData.setId(data.getId());
            weightService.updateWeightData(weightData);
        } else {
            weightService.addWeightData(weightData);
        }

        // Reloads from storage so the table shows the value just saved.
        getWeightData();
    }

    /**
     * This method is used to get the weight data for the current user of the pregnancy.
     */
    private void getWeightData() {
        weightList = new ArrayList<>();
        List<WeightData> data = weightService.getAllWeightDataByPregnancyId(pregnancyData.getId());
        weightList.addAll(data);
        populateWeightData();
    }

    /**
     * This method is used to populate the table with the weight data of the pregnancy.
     */
    private void populateWeightData() {
        // Rebuilt from scratch each time so entries are not doubled.
        weightListTL.removeAllViews();
        weightListTL.removeAllViewsInLayout();
        // Each entry adds two children: the row and a 1-pixel dark divider below it. Even indices
        // keep the default background; odd ones turn light gray.
        for (int i = 0; i < weightList.size(); i++) {
            WeightData weightData = weightList.get(i);
            TableRow tableRow = new TableRow(this);
            tableRow.setLayoutParams(new TableRow.LayoutParams(100, 100));
            boolean isOddRow = false;

            if(i % 2 == 0) {
                isOddRow = true;
            }

            if(isOddRow == false) {
                tableRow.setBackgroundColor(Color.LTGRAY);
            }

            TextView weekNoTV = new TextView(this);
            weekNoTV.setTextColor(Color.BLACK);
            weekNoTV.setText("" + weightData.getWeekNo());
            weekNoTV.setTextSize(12.0F);

            TextView weightTV = new TextView(this);
            weightTV.setTextColor(Color.BLACK);
            weightTV.setText("" + weightData.getWeight());
            weightTV.setTextSize(12.0F);

            View view = new View(this);
            view.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
            view.setBackgroundColor(Color.rgb(51, 51, 51));

            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams
                    (TableLayout.LayoutParams.MATCH_PARENT, 200);
            int leftMargin = 0;
            int topMargin = 0;
            int rightMargin = 0;
            int bottomMargin = 0;

            tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

            tableRow.setLayoutParams(tableRowParams);
            tableRow.addView(weekNoTV, 0);
            tableRow.addView(weightTV, 1);

            weightListTL.addView(tableRow);
            weightListTL.addView(view);
        }
    }

    /**
     * This method is used to populate the alert widget text view with the alert
     * message for the pregnancy data. These alert data is set to the alert widget
     * as a single line helping user to view the alert messages in the action bar
     * page.
     */
    private void getCurrentAlerts() {
        List<AlertData> latestAlerts = ObdaTecOfflineApplication.getInstance().getAlertDataList();
        prepareAlertWidget(latestAlerts);
    }

    /**
     * This method is used to prepare the alert widget text view with
     * the list of alerts passed to it.
     *
     * @param currentAlerts - list of alerts to be displayed in the alert widget.
     */
    private void prepareAlertWidget(List<AlertData> currentAlerts) {
        // A null or empty list hides the widget entirely. Each alert adds " ***  | <date> | <type>
        // | <text> |  *** ", placed back to back on one scrolling line.
        if(currentAlerts != null && currentAlerts.size() > 0) {
            StringBuilder currentAlertSB = new StringBuilder();
            for(AlertData currentAlert : currentAlerts) {
                currentAlertSB.append(" *** ");
                currentAlertSB.append(" | ");
                currentAlertSB.append(dateFormatter.format(currentAlert.getAlertDate()));
                currentAlertSB.append(" | ");
                currentAlertSB.append(currentAlert.getAlertType());
                currentAlertSB.append(" | ");
                currentAlertSB.append(currentAlert.getAlertText());
                currentAlertSB.append(" | ");
                currentAlertSB.append(" *** ");
            }

            alertWidgetTV.setText(currentAlertSB.toString());
            alertWidgetTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            alertWidgetTV.setSingleLine(true);
            alertWidgetTV.setSelected(true);
            alertWidgetTV.setVisibility(View.VISIBLE);
        }
        else {
            alertWidgetTV.setVisibility(View.GONE);
        }
    }

    private void navigateToPregnancyDataActivity() {
        Intent pregnancyDataIntent = new Intent(this, PregnancyDataActivity.class);
        startActivity(pregnancyDataIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    private void navigateToPregnancyStatActivity() {
        Intent pregnancyStatIntent = new Intent(this, PregnancyStatActivity.class);
        startActivity(pregnancyStatIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    private void navigateToFoetusImageActivity() {
        Intent foetusImageIntent = new Intent(this, FoetusImageActivity.class);
        startActivity(foetusImageIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    private void navigateToBMICalorieActivity() {
        Intent bmiCalorieIntent = new Intent(this, BMICalorieActivity.class);
        startActivity(bmiCalorieIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    private void navigateToAlertActivity() {
        Intent alertIntent = new Intent(this, AlertActivity.class);
        startActivity(alertIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    private void navigateToLogoutActivity() {
        // Writes 0 rather than removing the key. commit() saves before the login screen starts.
        SharedPreferences.Editor editor = getSharedPreferences(AppConstants.APP_PREFERENCES_NAME, MODE_PRIVATE).edit();
        editor.putLong("userId", 0L);
        editor.commit();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }
}
