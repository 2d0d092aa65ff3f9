/*
 * Creates a new user account from an email and a password typed twice. onRegisterBtnClick copies
 * the three fields into instance strings, and validateRegistrationData checks them in a fixed
 * order and reports only the first problem. The service is then asked whether the user exists
 * before the user is added. On success, the new id is stored in the app preferences under
 * "userId", which other screens read, and the pregnancy data screen opens.
 */
package com.obdatec.offline;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatec.offline.greendao.User;
import com.obdatec.offline.service.UserService;

/**
 * This is a register activity class for all register related activities.
 */
public class RegisterActivity extends ActionBarActivity {

    private static final String TAG = "RegisterActivity";
    private TextView errorMsg;
    private EditText emailET;
    private EditText pwdET;
    private EditText confirmPwdET;
    private User user;
    private final UserService userService = new UserService();
    /**
     * These hold the last submitted text and must be set before validateRegistrationData runs,
     * because it reads them rather than the input fields.
     */
    String email = "";
    String password = "";
    String confirmPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        errorMsg = (TextView) findViewById(R.id.register_error);
        emailET = (EditText) findViewById(R.id.registerEmail);
        pwdET = (EditText) findViewById(R.id.registerPassword);
        confirmPwdET = (EditText) findViewById(R.id.confirmPassword);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings item is reported as handled without doing anything, and every other item
        // goes to the default handling.
        return (id == R.id.action_settings) || super.onOptionsItemSelected(item);

    }

    public void onRegisterBtnClick(View view) {
        email = emailET.getText().toString();
        password = pwdET.getText().toString();
        confirmPassword = confirmPwdET.getText().toString();

        // A failed check has already shown its message, so nothing more happens here.
        boolean isValidRegistrationData = validateRegistrationData();

        if(isValidRegistrationData) {
            User newUser = new User();
            newUser.setEmail(email);
            newUser.setPassword(password);

            // The existence check runs before addUser, so an existing account is reported on the
            // email field instead of being added again.
            boolean isUserExists = userService.isUserExists(newUser);
            if(isUserExists) {
                errorMsg.setText(getString(R.string.msg_user_already_exists));
                emailET.setError(getString(R.string.msg_user_already_exists));
                emailET.setFocusable(true);
                emailET.requestFocus();
            }
            else {
                user = userService.addUser(newUser);

                // An id of 0 is taken as a failed insert, and any other id means the user was
                // stored.
                if(user.getId() != 0L) {
                    Intent pregnancyDataIntent = new Intent(this, PregnancyDataActivity.class);
                    Toast.makeText(this, getString(R.string.msg_register_success), Toast.LENGTH_LONG).show();

                    // Save user id in shared preference
                    SharedPreferences prefs = this.getSharedPreferences(AppConstants.APP_PREFERENCES_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor= prefs.edit();
                    editor.putLong("userId", user.getId());
                    // commit writes synchronously, so the id is saved before the next screen
                    // starts and reads it.
                    editor.commit();

                    startActivity(pregnancyDataIntent);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                    finish();
                }
                else {
                    Toast.makeText(this, getString(R.string.msg_register_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private boolean validateRegistrationData() {
        boolean isValid = false;
        // Checks run in the order email present, email format, password present, passwords equal.
        // The first failure sets the error text, marks and focuses the offending field and shows a
        // toast, and the later checks are skipped.
        if(email.isEmpty()) {
            errorMsg.setText(getString(R.string.msg_email_req));
            emailET.setError(getString(R.string.msg_email_req));
            emailET.setFocusable(true);
            emailET.requestFocus();
            Toast.makeText(RegisterActivity.this, getString(R.string.msg_email_req), Toast.LENGTH_LONG).show();
        }
        else if(!email.matches("^[a-zA-Z][\\w\\.-]{1,28}[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$")) {
            errorMsg.setText(getString(R.string.msg_valid_email));
            emailET.setError(getString(R.string.msg_valid_email));
            emailET.setFocusable(true);
            emailET.requestFocus();
            Toast.makeText(RegisterActivity.this, getString(R.string.msg_valid_email), Toast.LENGTH_LONG).show();
        }
        else if(password.isEmpty()) {
            errorMsg.setText(getString(R.string.msg_password_req));
            pwdET.setError(getString(R.string.msg_password_req));
            pwdET.setFocusable(true);
            pwdET.requestFocus();
            Toast.makeText(RegisterActivity.this, getString(R.string.msg_password_req), Toast.LENGTH_LONG).show();
        }
        else if(confirmPassword == null || !password.equals(confirmPassword)) {
            errorMsg.setText(getString(R.string.msg_password_mismatch));
            pwdET.setError(getString(R.string.msg_password_mismatch));
            pwdET.setFocusable(true);
            pwdET.requestFocus();
            Toast.makeText(RegisterActivity.this, getString(R.string.msg_password_mismatch), Toast.LENGTH_LONG).show();
        }
        else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Leaves without saving anything and finishes this screen.
     */
    public void navigateToLoginActivity(View view) {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }
}
