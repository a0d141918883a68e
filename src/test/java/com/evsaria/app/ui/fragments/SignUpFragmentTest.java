/*
 * Tests the sign-up form shown inside LoginActivity. Setup starts the StubBackend, builds the
 * activity, taps the sign-up button and idles the main looper so the sign-up form is in place
 * before the tests look up its fields. messageFor fills the email, password and confirmation, taps
 * the shared btn_login button and returns the snackbar text.
 */
package com.evsaria.app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.evsaria.app.AppHost;
import com.evsaria.app.R;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.activities.LoginActivity;
import com.evsaria.server.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** SignUpFragment's checks of the typed fields and its handling of a refused sign up. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFragmentTest {

    private StubBackend backend;

    private LoginActivity login;

    @Before
    public void showSignUp() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_sign_up).performClick();
        // Runs the main-thread work queued by the tap, so the sign-up fields exist before any test
        // uses them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void differingPasswordsAreRefusedFirstThenTheFieldsAreCheckedAsForALogin() {
        // Mismatched passwords are refused even with an empty email, so the match check comes
        // first.
        assertEquals("Passwords do not match", messageFor("", "secret1", "secret2"));
        // A confirmation padded with spaces is taken as matching, so the empty email is what gets
        // refused here.
        assertEquals("Email cannot be empty", messageFor("", "secret1", " secret1 "));
        assertEquals("Please enter a valid email address", messageFor("new@evsaria", "abcd", "abcd"));
        assertEquals("Password must be at least 5 characters long", messageFor("new@evsaria.example", "abcd", "abcd"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefusalWithoutMessageShowsSomethingWentWrong() {
        SignUpFragment fragment = (SignUpFragment) login.getSupportFragmentManager().findFragmentById(R.id.fl_login);
        // Unlike the login screen, a refusal with no message shows a default text rather than
        // nothing.
        fragment.onFailure(new ErrorResponse(409, null));
        assertEquals("Something went wrong", AppHost.snackbar(login.getWindow()));
    }

    private String messageFor(String email, String password, String confirmPassword) {
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((EditText) login.findViewById(R.id.et_confirm_password)).setText(confirmPassword);
        login.findViewById(R.id.btn_login).performClick();
        return AppHost.snackbar(login.getWindow());
    }
}
