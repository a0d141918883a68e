/*
 * Holds the Context and SpiceManager that each subclass uses to send its network requests, taken
 * from a fragment, a dialog fragment or an activity, or passed in directly. Subclasses reach both
 * only through getSpiceManager and getContext. The static converter turns a failed request into an
 * ErrorResponse. It parses the server's JSON error body when the failure came from Retrofit, and
 * otherwise falls back to fixed status codes and messages.
 */
package com.evsaria.app.controllers;

import android.content.Context;
import android.util.Log;

import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.dialog.BaseDialogFragment;
import com.evsaria.app.ui.fragments.BaseFragment;
import com.evsaria.app.ui.fragments.NewBookingFragment;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

/**
 * <h1>Base controller class for all the controllers.</h1>
 * Base controller class which will be extended by all the controllers in the app. Basically, controllers
 * works as a layer between UI and API and do the work of only API calls.
 */
public abstract class BaseController {
    private static final String TAG = BaseController.class.getSimpleName();
    /**
     * Not created here: it is the manager passed in or read from the owning screen, and this class
     * never starts or stops it.
     */
    private SpiceManager mSpiceManager;
    private Context context;

    public BaseController(BaseFragment fragment) {
        this.context = fragment.getContext();
        // Reads the fragment's field directly, whereas the other constructors go through a getter.
        this.mSpiceManager = fragment.mSpiceManager;
    }

    public BaseController(BaseDialogFragment fragment) {
        this.context = fragment.getContext();
        this.mSpiceManager = fragment.getSpiceManager();
    }

    public BaseController(BaseActivity activity) {
        this.context = activity;
        this.mSpiceManager = activity.getSpiceManager();
    }

    public BaseController(Context pContext, SpiceManager mSpiceManager) {
        this.context = pContext;
        this.mSpiceManager = mSpiceManager;
    }

    protected SpiceManager getSpiceManager() {
        return mSpiceManager;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Method to convert spice exception to error response.
     * This method basically convert the error response got from server side which is in the json format.
     *
     * @param pException
     * @return ErrorResponse
     */
    public static ErrorResponse convertSpiceExceptionToErrorResponse(SpiceException pException) {
        ErrorResponse errorResponse;
        // Only a RetrofitError cause can carry an HTTP response body to parse; any other cause
        // skips straight to the generic 500 response at the end.
        if (pException.getCause() instanceof RetrofitError) {
            RetrofitError re = (RetrofitError) pException.getCause();
            try {
                // If the error has no response or no body, the null dereference is caught below
                // and reported as status 0 with the no-connection message.
                TypedInput tInput = re.getResponse().getBody();
                BufferedReader reader = new BufferedReader(new InputStreamReader(tInput.in()));
                StringBuilder standardOutput = new StringBuilder();
                String line;
                // Lines are joined with no separator; JSON treats line breaks as whitespace, so
                // the parsed object is unchanged.
                while ((line = reader.readLine()) != null) {
                    standardOutput.append(line);
                }
                JSONObject json = null;
                json = new JSONObject(standardOutput.toString());
                // A missing key falls back to statusCode 0 or a null message, so a body of
                // {"message":"x"} gives ErrorResponse(0, "x").
                errorResponse = new ErrorResponse(json.has("statusCode") ? json.getInt("statusCode") : 0, json.has("message") ? json.getString("message") : null);
                return errorResponse;
            } catch (IOException e) {
                // An IOException while reading is only printed, so control drops to the generic
                // 500 response after the if.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not valid JSON becomes status 500 with a retry message.
                errorResponse = new ErrorResponse(500, "there was an error, please try after some time.");
                return errorResponse;
            } catch (NullPointerException e) {
                errorResponse = new ErrorResponse(0, "no internet connection found");
                return errorResponse;
            }
        } else {
            Log.d(NewBookingFragment.TAG, "not instance of retrofit error");
        }
        // Reached when the cause is not a RetrofitError, or when reading the body threw an
        // IOException.
        errorResponse = new ErrorResponse(500, "something went wrong");
        return errorResponse;
    }
}
