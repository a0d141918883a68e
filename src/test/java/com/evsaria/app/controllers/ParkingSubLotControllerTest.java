/*
 * Requests two price quotes through one ParkingSubLotController against the stub backend. Each
 * callback is recorded as a string, so the test can check how many reports arrive, their order,
 * the price text and whether a failure arrived on the main thread.
 */
package com.evsaria.app.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.evsaria.app.AppHost;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.server.StubBackend;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Price quotes, each reported once and on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ParkingSubLotControllerTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aFailedQuoteReportsItsFailureAndNoPrice() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        // A synchronized list, since a callback may run on a thread other than the test's.
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        ParkingSubLotController controller = new ParkingSubLotController();
        // Sub-lot 999 is unknown; the quotes run one after the other, so once the second has
        // answered the first has said all it will
        controller.fetchPricing(999, new DateTime(), 60, null, record(calls));
        controller.fetchPricing(11, new DateTime(), 240, null, record(calls));

        // Waits until both quotes have reported; since they run in turn, the first entry is the
        // unknown sub-lot's.
        assertTrue(AppHost.idleUntil(() -> calls.size() == 2));
        // The bare "failure 404" appears only when onFailure ran on the main looper; any other
        // thread appends a suffix and this comparison fails.
        assertEquals("failure 404", calls.get(0));
        // The price must be positive with a decimal point: "price 120.0" matches, while "price
        // 0.0" fails because the first digit must be 1 to 9.
        assertTrue(calls.get(1).matches("price [1-9]\\d*\\.\\d+"));
    }

    private static ApiCallback<Double> record(final List<String> calls) {
        return new ApiCallback<Double>() {
            @Override
            public boolean preExecute() {
                return true;
            }

            @Override
            public void onSuccess(Double price) {
                calls.add("price " + price);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                // The thread check is made inside the callback itself, because by the time the
                // test reads the list the callback's thread is gone.
                calls.add("failure " + errorResponse.statusCode + (Looper.getMainLooper().isCurrentThread() ? "" : " off the main thread"));
            }
        };
    }
}
