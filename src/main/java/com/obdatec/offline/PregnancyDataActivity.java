/*
 * A form screen for entering or editing one pregnancy record: mother and father names, age,
 * height, weight, pregnancy number, last menstruation date and doctor details. On start it takes
 * the record held by the application singleton, or a new one, and reads the user id from shared
 * preferences. When that id is nonzero, it loads the user's latest stored record through
 * PregnancyDataService and either fills the form or resets it. Saving parses the date field,
 * validates the fields, copies them into the record and then inserts or updates it. Default alerts
 * are rebuilt through AlertService when the record is new or its date changed. The saved record is
 * put back in the application singleton, where PregnancyStatActivity reads it when it starts.
 */
package com.obdatec.offline;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatec.offline.greendao.PregnancyData;
import com.obdatec.offline.service.AlertService;
import com.obdatec.offline.service.PregnancyDataService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PregnancyDataActivity extends ActionBarActivity implements
		View.OnClickListener {

	private static final String TAG = "PregnancyDataActivity";

	private TextView errorMsg;
	private TextView prevPregnancyDataTV;

	private EditText registerNameET;
	private EditText fatherNameET;
	private EditText ageET;
	private EditText heightInCmsET;
	private EditText weightInKgsET;
	private EditText pregnancyNumberET;
	private EditText lastMensurationDateET;
	private EditText doctorNameET;
	private EditText doctorEmailET;

	/**
	 * Built in setDateTimeField, shown by onClick, and moved to the stored date by setFormData.
	 */
	private DatePickerDialog lastMensurationDatePickerDialog;
	/**
	 * Writes the same "dd-MM-yyyy" pattern that savePregnancyData parses, so text chosen in the
	 * picker always parses back.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy",
			Locale.ENGLISH);

	/**
	 * Date as loaded, compared on save to decide whether default alerts must be rebuilt.
	 */
	private Date previousLMP;
	private PregnancyData pregnancyData;
	/**
	 * Zero means no logged-in user, which is also the value that logout writes.
	 */
	private long userId;

	private final PregnancyDataService pregnancyDataService =
			new PregnancyDataService();

	private final AlertService alertService = new AlertService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pregnancy_data);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		errorMsg = (TextView) findViewById(R.id.pregnancyDataError);
        prevPregnancyDataTV = (TextView) findViewById(R.id.prevPregnancyData);
        prevPregnancyDataTV.setPaintFlags(prevPregnancyDataTV.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

		registerNameET = (EditText) findViewById(R.id.registerName);
		fatherNameET = (EditText) findViewById(R.id.fatherName);
		ageET = (EditText) findViewById(R.id.age);
		heightInCmsET = (EditText) findViewById(R.id.heightInCms);
		weightInKgsET = (EditText) findViewById(R.id.weightInCms);
		pregnancyNumberET = (EditText) findViewById(R.id.pregnancyNumber);
		lastMensurationDateET = (EditText) findViewById(R.id.lastMensurationDate);
		doctorNameET = (EditText) findViewById(R.id.doctorName);
		doctorEmailET = (EditText) findViewById(R.id.doctorEmail);

		// Must run before getLatestPregnancyData, because setFormData calls updateDate on the
		// dialog created here.
		setDateTimeField();
		registerNameET.requestFocus();

		pregnancyData = ObdaTecOfflineApplication.getInstance().getPregnancyData() != null
		                ? ObdaTecOfflineApplication.getInstance().getPregnancyData()
		                : new PregnancyData();

		previousLMP = pregnancyData.getLastMenstruationDate();

		SharedPreferences pref = getSharedPreferences(AppConstants.APP_PREFERENCES_NAME, MODE_PRIVATE);
		userId = pref.getLong("userId", 0);

		// With no user, nothing is loaded; a failure while loading is only printed, and the form
		// keeps its current state.
		if(userId != 0) {
			try {
				getLatestPregnancyData();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_pregnancy_data, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other item, including the Up arrow enabled in onCreate, opens the stat screen and
		// closes this one.
		if (item.getItemId() == R.id.action_logout) {
			navigateToLogoutActivity();
		} else {
			Intent myIntent = new Intent(this, PregnancyStatActivity.class);
			startActivityForResult(myIntent, 0);
			overridePendingTransition(R.anim.anim_slide_in_left,
					R.anim.anim_slide_out_right);
			finish();
		}
		return true;
	}

    /**
     * Opens the previous-pregnancy screen and finishes this one, so unsaved form input is dropped.
     */
    public void getPreviousPregnancyData(View view) {
        Intent previousPregnancyDataIntent = new Intent(this, PreviousPregnancyDataActivity.class);
        startActivity(previousPregnancyDataIntent);
        overridePendingTransition(R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_right);
        finish();
    }

	public void savePregnancyData(View view) {

		pregnancyData.setUserId(userId);
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy",
				Locale.ENGLISH);

		try {
			// Empty or badly formatted text throws ParseException, and the save stops with the
			// required-date message.
			Date date = format.parse(lastMensurationDateET.getText().toString());
			pregnancyData.setLastMenstruationDate(date);
		} catch (ParseException e) {
			e.printStackTrace();
			errorMsg.setText(getString(R.string.msg_lmd_is_required));
			lastMensurationDateET.setFocusable(true);
			lastMensurationDateET.requestFocus();
			return;
		}

		// validateData checks the date already stored on the record, which is why parsing comes
		// first.
		boolean isValidData = validateData();
		if (isValidData) {
			pregnancyData.setMotherName(registerNameET.getText().toString());
            pregnancyData.setFatherName(fatherNameET.getText().toString());
			// Validation only checks that these fields are not empty, and the numeric-only state
			// of the fields is not checked here.
			pregnancyData.setAge(Long.parseLong(ageET.getText().toString()));
			pregnancyData.setHeightInCm(Long.parseLong(heightInCmsET.getText()
					.toString()));
			pregnancyData.setWeightInKg(Long.parseLong(weightInKgsET.getText()
					.toString()));
			pregnancyData.setPregnancyNumber(Long.parseLong(pregnancyNumberET
					.getText().toString()));
            pregnancyData.setDoctorName(doctorNameET.getText().toString());
			pregnancyData.setDoctorEmail(doctorEmailET.getText().toString());

			// A null or zero id marks a record never stored, so it is inserted and given its
			// default alerts.
			if (pregnancyData.getId() == null || pregnancyData.getId() == 0) {
				pregnancyDataService.addPregnancyData(pregnancyData);
				alertService.addDefaultAlerts(pregnancyData);
			} else {
				pregnancyData.setId(pregnancyData.getId());
				pregnancyDataService.updatePregnancyData(pregnancyData);

				// compareTo returns 0 for equal dates, so the alerts are rebuilt only when the
				// date was changed.
				if(previousLMP.compareTo(pregnancyData.getLastMenstruationDate()) != 0) {
					alertService.deleteDefaultAlertForPregnancyId(pregnancyData.getId());
					alertService.addDefaultAlerts(pregnancyData);
				}
			}

			// Past week 40 the record is dropped, the singleton gets a separate empty record, and
			// the user stays on the form to enter a new pregnancy.
			if(pregnancyData.getCurrentWeek() > 40) {
				pregnancyData = new PregnancyData();
				ObdaTecOfflineApplication.getInstance().setPregnancyData(new PregnancyData());
				Toast.makeText(this, "Congratulations, Your Previous Pregnancy Due Date is " +
					 	 "Overdue, Please enter the new Pregnancy Detail", Toast.LENGTH_LONG).show();
			} else {
				ObdaTecOfflineApplication.getInstance().setPregnancyData(
						pregnancyData);

				Intent pregnancyStatIntent = new Intent(this,
						PregnancyStatActivity.class);
				startActivity(pregnancyStatIntent);
				finish();
			}
		}
	}

	@Override
    public void onClick(View view) {
        // Only the date field is registered with this listener, in setDateTimeField.
        if(view == lastMensurationDateET) {
            lastMensurationDatePickerDialog.show();
        }
    }

	/**
	 * Checks the fields in a fixed order and stops at the first failure, which it shows in
	 * errorMsg and on the field before focusing that field. Returns true only when every check
	 * passes. The doctor fields and the pregnancy number are optional.
	 */
	private boolean validateData() {
		boolean isValid = false;

		if(registerNameET.getText().toString().isEmpty()) {
			errorMsg.setText(getString(R.string.msg_mother_name_is_required));
			registerNameET.setError(getString(R.string.msg_mother_name_is_required));
			registerNameET.setFocusable(true);
			registerNameET.requestFocus();
		} else if(fatherNameET.getText().toString().isEmpty()) {
			errorMsg.setText(getString(R.string.msg_father_name_is_required));
			fatherNameET.setError(getString(R.string.msg_father_name_is_required));
			fatherNameET.setFocusable(true);
			fatherNameET.requestFocus();
		} else if(ageET.getText().toString().isEmpty()) {
			errorMsg.setText(getString(R.string.msg_age_is_required));
			ageET.setError(getString(R.string.msg_age_is_required));
			ageET.setFocusable(true);
			ageET.requestFocus();
		} else if(heightInCmsET.getText().toString().isEmpty()) {
			errorMsg.setText(getString(R.string.msg_height_is_required));
			heightInCmsET.setError(getString(R.string.msg_height_is_required));
			heightInCmsET.setFocusable(true);
			heightInCmsET.requestFocus();
		} else if(weightInKgsET.getText().toString().isEmpty()) {
			errorMsg.setText(getString(R.string.msg_weight_is_required));
			weightInKgsET.setError(getString(R.string.msg_weight_is_required));
			weightInKgsET.setFocusable(true);
			weightInKgsET.requestFocus();
		} else if(pregnancyData.getLastMenstruationDate() == null) {
			errorMsg.setText(getString(R.string.msg_lmd_is_required));
			lastMensurationDateET.setError(getString(R.string.msg_lmd_is_required));
			lastMensurationDateET.setFocusable(true);
			lastMensurationDateET.requestFocus();
		} else if(pregnancyData.getLastMenstruationDate() != null
				&& pregnancyData.getLastMenstruationDate().after(new Date())) {
			errorMsg.setText(getString(R.string.msg_lmd_should_not_be_future_date));
			lastMensurationDateET.setError(getString(R.string.msg_lmd_should_not_be_future_date));
			lastMensurationDateET.setFocusable(true);
			lastMensurationDateET.requestFocus();
		} else {
			// The last menstruation date must lie within the past 300 days.
			Calendar calendar = Calendar.getInstance();
			// The cutoff keeps the current time of day. At 10:00, a date 300 days back means
			// midnight, which is before the 10:00 cutoff and is rejected. A date 299 days back
			// passes.
			calendar.add(Calendar.DATE, -300);
			if(pregnancyData.getLastMenstruationDate() != null
					&& pregnancyData.getLastMenstruationDate().before(
												calendar.getTime())) {
				errorMsg.setText(getString(R.string.msg_lmd_is_not_valid));
				lastMensurationDateET.setError(getString(R.string.msg_lmd_is_not_valid));
				lastMensurationDateET.setFocusable(true);
				lastMensurationDateET.requestFocus();
			} else {
                if(pregnancyNumberET.getText().toString().isEmpty()) {
                    // Written into the field rather than the record, so that savePregnancyData's
                    // parseLong reads "1".
                    pregnancyNumberET.setText("1");
                }

                isValid = true;
            }
		}

		return isValid;
	}

	private void setDateTimeField() {
        lastMensurationDateET.setOnClickListener(this);
        // TYPE_NULL keeps the soft keyboard away, so the date can only come from the picker, which
        // opens on today.
        lastMensurationDateET.setInputType(InputType.TYPE_NULL);
        lastMensurationDateET.requestFocus();

        Calendar newCalendar = Calendar.getInstance();
        lastMensurationDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Both DatePicker and Calendar use zero-based months, so the month passes through
                // unchanged, and the formatter drops the time of day.
                newDate.set(year, monthOfYear, dayOfMonth);
                lastMensurationDateET.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

	/**
	 * Requires a non-null last menstruation date, because Calendar.setTime throws on null.
	 */
	private void setFormData() {
		registerNameET.setText(pregnancyData.getMotherName());
		fatherNameET.setText(pregnancyData.getFatherName());
		ageET.setText(pregnancyData.getAge() + "");
		heightInCmsET.setText(pregnancyData.getHeightInCm() + "");
		weightInKgsET.setText(pregnancyData.getWeightInKg() + "");
		pregnancyNumberET.setText(pregnancyData.getPregnancyNumber() + "");

		Calendar lmd = Calendar.getInstance();
		lmd.setTime(pregnancyData.getLastMenstruationDate());
		// Keeps the picker in step with the field, so reopening it shows the stored date.
		lastMensurationDatePickerDialog.updateDate(
				lmd.get(Calendar.YEAR),
				lmd.get(Calendar.MONTH),
				lmd.get(Calendar.DAY_OF_MONTH));
		lastMensurationDateET.setText(dateFormatter.format(lmd.getTime()));

		// Null doctor fields are shown as empty text.
		doctorNameET.setText(pregnancyData.getDoctorName() != null
				? pregnancyData.getDoctorName() : "");
		doctorEmailET.setText(pregnancyData.getDoctorEmail() != null
                ? pregnancyData.getDoctorEmail() : "");
	}

	/**
	 * Replaces the current record with the user's stored one, if any, and mirrors it into the
	 * singleton.
	 */
	private void getLatestPregnancyData()  {
		PregnancyData pd = pregnancyDataService.getPregnancyDataByUserId(userId);
		if (pd != null) {
			pregnancyData = pd;
			previousLMP = pd.getLastMenstruationDate();
			ObdaTecOfflineApplication.getInstance().setPregnancyData(pd);

			// A stored record with no id skips the form and opens the stat screen straight away.
			if (pregnancyData.getId() == null || pregnancyData.getId() == 0) {

				Intent pregnancyStatIntent = new Intent(this,
						PregnancyStatActivity.class);
				startActivity(pregnancyStatIntent);
				finish();
			} else {
				// Same rule as in savePregnancyData: past week 40 the form starts empty so a new
				// pregnancy can be entered.
				if(pregnancyData.getCurrentWeek() > 40) {
					pregnancyData = new PregnancyData();
					ObdaTecOfflineApplication.getInstance().setPregnancyData(new PregnancyData());
					Toast.makeText(this, "Congratulations, Your Previous Pregnancy Due Date is " +
							"Overdue, Please enter the new Pregnancy Detail", Toast.LENGTH_LONG).show();
				} else {
					setFormData();
				}
				registerNameET.requestFocus();
			}
		} else {
			// No stored pregnancy: start from an empty record, never another user's.
			pregnancyData = new PregnancyData();
			ObdaTecOfflineApplication.getInstance().setPregnancyData(pregnancyData);
		}
	}

	private void navigateToLogoutActivity() {
		SharedPreferences pref = getSharedPreferences(
				AppConstants.APP_PREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		// Resetting the id to 0 makes the next onCreate skip loading. commit writes synchronously
		// before the login screen starts.
		prefEditor.putLong("userId", 0L);
		prefEditor.commit();

		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivity(loginIntent);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_right);
		finish();
	}
}
