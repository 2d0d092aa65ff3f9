/*
 * Shows one foetus picture at a time for a pregnancy week, together with the current week, the due
 * date and a scrolling line of alerts, all read from the application singleton. The week arrows
 * step weekId up or down and are disabled at weeks 1 and 40; a week change resets the picture to
 * the first of seven. The left and right button handlers cycle imageNum within the week. Both
 * paths go through slideWeekImage, which redraws the picture, updates the arrows and sets the week
 * label. Pictures are found at runtime by building a drawable name from weekId and imageNum and
 * scanning the generated R.drawable fields.
 */
package com.obdatec.offline;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.obdatec.offline.greendao.AlertData;
import com.obdatec.offline.greendao.PregnancyData;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Activity to Display Foetus images.
 */
public class FoetusImageActivity extends ActionBarActivity implements ActionBar.OnNavigationListener {
    /**
     * Loaded once in onCreate from the application singleton; onCreate reads its week and due date
     * without a null check, so it must be set before this activity starts.
     */
    private PregnancyData pregnancyData;

    private static final String LOG_TAG = "FoetusImageActivity";

    private ScrollView weekImageSV;
    private LinearLayout foetusImageLL;
    private TextView alertWidgetTV;
    private TextView pregnancyDueDateTV;
    private TextView currentWeekTV;
    private ImageView ivLeftNav, ivRightNav;
    /**
     * Week from the stored pregnancy data; it only seeds weekId and the week label in onCreate.
     */
    private long currentWeek;
    /**
     * Week whose pictures are shown; it starts at currentWeek and is moved by the arrow buttons.
     */
    private int weekId;
    /**
     * Position of the picture within the week, kept in 1..7 by the button handlers and reset to 1
     * on every week change.
     */
    private int imageNum;

    public static final int FIRST_PAGE = 5000;
    public static final int PAGES = 10;
    public static final int LOOPS = 1000;
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    private int[][] weekImageFileIDs = new int[41][11];

    /**
     * Time of the last accepted arrow tap, shared by both arrows, so any two week changes are at
     * least 500 ms apart.
     */
    private long mLastClickTime = 0;
    /**
     * Formats alert dates as day-month-year with dashes; the fixed English locale keeps the output
     * independent of the device locale.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foetus_image);

        pregnancyData = ObdaTecOfflineApplication.getInstance().getPregnancyData();

        Log.d(LOG_TAG, "Latest Pregnancy Data for user - " + pregnancyData);

        weekImageSV = (ScrollView) findViewById(R.id.WeekImageScrollView);
        foetusImageLL = (LinearLayout) findViewById(R.id.WeekImageGroupLinearLayout);
        alertWidgetTV = (TextView) findViewById(R.id.alert_widget);
        pregnancyDueDateTV = (TextView) findViewById(R.id.pregnancyDueDate);
        currentWeekTV = (TextView) findViewById(R.id.currentWeek);
        ivLeftNav = (ImageView) findViewById(R.id.ivLeftNav);
        ivRightNav = (ImageView) findViewById(R.id.ivRightNav);

        currentWeek = pregnancyData.getCurrentWeek();
        currentWeekTV.setText(currentWeek + "");
        pregnancyDueDateTV.setText(pregnancyData.getDueDate());

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        // List navigation turns the action bar into a drop-down of screens; hiding the title
        // leaves only the drop-down.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // The order of these labels must match the case numbers in onNavigationItemSelected, where
        // entry 0 is this screen.
        SpinnerAdapter mSpinnerAdapter = new ArrayAdapter<String>(
                actionBar.getThemedContext(),
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                new String[]{
                        getString(R.string.action_foetus_image),
                        getString(R.string.action_pregnancy_stat),
                        getString(R.string.action_pregnancy_data),
                        getString(R.string.action_weight),
                        getString(R.string.action_bmi_calorie),
                        getString(R.string.action_alert)
                });

        actionBar.setListNavigationCallbacks(mSpinnerAdapter, this);

        ivLeftNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps within 500 ms of the previous accepted tap on either arrow are dropped, so
                // a double tap cannot skip a week.
                if(SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    slideWeekImage(false, false);
                }
            }
        });

        ivRightNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    slideWeekImage(true, false);
                }
            }
        });

        // Start on the current week with its first picture; both must be set before setWeekImage
        // builds the drawable name.
        weekId = (int)currentWeek;
        imageNum = 1;

        setWeekImage();
        setNAVImageViewAccess(weekId);
        getCurrentAlerts();

        // A TextView marquee scrolls only when it is single-line and selected; prepareAlertWidget
        // sets these again when there are alerts.
        alertWidgetTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        alertWidgetTV.setSingleLine(true);
        alertWidgetTV.setSelected(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_foetus_image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item returns true, but only logout does anything.
        if(item.getItemId() == R.id.action_logout) {
            navigateToLogoutActivity();
        }

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(int position, long id) {

        // Position 0 is this screen, so selecting it does nothing. Every other known position
        // opens its screen and finishes this one, and positions outside 0..5 report the event as
        // unhandled.
        switch (position) {
            case 0:
                break;
            case 1:
                navigateToPregnancyStatActivity();
                break;
            case 2:
                navigateToPregnancyDataActivity();
                break;
            case 3:
                navigateToWeightActivity();
                break;
            case 4:
                navigateToBMICalorieActivity();
                break;
            case 5:
                navigateToAlertActivity();
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * nav picks the direction (true means next week). ignoreNav skips the week change, so the
     * current week is redrawn with its present imageNum. Example: at weekId 12,
     * slideWeekImage(true, false) gives week 13, picture 1.
     */
    private void slideWeekImage(boolean nav, boolean ignoreNav) {

        if(!ignoreNav) {
            if(nav) {
                ++weekId;
            }
            else {
                --weekId;
            }
            imageNum = 1;
        }

        setWeekImage();
        setNAVImageViewAccess(weekId);
        currentWeekTV.setText(weekId + "");
    }

    /**
     * Has the public void (View) signature that a layout onClick attribute needs. Steps back one
     * picture, wrapping from 1 to 7, then redraws without changing the week.
     */
    public void onLeftBtnClick(View view) {
        --imageNum;

        if(imageNum < 1) {
            imageNum = 7;
        }
        slideWeekImage(false, true);
    }

    /**
     * Steps forward one picture with wrap-around: at imageNum 7 a tap gives 8, which becomes 1.
     */
    public void onRightBtnClick(View view) {
        ++imageNum;

        if(imageNum > 7) {
            imageNum = 1;
        }

        slideWeekImage(false, true);
    }

    private void getCurrentAlerts() {
        List<AlertData> latestAlerts = ObdaTecOfflineApplication.getInstance().getAlertDataList();
        prepareAlertWidget(latestAlerts);
    }

    /**
     * Each alert becomes one segment of the form " ***  | date | type | text |  *** ", and all
     * segments are joined into a single marquee line. A null or empty list hides the widget with
     * GONE, so it takes no space.
     */
    private void prepareAlertWidget(List<AlertData> currentAlerts) {
        if(currentAlerts != null && currentAlerts.size() > 0) {
            StringBuilder currentAlertSB = new StringBuilder();

            for(AlertData currentAlert : currentAlerts) {
                currentAlertSB.append(" *** ");
                currentAlertSB.append(" | ");
                // getAlertDate is formatted without a null check, so each alert needs a date.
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

    /**
     * When a drawable matches, the old picture is removed and a new ImageView, wrapped in a
     * LinearLayout, is inserted at index 0. With no match the earlier picture stays on screen.
     */
    private void setWeekImage() {
        int resourceId = getResourceId(weekId, imageNum);

        if (resourceId != 0) {

            Log.d("Image : ", imageNum + " ResourceId: " + resourceId);
            LinearLayout linearLayout = new LinearLayout(this);
            ImageView imageView = new ImageView(this);
            foetusImageLL.removeAllViews();
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;

            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(resourceId);

            linearLayout.addView(imageView);

            foetusImageLL.addView(linearLayout, 0);
        }

        // Runs even when no picture was found, so the view always returns to the top.
        weekImageSV.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Disables the left arrow only at week 1 and the right arrow only at week 40; every other week
     * enables both. Example: week 40 leaves left enabled and right disabled.
     */
    private void setNAVImageViewAccess(int weekId) {
        if(weekId != 1) {
            changeImageViewAccess(ivLeftNav, true);
        }
        else {
            changeImageViewAccess(ivLeftNav, false);
        }

        if(weekId != 40) {
            changeImageViewAccess(ivRightNav, true);
        }
        else {
            changeImageViewAccess(ivRightNav, false);
        }
    }

    /**
     * Setting both clickable and enabled means the arrow neither takes taps nor shows as active.
     */
    private void changeImageViewAccess(View imageView, boolean enable) {
        imageView.setClickable(enable);
        imageView.setEnabled(enable);
    }

    // Looks up the drawable named week_<weekNo - 1>_<imageNo>; returns 0 if there is none.
    private int getResourceId(int weekNo, int imageNo) {
        // 0 is what comes back when no field matches, and setWeekImage treats it as no picture.
        int myResId = 0;
        // Reads every field of the generated drawable class by reflection; each call scans them
        // linearly and logs every name.
        Field[] fields = R.drawable.class.getFields();

        // The week is shifted down by one: week 12, picture 3 looks for week_11_3.
        String myFileName = "week_" + (weekNo - 1) + "_" + imageNo;

        for (int count = 0; count < fields.length; count++) {
            String fileName = fields[count].getName();
            Log.i("Raw Asset File Name: ", fileName);

            if (fileName.equals(myFileName)) {
                try {
                    // Drawable ids are static int fields, so the object passed to getInt is
                    // ignored. An IllegalAccessException leaves the result at 0.
                    myResId = fields[count].getInt(fields[count]);
                    Log.i("Raw Asset Int: ", myResId+"");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Field names are unique, so the first match ends the scan.
                break;
            }
        }

        return myResId;
    }

    /**
     * Each navigation method starts its screen, applies the same slide animation and finishes this
     * activity, dropping it from the back stack.
     */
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

    private void navigateToWeightActivity() {
        Intent weightIntent = new Intent(this, WeightActivity.class);
        startActivity(weightIntent);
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
        // Writing userId 0 marks the session as logged out: LoginActivity treats 0 as no stored
        // user and shows its form. commit writes synchronously, so the value is saved before the
        // login screen reads it.
        SharedPreferences prefs = getSharedPreferences(AppConstants.APP_PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("userId", 0l);
        editor.commit();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }
}
