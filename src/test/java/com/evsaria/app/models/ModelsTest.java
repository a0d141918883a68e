/*
 * Round-trips models through an Android Parcel and copies a parking lot, checking that each copy
 * reads back what went in. parcelled writes a model with the given lambda, rewinds the parcel and
 * reads it back with the model's CREATOR, so each parcel check compares input with output. The
 * lot's copy is built from a Gson-parsed response and checked for its derived fields and for
 * equality with the lot it came from.
 */
package com.evsaria.app.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsaria.app.booking.models.response.BookingResponse;
import com.evsaria.app.models.entities.ParkingLotEntity;
import com.evsaria.app.models.entities.UserVehicle;
import com.evsaria.app.models.response.ParkingLotResponse;
import com.evsaria.app.models.response.PricingResponse;
import com.evsaria.app.models.response.PricingSlotResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.function.Consumer;

/** The models' copies, through a parcel or a lot's copy constructor, keep what the model holds. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void aParcelKeepsMissingIdsTaxesAndSlotFlags() {
        // a booking not yet checked in, and a vehicle without its owner's id
        BookingResponse booking = new BookingResponse();
        // A fresh booking has no parkingSessionId, and the read copy must keep it null rather than
        // some default.
        assertNull(parcelled(parcel -> booking.writeToParcel(parcel, 0), BookingResponse.CREATOR).parkingSessionId);
        UserVehicle vehicle = new UserVehicle();
        assertNull(parcelled(parcel -> vehicle.writeToParcel(parcel, 0), UserVehicle.CREATOR).getUserConsumerId());

        PricingResponse quote = new PricingResponse();
        quote.setTaxComponent(new ArrayList<Object>(Collections.singletonList("GST")));
        // The tax list is checked with one entry and then empty, so both a filled and an empty
        // list must survive the trip.
        assertEquals(Collections.singletonList("GST"), parcelled(parcel -> quote.writeToParcel(parcel, 0), PricingResponse.CREATOR).getTaxComponent());
        quote.setTaxComponent(new ArrayList<>());
        assertEquals(Collections.emptyList(), parcelled(parcel -> quote.writeToParcel(parcel, 0), PricingResponse.CREATOR).getTaxComponent());

        PricingSlotResponse slot = new PricingSlotResponse();
        // isActive is a String and isCyclic an int; joining them as "0 1" checks both fields in
        // one assertion.
        slot.isActive = "0";
        slot.isCyclic = 1;
        PricingSlotResponse read = parcelled(parcel -> slot.writeToParcel(parcel, 0), PricingSlotResponse.CREATOR);
        assertEquals("0 1", read.isActive + " " + read.isCyclic);
    }

    @Test
    public void aLotsCopyKeepsItsPolygonAndTimezoneAndHashesAsItEquals() {
        // parkingArea is JSON held inside a JSON string, hence the doubled escapes; its one ring
        // has three points.
        ParkingLotEntity lot = new ParkingLotEntity(new Gson().fromJson("{\"id\": 3, \"parkingId\": 3, \"timeZone\": \"Asia/Kolkata\","
                + " \"parkingAreaType\": \"Polygon\", \"parkingArea\": \"{\\\"coordinates\\\": [[[77.1, 28.1], [77.2, 28.1], [77.2, 28.2]]]}\","
                + " \"subLots\": []}", ParkingLotResponse.class));
        ParkingLotEntity copy = new ParkingLotEntity(lot);
        // One ring of three points gives polygonSides of [3], and the JSON key timeZone must land
        // in the timezone field.
        assertEquals(Arrays.asList(3), copy.polygonSides);
        assertEquals("Asia/Kolkata", copy.timezone);
        // A set of the lot and its copy holds one element only if the two are equal and give the
        // same hash code.
        assertEquals(1, new HashSet<>(Arrays.asList(lot, copy)).size());
    }

    private static <T> T parcelled(Consumer<Parcel> write, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        write.accept(parcel);
        // Without rewinding to position 0 the creator would start reading at the end of what was
        // just written.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
