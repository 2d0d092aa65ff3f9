/*
 * A dashboard for the current pregnancy, showing the current week, the due date, a description
 * text for one week and a scrolling alert banner. It reads the record that PregnancyDataActivity
 * left in the application singleton and loads that pregnancy's latest alerts through AlertService.
 * It stores the alerts back in the singleton and builds the banner from there. Week texts are raw
 * resources named week_N, located by reflection into an array indexed by week. The arrow images
 * step the shown week between 1 and 40. Action bar list navigation switches to the other screens.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdatec.offline.greendao.AlertData;
import com.obdatec.offline.greendao.PregnancyData;
import com.obdatec.offline.service.AlertService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PregnancyStatActivity extends ActionBarActivity implements
		ActionBar.OnNavigationListener{

	private static final String LOG_TAG = "PregnancyStatActivity";

	private PregnancyData pregnancyData;

	private TextView alertWidgetTV;
	private TextView pregnancyDueDateTV;
	private TextView currentWeekTV;
	private TextView weekDescTV;

	/**
	 * currentWeek is the record's actual week, while weekId is the week being shown, which starts
	 * at currentWeek and is moved by the arrows.
	 */
	private long currentWeek;
	private int weekId;

	private ScrollView weekDescSV;
	private ImageView ivLeftNav;
	private ImageView ivRightNav;

	/**
	 * Sized 41 so that index 40 is valid, and slot 0 is unused; a week with no raw file keeps 0.
	 */
	private int[] weekRawFileID = new int[41]; // indexed by week number 1-40
	/**
	 * Shared by both arrows, so a tap on either one within 300 ms of the last accepted tap on
	 * either is ignored.
	 */
	private long mLastClickTime = 0;

	private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy",
			Locale.ENGLISH);

	private final AlertService alertService = new AlertService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pregnancy_stat);

		pregnancyData = ObdaTecOfflineApplication.getInstance()
				.getPregnancyData();
		Log.d(LOG_TAG, "Latest Pregnancy Data for user - " + pregnancyData);

		weekDescSV = (ScrollView) findViewById(R.id.WeekDescScrollView);
		alertWidgetTV = (TextView) findViewById(R.id.alert_widget);
		pregnancyDueDateTV = (TextView) findViewById(R.id.pregnancyDueDate);
		currentWeekTV = (TextView) findViewById(R.id.currentWeek);
		weekDescTV = (TextView) findViewById(R.id.tvWeekDesc);
		ivLeftNav = (ImageView) findViewById(R.id.ivLeftNav);
		ivRightNav = (ImageView) findViewById(R.id.ivRightNav);

		List<AlertData> latestAlerts =
						alertService.getLatestAlertDataByPregnancyId(
										pregnancyData.getId());
		// Stored so that getCurrentAlerts can read the list back from the singleton.
		ObdaTecOfflineApplication.getInstance().setAlertDataList(latestAlerts);

		currentWeek = pregnancyData.getCurrentWeek();
		currentWeekTV.setText(currentWeek + "");
		pregnancyDueDateTV.setText(pregnancyData.getDueDate());

		// Navigation APP Action Bar.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		// The order of these entries must match the positions handled in onNavigationItemSelected.
		ArrayAdapter<CharSequence> list = new ArrayAdapter<>(
				actionBar.getThemedContext(),
				android.R.layout.simple_list_item_1, android.R.id.text1,
				new String[] { getString(R.string.action_pregnancy_stat),
						getString(R.string.action_pregnancy_data),
						getString(R.string.action_foetus_image),
						getString(R.string.action_weight),
						getString(R.string.action_bmi_calorie),
						getString(R.string.action_alert) });

		actionBar.setListNavigationCallbacks(list, this);

		ivLeftNav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// mis-clicking prevention, using threshold of 300 ms
				if (SystemClock.elapsedRealtime() - mLastClickTime < 300){
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				slideWeekDetail(false);
			}
		});

		ivRightNav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mis-clicking prevention, using threshold of 300 ms
				if (SystemClock.elapsedRealtime() - mLastClickTime < 300){
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				slideWeekDetail(true);
			}
		});

		// Must fill weekRawFileID before setWeekText reads from it.
		listRaw();

		weekId = (int) currentWeek; // First Row is Blank, Since Week ID starts from 1.
		setWeekText();
		// Disables whichever arrow would leave the 1 to 40 range.
		setNAVImageViewAccess(weekId);
		getCurrentAlerts();

		// Alert Widget Marquee Feature.
		alertWidgetTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		alertWidgetTV.setSingleLine(true);
		alertWidgetTV.setSelected(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_pregnancy_stat, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Other items are ignored but still reported as handled.
		if (item.getItemId() == R.id.action_logout) {
			navigateToLogoutActivity();
		}

		return true;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		switch (itemPosition) {

			// Position 0 is this screen, so nothing happens.
			case 0: // pregnancyStatActivity
				break;

			case 1: // PregnancyDataActivity
				navigateToPregnancyDataActivity();
				break;

			case 2: // FoetusImageActivity
				navigateToFoetusImageActivity();
				break;

			case 3: // WeightActivity
				navigateToWeightActivity();
				break;

			case 4: // BMICalorieActivity
				navigateToBMICalorieActivity();
				break;

			case 5: // AlertActivity
				navigateToAlertActivity();
				break;

			default:
				return false;
		}
		return true;
	}

	/**
	 * Has no bounds check of its own; the limits come from setNAVImageViewAccess disabling the
	 * arrows at 1 and 40. The week label then shows the browsed week rather than the actual one.
	 */
	private void slideWeekDetail(boolean nav) {
		// true right , false left
		if (nav) {
			weekId = weekId + 1;
		} else {
			weekId = weekId - 1;
		}

		setWeekText();

		setNAVImageViewAccess(weekId);

		currentWeekTV.setText(weekId + "");
	}

	private void setWeekText() {
		StringBuffer buf = new StringBuffer();
		// Looks up the resource id that listRaw stored for the shown week.
		int resource = weekRawFileID[weekId];
		Log.d("Resource ID: ", resource + "");

		try {
			InputStream is = this.getResources().openRawResource(resource);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));

			if (is != null) {
				String str = "";

				while ((str = reader.readLine()) != null) {
					// Each line gets a newline appended, so the text ends with one.
					buf.append(str + "\n");
				}
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		weekDescTV.setText(buf.toString());
		// Scrolls back to the top, so each new week is read from its start.
		weekDescSV.fullScroll(ScrollView.FOCUS_UP);
	}

	/**
	 * At week 1 only the right arrow is enabled, at week 40 only the left, and in between both are
	 * enabled.
	 */
	private void setNAVImageViewAccess(int weekId) {
		if (weekId != 1) {
			// LEFT NAV Image
			changeImageViewAccess(ivLeftNav, true);
		} else {
			changeImageViewAccess(ivLeftNav, false);
		}

		if (weekId != 40) {
			// RIGHT NAV Image
			changeImageViewAccess(ivRightNav, true);
		} else {
			changeImageViewAccess(ivRightNav, false);
		}
	}

	private void changeImageViewAccess(View imageView, boolean enable) {
		// Sets both clickable and enabled, so that the look and the click handling agree.
		imageView.setClickable(enable);
		imageView.setEnabled(enable);
	}

	private void listRaw() {
		// Reads the generated R.raw constants by reflection; they are static, so the argument
		// passed to getInt is ignored.
		Field[] fields = R.raw.class.getFields();
		int count = 0;
		int weekNumber = 0;
		String weekNumberStr;
		String fileName;
		int resourceID;

		for (count = 0; count < fields.length; count++)
		{
			resourceID = 0;
			fileName = fields[count].getName();
			Log.i("Raw Asset File Name: ", fileName);

			// For example, "week_12" becomes 12 and fills slot 12. Any raw name with this prefix
			// must end in digits from 0 to 40.
			if (fileName.startsWith("week_")) {
				weekNumberStr = fileName.replace("week_", "");
				weekNumber = Integer.parseInt(weekNumberStr);
				try {
					resourceID = fields[count].getInt(fields[count]);
					Log.i("Raw Asset Int: ", resourceID + "");
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				weekRawFileID[weekNumber] = resourceID;
			}
		}
	}

	private void getCurrentAlerts() {
		List<AlertData> latestAlerts =
				ObdaTecOfflineApplication.getInstance().getAlertDataList();
		prepareAlertWidget(latestAlerts);
	}

	private void prepareAlertWidget(List<AlertData> currentAlerts) {
		// Each alert adds a segment of the form " ***  | date | type | text |  *** "; a null or
		// empty list hides the widget.
		if(currentAlerts != null && currentAlerts.size() > 0) {
			StringBuilder currentAlertSB = new StringBuilder();
			for(AlertData currentAlert : currentAlerts) {
				currentAlertSB.append(" *** ")
						.append(" | ").append(dateFormatter.format(currentAlert.getAlertDate()))
						.append(" | ").append(currentAlert.getAlertType())
						.append(" | ").append(currentAlert.getAlertText())
						.append(" | ").append(" *** ");
			}

			alertWidgetTV.setText(currentAlertSB.toString());
			// The marquee scrolls only on a single line in the selected state.
			alertWidgetTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			alertWidgetTV.setSingleLine(true);
			alertWidgetTV.setSelected(true);
			alertWidgetTV.setVisibility(View.VISIBLE);
		} else {
			alertWidgetTV.setVisibility(View.GONE);
		}
	}

	/**
	 * This method and the other navigate methods each start their target with the slide animation
	 * and finish this screen, which removes it from the back stack.
	 */
	private void navigateToPregnancyDataActivity() {
		Intent pregnancyDataIntent =
				new Intent(this, PregnancyDataActivity.class);
		startActivity(pregnancyDataIntent);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_right);
		finish();
	}

	private void navigateToFoetusImageActivity() {
		Intent foetusImageIntent = new Intent(this, FoetusImageActivity.class);
		startActivity(foetusImageIntent);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_right);
		finish();
	}

	private void navigateToWeightActivity() {
		Intent weightIntent = new Intent(this, WeightActivity.class);
		startActivity(weightIntent);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_right);
		finish();
	}

	private void navigateToBMICalorieActivity() {
		Intent bmiCalorieIntent = new Intent(this, BMICalorieActivity.class);
		startActivity(bmiCalorieIntent);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_right);
		finish();
	}

	private void navigateToAlertActivity() {
		Intent alertIntent = new Intent(this, AlertActivity.class);
		startActivity(alertIntent);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_right);
		finish();
	}

	private void navigateToLogoutActivity() {
		SharedPreferences pref = getSharedPreferences(
				AppConstants.APP_PREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		// Resets the stored user id to 0, which is what PregnancyDataActivity treats as logged
		// out, and then opens the login screen.
		prefEditor.putLong("userId", 0L);
		prefEditor.commit();

		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivity(loginIntent);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_right);
		finish();
	}
}
