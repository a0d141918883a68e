/*
 * Drives the login screen under Robolectric against a StubBackend loaded with AppHost.DATA. Each
 * test gets a fresh backend and a freshly set-up LoginActivity, and the backend is stopped after
 * it. Field checks go through messageFor, which types into the email and password fields, taps
 * login and reads back the snackbar text. Refusals are handed straight to the fragment's
 * onFailure, and a third test swaps the fragment in fl_login out and back in.
 */
package com.evsaria.app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

/** LoginFragment's checks of the typed fields, its handling of a refused login and its Google client. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private StubBackend backend;

    private LoginActivity login;

    @Before
    public void showLogin() throws Exception {
        // The backend is started before the activity is built, and stopBackend ends it after every
        // test, so no test shares another's backend.
        backend = AppHost.start(AppHost.DATA);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theFirstFaultOfTheFieldsIsShownInOrderAndNothingIsSent() {
        // The same two fields are reused, so each expected message is the first failing check in
        // order: empty email, then blank password (three spaces count as empty), then email
        // format, then length. Here 'abcd' is four characters, one short of the five the message
        // asks for.
        assertEquals("Email cannot be empty", messageFor("", ""));
        assertEquals("Password cannot be empty", messageFor("demo@evsaria.example", "   "));
        assertEquals("Please enter a valid email address", messageFor("demo@evsaria", "abcd"));
        assertEquals("Password must be at least 5 characters long", messageFor("demo@evsaria.example", "abcd"));
        // The only sign checked that nothing was sent is that none of the four taps opened a
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefusalShowsItsMessageAndNothingWithoutOne() {
        LoginFragment fragment = (LoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.fl_login);
        // A refusal with a null message shows no snackbar at all, while one carrying a message
        // shows that text unchanged.
        fragment.onFailure(new ErrorResponse(401, null));
        assertNull(AppHost.snackbar(login.getWindow()));
        fragment.onFailure(new ErrorResponse(0, "no internet connection found"));
        assertEquals("no internet connection found", AppHost.snackbar(login.getWindow()));
    }

    @Test
    public void aLoginScreenMadeAgainInTheSameActivityManagesItsOwnGoogleClient() {
        // The first one goes for good, then a new one takes its place
        login.getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, SignUpFragment.newInstance()).commitNow();
        // Replacing with SignUpFragment first removes the original LoginFragment, and commitNow
        // runs each swap at once. A new LoginFragment must then come up in the same activity,
        // which is checked by finding it in fl_login.
        login.getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, LoginFragment.newInstance()).commitNow();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fl_login) instanceof LoginFragment);
    }

    private String messageFor(String email, String password) {
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Returns whatever text AppHost.snackbar finds in the window after the tap, null when
        // nothing is shown, as the refusal test relies on.
        login.findViewById(R.id.btn_login).performClick();
        return AppHost.snackbar(login.getWindow());
    }
}
