/*
 * Opens LoginActivity straight on its forgot-password form, with a stub backend running, and
 * checks the email field. Bad input must be refused with a snackbar before anything is sent, a
 * failed reset without a message must show a server error only for status 500, and the field must
 * ask for an email keyboard.
 */
package com.evsaria.app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evsaria.app.AppHost;
import com.evsaria.app.R;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.activities.LoginActivity;
import com.evsaria.server.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** ForgotPasswordFragment's email field: the keyboard it asks for, its check of the typed email and a refused reset. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordFragmentTest {

    private StubBackend backend;

    private LoginActivity reset;

    @Before
    public void showReset() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(Key.FRAGMENT_TYPE, LoginActivity.FORGOT_PASSWORD);
        // FRAGMENT_TYPE set to FORGOT_PASSWORD makes LoginActivity place ForgotPasswordFragment in
        // fl_login, where the failure test finds it.
        reset = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anEmptyOrMalformedEmailIsRefusedAndNothingIsSent() {
        // A lone space counts as empty, so the email is trimmed before it is checked;
        // demo@evsaria, lacking a domain suffix, is refused as malformed.
        assertEquals("Email cannot be empty", messageFor(" "));
        assertEquals("Please enter a valid email address", messageFor("demo@evsaria"));
        // Neither refused attempt has shown a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefusalWithoutMessageShowsTheServerErrorOnlyFrom500() {
        ForgotPasswordFragment fragment = (ForgotPasswordFragment) reset.getSupportFragmentManager().findFragmentById(R.id.fl_login);
        // A 404 with no message shows nothing, while a 500 with none shows the generic server
        // text.
        fragment.onFailure(new ErrorResponse(404, null));
        assertNull(AppHost.snackbar(reset.getWindow()));
        fragment.onFailure(new ErrorResponse(500, null));
        assertEquals("Server error. Please try again later", AppHost.snackbar(reset.getWindow()));
    }

    @Test
    public void theEmailFieldAsksTheKeyboardForAnEmailAddress() {
        EditorInfo keyboard = new EditorInfo();
        reset.findViewById(R.id.et_email).onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                keyboard.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
    }

    private String messageFor(String email) {
        ((EditText) reset.findViewById(R.id.et_email)).setText(email);
        reset.findViewById(R.id.btn_profile_done).performClick();
        return AppHost.snackbar(reset.getWindow());
    }
}
