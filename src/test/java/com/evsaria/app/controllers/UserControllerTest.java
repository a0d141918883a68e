/*
 * The @Before starts a stub backend and logs in through UserController on a LoginActivity, waiting
 * for success, so each test begins with a stored token, login time and token duration in
 * PrefUtils. The tests then fix Joda's clock with DateTimeUtils to run initialLoginCheck around
 * the token's expiry. They also swap the login screen's SpiceManager to give the sessions request
 * a chosen answer, and store users in PrefUtils to exercise isLoginComplete. The shared outcome
 * field is written by every callback; @After restores the system clock and stops the backend.
 */
package com.evsaria.app.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evsaria.app.AppHost;
import com.evsaria.app.api.requests.GetSessionsRequest;
import com.evsaria.app.api.services.APIService;
import com.evsaria.app.config.AppController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.controllers.interfaces.CallBack;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.response.ConsumerSessionList;
import com.evsaria.app.models.response.ConsumerSessions;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.activities.LoginActivity;
import com.evsaria.app.utils.PrefUtils;
import com.evsaria.server.StubBackend;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * UserController's rules: initialLoginCheck, which the launch runs on a stored login (a token is
 * refreshed in the last day before it expires, and an expired one fails the check), the end of a
 * login on its sessions answer, and the login-complete rule that a booking needs.
 */
@RunWith(RobolectricTestRunner.class)
public class UserControllerTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86_400_000L;

    private StubBackend backend;

    private UserController userController;

    private PrefUtils prefs;

    // What initialLoginCheck or a login reported: "logged in", "log in again" or the error
    private String outcome;

    private final ApiCallback<User> login = new ApiCallback<User>() {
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
    };

    @Before
    public void logIn() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        prefs = AppController.getPrefUtils();
        userController = new UserController(Robolectric.buildActivity(LoginActivity.class).setup().get());
        userController.loginViaEmail(AppHost.EMAIL, AppHost.PASSWORD, login);
        // Waits for the login to succeed, so every test starts from a stored token.
        assertTrue(AppHost.idleUntil(() -> "logged in".equals(outcome)));
        // Cleared so each test sees only what its own calls report.
        outcome = null;
    }

    @After
    public void stopBackendAndClock() {
        // Joda's clock is static, so a fixed time left here would carry into later tests in the
        // same run.
        DateTimeUtils.setCurrentMillisSystem();
        backend.stop();
    }

    @Test
    public void aTokenIsRefreshedOnlyInItsLastDay() {
        String token = prefs.getAuthToken();

        // Exactly one day before expiry the check succeeds at once, with no waiting and the same
        // token.
        DateTimeUtils.setCurrentMillisFixed(expiry() - DAY);
        check();
        assertEquals("logged in", outcome);
        assertEquals(token, prefs.getAuthToken());

        outcome = null;
        // One millisecond later the token is inside its last day, so the check refreshes it, and
        // the test waits for that request to answer.
        DateTimeUtils.setCurrentMillisFixed(expiry() - DAY + 1);
        check();
        assertTrue(AppHost.idleUntil(() -> outcome != null));
        assertEquals("logged in", outcome);
        assertNotEquals(token, prefs.getAuthToken());
        // The refreshed token's expiry, read from the updated prefs, lies more than a day ahead of
        // the fixed clock.
        assertTrue(expiry() - DateTimeUtils.currentTimeMillis() > DAY);
        assertTrue(prefs.getAuthToken().startsWith("Bearer "));
    }

    @Test
    public void aTokenExpiringNowFailsTheCheckWithoutARequest() {
        // At the very millisecond of expiry the outcome is read without waiting, so the failure is
        // reported before any request could answer.
        DateTimeUtils.setCurrentMillisFixed(expiry());
        check();
        assertEquals("log in again", outcome);
    }

    @Test
    public void aLoginEndsWithItsSessionsAnswerAnUnpaidSessionOrAFailure() {
        ConsumerSessions completed = new ConsumerSessions();
        completed.status = "COMPLETED";
        completed.sessionCheckInTime = "2024-05-01T10:00:00.000Z";
        ConsumerSessionList sessions = new ConsumerSessionList();
        sessions.add(completed);
        // a completed session with no transaction status yet is not paid for
        logInWithSessions(sessions);
        assertTrue(AppHost.idleUntil(() -> outcome != null));
        assertEquals("logged in", outcome);
        // The pending-payment flag is stored true from that completed, unpaid session.
        assertTrue(prefs.getBooleanPref("gmp-user-apppending_payment", false));

        outcome = null;
        logInWithSessions(new NetworkException("offline"));
        assertTrue(AppHost.idleUntil(() -> outcome != null));
        // A failed sessions request fails the whole login with the message BaseController gives a
        // NetworkException that has no Retrofit cause.
        assertEquals("something went wrong", outcome);
    }

    /** Logs in on a login screen whose sessions request gets the answer: a list, or a failure. */
    private void logInWithSessions(Object answer) {
        // A fresh screen, so the swapped SpiceManager affects only this login.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Every request except GetSessionsRequest reaches the stub backend as usual; the sessions
        // request is answered at once on the calling thread with the given list or failure.
        SpiceManager spiceManager = new SpiceManager(APIService.class) {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void execute(SpiceRequest<T> request, RequestListener<T> listener) {
                if (!(request instanceof GetSessionsRequest)) {
                    super.execute(request, listener);
                } else if (answer instanceof SpiceException) {
                    listener.onRequestFailure((SpiceException) answer);
                } else {
                    listener.onRequestSuccess((T) answer);
                }
            }
        };
        // Started against the screen, as a SpiceManager must be before it executes requests.
        spiceManager.start(screen);
        // Replaced by reflection under the field name mSpiceManager, so the UserController built
        // on this screen sends its requests through the override.
        ReflectionHelpers.setField(screen, "mSpiceManager", spiceManager);
        new UserController(screen).loginViaEmail(AppHost.EMAIL, AppHost.PASSWORD, login);
    }

    @Test
    public void aLoginIsCompleteWithANameAndAVerifiedMobileOfTenCharacters() {
        prefs.clearSF();
        // After clearSF no user is stored, and the check is false.
        assertFalse("no stored user", userController.isLoginComplete());

        assertTrue(completeWith("Demo User", "9876543210", true));
        assertFalse("no name", completeWith(null, "9876543210", true));
        assertFalse("no mobile", completeWith("Demo User", null, true));
        // "912345678" has nine characters, one short of the ten required.
        assertFalse("nine characters", completeWith("Demo User", "912345678", true));
        assertFalse("unverified", completeWith("Demo User", "9876543210", false));
    }

    /**
     * Stores a user with the given fields in PrefUtils and returns what isLoginComplete then
     * reports.
     */
    private boolean completeWith(String name, String mobile, boolean verified) {
        User user = new User();
        user.setName(name);
        user.setMobile(mobile);
        user.setMobileVerified(verified);
        prefs.setUserDetails(user);
        return userController.isLoginComplete();
    }

    private long expiry() {
        // The expiry is the stored login time plus the token duration, which is in seconds and
        // scaled by 1000: a duration of 3600 gives an expiry one hour after login.
        return DateTime.parse(prefs.getLastLoggedInDateTime()).getMillis() + prefs.getAuthTokenDuration() * 1000L;
    }

    private void check() {
        // The CallBack reports the check itself; the ApiCallback<Void> is where a failed token
        // refresh reports its error message, and its onSuccess is left empty.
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
