/*
 * Signs a user in and routes them to the first screen that fits their stored pregnancy data. If
 * the shared preferences already hold a non-zero userId, onCreate skips the form and routes at
 * once. Otherwise onLoginBtnClick validates the email and password fields, checks them with
 * UserService, stores the user id under the key that logout resets, and then routes. Routing loads
 * the user's PregnancyData through PregnancyDataService, places it or an empty record in the
 * application singleton when data exists, and finishes this activity.
 */
package com.obdatec.offline;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatec.offline.greendao.PregnancyData;
import com.obdatec.offline.greendao.User;
import com.obdatec.offline.service.PregnancyDataService;
import com.obdatec.offline.service.UserService;

public class LoginActivity extends ActionBarActivity {
    private EditText emailET;
    private EditText pwdET;
    /**
     * Holds the typed email and password; the same object is reused on every tap.
     */
    private User loginUser;
    private final UserService userService = new UserService();
    private final PregnancyDataService pregnancyDataService = new PregnancyDataService();
    /**
     * The signed-in user. It is either restored from the stored id, with only the id set, or
     * loaded by credentials; getLatestPregnancyDetail reads only its id.
     */
    private User user;
    private LinearLayout loginLL;
    private TextView errorMsg;
    /**
     * Boxed id read from preferences, where 0 means no user is signed in.
     */
    private Long userId;

    private static final String LOG_TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginLL = (LinearLayout) findViewById(R.id.login);
        errorMsg = (TextView) findViewById(R.id.login_error);
        emailET = (EditText) findViewById(R.id.loginEmail);
        pwdET = (EditText) findViewById(R.id.loginPassword);
        loginUser = new User();
        SharedPreferences prefs = getSharedPreferences(AppConstants.APP_PREFERENCES_NAME, MODE_PRIVATE);

        // 0L is the default when the key is missing, which also matches the value written on
        // logout.
        userId = prefs.getLong("userId", 0L);

        // Unboxes userId. A stored id skips the form and routes without checking credentials.
        if(userId != 0) {
            Log.d(LOG_TAG, "Get Pregnancy Data for userId - " + userId);
            user = new User();
            user.setId(userId);

            getLatestPregnancyDetail();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Has the public void (View) signature that a layout onClick attribute needs. The form is
     * copied into loginUser before validation, so validation always sees the latest text.
     */
    public void onLoginBtnClick(View view) {
        loginUser.setEmail(emailET.getText().toString());
        loginUser.setPassword(pwdET.getText().toString());

        boolean isValid = validateUserCredentials();

        if (isValid) {
            // Credentials are checked first, and only on success is the full user loaded and its
            // id stored.
            boolean isUserExists = userService.checkLoginCredentials(loginUser);

            if (isUserExists) {
                user = userService.getUserByLoginCredentials(loginUser);
                SharedPreferences prefs = getSharedPreferences(AppConstants.APP_PREFERENCES_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("userId", user.getId());
                // commit writes synchronously, so the id is saved before the next screen opens.
                editor.commit();

                // Failures while loading pregnancy data are printed and swallowed, leaving this
                // screen open.
                try {
                    getLatestPregnancyDetail();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // On failure, a second lookup tells an existing account with a wrong password
                // apart from an unknown user. Each case sets the inline error and shows a matching
                // toast.
                boolean isValidUser = userService.isUserExists(loginUser);

                if (isValidUser) {
                    errorMsg.setText(getString(R.string.msg_user_login_error));
                    Toast.makeText(LoginActivity.this, getString(R.string.msg_user_login_error), Toast.LENGTH_LONG).show();
                } else {
                    errorMsg.setText(getString(R.string.msg_user_not_exists_error));
                    Toast.makeText(LoginActivity.this, getString(R.string.msg_user_not_exists_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Checks in a fixed order: email empty, email format, password empty. Only the first failure
     * is reported, through the inline text, the field error, focus and a toast. Returns true only
     * when all three checks pass.
     */
    private boolean validateUserCredentials() {
        boolean isValid = false;

        if (loginUser != null && loginUser.getEmail().isEmpty()) {
            errorMsg.setText(getString(R.string.msg_email_req));
            emailET.setError(getString(R.string.msg_email_req));
            emailET.setFocusable(true);
            emailET.requestFocus();
            Toast.makeText(LoginActivity.this, getString(R.string.msg_email_req), Toast.LENGTH_LONG).show();
        } else if (loginUser != null && !loginUser.getEmail()
                .matches("^[a-zA-Z][\\w\\.-]{1,28}[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$")) {
            errorMsg.setText(getString(R.string.msg_valid_email));
            emailET.setError(getString(R.string.msg_valid_email));
            emailET.setFocusable(true);
            emailET.requestFocus();
            Toast.makeText(LoginActivity.this, getString(R.string.msg_valid_email), Toast.LENGTH_LONG).show();
        } else if (loginUser != null && loginUser.getPassword().isEmpty()) {
            errorMsg.setText(getString(R.string.msg_password_req));
            pwdET.setError(getString(R.string.msg_password_req));
            pwdET.setFocusable(true);
            pwdET.requestFocus();
            Toast.makeText(LoginActivity.this, getString(R.string.msg_password_req), Toast.LENGTH_LONG).show();
        } else {
            isValid = true;
        }

        return isValid;
    }
    /**
     * There are three outcomes. A stored week above 40 replaces the app data with an empty
     * PregnancyData and opens data entry. Otherwise the stored data is kept and the stats screen
     * opens. With no data at all, data entry opens, and the form starts from an empty record.
     */
    private void getLatestPregnancyDetail() {
        PregnancyData pregnancyData = pregnancyDataService.getPregnancyDataByUserId(user.getId());

        if (pregnancyData != null) {

            // Only weeks above 40 count as finished: week 40 still opens the stats screen, while
            // week 41 resets.
            if(pregnancyData.getCurrentWeek() > 40) {

                // Later screens that read the singleton then see an empty record instead of the
                // finished pregnancy.
                ObdaTecOfflineApplication.getInstance().setPregnancyData(new PregnancyData());

                Intent pregnancyDataIntent = new Intent(this, PregnancyDataActivity.class);

                Toast.makeText(LoginActivity.this, "Congratulations, Your Previous Pregnancy Due Date is Overdue, Please enter the new Pregnancy Data"
                        , Toast.LENGTH_LONG).show();

                startActivity(pregnancyDataIntent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                finish();
            }
            else {
                ObdaTecOfflineApplication.getInstance().setPregnancyData(pregnancyData);
                Intent pregnancyStatIntent = new Intent(this, PregnancyStatActivity.class);
                startActivity(pregnancyStatIntent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                finish();
            }

        } else {
            Intent pregnancyDataIntent = new Intent(this, PregnancyDataActivity.class);
            startActivity(pregnancyDataIntent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            finish();
        }
    }

    /**
     * Opens registration and finishes this activity, dropping it from the back stack.
     */
    public void navigateToRegisterActivity(View view) {
        Intent registerIntent = new Intent(this, RegisterActivity.class);
        startActivity(registerIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }
}
