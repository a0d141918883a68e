package com.evsaria.app.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The served area: the squares around the stored tenant's cities. */
@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    private AppController app;

    @Before
    public void setUp() {
        app = (AppController) RuntimeEnvironment.getApplication();
        // The preferences object outlives the test's application
        AppController.getPrefUtils().clearSF();
    }

    @Test
    public void pointsInsideTheCitysSquareAreServed() {
        AppController.getPrefUtils().setTenantData("{\"cities\":[\"New Delhi:28.6139,77.2090:30000\"]}");
        assertTrue(app.isGMPServiceAvailable(new LatLng(28.6538, 77.2290)));
        // 25 km north and 28 km east: outside the 30 km circle, inside the square around it
        assertTrue(app.isGMPServiceAvailable(new LatLng(28.6139 + 0.225, 77.2090 + 0.29)));
    }

    @Test
    public void pointsOutsideTheSquareAreNotServed() {
        AppController.getPrefUtils().setTenantData("{\"cities\":[\"New Delhi:28.6139,77.2090:30000\"]}");
        // 31 km north of the centre, and Mumbai
        assertFalse(app.isGMPServiceAvailable(new LatLng(28.6139 + 0.28, 77.2090)));
        assertFalse(app.isGMPServiceAvailable(new LatLng(19.0760, 72.8777)));
    }

    @Test
    public void withoutAStoredTenantNothingIsServed() {
        assertFalse(app.isGMPServiceAvailable(new LatLng(28.6538, 77.2290)));
    }
}
