package com.evsaria.app.controllers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evsaria.app.config.AppController;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.ui.activities.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** UserController's rules. */
@RunWith(RobolectricTestRunner.class)
public class UserControllerTest {

    /** PrefUtils is a singleton that outlives each test's application: start and leave it empty. */
    @Before
    @After
    public void clearThePreferences() {
        AppController.getPrefUtils().clearSF();
    }

    @Test
    public void aLoginIsCompleteWithANameAndAVerifiedMobileOfTenCharacters() {
        UserController controller = new UserController(Robolectric.buildActivity(LoginActivity.class).get());
        assertFalse("no stored user", controller.isLoginComplete());

        assertTrue(completeWith(controller, "Demo User", "9876543210", true));
        assertFalse("no name", completeWith(controller, null, "9876543210", true));
        assertFalse("no mobile", completeWith(controller, "Demo User", null, true));
        assertFalse("nine characters", completeWith(controller, "Demo User", "912345678", true));
        assertFalse("unverified", completeWith(controller, "Demo User", "9876543210", false));
    }

    private static boolean completeWith(UserController controller, String name, String mobile, boolean verified) {
        User user = new User();
        user.setName(name);
        user.setMobile(mobile);
        user.setMobileVerified(verified);
        AppController.getPrefUtils().setUserDetails(user);
        return controller.isLoginComplete();
    }
}
