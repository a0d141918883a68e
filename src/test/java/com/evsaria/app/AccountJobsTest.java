/*
 * Drives the login screen and Home's drawer under Robolectric, against a backend that AppHost
 * starts afresh for each test. Each test builds an activity, types with type(), clicks, and then
 * follows the screens the app starts through AppHost.next(), which builds each one. Results of the
 * external sign-in screens are fed back with answer(). After each step the tests check the text on
 * screen and what PrefUtils has stored.
 */
package com.evsaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evsaria.app.config.AppController;
import com.evsaria.app.controllers.TenantController;
import com.evsaria.app.ui.activities.HomeActivity;
import com.evsaria.app.ui.activities.LoginActivity;
import com.evsaria.app.ui.activities.SplashActivity;
import com.evsaria.app.ui.fragments.ForgotPasswordFragment;
import com.evsaria.app.ui.fragments.SignUpFragment;
import com.evsaria.app.utils.PrefUtils;
import com.evsaria.server.StubBackend;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 2 to 8 on the login screen and the drawer, against the stand-in backend: email login, sign
 * up, forgot password, skip, Facebook and Google sign-in, logout. The backend's refusals are
 * retried by RoboSpice before they show (some 5 s each).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A new backend for every test, so each test starts from the same data.
     */
    private StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        // start also clears the PrefUtils singleton and binds the request services, so it has to
        // run before any activity is built.
        backend = AppHost.start(AppHost.DATA);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void emailLoginShowsTheBackendsRefusalThenStoresTheLoginAndGoesHome() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_email, AppHost.EMAIL);
        type(login, R.id.et_password, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        // The first attempt uses a wrong password. idleUntil runs the main looper until the
        // refusal text is among the visible texts, giving up after 15 s instead of the 10 s
        // default.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(login).contains("Incorrect email or password"), 15_000));

        // Only the password is typed again; the email field still holds AppHost.EMAIL.
        type(login, R.id.et_password, AppHost.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // next() waits for the intent that the app starts and builds that screen, so a
        // HomeActivity here means the login led to Home.
        assertTrue(AppHost.next() instanceof HomeActivity);
        PrefUtils prefs = AppController.getPrefUtils();
        // The token is stored with the Bearer prefix, and the user details are the seeded
        // account's, with its two vehicles.
        assertTrue(prefs.getAuthToken().startsWith("Bearer "));
        assertEquals("Demo User", prefs.getUserDetails().getName());
        assertEquals(2, prefs.getUserDetails().getUserVehicles().size());
    }

    @Test
    public void signUpRefusesATakenEmailThenLogsTheNewAccountIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_sign_up).performClick();
        // Idling lets the fragment transaction commit before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-up form replaces the login form inside fl_login and reuses the et_email field
        // and the btn_login button as its submit.
        assertTrue(((LoginActivity) login).getSupportFragmentManager().findFragmentById(R.id.fl_login) instanceof SignUpFragment);
        type(login, R.id.et_email, AppHost.EMAIL);
        type(login, R.id.et_password, "secret1");
        type(login, R.id.et_confirm_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // The seeded email already has an account, so the backend refuses it.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(login).contains("An account with this email already exists"), 15_000));

        // Only the email changes; both password fields keep "secret1".
        type(login, R.id.et_email, "new@evsaria.example");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppHost.next() instanceof HomeActivity);
        assertEquals("new@evsaria.example", AppController.getPrefUtils().getUserDetails().getEmail());
    }

    @Test
    public void forgotPasswordLinkOpensTheResetWhichRefusesAnUnknownEmail() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View link = login.findViewById(R.id.btn_forgot_password);
        // The link is hidden while the password field has text and shows again once it is emptied.
        type(login, R.id.et_password, "x");
        assertEquals(View.GONE, link.getVisibility());
        type(login, R.id.et_password, "");
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        // The reset screen opens as a new LoginActivity that holds ForgotPasswordFragment and
        // hides sign-up.
        Activity reset = AppHost.next();
        assertTrue(((LoginActivity) reset).getSupportFragmentManager().findFragmentById(R.id.fl_login) instanceof ForgotPasswordFragment);
        assertEquals(View.GONE, reset.findViewById(R.id.btn_sign_up).getVisibility());

        type(reset, R.id.et_email, "nobody@evsaria.example");
        reset.findViewById(R.id.btn_profile_done).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(reset).contains("No account is registered with this email"), 15_000));
        type(reset, R.id.et_email, AppHost.EMAIL);
        reset.findViewById(R.id.btn_profile_done).performClick();
        // This wait uses the default 10 s limit, not the 15 s used for refusals.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(reset).contains("A link to reset your password has been sent to your email")));
    }

    @Test
    public void skipGoesHomeAndSoDoesTheNextLaunch() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_skip).performClick();
        assertTrue(AppHost.next() instanceof HomeActivity);

        // A new launch through the splash screen remembers the skip and goes straight to Home
        // rather than to login.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppHost.next() instanceof HomeActivity);
    }

    @Test
    public void facebookSignInLogsInWithTheHandedBackAccountAndACancelStays() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_fb).performClick();
        // A cancelled result must start no screen and must leave the login screen open.
        answer(login, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.btn_login_fb).performClick();
        // The access token and the profile JSON come back as the login SDK's result extras.
        Intent account = new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_PROFILE, "{\"id\": 42, \"name\": \"Asha\", \"email\": \"asha@fb.example\"}");
        answer(login, Activity.RESULT_OK, account);
        assertTrue(AppHost.next() instanceof HomeActivity);
        // The test checks only that user details were stored, not their values.
        assertNotNull(AppController.getPrefUtils().getUserDetails());
    }

    @Test
    public void googleSignInLogsInWithTheHandedBackAccountAndNoAccountStays() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_google).performClick();
        answer(login, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.btn_login_google).performClick();
        // The result carries a GoogleSignInAccount with an email, a name and an auth code.
        Intent account = new Intent().putExtra(GoogleSignInApi.EXTRA_SIGN_IN_ACCOUNT,
                new GoogleSignInAccount("ravi@gmail.example", "Ravi", "google-code"));
        answer(login, Activity.RESULT_OK, account);
        assertTrue(AppHost.next() instanceof HomeActivity);
        assertNotNull(AppController.getPrefUtils().getUserDetails());
    }

    @Test
    public void logoutClearsTheLoginAndTheNextLaunchGoesToLogin() {
        // Launches with no location fix and logs in the seeded user.
        Activity home = AppHost.home(null, true);
        View logout = home.findViewById(R.id.btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // Logout has to open login, finish Home, and clear the logged-in flag, the token and the
        // user details, while the tenant stays set.
        logout.performClick();
        assertTrue(AppHost.next() instanceof LoginActivity);
        assertTrue(home.isFinishing());
        assertFalse(AppController.getPrefUtils().isLogged());
        assertNull(AppController.getPrefUtils().getAuthToken());
        assertNull(AppController.getPrefUtils().getUserDetails());
        assertNotNull(TenantController.getTenant());

        // A new launch goes to login because no login is stored any more.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppHost.next() instanceof LoginActivity);
    }

    /**
     * setText changes the field directly, with no key events, so only the field's text-change
     * listeners see the change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Answers the sign-in screen that the login screen started, as the user leaves it. */
    private static void answer(Activity login, int resultCode, Intent data) {
        // Takes the intent that the login screen started last and delivers the result to login, as
        // if that screen had closed.
        shadowOf(login).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), resultCode, data);
    }
}
