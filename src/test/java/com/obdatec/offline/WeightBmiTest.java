/*
 * Checks the weights screen and the BMI screen for a 165 cm, 60 kg pregnancy in week 20, reached
 * from the statistics screen through action-bar positions 3 and 4. The addWeight helper opens the
 * add-weight popup, sets the week spinner and the weight field, and taps save. A saved weight
 * closes the popup, while a refused one leaves it open with an error. The row helper reads a table
 * row as week:kg.
 */
package com.obdatec.offline;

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
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obdatec.offline.greendao.PregnancyData;
import com.obdatec.offline.service.PregnancyDataService;
import com.obdatec.offline.service.WeightService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 8 and 9: the weights by week and the BMI and calorie screen. */
@RunWith(RobolectricTestRunner.class)
public class WeightBmiTest {

    /** Opens the add-weight popup, enters a weight for a week and saves; returns the popup. */
    private static PopupWindow addWeight(Activity weights, int week, String kg) {
        tap(weights.findViewById(R.id.add_weight_form));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = popup.getContentView();
        // Week 0 leaves the spinner at its default, which the first test shows to be the current
        // week 20; otherwise spinner index week - 1 picks the week.
        if (week != 0) {
            ((Spinner) form.findViewById(R.id.week)).setSelection(week - 1);
        }
        type(form, R.id.weightInCms, kg);
        tap(form.findViewById(R.id.add_weight));
        return popup;
    }

    private static String row(TableLayout table, int index) {
        TableRow row = (TableRow) table.getChildAt(index);
        return ((TextView) row.getChildAt(0)).getText() + ":" + ((TextView) row.getChildAt(1)).getText();
    }

    @Test
    public void aWeightAddedForAWeekShowsAndASecondOneReplacesIt() {
        long user = Screens.loggedInUser("anna@example.com");
        long pregnancy = Screens.pregnancy(user, 137, 60).getId();
        Activity weights = pick(launch(), 3);

        PopupWindow popup = addWeight(weights, 0, "62");
        assertFalse(popup.isShowing());
        TableLayout table = (TableLayout) weights.findViewById(R.id.weight_list);
        // One stored weight gives two children in the table, with the entry itself at index 0; a
        // second week's entry lands at index 2, with the later week first.
        assertEquals(2, table.getChildCount());
        assertEquals("20:62", row(table, 0));

        addWeight(weights, 20, "64");
        assertEquals(2, table.getChildCount());
        assertEquals("20:64", row(table, 0));

        addWeight(weights, 3, "58");
        assertEquals("20:64", row(table, 0));
        assertEquals("3:58", row(table, 2));
        // Re-entering week 20 replaced its weight, so only weeks 20 and 3 are stored.
        assertEquals(2, new WeightService().getAllWeightDataByPregnancyId(pregnancy).size());
    }

    @Test
    public void anEmptyWeightOrALaterWeekIsRefused() {
        long user = Screens.loggedInUser("anna@example.com");
        long pregnancy = Screens.pregnancy(user, 137, 60).getId();
        Activity weights = pick(launch(), 3);

        for (Object[] c : new Object[][] {{20, "", "Weight is required"},
                {21, "62", "The week cannot be after the current week"},
                {20, "62.5", "Weight must be a whole number of kg"}}) {
            PopupWindow popup = addWeight(weights, (Integer) c[0], (String) c[1]);
            assertTrue(popup.isShowing());
            assertEquals(c[2], text(popup.getContentView(), R.id.weightDataError));
            popup.dismiss();
        }
        // None of the refused inputs reached storage or the table.
        assertTrue(new WeightService().getAllWeightDataByPregnancyId(pregnancy).isEmpty());
        assertEquals(0, ((TableLayout) weights.findViewById(R.id.weight_list)).getChildCount());
    }

    @Test
    public void bmiIdealRangeWeightAndCalorieNeedOfTheCurrentWeek() {
        long user = Screens.loggedInUser("anna@example.com");
        Screens.pregnancy(user, 137, 60);
        Activity bmi = pick(launch(), 4);

        // BMI is 60 kg over 1.65 m squared: 60 / 2.7225 = 22.04.
        assertEquals("22.04 (Normal weight)", text(bmi, R.id.bmiDataTV));
        assertEquals("63.3  -  65.6 Kgs", text(bmi, R.id.idealWeightRangeDataTV));
        assertEquals("Not Available", text(bmi, R.id.actualWeightDataTV));
        assertEquals("1605.25", text(bmi, R.id.calorieNeedDataTV));

        // From the BMI screen, list position 4 opens the weights screen, where a week-20 weight of
        // 62 kg then shows as the actual weight on a fresh BMI screen.
        addWeight(pick(bmi, 4), 20, "62");
        assertEquals("62", text(pick(launch(), 4), R.id.actualWeightDataTV));
    }

    @Test
    public void bmiCategoriesAndTrimesterCalories() {
        long user = Screens.loggedInUser("anna@example.com");
        // Days back of 137, 67 and 207 give weeks 20, 10 and 30; at 165 cm, the weights 45, 75 and
        // 90 kg give BMIs 16.53, 27.55 and 33.06.
        Object[][] cases = {
                {137, 45, "16.53 (Underweight)", "1455.25"},
                {67, 75, "27.55 (Overweight)", "1555.25"},
                {207, 90, "33.06 (Obesity)", "2095.25"},
        };
        for (Object[] c : cases) {
            Screens.pregnancy(user, (Integer) c[0], (Integer) c[1]);
            Activity bmi = pick(launch(), 4);
            assertEquals(c[2], text(bmi, R.id.bmiDataTV));
            assertEquals(c[3], text(bmi, R.id.calorieNeedDataTV));
        }
        // The height is raised to 190 cm after storing: 108 / 1.9 squared, which is 108 / 3.61 =
        // 29.92, so the screen reads the updated record.
        PregnancyData tall = Screens.pregnancy(user, 137, 108);
        tall.setHeightInCm(190);
        new PregnancyDataService().updatePregnancyData(tall);
        assertEquals("29.92 (Obesity)", text(pick(launch(), 4), R.id.bmiDataTV));
    }
}
