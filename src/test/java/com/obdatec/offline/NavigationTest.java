/*
 * Checks that each screen's action-bar navigation list opens the intended activity at each
 * position, and that the Logout menu item works on every screen. Screens are reached by launching
 * the app as a remembered user with a pregnancy, which lands on statistics. The test then picks a
 * position from the statistics list.
 */
package com.obdatec.offline;

import static com.obdatec.offline.Screens.launch;
import static com.obdatec.offline.Screens.next;
import static com.obdatec.offline.Screens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: each screen's action-bar list and its Logout menu item. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Aliases used in LISTS; the alert screen's list puts DATA before STAT, unlike the others.
     */
    private static final Class<?> STAT = PregnancyStatActivity.class, DATA = PregnancyDataActivity.class,
            FOETUS = FoetusImageActivity.class, WEIGHT = WeightActivity.class,
            BMI = BMICalorieActivity.class, ALERT = AlertActivity.class;

    /** Each screen, the statistics list position that opens it, and its own list in order. */
    private static final Object[][] LISTS = {
            {0, new Class<?>[] {STAT, DATA, FOETUS, WEIGHT, BMI, ALERT}},
            {2, new Class<?>[] {FOETUS, STAT, DATA, WEIGHT, BMI, ALERT}},
            {3, new Class<?>[] {WEIGHT, STAT, DATA, FOETUS, BMI, ALERT}},
            {4, new Class<?>[] {BMI, STAT, DATA, FOETUS, WEIGHT, ALERT}},
            {5, new Class<?>[] {ALERT, DATA, STAT, FOETUS, WEIGHT, BMI}},
    };

    private static Activity open(int statPosition) {
        Activity stat = launch();
        // Position 0 of the statistics list is statistics itself, so it is returned without
        // picking.
        return statPosition == 0 ? stat : pick(stat, statPosition);
    }

    @Test
    public void eachActionBarListOpensTheScreenItsPositionNames() {
        long user = Screens.loggedInUser("anna@example.com");
        Screens.pregnancy(user, 137, 60);
        for (Object[] list : LISTS) {
            Class<?>[] screens = (Class<?>[]) list[1];
            Activity screen = open((Integer) list[0]);
            assertEquals(screens[0], screen.getClass());
            // Position 0 is the current screen, so checking starts at 1.
            for (int position = 1; position < screens.length; position++) {
                ((ActionBarActivity) screen).getSupportActionBar().setSelectedNavigationItem(position);
                // Selection is dispatched through the main looper, which must be idled before the
                // started intent can be read.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(screen.getClass().getSimpleName() + " " + position, screens[position].getName(),
                        shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void everyScreenMenuLogsOut() {
        long user = Screens.loggedInUser("anna@example.com");
        Screens.pregnancy(user, 137, 60);
        for (int statPosition = 1; statPosition <= 5; statPosition++) {
            // Logout clears the remembered id, so it is restored before each screen is opened
            // again.
            Screens.remember(user);
            Activity screen = open(statPosition);
            shadowOf(screen).clickMenuItem(R.id.action_logout);

            assertEquals(0, Screens.storedUserId());
            assertTrue(screen.getClass().getSimpleName(), next(screen) instanceof LoginActivity);
        }
    }
}
