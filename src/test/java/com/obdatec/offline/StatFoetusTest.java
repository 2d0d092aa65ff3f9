/*
 * Drives the statistics and foetus screens through Screens. Each test stores a logged-in user and
 * a pregnancy whose last period lies a chosen number of days back, launches the app so it forwards
 * past login, and reads the screen. Since 7k - 3 days ago is week k, 137 days gives week 20 and
 * 270 gives week 39. The week arrows change the shown week and its text, and the image buttons
 * step through one week's pictures. The private image helper reads which drawable is on show.
 */
package com.obdatec.offline;

import static com.obdatec.offline.Screens.DATE;
import static com.obdatec.offline.Screens.daysAgo;
import static com.obdatec.offline.Screens.launch;
import static com.obdatec.offline.Screens.pick;
import static com.obdatec.offline.Screens.tap;
import static com.obdatec.offline.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdatec.offline.greendao.AlertData;
import com.obdatec.offline.service.AlertService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Jobs 6 and 7: the statistics screen with its alert banner, and the foetus images. */
@RunWith(RobolectricTestRunner.class)
public class StatFoetusTest {

    /**
     * Returns the resource id of the single foetus picture; it fails unless the image group holds
     * exactly one child, whose first child is the ImageView.
     */
    private static int image(Activity foetus) {
        LinearLayout group = (LinearLayout) foetus.findViewById(R.id.WeekImageGroupLinearLayout);
        assertEquals(1, group.getChildCount());
        ImageView imageView = (ImageView) ((LinearLayout) group.getChildAt(0)).getChildAt(0);
        return shadowOf(imageView.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void statisticsShowTheWeekItsDueDateAndTextAndBrowseWeeks() {
        long user = Screens.loggedInUser("anna@example.com");
        Screens.pregnancy(user, 137, 60);
        Activity stat = launch();

        assertEquals("20", text(stat, R.id.currentWeek));
        // The due date is the last period plus 280 days, formatted dd-MM-yyyy.
        assertEquals(DATE.format(Screens.plusDays(daysAgo(137), 280)), text(stat, R.id.pregnancyDueDate));
        assertEquals("Week 20\n", text(stat, R.id.tvWeekDesc));

        tap(stat.findViewById(R.id.ivRightNav));
        assertEquals("21", text(stat, R.id.currentWeek));
        assertEquals("Week 21\n", text(stat, R.id.tvWeekDesc));
        tap(stat.findViewById(R.id.ivLeftNav));
        tap(stat.findViewById(R.id.ivLeftNav));
        assertEquals("Week 19\n", text(stat, R.id.tvWeekDesc));
    }

    @Test
    public void theWeekArrowsStopAtWeekOneAndWeekForty() {
        long user = Screens.loggedInUser("anna@example.com");
        Screens.pregnancy(user, 270, 60);
        Activity stat = launch();
        assertEquals("39", text(stat, R.id.currentWeek));
        tap(stat.findViewById(R.id.ivRightNav));
        assertEquals("Week 40\n", text(stat, R.id.tvWeekDesc));
        assertFalse(stat.findViewById(R.id.ivRightNav).isEnabled());
        assertTrue(stat.findViewById(R.id.ivLeftNav).isEnabled());

        // A second pregnancy with its last period today; the relaunch shows week 1, so the record
        // just stored is the one displayed.
        Screens.pregnancy(user, 0, 60);
        stat = launch();
        assertEquals("1", text(stat, R.id.currentWeek));
        assertEquals("Week 1\n", text(stat, R.id.tvWeekDesc));
        assertFalse(stat.findViewById(R.id.ivLeftNav).isEnabled());
        assertTrue(stat.findViewById(R.id.ivRightNav).isEnabled());
    }

    @Test
    public void theBannerShowsTheAlertsFromYesterdayToTwoDaysAhead() {
        long user = Screens.loggedInUser("anna@example.com");
        long pregnancy = Screens.pregnancy(user, 137, 60).getId();
        // Before any alert of its own is added, the default alerts stored with the pregnancy leave
        // the banner hidden.
        assertEquals(View.GONE, launch().findViewById(R.id.alert_widget).getVisibility());

        Date today = daysAgo(0);
        new AlertService().addAlertData(new AlertData(null, "Bring the scan", "Visit", today, pregnancy, false));
        Activity stat = launch();
        assertEquals(View.VISIBLE, stat.findViewById(R.id.alert_widget).getVisibility());
        assertEquals(" ***  | " + DATE.format(today) + " | Visit | Bring the scan |  *** ",
                text(stat, R.id.alert_widget));
    }

    @Test
    public void foetusImagesCycleWithinAWeekAndFollowTheWeekArrows() {
        long user = Screens.loggedInUser("anna@example.com");
        Screens.pregnancy(user, 137, 60);
        // Position 2 of the action-bar list opens the foetus screen.
        Activity foetus = pick(launch(), 2);

        assertEquals("20", text(foetus, R.id.currentWeek));
        // Week 20 is shown with the drawables named week_19; stepping back twice from the second
        // picture wraps past the first to week_19_7.
        assertEquals(R.drawable.week_19_1, image(foetus));
        tap(foetus, "Next");
        assertEquals(R.drawable.week_19_2, image(foetus));
        tap(foetus, "Previous");
        tap(foetus, "Previous");
        assertEquals(R.drawable.week_19_7, image(foetus));

        tap(foetus.findViewById(R.id.ivRightNav));
        assertEquals("21", text(foetus, R.id.currentWeek));
        assertEquals(R.drawable.week_20_1, image(foetus));
    }
}
