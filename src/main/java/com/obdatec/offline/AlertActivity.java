/*
 * Shows the alerts stored for the current pregnancy in a table, lets the user add an alert or edit
 * one through full-screen popup forms, and keeps a scrolling marquee of the latest alerts.
 * onCreate reads the pregnancy record and the cached latest alerts from the application object,
 * then calls getAlertData, which asks AlertService for the alerts of that pregnancy id and
 * rebuilds the table rows in populateAlertData. Both popups validate their fields, save through
 * AlertService, reload the table and call updateCurrentAlerts, which fetches the latest alerts
 * again, stores them on the application object and redraws the marquee. The action bar dropdown
 * and the logout menu item start other activities and finish this one.
 */
package com.obdatec.offline;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obdatec.offline.greendao.AlertData;
import com.obdatec.offline.greendao.PregnancyData;
import com.obdatec.offline.service.AlertService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registered as its own action bar list-navigation listener and as the click listener of both date
 * fields, so onNavigationItemSelected and onClick below receive those events.
 */
public class AlertActivity extends ActionBarActivity implements ActionBar.OnNavigationListener,
                                                          View.OnClickListener {
    private static final String LOG_TAG = "AlertActivity";

    /**
     * One pattern serves both ways: dates are shown in the table, marquee and date fields with it,
     * and the submit handlers parse the date field text back with the same pattern. The fixed
     * locale keeps the text from varying with device settings.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

    /**
     * Rebuilt each time a popup opens, by setAddDateTimeField or setUpdateDateTimeField; onClick
     * only shows them, so each stays null until its popup has opened once.
     */
    private DatePickerDialog addAlertDatePickerDialog;
    private DatePickerDialog updateAlertDatePickerDialog;

    /**
     * Point at the views of the most recently inflated add form; they are reassigned on every
     * showAddAlertPopup call, and the submit handler and the date picker read these fields rather
     * than locals.
     */
    private EditText addAlertTypeET;
    private EditText addAlertDateET;

    /**
     * Same role for the update form, reassigned on every showUpdateAlertPopup call.
     */
    private EditText updateAlertTypeET;
    private EditText updateAlertDateET;

    private EditText addAlertTextET;
    private EditText updateAlertTextET;

    private TableLayout alertListTL;
    /**
     * Holds the alerts shown in the table; getAlertData replaces it with a fresh list before every
     * redraw.
     */
    private List<AlertData> alertList;
    /**
     * Entity filled by whichever popup is submitted; a new instance is created each time a popup
     * opens, so a save sends only the fields its handler sets.
     */
    private AlertData alertData;
    /**
     * Its id scopes every load and save in this screen, so it must be set before getAlertData or
     * updateCurrentAlerts runs.
     */
    private PregnancyData pregnancyData;

    private TextView alertWidgetTV;

    /**
     * Screen position of the add button, used as the top-left corner of both popups; neither popup
     * opens while it is null.
     */
    Point buttonPosition;

    private final AlertService alertService = new AlertService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);

        // Taken from the application object rather than loaded here; later service calls use its
        // id.
        pregnancyData = ObdaTecOfflineApplication.getInstance().getPregnancyData();
        Log.d(LOG_TAG, "Latest Pregnancy Data for user - " + pregnancyData);

        alertWidgetTV = (TextView) findViewById(R.id.alert_widget);
        // Fills the marquee from the list cached on the application object, without asking the
        // service, so it shows what was last stored there.
        getCurrentAlerts();

        // Enable the "Marquee mode" for the TextView
        alertWidgetTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        // Enable the "Marquee mode" for the TextView
        alertWidgetTV.setSingleLine(true);

        // Enable the "Marquee mode" for the TextView
        alertWidgetTV.setSelected(true);

        alertListTL = (TableLayout) findViewById(R.id.alert_list);

        // getLocationOnScreen writes x into index 0 and y into index 1.
        int[] location = new int[2];

        Button button = (Button) findViewById(R.id.add_alert_form);

        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        button.getLocationOnScreen(location);

        //Initialize the Point with x, and y positions
        buttonPosition = new Point();
        // Copied into a Point so both popup methods can anchor at the button's screen position.
        buttonPosition.x = location[0];
        buttonPosition.y = location[1];

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // List mode turns the action bar into a dropdown of screens, filled by the adapter below.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // The array order must match the case indices in onNavigationItemSelected: 0 is this alert
        // screen, 1 pregnancy data, 2 statistics, 3 foetus image, 4 weight, 5 BMI and calorie.
        actionBar.setListNavigationCallbacks(
                // Specify a SpinnerAdapter to populate the dropdown list.
                new ArrayAdapter(
                        actionBar.getThemedContext(),
                        android.R.layout.simple_list_item_1,
                        android.R.id.text1,
                        new String[]{
                                getString(R.string.action_alert),
                                getString(R.string.action_pregnancy_data),
                                getString(R.string.action_pregnancy_stat),
                                getString(R.string.action_foetus_image),
                                getString(R.string.weight),
                                getString(R.string.action_bmi_calorie),}), this);

        alertList = new ArrayList<>();
        // Relies on pregnancyData and alertListTL, both set above, and draws the table straight
        // away.
        getAlertData();
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returning true makes the inflated menu, including the logout item, visible.
        getMenuInflater().inflate(R.menu.menu_alert, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout is handled here and consumes the event; any other item goes to the superclass,
        // whose result is returned.
        int id = item.getItemId();

        boolean logoutSelected = false;
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {
            navigateToLogoutActivity();
            logoutSelected = true;
        } else {
            logoutSelected = super.onOptionsItemSelected(item);
        }

        return logoutSelected;
    }

    @Override
    public void onClick(View v) {
        // Both popups register this activity as the date field listener, so the clicked view is
        // compared by identity to decide which picker to show.
        if (v == addAlertDateET) {
            addAlertDatePickerDialog.show();
        }
        if (v == updateAlertDateET) {
            updateAlertDatePickerDialog.show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(int i, long l) {
        // Returns true for the six known positions, including 0, which is this screen and so does
        // nothing; any other index returns false.
        boolean selected = true;
        switch (i) {
            case 0:
                //Current Alert View: Do nothing
                break;
            case 1:
                navigateToPregnancyDataActivity();
                break;
            case 2:
                navigateToPregnancyStatActivity();
                break;
            case 3:
                navigateToFoetusImageActivity();
                break;
            case 4:
                navigateToWeightActivity();
                break;
            case 5:
                navigateToBMICalorieActivity();
                break;
            default:
                selected = false;
        }
        return selected;
    }

    /**
     * This method generates the add alert data entry popup
     *
     * @param view
     */
    public void addAlertForm(View view) {
        // Does nothing until onCreate has stored the button position.
        if (buttonPosition != null) {
            showAddAlertPopup(this, buttonPosition);
        }
    }

    /**
     * This method generates the add alert entry
     *
     * @param context
     * @param position
     */
    private void showAddAlertPopup(final Activity context, Point position) {
        // A fresh entity per popup, so a new save does not reuse an object already passed to the
        // service.
        alertData = new AlertData();

        // Get the window manager service
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);

        // Get the default display
        Display display = wm.getDefaultDisplay();

        // Initialize a new instance of display metrics
        DisplayMetrics metrics = new DisplayMetrics();

        // Set the metrics to the display
        display.getMetrics(metrics);

        // Get the display width in pixels
        int width = metrics.widthPixels;

        // Get the display height in pixels
        int height = metrics.heightPixels;

        // Set the width & height as relative to device display
        final int popupWidth = width;
        // The popup covers the whole display: width and height come unscaled from the display
        // metrics, so a 1080x1920 pixel screen gives a 1080x1920 popup.
        final int popupHeight = height;

        // Get a reference for the popup's parent layout
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.add_alert_popup);

        // Initialize a new instance of LayoutInflater service
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflate the custom layout/view
        final View addLayout = layoutInflater.inflate(R.layout.add_alert_popup_form, viewGroup);

        // Overwrites the field references with this form's views; the submit handler and the date
        // picker use these fields.
        addAlertDateET = (EditText) addLayout.findViewById(R.id.addAlertDate);
        addAlertTypeET = (EditText) addLayout.findViewById(R.id.addAlertType);
        addAlertTextET = (EditText) addLayout.findViewById(R.id.addAlertText);

        // Initialize a new instance of popup window
        final PopupWindow addAlertPopupForm = new PopupWindow(context);
        addAlertPopupForm.setContentView(addLayout);
        addAlertPopupForm.setWidth(popupWidth);
        addAlertPopupForm.setHeight(popupHeight);
        // Focusable so the form's EditTexts can take focus and keyboard input.
        addAlertPopupForm.setFocusable(true);

        // Offsets relative to the button's position
        int OFFSET_X = width * 0;
        // Both offsets evaluate to 0, so the popup's top-left corner lands exactly on
        // buttonPosition.
        int OFFSET_Y = height * 0;

        // Displaying the popup at the specified location, + offsets.
        addAlertPopupForm.showAtLocation(addLayout, Gravity.NO_GRAVITY, position.x + OFFSET_X, position.y + OFFSET_Y);

        // Getting a reference to Add Alert button, and upon clicking it, the new alert will be stored
        Button btnAdd = (Button) addLayout.findViewById(R.id.add_alert);
        // Saves only when type and text are non-empty and the date text parses; any failure leaves
        // the popup open with a message.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Error label inside the popup, overwritten by each failed attempt.
                TextView addAlertErrorMsg = (TextView) addLayout.findViewById(R.id.addAlertDataError);

                // The type is checked before the text, so only the first missing field is reported
                // and focused. A date that does not parse is reported after both.
                if (addAlertTypeET.getText().toString().isEmpty()) {
                    addAlertErrorMsg.setText(getString(R.string.msg_alert_type_is_required));
                    addAlertTypeET.setFocusable(true);
                    addAlertTypeET.requestFocus();
                } else if (addAlertTextET.getText().toString().isEmpty()) {
                    addAlertErrorMsg.setText(getString(R.string.msg_alert_text_is_required));
                    addAlertTextET.setFocusable(true);
                    addAlertTextET.requestFocus();
                } else {
                    // Parsing is lenient by default, so an out-of-range day such as 31 in a 30-day
                    // month rolls into the next month instead of failing; text that does not match
                    // the pattern at all throws and is reported.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    Date alertDate;
                    try {
                        alertDate = simpleDateFormat.parse(addAlertDateET.getText().toString());
                        alertData.setAlertDate(alertDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        addAlertErrorMsg.setText(getString(R.string.msg_alert_date_is_required));
                        // Returning here skips the save and keeps the popup open so the user can
                        // correct the date.
                        return;
                    }

                    alertData.setAlertType(addAlertTypeET.getText().toString());
                    alertData.setAlertText(addAlertTextET.getText().toString());
                    // Ties the new alert to the current pregnancy, which is how getAlertData finds
                    // it again.
                    alertData.setPregnancyId(pregnancyData.getId());
                    // Alerts entered in this form are always stored as non-default.
                    alertData.setIsDefaultAlert(false);
                    //Call the service to add the alerts
                    alertService.addAlertData(alertData);

                    //Get modified list
                    getAlertData();

                    //Update the current Alerts
                    updateCurrentAlerts();

                    // Dismiss the pop-up form
                    addAlertPopupForm.dismiss();
                }
            }
        });

        // Getting a reference to Close button, and close the popup when clicked.
        Button btnCancel = (Button) addLayout.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving; the half-filled alertData is discarded when the next
                // popup creates a new one.
                addAlertPopupForm.dismiss();
            }
        });

        // Prefills today's date, so a parseable date exists even if the picker is never opened.
        addAlertDateET.setText(dateFormatter.format(new Date()));

        // Must run after the date field is bound above, because it attaches the click listener to
        // addAlertDateET and builds its picker.
        setAddDateTimeField();
    }

    /**
     * This method generates the update alert data entry popup
     *
     * @param context
     * @param updateAlert
     * @param position
     */
    private void showUpdateAlertPopup(final Activity context, final AlertData updateAlert, Point position) {
        // Builds a new entity instead of editing updateAlert; the submit handler copies in every
        // field it saves, including the id of the tapped alert.
        alertData = new AlertData();

        // Get the window manager service
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);

        // Get the default display
        Display display = wm.getDefaultDisplay();

        // Initialize a new instance of display metrics
        DisplayMetrics metrics = new DisplayMetrics();

        // Set the metrics to the display
        display.getMetrics(metrics);

        // Get the display width in pixels
        int width = metrics.widthPixels;

        // Get the display height in pixels
        int height = metrics.heightPixels;

        // Set the width & height as relative to device display
        final int popupWidth = width;
        // Same full-display sizing as the add popup.
        final int popupHeight = height;


        // Get a reference for the popup's parent layout
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.update_alert_popup);

        // Initialize a new instance of LayoutInflater service
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflate the custom layout/view
        final View updateLayout = layoutInflater.inflate(R.layout.update_alert_popup_form, viewGroup);

        // Overwrites the update field references; the submit handler and setUpdateDateTimeField
        // read them.
        updateAlertDateET = (EditText) updateLayout.findViewById(R.id.updateAlertDate);
        updateAlertTypeET = (EditText) updateLayout.findViewById(R.id.updateAlertType);
        updateAlertTextET = (EditText) updateLayout.findViewById(R.id.updateAlertText);

        // Initialize a new instance of popup window
        final PopupWindow updateAlertPopupForm = new PopupWindow(context);
        updateAlertPopupForm.setContentView(updateLayout);
        updateAlertPopupForm.setWidth(popupWidth);
        updateAlertPopupForm.setHeight(popupHeight);
        // Focusable so the form's EditTexts can take focus and keyboard input.
        updateAlertPopupForm.setFocusable(true);

        // Offsets relative to the button's position
        int OFFSET_X = width * 0;
        // Both offsets are 0, so this popup also opens with its top-left corner at buttonPosition.
        int OFFSET_Y = height * 0;

        // Displaying the popup at the specified location, + offsets.
        updateAlertPopupForm.showAtLocation(updateLayout, Gravity.NO_GRAVITY, position.x + OFFSET_X, position.y + OFFSET_Y);

        // Getting a reference to Update Alert button, and upon clicking it, the alert will be updated
        Button btnUpdate = (Button) updateLayout.findViewById(R.id.update_alert);
        // Validation follows the add form: type first, then text, then the date must parse.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Store the alert details
                TextView updateAlertErrorMsg = (TextView) updateLayout.findViewById(R.id.updateAlertDataError);

                // Only the first empty field is reported and focused.
                if (updateAlertTypeET.getText().toString().isEmpty()) {
                    updateAlertErrorMsg.setText(getString(R.string.msg_alert_type_is_required));
                    updateAlertTypeET.setFocusable(true);
                    updateAlertTypeET.requestFocus();
                } else if (updateAlertTextET.getText().toString().isEmpty()) {
                    updateAlertErrorMsg.setText(getString(R.string.msg_alert_text_is_required));
                    updateAlertTextET.setFocusable(true);
                    updateAlertTextET.requestFocus();
                } else {
                    // Lenient parsing applies here as in the add form.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    Date alertDate;
                    try {
                        alertDate = simpleDateFormat.parse(updateAlertDateET.getText().toString());
                        alertData.setAlertDate(alertDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        updateAlertErrorMsg.setText(getString(R.string.msg_alert_date_is_required));
                        // Returning keeps the popup open without saving.
                        return;
                    }
                    alertData.setAlertType(updateAlertTypeET.getText().toString());
                    alertData.setAlertText(updateAlertTextET.getText().toString());
                    alertData.setPregnancyId(pregnancyData.getId());
                    // The id of the row the user tapped is copied so the update refers to that
                    // stored alert.
                    alertData.setId(updateAlert.getId());

                    // Saving through this form marks the alert non-default, even if it was a
                    // default alert before.
                    alertData.setIsDefaultAlert(false);

                    alertService.updateAlertData(alertData);
                    // This form closes before reloading, while the add form reloads first; either
                    // order leaves the table and marquee refreshed.
                    updateAlertPopupForm.dismiss();

                    getAlertData();

                    //Update the current alerts
                    updateCurrentAlerts();
                }
            }
        });

        // Getting a reference to Close button, and close the popup when clicked.
        Button btnCancel = (Button) updateLayout.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAlertPopupForm.dismiss();
            }
        });

        // Prefills the form with the tapped alert's current values.
        updateAlertTypeET.setText(updateAlert.getAlertType());
        updateAlertTextET.setText(updateAlert.getAlertText());

        // The picker opens on the alert's own date; both this call and the format on the next line
        // need a non-null alert date.
        setUpdateDateTimeField(updateAlert.getAlertDate());
        updateAlertDateET.setText(dateFormatter.format(updateAlert.getAlertDate()));
    }

    /**
     * Binds the add date field to this activity's onClick and builds a picker that opens on
     * today's date.
     */
    private void setAddDateTimeField() {
        addAlertDateET.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        addAlertDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based like Calendar.set, so it passes through
                // unchanged; the time of day stays at the current time, but the written text keeps
                // only day, month and year.
                newDate.set(year, monthOfYear, dayOfMonth);
                addAlertDateET.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same as setAddDateTimeField, but the picker opens on the given alert date.
     */
    private void setUpdateDateTimeField(Date alertDate) {
        updateAlertDateET.setOnClickListener(this);

        Calendar alertCalendar = Calendar.getInstance();
        // Converts the Date into a Calendar so its year, month and day can seed the picker.
        alertCalendar.setTime(alertDate);

        updateAlertDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // Writes the picked date in the pattern the submit handler parses.
                updateAlertDateET.setText(dateFormatter.format(newDate.getTime()));
            }
        }, alertCalendar.get(Calendar.YEAR), alertCalendar.get(Calendar.MONTH), alertCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Replaces alertList with what the service returns for the current pregnancy id, then redraws
     * the table; called at start-up and after every add or update.
     */
    private void getAlertData() {
        alertList = new ArrayList<>();
        List<AlertData> data = alertService.getAllAlertDataByPregnancyId(pregnancyData.getId());
        alertList.addAll(data);
        populateAlertData();
    }

    /**
     * Clears the table, then adds for each alert a three-column row (date, type, text) followed by
     * a separator, so the table holds two children per alert.
     */
    private void populateAlertData() {
        alertListTL.removeAllViews();
        // Runs after removeAllViews, which already cleared the table.
        alertListTL.removeAllViewsInLayout();

        for (int i = 0; i < alertList.size(); i++) {
            final AlertData alertData = alertList.get(i);

            final TableRow tableRow = new TableRow(this);
            // These 120 by 120 row params are replaced by the TableLayout params set further down,
            // before the row is added.
            tableRow.setLayoutParams(new TableRow.LayoutParams(120, 120));

            // Rows 0, 2, 4 keep the default background and rows 1, 3, 5 turn light grey, giving a
            // striped table.
            boolean isEven = (i % 2 == 0) ? true : false;

            if (!isEven) {
                tableRow.setBackgroundColor(Color.LTGRAY);
            }

            final TextView dateTV = new TextView(this);
            dateTV.setTextColor(Color.BLACK);
            dateTV.setText(dateFormatter.format(alertData.getAlertDate()));
            dateTV.setTextSize(12f);

            final TextView typeTV = new TextView(this);
            typeTV.setTextColor(Color.BLACK);
            typeTV.setText(alertData.getAlertType());
            typeTV.setTextSize(12f);

            final TextView textTV = new TextView(this);
            textTV.setTextColor(Color.BLACK);
            textTV.setText(alertData.getAlertText());
            textTV.setTextSize(12f);

            // Each listener captures its own alertData, the final local that shadows the field, so
            // tapping a row opens the update popup filled with that row's alert.
            tableRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    //If the user clicks on existing alerts, activate the update alerts popup
                    if (buttonPosition != null) {
                        showUpdateAlertPopup(AlertActivity.this, alertData, buttonPosition);
                    }
                }
            });

            // One pixel high and full width, drawn between rows as a dark grey rule.
            View tableLine = new View(this);
            tableLine.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    1));
            tableLine.setBackgroundColor(Color.rgb(51, 51, 51));//dark gray

            // Every row fills the table's width and is 200 pixels high.
            TableLayout.LayoutParams tableRowParams
                    = new TableLayout.LayoutParams
                    (TableLayout.LayoutParams.MATCH_PARENT, 200);

            int leftMargin = 0;
            int topMargin = 0;
            int rightMargin = 0;
            int bottomMargin = 0;

            // All four margins are 0, so rows sit edge to edge with only the separator between
            // them.
            tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            tableRow.setLayoutParams(tableRowParams);

            // Column order is date, type, text, the same order the marquee uses.
            tableRow.addView(dateTV, 0);
            tableRow.addView(typeTV, 1);
            tableRow.addView(textTV, 2);

            // Row first, then its separator, keeping the two-children-per-alert order.
            alertListTL.addView(tableRow);
            alertListTL.addView(tableLine);
        }
    }

    //This method updates the alert widget in all pages
    private void updateCurrentAlerts() {
        // Asks the service for the latest alerts, stores them on the application object where
        // getCurrentAlerts reads them, then redraws the marquee here.
        List<AlertData> currentAlerts = alertService.getLatestAlertDataByPregnancyId(pregnancyData.getId());
        ObdaTecOfflineApplication.getInstance().setAlertDataList(currentAlerts);
        prepareAlertWidget(currentAlerts);
    }

    //This method gets the current alerts
    private void getCurrentAlerts() {
        // Reads the list last stored on the application object; it may be null, which
        // prepareAlertWidget handles by hiding the widget.
        List<AlertData> latestAlerts = ObdaTecOfflineApplication.getInstance().getAlertDataList();
        prepareAlertWidget(latestAlerts);
    }

    //This method prepares the string of latest alerts
    private void prepareAlertWidget(List<AlertData> currentAlerts) {
        // A null or empty list hides the widget with GONE, so it takes no space in the layout.
        if (currentAlerts != null && currentAlerts.size() > 0) {
            StringBuilder currentAlertSB = new StringBuilder();
            for (AlertData currentAlert : currentAlerts) {
                // Each alert becomes one segment such as " ***  | date | type | text |  *** ", and
                // segments are joined end to end on a single line.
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

            // The marquee settings are applied again after the new text is set, keeping it on one
            // line and scrolling.
            alertWidgetTV.setText(currentAlertSB.toString());

            // Enable the "Marquee mode" for the TextView
            alertWidgetTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            // Enable the "Marquee mode" for the TextView
            alertWidgetTV.setSingleLine(true);

            // Enable the "Marquee mode" for the TextView
            alertWidgetTV.setSelected(true);

            // Shown again in case an earlier empty list had hidden it.
            alertWidgetTV.setVisibility(View.VISIBLE);
        } else {
            alertWidgetTV.setVisibility(View.GONE);
        }
    }

    /**
     * Each navigate method starts its target screen, plays the slide animation and finishes this
     * activity.
     */
    public void navigateToPregnancyDataActivity() {
        final Intent pregnancyDataIntent = new Intent(AlertActivity.this, PregnancyDataActivity.class);
        startActivity(pregnancyDataIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        // Finishing removes this screen, so going back from the target does not return here.
        finish();
    }

    public void navigateToPregnancyStatActivity() {
        final Intent pregnancyStatIntent = new Intent(AlertActivity.this, PregnancyStatActivity.class);
        startActivity(pregnancyStatIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    public void navigateToFoetusImageActivity() {
        final Intent foetusImageIntent = new Intent(AlertActivity.this, FoetusImageActivity.class);
        startActivity(foetusImageIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    public void navigateToBMICalorieActivity() {
        final Intent bmiCalorieIntent = new Intent(AlertActivity.this, BMICalorieActivity.class);
        startActivity(bmiCalorieIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    public void navigateToWeightActivity() {
        final Intent weightIntent = new Intent(AlertActivity.this, WeightActivity.class);
        startActivity(weightIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    private void navigateToLogoutActivity() {
        // Logout overwrites the stored userId with 0 in the app's private preferences before
        // opening the login screen.
        final SharedPreferences sharedPreferences = getSharedPreferences(AppConstants.APP_PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("userId", 0);
        // commit writes synchronously, so the value is saved before the login activity starts.
        editor.commit();

        final Intent loginIntent = new Intent(AlertActivity.this, LoginActivity.class);
        startActivity(loginIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        // Finishing ends this screen once the login screen has been started.
        finish();
    }
}
