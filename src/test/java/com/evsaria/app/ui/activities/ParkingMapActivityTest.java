/*
 * Checks HomeActivity.getParkingLotMarkerIcon, which picks a drawable from a lot's booking state
 * and its sub-lot's availability colour. Each lot comes from a small JSON response wrapped in a
 * ParkingLotEntity.
 */
package com.evsaria.app.ui.activities;

import static org.junit.Assert.assertEquals;

import com.evsaria.app.R;
import com.evsaria.app.models.entities.ParkingLotEntity;
import com.evsaria.app.models.response.ParkingLotResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Availability colours: the backend's colour of a lot's sub-lot gives the colour of its marker. */
@RunWith(RobolectricTestRunner.class)
public class ParkingMapActivityTest {

    @Test
    public void aBookableLotIsColouredByItsAvailability() {
        // The activity is built but never set up, so picking an icon must not need the activity's
        // lifecycle.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
        assertEquals(R.drawable.icn_available_green, home.getParkingLotMarkerIcon(lot("BOOKABLE", "green")));
        assertEquals(R.drawable.icn_available_orange, home.getParkingLotMarkerIcon(lot("BOOKABLE", "orange")));
        assertEquals(R.drawable.icn_available_red, home.getParkingLotMarkerIcon(lot("BOOKABLE", "red")));
        // A bookable lot with no availability falls back to grey.
        assertEquals(R.drawable.icn_available_grey, home.getParkingLotMarkerIcon(lot("BOOKABLE", null)));
    }

    @Test
    public void aLotThatCannotBeBookedIsGrey() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
        assertEquals(R.drawable.icn_available_grey, home.getParkingLotMarkerIcon(lot("NOT_BOOKABLE", "green")));
    }

    private static ParkingLotEntity lot(String bookingState, String colour) {
        // The lot has a single sub-lot; a null colour leaves the availability key out of the JSON
        // altogether rather than setting it to null.
        return new ParkingLotEntity(new Gson().fromJson("{\"id\":1,\"bookingState\":\"" + bookingState
                + "\",\"subLots\":[{\"id\":11" + (colour == null ? "" : ",\"availability\":\"" + colour + "\"") + "}]}",
                ParkingLotResponse.class));
    }
}
