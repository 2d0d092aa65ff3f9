/*
 * Robolectric tests that drive the alerts screen through the UI and check both the widgets and the
 * rows AlertService stores. Each test logs a user in through Screens and gives that user a
 * pregnancy whose last menstruation date is 137 days back. It then launches the app and picks list
 * position 5 to reach the alerts activity. The add and update forms open as popup windows, so the
 * helpers read the latest popup from the shadow application.
 */
package com.obdatec.offline;

import static com.obdatec.offline.Screens.DATE;
import static com.obdatec.offline.Screens.daysAgo;
import static com.obdatec.offline.Screens.launch;
import static com.obdatec.offline.Screens.pick;
import static com.obdatec.offline.Screens.tap;
import static com.obdatec.offline.Screens.text;
import static com.obdatec.offline.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obdatec.offline.greendao.AlertData;
import com.obdatec.offline.service.AlertService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 10: the alerts table, adding and updating an alert, and the banner. */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Joins the first three cells of a row with bars as date|type|text; for example, a default row
     * reads "<date>|Consultation|Doctor Checkup".
     */
    private static String row(TableLayout table, int index) {
        TableRow row = (TableRow) table.getChildAt(index);
        return ((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText()
                + "|" + ((TextView) row.getChildAt(2)).getText();
    }

    /**
     * Formats the date a given number of days after the start date used by every test; for
     * example, inDays(30) is 107 days ago.
     */
    private static String inDays(int days) {
        return DATE.format(Screens.plusDays(daysAgo(137), days));
    }

    @Test
    public void theTableListsThePregnancyAlertsLatestFirst() {
        long user = Screens.loggedInUser("anna@example.com");
        Screens.pregnancy(user, 137, 60);
        Activity alerts = pick(launch(), 5);

        TableLayout table = (TableLayout) alerts.findViewById(R.id.alert_list);
        // 36 children for 18 stored alerts means each alert takes two rows. The alert at list
        // position k sits at row 2k, so the last one, with the earliest date, is row 34.
        assertEquals(36, table.getChildCount());
        assertEquals(inDays(270) + "|Consultation|Doctor Checkup", row(table, 0));
        assertEquals(inDays(30) + "|Consultation|Doctor Checkup", row(table, 34));
    }

    @Test
    public void anAlertAddedForTodayShowsInTheTableAndTheBanner() {
        long user = Screens.loggedInUser("anna@example.com");
        long pregnancy = Screens.pregnancy(user, 137, 60).getId();
        Activity alerts = pick(launch(), 5);
        // The banner starts hidden before the new alert exists.
        assertEquals(View.GONE, alerts.findViewById(R.id.alert_widget).getVisibility());

        // Each case leaves one field empty and also clears the date, which the form otherwise
        // fills with today. The expected messages show that type is checked before text, and text
        // before date.
        for (String[] c : new String[][] {{"", "Visit", "Alert type is required"},
                {"Scan", "", "Alert text is required"}, {"Scan", "Visit", "Alert date is required"}}) {
            tap(alerts.findViewById(R.id.add_alert_form));
            View form = latestPopup().getContentView();
            type(form, R.id.addAlertType, c[0]);
            type(form, R.id.addAlertText, c[1]);
            type(form, R.id.addAlertDate, "");
            tap(form.findViewById(R.id.add_alert));
            assertEquals(c[2], text(form, R.id.addAlertDataError));
            // The failed form stays open, so it is dismissed before the next case opens a fresh
            // one.
            latestPopup().dismiss();
        }
        // None of the three rejected submissions added a row to the 18 default alerts.
        assertEquals(18, new AlertService().getAllAlertDataByPregnancyId(pregnancy).size());

        tap(alerts.findViewById(R.id.add_alert_form));
        View form = latestPopup().getContentView();
        String today = DATE.format(daysAgo(0));
        // The date field starts filled with today, so only type and text need typing.
        assertEquals(today, text(form, R.id.addAlertDate));
        type(form, R.id.addAlertType, "Scan");
        type(form, R.id.addAlertText, "Visit");
        tap(form.findViewById(R.id.add_alert));

        assertFalse(latestPopup().isShowing());
        List<AlertData> stored = new AlertService().getAllAlertDataByPregnancyId(pregnancy);
        assertEquals(19, stored.size());
        TableLayout table = (TableLayout) alerts.findViewById(R.id.alert_list);
        assertEquals(38, table.getChildCount());
        // The table follows the stored list order, so the Scan row is found at twice its index in
        // that list.
        assertEquals(today + "|Scan|Visit", row(table, 2 * stored.indexOf(findScan(stored))));
        assertEquals(View.VISIBLE, alerts.findViewById(R.id.alert_widget).getVisibility());
        // Banner text for an alert dated today: the fields joined by bars between star markers.
        assertEquals(" ***  | " + today + " | Scan | Visit |  *** ", text(alerts, R.id.alert_widget));
    }

    private static AlertData findScan(List<AlertData> alerts) {
        for (AlertData alert : alerts) {
            if (alert.getAlertType().equals("Scan")) {
                return alert;
            }
        }
        throw new AssertionError("no Scan alert");
    }

    @Test
    public void tappingARowUpdatesThatAlert() {
        long user = Screens.loggedInUser("anna@example.com");
        long pregnancy = Screens.pregnancy(user, 137, 60).getId();
        Activity alerts = pick(launch(), 5);
        // Index 0 of the stored list is expected to be the table's first row, dated inDays(270).
        AlertData first = new AlertService().getAllAlertDataByPregnancyId(pregnancy).get(0);

        TableLayout table = (TableLayout) alerts.findViewById(R.id.alert_list);
        tap(table.getChildAt(0));
        View form = latestPopup().getContentView();
        assertEquals(inDays(270), text(form, R.id.updateAlertDate));
        assertEquals("Consultation", text(form, R.id.updateAlertType));
        assertEquals("Doctor Checkup", text(form, R.id.updateAlertText));

        type(form, R.id.updateAlertText, "Last checkup");
        type(form, R.id.updateAlertDate, "");
        tap(form.findViewById(R.id.update_alert));
        assertEquals("Alert date is required", text(form, R.id.updateAlertDataError));
        // The blank date blocked the update, so the stored text is still the old one.
        assertEquals("Doctor Checkup", new AlertService().getAllAlertDataByPregnancyId(pregnancy).get(0).getAlertText());

        type(form, R.id.updateAlertDate, inDays(270));
        tap(form.findViewById(R.id.update_alert));

        List<AlertData> stored = new AlertService().getAllAlertDataByPregnancyId(pregnancy);
        assertEquals(18, stored.size());
        assertEquals(first.getId(), stored.get(0).getId());
        assertEquals("Last checkup", stored.get(0).getAlertText());
        // Editing a default alert clears its default flag while keeping the same id.
        assertFalse(stored.get(0).getIsDefaultAlert());
        assertEquals(inDays(270) + "|Consultation|Last checkup", row(table, 0));
    }

    @Test
    public void theAlertDateFieldOpensADatePicker() {
        long user = Screens.loggedInUser("anna@example.com");
        Screens.pregnancy(user, 137, 60);
        Activity alerts = pick(launch(), 5);
        tap(alerts.findViewById(R.id.add_alert_form));

        tap(latestPopup().getContentView().findViewById(R.id.addAlertDate));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
