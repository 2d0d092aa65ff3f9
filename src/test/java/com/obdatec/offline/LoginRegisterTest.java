/*
 * Robolectric tests for the login and register screens and for logout, checking messages, stored
 * users, the remembered user id and which activity starts next. Validation cases are tables of
 * inputs paired with the one message expected. Each case runs on a fresh activity, so an error
 * from one case cannot leak into the next. Users are created directly through UserService when a
 * test only needs them to exist.
 */
package com.obdatec.offline;

import static com.obdatec.offline.Screens.launch;
import static com.obdatec.offline.Screens.next;
import static com.obdatec.offline.Screens.tap;
import static com.obdatec.offline.Screens.text;
import static com.obdatec.offline.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obdatec.offline.greendao.User;
import com.obdatec.offline.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 3 and the logout of job 11: register, log in, the remembered user, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    /**
     * Builds an unsaved User with only email and password set, the shape the UserService methods
     * here take as input.
     */
    private static User credentials(String email, String password) {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        return user;
    }

    @Test
    public void registerStoresTheUserAndOpensThePregnancyForm() {
        Activity login = launch();
        tap(login, "New user? Register");
        Activity register = next(login);
        assertTrue(register instanceof RegisterActivity);

        type(register, R.id.registerEmail, "anna@example.com");
        type(register, R.id.registerPassword, "secret");
        type(register, R.id.confirmPassword, "secret");
        tap(register, "Register");

        User stored = new UserService().getUserByLoginCredentials(credentials("anna@example.com", "secret"));
        // Registering also remembers the new user, so the stored id matches the row just created.
        assertEquals((long) stored.getId(), Screens.storedUserId());
        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(next(register) instanceof PregnancyDataActivity);
    }

    @Test
    public void registerReportsTheFirstFailedCheckAndStoresNothing() {
        new UserService().addUser(credentials("anna@example.com", "secret"));
        // Each row passes every earlier check and fails exactly one: missing e-mail, bad format,
        // missing password, mismatch, then an e-mail already stored.
        String[][] cases = {
                {"", "secret", "secret", "E-mail is required"},
                {"anna@example", "secret", "secret", "Please enter a valid e-mail"},
                {"bea@example.com", "", "", "Password is required"},
                {"bea@example.com", "secret", "secreT", "Passwords do not match"},
                {"anna@example.com", "other", "other", "A user with this e-mail already exists"},
        };
        for (String[] c : cases) {
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            type(register, R.id.registerEmail, c[0]);
            type(register, R.id.registerPassword, c[1]);
            type(register, R.id.confirmPassword, c[2]);
            tap(register, "Register");

            assertEquals(c[3], text(register, R.id.register_error));
            // No activity was started, so a failed registration leaves the user on the form.
            assertNull(shadowOf(register).getNextStartedActivity());
        }
        // An empty password still finds the pre-stored address, so isUserExists matches on e-mail.
        // The second address was never written by any failed case.
        assertFalse(new UserService().isUserExists(credentials("bea@example.com", "")));
        assertTrue(new UserService().isUserExists(credentials("anna@example.com", "")));
        // -1 means no user id has been remembered at all, unlike the 0 that logout leaves.
        assertEquals(-1, Screens.storedUserId());
    }

    @Test
    public void loginReportsEachFailedCheck() {
        new UserService().addUser(credentials("anna@example.com", "secret"));
        // "anna.example.com" lacks an @; the last two rows pass the format checks and fail only on
        // the stored-user lookup.
        String[][] cases = {
                {"", "secret", "E-mail is required"},
                {"anna.example.com", "secret", "Please enter a valid e-mail"},
                {"anna@example.com", "", "Password is required"},
                {"anna@example.com", "wrong", "Wrong password"},
                {"bea@example.com", "secret", "No user is registered with this e-mail"},
        };
        for (String[] c : cases) {
            Activity login = launch();
            type(login, R.id.loginEmail, c[0]);
            type(login, R.id.loginPassword, c[1]);
            tap(login, "Login");

            assertEquals(c[2], text(login, R.id.login_error));
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        assertEquals(-1, Screens.storedUserId());
    }

    @Test
    public void loginOpensTheScreenThatFitsTheLatestPregnancy() {
        long anna = new UserService().addUser(credentials("anna@example.com", "secret")).getId();
        new UserService().addUser(credentials("bea@example.com", "secret"));
        new UserService().addUser(credentials("cleo@example.com", "secret"));
        Screens.pregnancy(anna, 137, 60);
        long cleo = new UserService().getUserByLoginCredentials(credentials("cleo@example.com", "secret")).getId();
        Screens.pregnancy(cleo, 290, 60);

        // A pregnancy 137 days in leads to the statistics screen. No pregnancy, or one 290 days in
        // and so past the 280-day due date, leads back to the data form.
        Object[][] cases = {
                {"anna@example.com", PregnancyStatActivity.class},
                {"bea@example.com", PregnancyDataActivity.class},
                {"cleo@example.com", PregnancyDataActivity.class},
        };
        for (Object[] c : cases) {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.loginEmail, (String) c[0]);
            type(login, R.id.loginPassword, "secret");
            tap(login, "Login");

            assertTrue(login.isFinishing());
            assertEquals(c[1], next(login).getClass());
        }
        // The overdue case runs last, so its toast is the latest one shown.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Congratulations, Your Previous Pregnancy Due Date is Overdue"));
        // The last successful login is the one remembered.
        assertEquals(cleo, Screens.storedUserId());
    }

    @Test
    public void aRememberedUserSkipsTheFormUntilLogout() {
        long anna = Screens.loggedInUser("anna@example.com");
        Screens.pregnancy(anna, 137, 60);

        // With a user id remembered and a current pregnancy, launching skips login and opens
        // statistics directly.
        Activity stat = launch();
        assertTrue(stat instanceof PregnancyStatActivity);

        shadowOf(stat).clickMenuItem(R.id.action_logout);
        // Logout stores 0 rather than removing the id.
        assertEquals(0, Screens.storedUserId());
        Activity login = next(stat);
        assertTrue(login instanceof LoginActivity);
        // The login screen reached after logout must stay open and show its form instead of moving
        // on.
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login).isShown());
    }
}
