/*
 * Declares the Retrofit endpoints for bookings and parking sessions. Each method sends the auth
 * token in the authorization header and the tenant name in X_GMP_TENANT, with a JSON body where
 * one is given. Because the methods return values and take no callback, Retrofit runs them
 * synchronously, so the RoboSpice request classes call them from loadDataFromNetwork on the
 * service's worker thread.
 */
package com.evsaria.app.booking.api;

import com.evsaria.app.booking.models.request.BookingRequest;
import com.evsaria.app.booking.models.request.CheckInRequest;
import com.evsaria.app.booking.models.request.UpdateSessionsRequest;
import com.evsaria.app.booking.models.request.UpdateSessionsResponse;
import com.evsaria.app.booking.models.response.BookingResponse;
import com.evsaria.app.booking.models.response.CheckInResponse;
import com.evsaria.app.booking.models.response.VerifyTransactionResponse;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * Retrofit implements this interface at run time. The request classes reach it through
 * getService(), and each path is appended to the service's server URL.
 */
public interface IBookingAPI {


    //Booking
    @POST("/consumer/v2/bookings")
    @Headers("Content-Type: application/json")
    public BookingResponse createBooking(@Header("authorization") String authToken, @Body BookingRequest bookingRequest,
                                         @Header("X_GMP_TENANT") String tenant);

    //checkIn
    @POST("/consumer/v2/parkingSession")
    @Headers("Content-Type: application/json")
    CheckInResponse createSession(@Header("authorization") String authToken,@Body CheckInRequest checkInRequest,@Header("X_GMP_TENANT") String tenant);



    /**
     * Same path as createSession but with PUT, so only the HTTP method separates creating a
     * session from updating one. Any session id has to travel in the body, since the path carries
     * none.
     */
    @PUT("/consumer/v2/parkingSession")
    @Headers("Content-Type: application/json")
    UpdateSessionsResponse updateSession(@Header("authorization") String authToken, @Body UpdateSessionsRequest updateSessionRequest,
                                         @Header("X_GMP_TENANT") String tenant);


    /**
     * The id fills the {id} placeholder, so "42" becomes /consumer/v2/parkingSession/42; the
     * Content-Type header is still sent although there is no body.
     */
    @DELETE("/consumer/v2/parkingSession/{id}")
    @Headers("Content-Type: application/json")
    Void deleteSession(@Path("id") String sessionId,@Header("authorization") String authToken,
                                            @Header("X_GMP_TENANT") String tenant);

    //booking
    @POST("/consumer/v2/sessionTransaction/verify")
    @Headers("Content-Type: application/json")
    public  VerifyTransactionResponse verifyBooking(@Header("authorization") String authToken,@Body com.evsaria.app.booking.models.request.VerifyTransactionRequest verifyTransactionRequest,
                                                    @Header("X_GMP_TENANT") String tenant);
}
