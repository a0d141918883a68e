/*
 * Creates a booking by posting the caller's BookingRequest through IBookingAPI.createBooking with
 * the stored auth token and tenant name, and returns the server's BookingResponse.
 */
package com.evsaria.app.booking.api;

import com.evsaria.app.booking.models.request.BookingRequest;
import com.evsaria.app.booking.models.response.BookingResponse;
import com.evsaria.app.config.AppController;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CreateBookingRequest extends RetrofitSpiceRequest<BookingResponse,IBookingAPI> {

    private BookingRequest bookingRequest;

    public CreateBookingRequest(BookingRequest bookingRequest) {
        super(BookingResponse.class, IBookingAPI.class);
        this.bookingRequest = bookingRequest;
    }

    @Override
    public BookingResponse loadDataFromNetwork() throws Exception {
        // Token and tenant are read when the request executes on the spice service, not at
        // construction.
        return getService().createBooking(AppController.getPrefUtils().getAuthToken(),bookingRequest,AppController.getApp().getTenantName());
    }
}
