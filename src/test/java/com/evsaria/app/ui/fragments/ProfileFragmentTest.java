/*
 * Exercises the profile form after a login against the StubBackend. Setup logs in with AppHost's
 * account, taps the profile button and keeps the screen that opens. save fills the name, email,
 * country-code spinner and mobile number, then taps done. The tests read the shown message through
 * AppHost.shows and compare the stored user details, serialized by Gson, before and after.
 */
package com.evsaria.app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.evsaria.app.AppHost;
import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.server.StubBackend;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile form's checks: each country code's number length, the country code, the email, the name. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * Positions in the country-code spinner: 0 is the unselected entry, then India, Taiwan and the
     * UAE, as the messages below bear out.
     */
    private static final int CC = 0, INDIA = 1, TAIWAN = 2, UAE = 3;

    private StubBackend backend;
    private Activity profile;

    @Before
    public void openTheProfile() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        Activity home = AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        home.findViewById(R.id.btn_profile).performClick();
        profile = AppHost.next();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void eachCheckRefusesWithItsMessage() {
        // Taken before any save, so the refused saves can be shown to leave the stored details
        // exactly as they were.
        String stored = new Gson().toJson(AppController.getPrefUtils().getUserDetails());
        save("Demo User", "demo@", INDIA, "9876543210");
        AppHost.shows(profile, "Please enter a valid email address");
        // An empty email passes its check, so the missing country code is what gets refused.
        save("Demo User", "", CC, "9876543210");
        AppHost.shows(profile, "Please select a country code");
        save("Demo User", "", TAIWAN, "9876543210");
        // Taiwan needs 9 digits, so the 10-digit number is refused.
        AppHost.shows(profile, "Please enter a 9 digit mobile number");
        save("Demo User", "", INDIA, "987654321");   // between the two "9 digit" messages, so each is seen
        AppHost.shows(profile, "Please enter a 10 digit mobile number");
        save("Demo User", "", UAE, "98765432");
        // The UAE also needs 9 digits, and 8 is refused.
        AppHost.shows(profile, "Please enter a 9 digit mobile number");
        assertEquals(stored, new Gson().toJson(AppController.getPrefUtils().getUserDetails()));
    }

    @Test
    public void outsideABookingTheNameMayBeEmptyAndTheUaeCodeIsSaved() {
        // An empty name and email still save when not booking.
        save("", "", UAE, "501234567");
        AppHost.shows(profile, "Profile updated");
        String stored = new Gson().toJson(AppController.getPrefUtils().getUserDetails());
        // The whole JSON is the failure message, so a failure shows what was stored. The match
        // depends on the field order of the serialized details, with the UAE stored as 971 and
        // ARE.
        assertTrue(stored, stored.contains("\"name\":\"\",\"email\":\"\",\"mobile\":\"501234567\",\"mobileCountryCode\":\"971\",\"countryCode\":\"ARE\""));
    }

    private void save(String name, String email, int isdCode, String mobile) {
        ((EditText) profile.findViewById(R.id.et_name)).setText(name);
        ((EditText) profile.findViewById(R.id.et_email)).setText(email);
        ((Spinner) profile.findViewById(R.id.sp_isd_code)).setSelection(isdCode);
        ((EditText) profile.findViewById(R.id.et_mobile_number)).setText(mobile);
        profile.findViewById(R.id.btn_profile_done).performClick();
    }
}
