/*
 * Retrofit interface for the consumer backend: account, vehicles, parking lots, events, payment
 * form data, tenant data and app version. Methods that return a value run synchronously on the
 * calling thread and throw RetrofitError on a network or HTTP failure, so on Android they must be
 * called off the main thread. The login-style calls return a LoginResponse without needing an
 * authorization header, while later calls pass the stored token in that header. Request bodies go
 * out as JSON.
 */
package com.evsaria.app.api;

import com.evsaria.app.models.entities.Occasion;
import com.evsaria.app.models.entities.SubOccasion;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.entities.UserVehicle;
import com.evsaria.app.models.request.EmailLoginRequest;
import com.evsaria.app.models.request.RefreshAuthToken;
import com.evsaria.app.models.request.SocialLogin;
import com.evsaria.app.models.request.VerifyMobile;
import com.evsaria.app.models.response.AuthTokenRefreshResponse;
import com.evsaria.app.models.response.ConsumerBookingsList;
import com.evsaria.app.models.response.ConsumerSessionList;
import com.evsaria.app.models.response.CurrentVersionResponse;
import com.evsaria.app.models.response.EcpayFormDataResponse;
import com.evsaria.app.models.response.EventParkingResponse;
import com.evsaria.app.models.response.FilterResponse;
import com.evsaria.app.models.response.ImageUploadResponse;
import com.evsaria.app.models.response.LoginResponse;
import com.evsaria.app.models.response.NearByParkingsResponse;
import com.evsaria.app.models.response.ParkingBay;
import com.evsaria.app.models.response.ParkingBayResponse;
import com.evsaria.app.models.response.ParkingSubLotResponse;
import com.evsaria.app.models.response.PasswordChangeResponse;
import com.evsaria.app.models.response.PricingResponse;
import com.evsaria.app.models.response.Tenant;
import com.evsaria.app.models.response.google.distance.DistanceResponse;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Consumer calls other than bookings and sessions. Every method sends the tenant name in
 * X_GMP_TENANT; the ones taking authToken also send the stored token in the authorization header.
 * A null query or header value is left out of the request.
 */
public interface ConsumerAPI {

    //Account
    @POST("/consumer/v2/users/login")
    @Headers("Content-Type: application/json")
    LoginResponse userLogin(@Body EmailLoginRequest emailLoginRequest, @Header("X_GMP_TENANT") String tenant);

    /**
     * Answers like a login, so a new account is signed in at once.
     */
    @POST("/consumer/v2/users")
    @Headers("Content-Type: application/json")
    LoginResponse createUser(@Body EmailLoginRequest emailLoginRequest, @Header("X_GMP_TENANT") String tenant);

    /**
     * Returns a LoginResponse like userLogin, but authenticates with a SocialLogin body instead of
     * an EmailLoginRequest.
     */
    @POST("/consumer/v2/users/socialLogin")
    @Headers("Content-Type: application/json")
    LoginResponse userSocialLogin(@Body SocialLogin socialLogin, @Header("X_GMP_TENANT") String tenant);

    /**
     * Sends the current token in the header and the refresh request in the body. The result is an
     * AuthTokenRefreshResponse, not a full LoginResponse.
     */
    @POST("/consumer/v2/users/refreshToken")
    @Headers("Content-Type: application/json")
    AuthTokenRefreshResponse refreshAuthToken(@Header("authorization") String authToken, @Body RefreshAuthToken refreshAuthToken,
                                              @Header("X_GMP_TENANT") String tenant);

    /**
     * includes names what the server should return along with the user. Unlike query and header
     * values, a path value must not be null, or Retrofit rejects the call. Here the primitive long
     * always fills it.
     */
    @GET("/consumer/v2/users/{id}")
    User getUser(@Header("authorization") String authToken, @Path("id") long id, @Query("includes") String includes,
                 @Header("X_GMP_TENANT") String tenant);

    /**
     * The whole User goes as the body. Because the id is a boxed Integer, a null id makes the call
     * fail before sending, not return an error response.
     */
    @PUT("/consumer/v2/users/{id}")
    @Headers("Content-Type: application/json")
    User updateUser(@Header("authorization") String authToken, @Body User user, @Path("id") Integer id,
                    @Header("X_GMP_TENANT") String tenant);

    /**
     * Needs the token header. The old and new passwords travel only in the request body.
     */
    @POST("/consumer/v2/users/change-password")
    @Headers("Content-Type: application/json")
    PasswordChangeResponse changePassword(@Header("authorization") String authToken,
                                          @Body com.evsaria.app.models.request.ChangePasswordRequest changePasswordRequest,
                                          @Header("X_GMP_TENANT") String tenant);

    /**
     * Sent without an authorization header, so it works before any login. With a Void return the
     * body is ignored, and success simply means no exception was thrown.
     */
    @POST("/consumer/v2/users/reset")
    @Headers("Content-Type: application/json")
    Void resetPassword(@Body com.evsaria.app.models.request.ResetPasswordRequest resetPasswordRequest, @Header("X_GMP_TENANT") String tenant);

    /**
     * Has no body to send, hence GET.
     */
    @GET("/consumer/v2/users/resendOTP")
    Void resendOTP(@Header("authorization") String authToken, @Header("X_GMP_TENANT") String tenant);

    /**
     * Uses the same token header as resendOTP. Because the return type is Void, only an exception
     * signals a rejected request.
     */
    @POST("/consumer/v2/users/verifyMobile")
    @Headers("Content-Type: application/json")
    Void verifyMobile(@Header("authorization") String authToken, @Body VerifyMobile verifyMobile, @Header("X_GMP_TENANT") String tenant);

    /**
     * Each map key is the part name, each value the file sent in that part.
     */
    @Multipart
    @POST("/api/v1/Containers/{container}/upload")
    ImageUploadResponse uploadParkingFile(@PartMap Map<String, TypedFile> files, @Path("container") String container,
                                          @Header("X_GMP_TENANT") String tenant);

    //Vehicles
    @GET("/consumer/v2/VehicleMasters")
    FilterResponse.List getFilterList(@Header("X_GMP_TENANT") String tenant);

    /**
     * userConsumerId travels as a query value, not in the body. As a boxed Integer it is dropped
     * when null.
     */
    @POST("/consumer/v2/UserVehicles")
    @Headers("Content-Type: application/json")
    UserVehicle createUserVehicle(@Header("authorization") String authToken, @Body UserVehicle userVehicle,
                                  @Query("userConsumerId") Integer userConsumerId, @Header("X_GMP_TENANT") String tenant);

    /**
     * The vehicle id is a primitive int, so the path is always filled. userConsumerId is sent as
     * in createUserVehicle.
     */
    @PUT("/consumer/v2/UserVehicles/{id}")
    @Headers("Content-Type: application/json")
    UserVehicle updateUserVehicle(@Header("authorization") String authToken, @Body UserVehicle userVehicle,
                                  @Query("userConsumerId") Integer userConsumerId, @Path("id") int id,
                                  @Header("X_GMP_TENANT") String tenant);

    /**
     * A DELETE cannot carry a body, so only the id goes, in the path.
     */
    @DELETE("/consumer/v2/UserVehicles/{id}")
    Void deleteVehicle(@Header("authorization") String authToken, @Path("id") long id, @Header("X_GMP_TENANT") String tenant);

    //Parkings
    @GET("/consumer/v2/ParkingLots/nearby")
    NearByParkingsResponse getNearByParkings(@Query("radius") int radius, @Query("latitude") double latitude,
                                             @Query("longitude") double longitude, @Query("subLotType") String subLotType,
                                             @Query("parkingType") String parkingType, @Header("X_GMP_TENANT") String tenant);

    /**
     * Selects lots by sub-occasion rather than by the radius and coordinates that
     * getNearByParkings takes. The two type filters are shared with that call.
     */
    @GET("/consumer/v2/ParkingLots/event")
    EventParkingResponse getEventParkings(@Query("subOccasionId") int subOccasionId, @Query("subLotType") String subLotType,
                                          @Query("parkingType") String parkingType, @Header("X_GMP_TENANT") String tenant);

    /**
     * Needs the token header, unlike the other parking lot reads. includes works as in getUser.
     */
    @GET("/consumer/v2/ParkingSubLots/{id}")
    ParkingSubLotResponse getParkingSubLotById(@Header("authorization") String authToken, @Path("id") long id,
                                               @Query("includes") String includes, @Header("X_GMP_TENANT") String tenant);

    /**
     * Retrofit writes the DateTime query with its toString, which for Joda is ISO 8601 text.
     * duration is a primitive int, so it is always sent. No authorization header is needed.
     */
    @GET("/consumer/v2/ParkingSubLots/{id}/price")
    PricingResponse calibratePrice(@Path("id") long id, @Query("checkInTime") DateTime checkInTime, @Query("duration") int duration,
                                   @Header("X_GMP_TENANT") String tenant);

    /**
     * An empty state lists the bays in every state.
     */
    @GET("/consumer/v2/ParkingBays")
    ArrayList<ParkingBay> getParkingBayNames(@Query("parkingSubLotId") Long parkingSubLotId, @Query("state") String state,
                                             @Header("X_GMP_TENANT") String tenant);

    /**
     * parkingSubLotId is a primitive long and is always sent. In getParkingBayNames it is a boxed
     * Long and can be left out.
     */
    @GET("/consumer/v2/ParkingBays/availability")
    ParkingBayResponse getParkingBays(@Header("authorization") String authToken, @Query("parkingSubLotId") long parkingSubLotId,
                                      @Header("X_GMP_TENANT") String tenant);

    /**
     * Goes through the backend with the tenant header, unlike GoogleDistanceAPI, which calls the
     * distance service directly. The key is passed on as a query value.
     */
    @GET("/consumer/v2/distance")
    DistanceResponse calculateDistance(@Query("origins") String origins, @Query("destinations") String destinations,
                                       @Query("key") String key, @Header("X_GMP_TENANT") String tenant);

    //Events
    /**
     * The element type is declared here because the request only knows the raw ArrayList class.
     */
    @GET("/consumer/v2/Occasions")
    ArrayList<Occasion> getOccasion(@Query("endDate") DateTime endDate, @Header("X_GMP_TENANT") String tenant);

    /**
     * The occasion id fills the path. A null endDate drops the date filter.
     */
    @GET("/consumer/v2/Occasions/{id}/SubOccasions")
    ArrayList<SubOccasion> getSubOccasion(@Path("id") int occasionId, @Query("endDate") DateTime endDate,
                                          @Header("X_GMP_TENANT") String tenant);

    //Sessions, bookings and tenant
    @GET("/consumer/v2/parkingSession")
    ConsumerSessionList getConsumerSessions(@Header("authorization") String authToken, @Header("X_GMP_TENANT") String tenant);

    /**
     * Only the token identifies whose bookings come back, since no user id is sent.
     * getConsumerSessions works the same way.
     */
    @GET("/consumer/v2/bookings")
    ConsumerBookingsList getConsumerBookings(@Header("authorization") String authToken, @Header("X_GMP_TENANT") String tenant);

    /**
     * amount, sessionId and tradeTime are boxed, so each one is left out of the query when null
     * rather than sent as zero.
     */
    @GET("/consumer/v2/EcPay/formData")
    EcpayFormDataResponse getEcpayFormData(@Header("authorization") String authToken, @Query("amount") Integer amount,
                                           @Query("sessionId") Long sessionId, @Query("tradeTime") DateTime tradeTime,
                                           @Header("X_GMP_TENANT") String tenant);

    /**
     * The tenant asked for is the one named in the header.
     */
    @GET("/consumer/v2/tenant")
    Tenant getTenantData(@Header("authorization") String authToken, @Header("X_GMP_TENANT") String tenantName);

    /**
     * Takes no authorization header, so the version can be checked before any login.
     */
    @GET("/consumer/v2/appVersion")
    CurrentVersionResponse getStableVersion(@Header("X_GMP_TENANT") String tenant);
}
