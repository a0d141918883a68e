/*
 * Builds Retrofit errors by hand, wraps them in a NetworkException the way a failed request would
 * arrive, and passes them to BaseController.convertSpiceExceptionToErrorResponse. It then checks
 * the statusCode and message that come out for a JSON body, a non-JSON body, no response at all,
 * and an exception with no Retrofit cause.
 */
package com.evsaria.app.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evsaria.app.models.response.ErrorResponse;
import com.octo.android.robospice.exception.NetworkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/** BaseController's reading of a failed request into the status and message that screens show. */
@RunWith(RobolectricTestRunner.class)
public class BaseControllerTest {

    /**
     * Only labels the hand-built errors and responses; no request is sent to it.
     */
    private static final String URL = "http://backend.example/consumer/v2/users/login";

    @Test
    public void theBackendsBodyGivesItsStatusAndMessage() {
        // The statusCode inside the body, 401, wins over the HTTP status of the response, 400.
        ErrorResponse error = parse(answer(400, "{\"statusCode\":401,\"message\":\"Incorrect email or password\"}"));
        assertEquals(401, error.statusCode);
        assertEquals("Incorrect email or password", error.getMessage());

        // With an empty JSON object nothing is filled in: statusCode keeps its default of 0 and
        // the message is null, and the HTTP 404 is not copied over.
        error = parse(answer(404, "{}"));
        assertEquals(0, error.statusCode);
        assertNull(error.getMessage());
    }

    @Test
    public void aBodyThatIsNotJsonIsAServerError() {
        // An HTML body cannot be read as JSON, so it becomes a 500 with a fixed message whatever
        // the HTTP status was.
        ErrorResponse error = parse(answer(404, "<html>Not Found</html>"));
        assertEquals(500, error.statusCode);
        assertEquals("there was an error, please try after some time.", error.getMessage());
    }

    @Test
    public void noAnswerIsNoInternet() {
        // A network error has no response, which yields statusCode 0 with the no-internet message.
        ErrorResponse error = parse(RetrofitError.networkError(URL, new IOException("Connection refused")));
        assertEquals(0, error.statusCode);
        assertEquals("no internet connection found", error.getMessage());
    }

    @Test
    public void aFailureOutsideRetrofitIsSomethingWentWrong() {
        // A NetworkException with no Retrofit cause falls through to a 500 with "something went
        // wrong".
        ErrorResponse error = BaseController.convertSpiceExceptionToErrorResponse(new NetworkException("offline"));
        assertEquals(500, error.statusCode);
        assertEquals("something went wrong", error.getMessage());
    }

    private static RetrofitError answer(int status, String body) {
        // An HTTP error response with the given status, an empty reason and no headers, whose body
        // is the given text sent as JSON; the converter and type arguments are left null.
        return RetrofitError.httpError(URL, new Response(URL, status, "", Collections.<Header>emptyList(),
                new TypedByteArray("application/json", body.getBytes())), null, null);
    }

    private static ErrorResponse parse(RetrofitError cause) {
        return BaseController.convertSpiceExceptionToErrorResponse(new NetworkException("request failed", cause));
    }
}
