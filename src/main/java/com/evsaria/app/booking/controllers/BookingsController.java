/*
 * Sends the booking and parking-session calls through the SpiceManager held by BaseController.
 * Each public method wraps its request model in a RoboSpice request object and executes it, and
 * the response or a SpiceException then arrives on the listener the caller passed. No state is
 * kept between calls. verifyEcpay works differently: it builds its own request, attaches a retry
 * policy and adapts RoboSpice's listener to the app's ApiCallback.
 */
package com.evsaria.app.booking.controllers;

import android.content.Context;

import com.evsaria.app.api.requests.GetBookingsRequest;
import com.evsaria.app.api.requests.GetSessionsRequest;
import com.evsaria.app.booking.api.CreateBookingRequest;
import com.evsaria.app.booking.api.CreateSessionRequest;
import com.evsaria.app.booking.api.DeleteSessionRequest;
import com.evsaria.app.booking.api.UpdateSessionRequest;
import com.evsaria.app.booking.models.request.BookingRequest;
import com.evsaria.app.booking.models.request.CheckInRequest;
import com.evsaria.app.booking.models.request.UpdateSessionsRequest;
import com.evsaria.app.booking.models.request.UpdateSessionsResponse;
import com.evsaria.app.booking.models.request.VerifyTransactionRequest;
import com.evsaria.app.booking.models.response.BookingResponse;
import com.evsaria.app.booking.models.response.CheckInResponse;
import com.evsaria.app.booking.models.response.VerifyTransactionResponse;
import com.evsaria.app.controllers.BaseController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.response.ConsumerBookingsList;
import com.evsaria.app.models.response.ConsumerSessionList;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.fragments.BaseFragment;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.RetryPolicy;

public class BookingsController extends BaseController {

	/**
	 * Time in milliseconds that RoboSpice waits before retrying the verifyEcpay request; only that
	 * request's retry policy reads it.
	 */
	private final long DELAY_BEFORE_RETRY = 2500;

	public BookingsController(Context context, SpiceManager spiceManager) {
		super(context, spiceManager);
	}

	public BookingsController(BaseActivity activity) {
		super(activity);
	}

	public BookingsController(BaseFragment fragment) {
		super(fragment);
	}

	/**
	 * Returns at once, like the methods below; the ConsumerBookingsList or a SpiceException is
	 * delivered later to mListener.
	 */
	public void getBookings(RequestListener<ConsumerBookingsList> mListener) {
		GetBookingsRequest request = new GetBookingsRequest();
		getSpiceManager().execute(request, mListener);
	}

	public void getSessions(RequestListener<ConsumerSessionList> listRequestListener) {
		GetSessionsRequest request = new GetSessionsRequest();
		getSpiceManager().execute(request, listRequestListener);
	}

	public void createBooking(BookingRequest bookingRequest, RequestListener<BookingResponse> mListener) {
		CreateBookingRequest request = new CreateBookingRequest(bookingRequest);
		getSpiceManager().execute(request, mListener);
	}

	public void createSession(CheckInRequest checkInRequest,RequestListener<CheckInResponse> mListener){
		CreateSessionRequest request=new CreateSessionRequest(checkInRequest);
		getSpiceManager().execute(request,mListener);
	}

	public void updateSession(UpdateSessionsRequest updateSessionsRequest,RequestListener<UpdateSessionsResponse> mListener){
		UpdateSessionRequest request=new UpdateSessionRequest(updateSessionsRequest);
		getSpiceManager().execute(request,mListener);
	}
	/**
	 * The listener is typed Void, so success carries no body and only signals that the delete
	 * completed.
	 */
	public void deleteSession(String sessionId,RequestListener<Void> mListener){
		DeleteSessionRequest request=new DeleteSessionRequest(sessionId);
		getSpiceManager().execute(request,mListener);
	}

	public void verifyBooking(VerifyTransactionRequest verifyTransactionRequest, RequestListener<VerifyTransactionResponse> mListener) {
		// Fully qualified because the imported model class has the same simple name; this one is
		// the RoboSpice request that wraps the model.
		com.evsaria.app.booking.api.VerifyTransactionRequest request = new com.evsaria.app.booking.api.VerifyTransactionRequest(verifyTransactionRequest);
		getSpiceManager().execute(request, mListener);
	}

	public void verifyEcpay(
			Integer bookingId, Integer amount, String paymentMerchant, final ApiCallback<VerifyTransactionResponse> apiCallback,
			Long parkingSessionId, String subReason) {
		// If preExecute returns false, nothing is sent and neither onSuccess nor onFailure is
		// called.
		if (apiCallback.preExecute()) {
			// Only the gateway, taken from paymentMerchant, and the parking session id are set;
			// the three reference fields go out as null.
			VerifyTransactionRequest verifyTransactionRequest = new VerifyTransactionRequest(null, null, null, paymentMerchant, parkingSessionId);
			com.evsaria.app.booking.api.VerifyTransactionRequest request = new com.evsaria.app.booking.api.VerifyTransactionRequest(verifyTransactionRequest);
			// Unlike the other calls, this request carries its own retry policy: one retry, after a
			// delay of DELAY_BEFORE_RETRY. RoboSpice takes one off the count at each failure and
			// retries while some is left.
			request.setRetryPolicy(
					new RetryPolicy() {
						// A fresh policy, and so a fresh count, is built on every verifyEcpay
						// call.
						private int retryCount = 2;

						@Override
						public int getRetryCount() {
							return retryCount;
						}

						@Override
						public void retry(SpiceException e) {
							retryCount--;
						}

						@Override
						public long getDelayBeforeRetry() {
							return DELAY_BEFORE_RETRY;
						}
					}
			);
			getSpiceManager().execute(
					request,
					new RequestListener<VerifyTransactionResponse>() {

						@Override
						public void onRequestFailure(SpiceException e) {
							// Fires once retrying stops; BaseController's converter turns the
							// SpiceException into the app's error response before it reaches the
							// callback.
							apiCallback.onFailure(convertSpiceExceptionToErrorResponse(e));
						}

						@Override
						public void onRequestSuccess(VerifyTransactionResponse verifyTransactionResponse) {
							apiCallback.onSuccess(verifyTransactionResponse);
						}
					}

			);

		}
	}
}
