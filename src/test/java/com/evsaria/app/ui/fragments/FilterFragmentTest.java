/*
 * Opens the vehicle-type filter from Home, with the stub backend running for each test, and checks
 * the rows it shows. The current type, Car, must be drawn in white_0 and the other in
 * colorPrimary, and tapping Car again must store no filter and leave Home's label as it was.
 */
package com.evsaria.app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evsaria.app.AppHost;
import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.app.ui.activities.HomeActivity;
import com.evsaria.server.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The vehicle-type filter: the current type is marked, and choosing it again keeps and reports nothing. */
@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {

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
    public void theCurrentTypeIsMarkedAndChoosingItAgainChangesNothing() {
        HomeActivity home = AppHost.home(AppHost.CENTRE, false);
        RecyclerView rows = openFilter(home);
        // Rows are read by position: row 0 is Car and row 1 the other type, in the order the test
        // data gives them.
        TextView car = (TextView) rows.getChildAt(0).findViewById(R.id.tv_sublot_name);
        TextView bike = (TextView) rows.getChildAt(1).findViewById(R.id.tv_sublot_name);
        assertEquals(ContextCompat.getColor(home, R.color.white_0), car.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(home, R.color.colorPrimary), bike.getCurrentTextColor());

        car.performClick();
        assertNull(AppController.getPrefUtils().getCurrentFilterItem());
        assertEquals("Car", ((TextView) home.findViewById(R.id.tv_filter_selected)).getText().toString());
    }

    /** Opens the filter from Home's button and returns its rows once the types have loaded. */
    private static RecyclerView openFilter(HomeActivity home) {
        home.findViewById(R.id.btn_filter).performClick();
        // The filter is a dialog fragment found by FilterFragment.TAG, and its view holds the list
        // of rows.
        RecyclerView rows = (RecyclerView) AppHost.dialog(home, FilterFragment.TAG).getView().findViewById(R.id.rv_filters);
        // The rows appear only once the types load, so the wait requires exactly two before any
        // row is read.
        assertTrue(AppHost.idleUntil(() -> rows.getChildCount() == 2));
        return rows;
    }
}
