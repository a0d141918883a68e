package com.evsaria.app.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evsaria.app.AppHost;
import com.evsaria.app.config.AppController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.controllers.interfaces.CallBack;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.activities.LoginActivity;
import com.evsaria.app.utils.PrefUtils;
import com.evsaria.server.StubBackend;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * UserController's rules: initialLoginCheck, which the launch runs on a stored login (a token is
 * refreshed in the last day before it expires, and an expired one fails the check), and the
 * login-complete rule that a booking needs.
 */
@RunWith(RobolectricTestRunner.class)
public class UserControllerTest {

    private static final long DAY = 86_400_000L;

    private StubBackend backend;

    private UserController userController;

    private PrefUtils prefs;

    // What initialLoginCheck reported: "logged in", "log in again" or the refresh's error
    private String outcome;

    @Before
    public void logIn() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        prefs = AppController.getPrefUtils();
        userController = new UserController(Robolectric.buildActivity(LoginActivity.class).setup().get());
        userController.loginViaEmail(AppHost.EMAIL, AppHost.PASSWORD, new ApiCallback<User>() {
            @Override
            public boolean preExecute() {
                return true;
            }

            @Override
            public void onSuccess(User user) {
                outcome = "logged in";
            }

            @Override
            public void onFailure(ErrorResponse error) {
                outcome = error.getMessage();
            }
        });
        assertTrue(AppHost.idleUntil(() -> "logged in".equals(outcome)));
        outcome = null;
    }

    @After
    public void stopBackendAndClock() {
        DateTimeUtils.setCurrentMillisSystem();
        backend.stop();
    }

    @Test
    public void aTokenIsRefreshedOnlyInItsLastDay() {
        String token = prefs.getAuthToken();

        DateTimeUtils.setCurrentMillisFixed(expiry() - DAY);
        check();
        assertEquals("logged in", outcome);
        assertEquals(token, prefs.getAuthToken());

        outcome = null;
        DateTimeUtils.setCurrentMillisFixed(expiry() - DAY + 1);
        check();
        assertTrue(AppHost.idleUntil(() -> outcome != null));
        assertEquals("logged in", outcome);
        assertNotEquals(token, prefs.getAuthToken());
        assertTrue(expiry() - DateTimeUtils.currentTimeMillis() > DAY);
        assertTrue(prefs.getAuthToken().startsWith("Bearer "));
    }

    @Test
    public void aTokenExpiringNowFailsTheCheckWithoutARequest() {
        DateTimeUtils.setCurrentMillisFixed(expiry());
        check();
        assertEquals("log in again", outcome);
    }

    @Test
    public void aLoginIsCompleteWithANameAndAVerifiedMobileOfTenCharacters() {
        prefs.clearSF();
        assertFalse("no stored user", userController.isLoginComplete());

        assertTrue(completeWith("Demo User", "9876543210", true));
        assertFalse("no name", completeWith(null, "9876543210", true));
        assertFalse("no mobile", completeWith("Demo User", null, true));
        assertFalse("nine characters", completeWith("Demo User", "912345678", true));
        assertFalse("unverified", completeWith("Demo User", "9876543210", false));
    }

    private boolean completeWith(String name, String mobile, boolean verified) {
        User user = new User();
        user.setName(name);
        user.setMobile(mobile);
        user.setMobileVerified(verified);
        prefs.setUserDetails(user);
        return userController.isLoginComplete();
    }

    private long expiry() {
        return DateTime.parse(prefs.getLastLoggedInDateTime()).getMillis() + prefs.getAuthTokenDuration() * 1000L;
    }

    private void check() {
        userController.initialLoginCheck(new CallBack() {
            @Override
            public void onSuccess() {
                outcome = "logged in";
            }

            @Override
            public void onFailure() {
                outcome = "log in again";
            }
        }, new ApiCallback<Void>() {
            @Override
            public boolean preExecute() {
                return true;
            }

            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onFailure(ErrorResponse error) {
                outcome = error.getMessage();
            }
        });
    }
}
