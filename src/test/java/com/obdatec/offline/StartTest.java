/*
 * Resolves the launch intent that the package manager reports for the app package, builds that
 * activity through its full lifecycle and checks that the login form is what shows. This test
 * stores no user id beforehand, so the login screen stays instead of forwarding.
 */
package com.obdatec.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens the app as a launcher does and prints the activity on screen. Robolectric
 * stands in for the device.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheLoginForm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.obdatec.offline");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("On screen: " + activity.getClass().getSimpleName());

        assertEquals(LoginActivity.class, activity.getClass());
        // This is an identity check: the app's static instance must be the very application object
        // that Robolectric created.
        assertTrue(ObdaTecOfflineApplication.getInstance() == context);
        assertTrue(activity.findViewById(R.id.login).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginEmail).getVisibility());
    }
}
