/*
 * Opens LoginActivity as a booking by a logged-out user would, with the booking screen type and a
 * MapEntity in its extras, and checks where it sends the user next. A login to the known account
 * must return to BookingsActivity, while a fresh sign-up must go to ProfileActivity first; in both
 * cases the MapEntity travels on in the next intent.
 */
package com.evsaria.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evsaria.app.AppHost;
import com.evsaria.app.R;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.server.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where LoginActivity goes after a login that a booking asked for. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppHost.start(AppHost.DATA);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aLoginForABookingGoesBackToItOrFirstToTheProfileWhenThatIsIncomplete() {
        LoginActivity login = loginForABooking();
        type(login, R.id.et_email, AppHost.EMAIL);
        type(login, R.id.et_password, AppHost.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = AppHost.nextIntent();
        assertEquals(BookingsActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so reading 1 proves the extra was set to 1.
        assertEquals(1, next.getIntExtra(Key.FRAGMENT_TYPE, 0));
        assertNotNull(next.getParcelableExtra(Key.MAP_ENTITIY));

        LoginActivity signUp = loginForABooking();
        // The sign-up button switches the form; idling the looper lets it show before its fields
        // are filled.
        signUp.findViewById(R.id.btn_sign_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An address not in the test data, so the account is new and its profile still incomplete.
        type(signUp, R.id.et_email, "new@evsaria.example");
        type(signUp, R.id.et_password, "secret1");
        type(signUp, R.id.et_confirm_password, "secret1");
        signUp.findViewById(R.id.btn_login).performClick();
        next = AppHost.nextIntent();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getParcelableExtra(Key.MAP_ENTITIY));
    }

    /** The login screen as a booking of a logged-out user starts it. */
    private static LoginActivity loginForABooking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(Key.SCREEN_TYPE, Type.Screens.BOOKINGS_NEW)
                .putExtra(Key.MAP_ENTITIY, new MapEntity());
        // setup takes the activity through create, start, resume and visible, so the views exist
        // before the test types into them.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
