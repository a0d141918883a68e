package com.evsaria.app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

/** ForgotPasswordFragment's check of the typed email and its handling of a refused reset. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordFragmentTest {

    private StubBackend backend;

    private LoginActivity reset;

    @Before
    public void showReset() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(Key.FRAGMENT_TYPE, LoginActivity.FORGOT_PASSWORD);
        reset = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anEmptyOrMalformedEmailIsRefusedAndNothingIsSent() {
        assertEquals("Email cannot be empty", messageFor(" "));
        assertEquals("Please enter a valid email address", messageFor("demo@evsaria"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefusalWithoutMessageShowsTheServerErrorOnlyFrom500() {
        ForgotPasswordFragment fragment = (ForgotPasswordFragment) reset.getSupportFragmentManager().findFragmentById(R.id.fl_login);
        fragment.onFailure(new ErrorResponse(404, null));
        assertNull(snackbar());
        fragment.onFailure(new ErrorResponse(500, null));
        assertEquals("Server error. Please try again later", snackbar());
    }

    private String messageFor(String email) {
        ((EditText) reset.findViewById(R.id.et_email)).setText(email);
        reset.findViewById(R.id.btn_profile_done).performClick();
        return snackbar();
    }

    /** The text of the newest snackbar on the screen, or null. */
    private String snackbar() {
        shadowOf(Looper.getMainLooper()).idle();
        return newest(reset.getWindow().getDecorView(), null);
    }

    private static String newest(View view, String found) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found = newest(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
