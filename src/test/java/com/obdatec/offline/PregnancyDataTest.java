/*
 * Robolectric tests for the pregnancy data form and the previous pregnancies table, checking what
 * PregnancyDataService and AlertService store after each save. Dates are built with
 * Screens.daysAgo and plusDays and typed in Screens.DATE format, so stored dates compare with the
 * same helpers. A saved record gets 18 default alerts, the earliest 30 days after the last
 * menstruation date. The tests use that earliest date to tell whether alerts were rebuilt for a
 * new date.
 */
package com.obdatec.offline;

import static com.obdatec.offline.Screens.DATE;
import static com.obdatec.offline.Screens.daysAgo;
import static com.obdatec.offline.Screens.launch;
import static com.obdatec.offline.Screens.next;
import static com.obdatec.offline.Screens.pick;
import static com.obdatec.offline.Screens.plusDays;
import static com.obdatec.offline.Screens.tap;
import static com.obdatec.offline.Screens.text;
import static com.obdatec.offline.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obdatec.offline.greendao.AlertData;
import com.obdatec.offline.greendao.PregnancyData;
import com.obdatec.offline.service.AlertService;
import com.obdatec.offline.service.PregnancyDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Jobs 4 and 5: the pregnancy data form and the previous pregnancies. */
@RunWith(RobolectricTestRunner.class)
public class PregnancyDataTest {

    /**
     * Fills every field of the form and leaves pregnancy number empty; only mother name and last
     * menstruation date vary per call.
     */
    private static void fill(Activity form, String motherName, String lmp) {
        type(form, R.id.registerName, motherName);
        type(form, R.id.fatherName, "Ben");
        type(form, R.id.age, "30");
        type(form, R.id.heightInCms, "165");
        type(form, R.id.weightInCms, "60");
        type(form, R.id.pregnancyNumber, "");
        type(form, R.id.lastMensurationDate, lmp);
        type(form, R.id.doctorName, "Dr. Lee");
        type(form, R.id.doctorEmail, "doc@example.com");
    }

    /**
     * Scans for the minimum rather than taking the first alert, so the result does not depend on
     * the order the service returns.
     */
    private static Date earliestDefaultAlert(long pregnancyId) {
        List<AlertData> alerts = new AlertService().getDefaultAlertDataForPregnancyId(pregnancyId);
        assertEquals(18, alerts.size());
        Date earliest = alerts.get(0).getAlertDate();
        for (AlertData alert : alerts) {
            earliest = alert.getAlertDate().before(earliest) ? alert.getAlertDate() : earliest;
        }
        return earliest;
    }

    @Test
    public void aNewRecordIsStoredWithItsDefaultAlerts() {
        long user = Screens.loggedInUser("anna@example.com");
        Activity form = launch();
        assertTrue(form instanceof PregnancyDataActivity);

        fill(form, "Anna", DATE.format(daysAgo(137)));
        tap(form, "Save");

        PregnancyData stored = new PregnancyDataService().getPregnancyDataByUserId(user);
        assertEquals("Anna", stored.getMotherName());
        // An empty pregnancy number is saved as 1.
        assertEquals(1, stored.getPregnancyNumber());
        assertEquals(daysAgo(137), stored.getLastMenstruationDate());
        // A date 137 days ago gives an earliest default alert 107 days ago, 30 days after it.
        assertEquals(plusDays(daysAgo(137), 30), earliestDefaultAlert(stored.getId()));
        assertTrue(next(form) instanceof PregnancyStatActivity);
    }

    @Test
    public void aSecondUserWithoutAPregnancyGetsHerOwnRecord() {
        String[] names = {"Rosa", "Yuki"};
        long[] users = new long[2];
        for (int i = 0; i < 2; i++) {
            users[i] = Screens.loggedInUser(names[i] + "@example.com");
            Activity form = launch();
            // Each user gets a different date, 30 and 31 days ago, so their alert sets can be told
            // apart.
            fill(form, names[i], DATE.format(daysAgo(30 + i)));
            tap(form, "Save");
            Activity stat = next(form);
            // Logging out between users checks that the second user's form does not reuse the
            // first user's record.
            shadowOf(stat).clickMenuItem(R.id.action_logout);
            assertTrue(next(stat) instanceof LoginActivity);
        }
        for (int i = 0; i < 2; i++) {
            List<PregnancyData> all = new PregnancyDataService().getAllPregnancyDataByUserId(users[i]);
            assertEquals(1, all.size());
            assertEquals(names[i], all.get(0).getMotherName());
            assertEquals(plusDays(daysAgo(30 + i), 30), earliestDefaultAlert(all.get(0).getId()));
        }
    }

    @Test
    public void theFormReportsTheFirstFailedCheckAndStoresNothing() {
        long user = Screens.loggedInUser("anna@example.com");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Each row passes the earlier checks and fails one: missing name, missing date, a date
        // tomorrow, then 301 days ago, one past the 300-day limit.
        String[][] cases = {
                {"", DATE.format(daysAgo(10)), "Mother name is required"},
                {"Anna", "", "Last menstruation date is required"},
                {"Anna", DATE.format(tomorrow.getTime()), "Last menstruation date should not be a future date"},
                {"Anna", DATE.format(daysAgo(301)), "Last menstruation date must be within the last 300 days"},
        };
        for (String[] c : cases) {
            Activity form = launch();
            fill(form, c[0], c[1]);
            tap(form, "Save");

            assertEquals(c[2], text(form, R.id.pregnancyDataError));
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        // None of the rejected saves wrote a record.
        assertTrue(new PregnancyDataService().getAllPregnancyDataByUserId(user).isEmpty());
    }

    @Test
    public void editingUpdatesTheRecordAndRebuildsItsAlertsOnANewDate() {
        long user = Screens.loggedInUser("anna@example.com");
        long id = Screens.pregnancy(user, 137, 60).getId();
        Activity form = pick(launch(), 1);

        assertEquals("Anna", text(form, R.id.registerName));
        assertEquals(DATE.format(daysAgo(137)), text(form, R.id.lastMensurationDate));

        type(form, R.id.registerName, "Anne");
        // Moving the date from 137 to 50 days ago must update the same record and move its
        // earliest alert to 20 days ago.
        type(form, R.id.lastMensurationDate, DATE.format(daysAgo(50)));
        tap(form, "Save");

        List<PregnancyData> all = new PregnancyDataService().getAllPregnancyDataByUserId(user);
        assertEquals(1, all.size());
        assertEquals(id, all.get(0).getId().longValue());
        assertEquals("Anne", all.get(0).getMotherName());
        assertEquals(plusDays(daysAgo(50), 30), earliestDefaultAlert(id));
        assertTrue(next(form) instanceof PregnancyStatActivity);

        // Restored with no record held by the application, the form loads the stored one.
        ObdaTecOfflineApplication.getInstance().setPregnancyData(null);
        // Loading the stored record makes this save update the same id rather than insert a second
        // one; its earliest alert moves to 30 days ago.
        form = Robolectric.buildActivity(PregnancyDataActivity.class).setup().get();
        type(form, R.id.lastMensurationDate, DATE.format(daysAgo(60)));
        tap(form, "Save");
        assertEquals(plusDays(daysAgo(60), 30), earliestDefaultAlert(id));
        assertTrue(next(form) instanceof PregnancyStatActivity);
    }

    @Test
    public void aDatePastWeekFortyLeavesAFreshFormForTheNextPregnancy() {
        long user = Screens.loggedInUser("anna@example.com");
        Screens.pregnancy(user, 137, 60);
        Activity form = pick(launch(), 1);

        // 290 days is past the 280-day due date: the record is still saved, but the form stays
        // open for a new pregnancy.
        type(form, R.id.lastMensurationDate, DATE.format(daysAgo(290)));
        tap(form, "Save");
        assertFalse(form.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Congratulations, Your Previous Pregnancy Due Date is Overdue"));

        // Saving from the fresh form inserts a second record rather than updating the first.
        type(form, R.id.lastMensurationDate, DATE.format(daysAgo(20)));
        tap(form, "Save");
        List<PregnancyData> all = new PregnancyDataService().getAllPregnancyDataByUserId(user);
        assertEquals(2, all.size());
        assertEquals(daysAgo(290), all.get(0).getLastMenstruationDate());
        // getAllPregnancyDataByUserId returns the earlier-stored record first.
        assertEquals(daysAgo(20), all.get(1).getLastMenstruationDate());
    }

    @Test
    public void theDateFieldOpensAPickerThatFillsIt() {
        Screens.loggedInUser("anna@example.com");
        Activity form = launch();

        tap(form.findViewById(R.id.lastMensurationDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The picked year, month and day come back as dd-MM-yyyy text, with the two-digit day and
        // month first.
        picker.updateDate(2026, Calendar.MARCH, 9);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals("09-03-2026", text(form, R.id.lastMensurationDate));
    }

    @Test
    public void previousPregnanciesListEveryRecordOfTheUser() {
        long user = Screens.loggedInUser("anna@example.com");
        Screens.pregnancy(user, 290, 60);
        Screens.pregnancy(user, 137, 60);
        Activity form = pick(launch(), 1);
        tap(form, "Previous pregnancies");
        Activity previous = next(form);

        TableLayout table = (TableLayout) previous.findViewById(R.id.previousPregnancyDataTable);
        // Two records give 18 rows, nine per record, with the record stored first on top.
        assertEquals(18, table.getChildCount());
        assertEquals("Mother Name: Anna", cells(table, 2));
        assertEquals(DATE.format(daysAgo(290)), cells(table, 5).substring("Last Menstruation Date: ".length()));
        // Row 16 is the seventh row of the second record, and its due date is the last
        // menstruation date plus 280 days.
        assertEquals("Due Date: " + DATE.format(plusDays(daysAgo(137), 280)), cells(table, 16));

        shadowOf(previous).clickMenuItem(R.id.action_logout);
        assertTrue(next(previous) instanceof LoginActivity);
    }

    private static String cells(TableLayout table, int row) {
        TableRow tableRow = (TableRow) table.getChildAt(row);
        // Concatenates the label and value cells, so a row reads like "Mother Name: " followed by
        // the value.
        return ((TextView) tableRow.getChildAt(0)).getText() + "" + ((TextView) tableRow.getChildAt(1)).getText();
    }
}
