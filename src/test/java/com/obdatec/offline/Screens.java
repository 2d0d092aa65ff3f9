package com.obdatec.offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdatec.offline.greendao.PregnancyData;
import com.obdatec.offline.greendao.User;
import com.obdatec.offline.service.AlertService;
import com.obdatec.offline.service.PregnancyDataService;
import com.obdatec.offline.service.UserService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Test helper: opens screens the way the app chains them, and types and taps on them. */
final class Screens {

    static final SimpleDateFormat DATE = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

    private Screens() {
    }

    /** Opens the launcher screen; with a stored user it forwards, and the next screen is returned. */
    static Activity launch() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return login.isFinishing() ? next(login) : login;
    }

    /** Opens the screen that the given one started last. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks an entry of the screen's action-bar list and returns the screen it opened. */
    static Activity pick(Activity from, int position) {
        ((ActionBarActivity) from).getSupportActionBar().setSelectedNavigationItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return next(from);
    }

    /** A registered user who stays logged in. */
    static long loggedInUser(String email) {
        User user = new User();
        user.setEmail(email);
        user.setPassword("secret");
        long id = new UserService().addUser(user).getId();
        remember(id);
        return id;
    }

    /** Keeps the user logged in, as a successful login does. */
    static void remember(long userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("obdaTecOfflinePreferences",
                Context.MODE_PRIVATE).edit().putLong("userId", userId).commit();
    }

    static long storedUserId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("obdaTecOfflinePreferences",
                Context.MODE_PRIVATE).getLong("userId", -1);
    }

    /** Stores a pregnancy (60 kg, 165 cm, age 30) with its default alerts. */
    static PregnancyData pregnancy(long userId, int lmpDaysAgo, long weightInKg) {
        PregnancyData data = new PregnancyData(null, userId, "Anna", "Ben", 30, 165, weightInKg,
                daysAgo(lmpDaysAgo), 1, "doc@example.com", "Dr. Lee");
        new PregnancyDataService().addPregnancyData(data);
        new AlertService().addDefaultAlerts(data);
        return data;
    }

    /** Midnight, the given number of days ago. 7k - 3 days ago is week k. */
    static Date daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return plusDays(cal.getTime(), -days);
    }

    static Date plusDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** Taps a view after the screens' double-tap guards have passed. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button or link that shows the given label. */
    static void tap(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        if (view == null) {
            throw new AssertionError("No view shows " + label);
        }
        tap(view);
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
