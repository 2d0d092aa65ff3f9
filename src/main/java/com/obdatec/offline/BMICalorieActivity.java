/*
 * Shows a pregnancy summary screen built from the pregnancy record and alert list held by the
 * application object. On creation it fills a scrolling alert banner, then computes and shows BMI,
 * an expected weight range for the current week, the weight saved for that week and a daily
 * calorie figure. The action bar dropdown opens other screens and finishes this one, and the
 * options menu logs out by resetting the stored user id. The static weekly gain tables are filled
 * once when the class loads, before any instance reads them.
 */
package com.obdatec.offline;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdatec.offline.greendao.AlertData;
import com.obdatec.offline.greendao.PregnancyData;
import com.obdatec.offline.greendao.WeightData;
import com.obdatec.offline.service.WeightService;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BMICalorieActivity extends ActionBarActivity implements ActionBar.OnNavigationListener{

    private TextView bmiDataTV;
    private TextView idealWeightDataTV;
    private TextView actualWeighDataTV;
    private TextView calorieNeedDataTV;
    private TextView alertWidgetTV;

    private WeightData weightData;
    private PregnancyData pregnancyData;
    /**
     * Formats alert dates as day-month-year, for example "05-03-2015", with English locale rules.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

    private static final String LOG_TAG = BMICalorieActivity.class.getSimpleName();
    /**
     * Kilograms added to the base weight for the low end of the expected range, keyed by week 1 to
     * 40; a week with no key makes get return null, and adding that null to a double throws
     * NullPointerException.
     */
    private static Map<Long, Double> minWeightMap = new HashMap<>();
    /**
     * Kilograms added for the high end of the range, with the same week keys as minWeightMap.
     */
    private static Map<Long, Double> maxWeightMap = new HashMap<>();

    private final WeightService weightService = new WeightService();

    static {
        // Runs once when the class loads, so both tables are full before onCreate of any instance.
        loadWeightStats();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmicalorie);

        // Every later calculation reads this record, so a null here makes the first getter call
        // throw.
        pregnancyData = ObdaTecOfflineApplication.getInstance().getPregnancyData();
        Log.d(LOG_TAG, "Latest Pregnancy Data for user - " + pregnancyData);
        alertWidgetTV = (TextView)findViewById(R.id.alert_widget);
        // Builds the banner before the marquee settings below; prepareAlertWidget applies the same
        // settings itself when there are alerts.
        getCurrentAlerts();
        alertWidgetTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        alertWidgetTV.setSingleLine(true);
        alertWidgetTV.setSelected(true);

        bmiDataTV = (TextView)findViewById(R.id.bmiDataTV);
        idealWeightDataTV = (TextView)findViewById(R.id.idealWeightRangeDataTV);
        actualWeighDataTV = (TextView)findViewById(R.id.actualWeightDataTV);
        calorieNeedDataTV = (TextView)findViewById(R.id.calorieNeedDataTV);

        final ActionBar actionBar = getSupportActionBar();

        // Hide the default title text.
        actionBar.setDisplayShowTitleEnabled(false);

        // Set up the dropdown list navigation in the action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // The order of these labels must match the positions handled in onNavigationItemSelected,
        // where position 0 is this screen.
        actionBar.setListNavigationCallbacks(
                // Specify a SpinnerAdapter to populate the dropdown list.
                new ArrayAdapter<String>(
                        actionBar.getThemedContext(),
                        android.R.layout.simple_list_item_1,
                        android.R.id.text1,
                        new String[]{
                                getString(R.string.action_bmi_calorie),
                                getString(R.string.action_pregnancy_stat),
                                getString(R.string.action_pregnancy_data),
                                getString(R.string.action_foetus_image),
                                getString(R.string.action_weight),
                                getString(R.string.action_alert)
                        }), this);
        // These run only after the text views above are found, because each one writes its result
        // into one of them.
        getWeightData();
        calculateBMI();
        getIdealWeightRange();
        calculateCalorieNeed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bmicalorie, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {
            navigateToLogoutActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {

        boolean isNavigationEventSuccess = true;
        // Position 0 is this screen, so nothing happens; positions 1 to 5 open another screen and
        // finish this one; any other position returns false.
        switch (itemPosition){
            case 0:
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
                navigateToWeightActivity();
                break;
            case 5:
                navigateToAlertActivity();
                break;
            default:
                isNavigationEventSuccess = false;
        }

        return isNavigationEventSuccess;
    }

    private static void loadWeightStats(){
        // Each week's low value is no higher than its high value, e.g. week 20 gives 3.30 to 5.60
        // kg.
        minWeightMap.put(1L, 0.00);
        minWeightMap.put(2L, 0.04);
        minWeightMap.put(3L, 0.08);
        minWeightMap.put(4L, 0.10);
        minWeightMap.put(5L, 0.20);
        minWeightMap.put(6L, 0.20);
        minWeightMap.put(7L, 0.20);
        minWeightMap.put(8L, 0.30);
        minWeightMap.put(9L, 0.30);
        minWeightMap.put(10L, 0.40);
        minWeightMap.put(11L, 0.40);
        minWeightMap.put(12L, 0.50);
        minWeightMap.put(13L, 0.50);
        minWeightMap.put(14L, 0.90);
        minWeightMap.put(15L, 1.30);
        minWeightMap.put(16L, 1.70);
        minWeightMap.put(17L, 2.10);
        minWeightMap.put(18L, 2.50);
        minWeightMap.put(19L, 2.90);
        minWeightMap.put(20L, 3.30);
        minWeightMap.put(21L, 3.70);
        minWeightMap.put(22L, 4.10);
        minWeightMap.put(23L, 4.50);
        minWeightMap.put(24L, 4.90);
        minWeightMap.put(25L, 5.30);
        minWeightMap.put(26L, 5.70);
        minWeightMap.put(27L, 6.10);
        minWeightMap.put(28L, 6.50);
        minWeightMap.put(29L, 6.90);
        minWeightMap.put(30L, 7.30);
        minWeightMap.put(31L, 7.70);
        minWeightMap.put(32L, 8.10);
        minWeightMap.put(33L, 8.50);
        minWeightMap.put(34L, 8.90);
        minWeightMap.put(35L, 9.30);
        minWeightMap.put(36L, 9.70);
        minWeightMap.put(37L, 10.10);
        minWeightMap.put(38L, 10.50);
        minWeightMap.put(39L, 10.90);
        minWeightMap.put(40L, 11.30);

        maxWeightMap.put(1L, 0.00);
        maxWeightMap.put(2L, 0.20);
        maxWeightMap.put(3L, 0.30);
        maxWeightMap.put(4L, 0.50);
        maxWeightMap.put(5L, 0.70);
        maxWeightMap.put(6L, 0.80);
        maxWeightMap.put(7L, 1.00);
        maxWeightMap.put(8L, 1.20);
        maxWeightMap.put(9L, 1.30);
        maxWeightMap.put(10L, 1.50);
        maxWeightMap.put(11L, 1.70);
        maxWeightMap.put(12L, 1.80);
        maxWeightMap.put(13L, 2.00);
        maxWeightMap.put(14L, 2.50);
        maxWeightMap.put(15L, 3.00);
        maxWeightMap.put(16L, 3.50);
        maxWeightMap.put(17L, 4.10);
        maxWeightMap.put(18L, 4.60);
        maxWeightMap.put(19L, 5.10);
        maxWeightMap.put(20L, 5.60);
        maxWeightMap.put(21L, 6.10);
        maxWeightMap.put(22L, 6.60);
        maxWeightMap.put(23L, 7.10);
        maxWeightMap.put(24L, 7.70);
        maxWeightMap.put(25L, 8.20);
        maxWeightMap.put(26L, 8.70);
        maxWeightMap.put(27L, 9.20);
        maxWeightMap.put(28L, 9.70);
        maxWeightMap.put(29L, 10.20);
        maxWeightMap.put(30L, 10.70);
        maxWeightMap.put(31L, 11.20);
        maxWeightMap.put(32L, 11.80);
        maxWeightMap.put(33L, 12.30);
        maxWeightMap.put(34L, 12.80);
        maxWeightMap.put(35L, 13.30);
        maxWeightMap.put(36L, 13.80);
        maxWeightMap.put(37L, 14.30);
        maxWeightMap.put(38L, 14.80);
        maxWeightMap.put(39L, 15.40);
        maxWeightMap.put(40L, 15.90);
    }

    private void getWeightData(){

        // The week is cast to int for the service lookup; no saved weight for that week shows "Not
        // Available".
        weightData = weightService.getWeightByPregnancyIdAndWeek(pregnancyData.getId(), (int)pregnancyData.getCurrentWeek());

        if(weightData != null){
            actualWeighDataTV.setText(weightData.getWeight()+"");
        } else {
            actualWeighDataTV.setText("Not Available");
        }
    }

    private void calculateBMI(){

        double height = pregnancyData.getHeightInCm();
        double weight = pregnancyData.getWeightInKg();

        // Height is converted to metres and squared: 60 kg at 165 cm gives 60 / 2.7225 = 22.0386.
        double bmi = weight/Math.pow(height / 100, 2);

        String bmiStmt = "";

        // A BMI of exactly 18.50 counts as underweight; values from 24.9 to just below 29.9 are
        // overweight, and 29.9 or more is obesity.
        if(bmi <= 18.50){
         bmiStmt = " (Underweight)";
        } else if(bmi < 24.9){
         bmiStmt = " (Normal weight)";
        } else if(bmi < 29.9){
         bmiStmt = " (Overweight)";
        } else {
         bmiStmt =  " (Obesity)";
        }

        // Rounds to two decimals: 22.0386 * 100 = 2203.86, rounded to 2204, divided by 100 gives
        // 22.04, shown as "22.04 (Normal weight)"; String.valueOf drops trailing zeros, so 22.50
        // prints as "22.5".
        bmiDataTV.setText(String.valueOf(Math.round(bmi * 100D) / 100D) + bmiStmt);
    }

    private void calculateCalorieNeed(){

        // Height, weight and age are truncated to whole numbers before the formula, so 165.7 cm
        // counts as 165.
        int height = (int)pregnancyData.getHeightInCm();
        int weight = (int)pregnancyData.getWeightInKg();
        int ageInt = (int)pregnancyData.getAge();

        // For 60 kg, 165 cm and age 30: 600 + 1031.25 - 150 - 161 = 1320.25.
        double calorieNeed = 10 * weight + 6.25 * height - 5 * ageInt - 161;

        // Weeks up to 13 add 85, weeks below 26 add 285, and later weeks add 475; the example
        // above at week 20 becomes 1605.25.
        if(pregnancyData.getCurrentWeek() <= 13){
           calorieNeed += 85.00;
        } else if(pregnancyData.getCurrentWeek() < 26){
            calorieNeed += 285.00;
        } else {
            calorieNeed += 475.00;
        }

        calorieNeedDataTV.setText(String.valueOf(Math.round(calorieNeed * 100D) / 100D));
    }

    private void getIdealWeightRange(){

        // The base is the stored weight truncated to whole kilograms: 60.8 kg at week 20 gives 60
        // + 3.30 = 63.3 and 60 + 5.60 = 65.6, shown as "63.3  -  65.6 Kgs".
        double minBaseWeight = (int)pregnancyData.getWeightInKg();
        String minWeight = String.valueOf(Math.round((minWeightMap.get(pregnancyData.getCurrentWeek()) + minBaseWeight)*100)/100D);
        double maxBaseWeight = (int)pregnancyData.getWeightInKg();
        String maxWeight = String.valueOf(Math.round((maxWeightMap.get(pregnancyData.getCurrentWeek()) + maxBaseWeight)*100)/100D);

        idealWeightDataTV.setText(minWeight + "  -  " + maxWeight + " Kgs");
    }

    private void getCurrentAlerts(){

        List<AlertData> latestAlerts =  ObdaTecOfflineApplication.getInstance().getAlertDataList();
        prepareAlertWidget(latestAlerts);
    }

    /**
     * Joins every alert into one line as date, type and text between "***" markers; the marquee
     * scrolls only while the view is single line and selected, and a null or empty list hides the
     * banner with GONE so it takes no space.
     */
    private void prepareAlertWidget(List<AlertData> currentAlerts){

        if(currentAlerts != null && currentAlerts.size() > 0){
            StringBuilder currentAlertSB = new StringBuilder();
            for(AlertData currentAlert:currentAlerts){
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
        } else {
            alertWidgetTV.setVisibility(View.GONE);
        }
    }

    /**
     * Each navigation method sets the slide animation right after startActivity, then finishes
     * this screen so Back does not return to it.
     */
    private void navigateToPregnancyDataActivity(){
        Intent pregnancyDataIntent = new Intent(this, PregnancyDataActivity.class);
        startActivity(pregnancyDataIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    private void navigateToPregnancyStatActivity(){
        Intent pregnancyStatIntent = new Intent(this, PregnancyStatActivity.class);
        startActivity(pregnancyStatIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    private void navigateToFoetusImageActivity(){
        Intent foetusImageIntent = new Intent(this, FoetusImageActivity.class);
        startActivity(foetusImageIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    private void navigateToWeightActivity(){
        Intent weightIntent = new Intent(this, WeightActivity.class);
        startActivity(weightIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    private void navigateToAlertActivity(){
        Intent alertIntent = new Intent(this, AlertActivity.class);
        startActivity(alertIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    private void navigateToLogoutActivity(){
        // Logging out stores 0 as the user id; commit writes synchronously, so the value is saved
        // before the login screen starts.
        SharedPreferences settingsPreferences = getSharedPreferences(AppConstants.APP_PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settingsPreferences.edit();
        editor.putLong("userId", 0L);
        editor.commit();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }
}
