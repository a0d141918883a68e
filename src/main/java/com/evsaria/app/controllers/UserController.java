/*
 * Manages the signed-in user's account through RoboSpice requests and keeps the session in the
 * PrefUtils store from AppController. The email login, email sign-up and social login paths each
 * store the returned token, ttl, creation time and user id, then chain into getUserDetails.
 * getUserDetails stores the user and reads the sessions to set the pending-payment flag before it
 * reports success. At start-up, initialLoginCheck uses the stored values to continue, refresh the
 * token or fail. Profile edits, photo upload and mobile verification read the stored user, change
 * it and write it back, so they rely on a user already being stored.
 */
package com.evsaria.app.controllers;

import android.util.Log;

import com.evsaria.app.api.requests.AuthTokenRefreshRequest;
import com.evsaria.app.api.requests.ChangePasswordRequest;
import com.evsaria.app.api.requests.CreateUserRequest;
import com.evsaria.app.api.requests.ResendOTPRequest;
import com.evsaria.app.api.requests.ResetPasswordRequest;
import com.evsaria.app.api.requests.SocialLoginRequest;
import com.evsaria.app.api.requests.UpdateUserRequest;
import com.evsaria.app.api.requests.UploadFileRequest;
import com.evsaria.app.api.requests.UserDetailsRequest;
import com.evsaria.app.api.requests.UserLoginRequest;
import com.evsaria.app.api.requests.VerifyMobileRequest;
import com.evsaria.app.booking.controllers.BookingsController;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.controllers.interfaces.CallBack;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.entities.UserVehicle;
import com.evsaria.app.models.request.EmailLoginRequest;
import com.evsaria.app.models.request.SocialLogin;
import com.evsaria.app.models.request.VerifyMobile;
import com.evsaria.app.models.request.util.RequestFilterUtil;
import com.evsaria.app.models.response.AuthTokenRefreshResponse;
import com.evsaria.app.models.response.ConsumerSessionList;
import com.evsaria.app.models.response.ConsumerSessions;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.models.response.ImageUploadResponse;
import com.evsaria.app.models.response.LoginResponse;
import com.evsaria.app.models.response.PasswordChangeResponse;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.activities.LoginActivity;
import com.evsaria.app.ui.dialog.BaseDialogFragment;
import com.evsaria.app.ui.fragments.BaseFragment;
import com.evsaria.app.ui.fragments.MobileVerificationFragment;
import com.evsaria.app.utils.DeviceUtils;
import com.evsaria.app.utils.FileUtils;
import com.evsaria.app.utils.PrefUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.RetryPolicy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

import retrofit.mime.TypedFile;

public class UserController extends BaseController {

    public UserController(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public UserController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public UserController(BaseDialogFragment baseDialogFragment) {
        super(baseDialogFragment);
    }

    /**
     * Only provider and auth go into the request. After a successful answer it follows the same
     * save-then-fetch path as email login.
     */
    public void loginViaSocialMedia(String email, String name, String provider,
                                     String auth, final ApiCallback<User> userApiCallback, final String photo) {

        // When preExecute returns false nothing is sent and no callback fires; every network
        // method in this file opens with the same gate.
        if (userApiCallback.preExecute()) {
            SocialLogin socialLogin = null;
            // If building SocialLogin throws a NullPointerException, the caller gets a 400 error
            // with no body, and socialLogin stays null so no request is sent.
            try
            {
                socialLogin = new SocialLogin(provider,auth);
            }
            catch (NullPointerException ne)
            {
                ErrorResponse errorResponse = new ErrorResponse(400,null);
                userApiCallback.onFailure(errorResponse);
            }
            if (socialLogin != null)
            {
                SocialLoginRequest request = new SocialLoginRequest(socialLogin);
                // The retry count is zero with no delay, so a failed social login reaches
                // onRequestFailure at once instead of being resent.
                request.setRetryPolicy(new RetryPolicy() {
                    @Override
                    public int getRetryCount() {
                        return 0;
                    }

                    @Override
                    public void retry(SpiceException e) {}

                    @Override
                    public long getDelayBeforeRetry() {
                        return 0;
                    }
                });
                getSpiceManager().execute(request, new RequestListener<LoginResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        userApiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                    }

                    @Override
                    public void onRequestSuccess(LoginResponse loginResponse) {
                        // Credentials are written before the details request, so they stay in
                        // preferences even if that request then fails.
                        saveUserAuthenticationDetails(loginResponse);
                        // getUserDetails calls preExecute on the same callback again, so the
                        // caller's preExecute runs twice for one successful login.
                        getUserDetails(loginResponse.userId, userApiCallback);
                    }
                });
            }
        }
    }

    public void loginViaEmail(String email, String password,
                                            final ApiCallback<User> userApiCallback) {

        if (userApiCallback.preExecute()) {
            // The device id from DeviceUtils is sent along with the credentials.
            EmailLoginRequest loginRequest = new EmailLoginRequest(email,password,DeviceUtils.INSTANCE.getDeviceId(getContext()));
            UserLoginRequest request = new UserLoginRequest(loginRequest);
            getSpiceManager().execute(request, new RequestListener<LoginResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    userApiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(LoginResponse loginResponse) {
                    saveUserAuthenticationDetails(loginResponse);
                    getUserDetails(loginResponse.userId, userApiCallback);
                }
            });
        }
    }

    /**
     * This works like loginViaEmail but sends a CreateUserRequest; the login response it gets back
     * signs the new account in straight away through the same save-then-fetch path.
     */
    public void signUpViaEmail(String email, String password, final ApiCallback<User> userApiCallback) {
        if (userApiCallback.preExecute()) {
            EmailLoginRequest loginRequest = new EmailLoginRequest(email,password,DeviceUtils.INSTANCE.getDeviceId(getContext()));
            CreateUserRequest request = new CreateUserRequest(loginRequest);
            getSpiceManager().execute(request, new RequestListener<LoginResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    userApiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(LoginResponse loginResponse) {
                    saveUserAuthenticationDetails(loginResponse);
                    getUserDetails(loginResponse.userId, userApiCallback);
                }
            });
        }
    }

    /**
     * The fetched user is saved before the sessions request. userApiCallback completes with the
     * sessions answer: onSuccess once they are read, or onFailure with the sessions error, which
     * leaves the saved user in place.
     */
    public void getUserDetails(long userId, final ApiCallback<User> userApiCallback) {
        if (userApiCallback.preExecute()) {
            // The user is fetched with the filter built by RequestFilterUtil.
            UserDetailsRequest request = new UserDetailsRequest(userId, RequestFilterUtil.getUserRequestFilter());
            getSpiceManager().execute(request, new RequestListener<User>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    userApiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(final User user) {
                    setCurrentUser(user);
                    // The BookingsController gets this controller's context and spice manager, so
                    // the sessions request runs on the same manager as the user request.
                    final BookingsController bookingsController = new BookingsController(getContext(), getSpiceManager());
                    bookingsController.getSessions(new RequestListener<ConsumerSessionList>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            userApiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                        }

                        @Override
                        public void onRequestSuccess(ConsumerSessionList consumerSessions) {
                            PrefUtils prefUtils = AppController.getPrefUtils();

                            // The flag is reset first so that a true value left from an earlier
                            // run does not survive when no session qualifies.
                            prefUtils.insertBooleanPref(Key.PENDING_PAYMENT, false);
                            for (ConsumerSessions s : consumerSessions) {
                                // Sessions with neither a check-in time nor a booking start time
                                // are skipped.
                                if (!(s.sessionCheckInTime == null && s.bookingStartTime == null)) {

                                    //it will be payment having status as completed
                                    if (s.status != null && !s.status.equalsIgnoreCase("INIT") && s.status.equalsIgnoreCase("COMPLETED") && !"CAPTURE".equalsIgnoreCase(s.sessionTransactionStatus)) {
                                        // For example, status "completed" in any case with
                                        // transaction status "PENDING" or null sets the flag,
                                        // while transaction status "capture" does not. Once set,
                                        // the flag stays true, so one such session is enough.
                                        prefUtils.insertBooleanPref(Key.PENDING_PAYMENT, true);
                                    }

                                }
                            }

                            Log.d(LoginActivity.TAG, "onRequestSuccess: user details " + AppController.getPrefUtils().getUserDetails());
                            userApiCallback.onSuccess(user);
                        }
                    });
                }
            });
        }
    }

    /**
     * The token is stored with the "Bearer " prefix of the HTTP bearer scheme. initialLoginCheck
     * multiplies the ttl by 1000, so it is read as seconds, and it parses the created string with
     * DateTime.parse, so that string must be in a form DateTime can read.
     */
    private void saveUserAuthenticationDetails(LoginResponse loginResponse) {
        PrefUtils prefUtils = AppController.getPrefUtils();
        prefUtils.insertStringPref(Key._USER_AUTH,"Bearer " + loginResponse.auth);
        prefUtils.insertLongPref(Key.AUTH_TOKEN_DURATION,loginResponse.ttl);
        prefUtils.insertStringPref(Key.LAST_LOGIN_DATETIME, loginResponse.created);
        prefUtils.insertLongPref(Key._USER_ID, loginResponse.userId);
    }

    /**
     * loginCallBack succeeds when the stored token has more than a day left or after a successful
     * refresh. It fails when there is no token, the token has expired, or a refresh is needed but
     * no user id is stored. A refresh request that fails reaches only tokenRefreshApiCallback, and
     * if its preExecute returns false neither callback fires.
     */
    public void initialLoginCheck(final CallBack loginCallBack, final ApiCallback<Void> tokenRefreshApiCallback) {
        PrefUtils prefUtils = AppController.getPrefUtils();

        boolean shouldLogoutUser;
        boolean showReLoginWarning;
        if (prefUtils.getAuthToken()!=null) {
            long lastLoginTime;
            if (prefUtils.getLastLoggedInDateTime() != null) {
                lastLoginTime = DateTime.parse(prefUtils.getLastLoggedInDateTime()).getMillis();
            } else {
                // With no stored login time, expiry becomes ttl milliseconds after the epoch,
                // which is already past, so the user is logged out.
                lastLoginTime = 0;
            }
            long currentTime = DateTime.now().getMillis();
            // For example, a ttl of 1209600 seconds gives 14 days in milliseconds. Checked 13.5
            // days after login, timeDifference is 43200000, below 86400000, so a refresh runs;
            // checked 15 days after login it is negative, so the check fails.
            long tokenDuration = prefUtils.getAuthTokenDuration()*1000L;
            long tokenExpireTime = lastLoginTime + tokenDuration;
            long timeDifference = tokenExpireTime - currentTime;
            // A difference of exactly zero already counts as expired.
            shouldLogoutUser = timeDifference <= 0;
            // refresh the token when less than one day of validity remains
            showReLoginWarning = timeDifference < 86400000L && !shouldLogoutUser;

            if (showReLoginWarning) {
                if (tokenRefreshApiCallback.preExecute()) {
                    final long userId = prefUtils.getCurrentUserId();
                    // A user id of 0 is treated as no stored user.
                    if (userId != 0) {
                        AuthTokenRefreshRequest request = new AuthTokenRefreshRequest(userId);
                        getSpiceManager().execute(request, new RequestListener<AuthTokenRefreshResponse>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                tokenRefreshApiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                            }

                            @Override
                            public void onRequestSuccess(AuthTokenRefreshResponse authTokenRefreshResponse) {
                                // The refresh answer is wrapped in a LoginResponse so the same
                                // storage routine writes the new token, ttl and time, while
                                // keeping the existing user id.
                                saveUserAuthenticationDetails(new LoginResponse(userId, authTokenRefreshResponse.created, authTokenRefreshResponse.authToken, authTokenRefreshResponse.ttl));
                                loginCallBack.onSuccess();
                            }
                        });
                    } else {
                        loginCallBack.onFailure();
                    }
                }
            } else if(!shouldLogoutUser){
                loginCallBack.onSuccess();
            }else {
                loginCallBack.onFailure();
            }
        }else {
            loginCallBack.onFailure();
        }
    }

    /**
     * The server's answer replaces the stored user, and the caller receives that answer.
     */
    public void updateUserInfo(User user, final ApiCallback<User> updateUserApiCallback) {
        if (updateUserApiCallback.preExecute()) {
            final UpdateUserRequest request = new UpdateUserRequest(user);
            getSpiceManager().execute(request, new RequestListener<User>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    updateUserApiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(User user) {
                    User stableUserObject = getCurrentUser();
                    // The vehicle list is taken from the stored user, so the stored vehicles
                    // replace whatever list the server's answer carries.
                    user.setUserVehicles(stableUserObject.getUserVehicles());
                    setCurrentUser(user);
                    updateUserApiCallback.onSuccess(user);
                }
            });
        }
    }

    /**
     * onSuccess receives the status field of the server's answer, so a request that completes can
     * still report false.
     */
    public void changePassword(String oldPassword, String newPassword, final ApiCallback<Boolean> apiCallback){
        if(apiCallback.preExecute()) {
            ChangePasswordRequest request = new ChangePasswordRequest(oldPassword, newPassword);
            getSpiceManager().execute(request, new RequestListener<PasswordChangeResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(PasswordChangeResponse passwordChangeResponse) {
                    apiCallback.onSuccess(passwordChangeResponse.status);
                }
            });
        }
    }

    /**
     * This asks the server to reset the password for the given username; success carries no data.
     */
    public void resetPassword(String username, final ApiCallback<Void> apiCallback){
        if (apiCallback.preExecute()){
            ResetPasswordRequest request = new ResetPasswordRequest(username);
            getSpiceManager().execute(request, new RequestListener<Void>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(Void aVoid) {
                    apiCallback.onSuccess(aVoid);
                }
            });
        }
    }

    /**
     * This clears the session through PrefUtils.logout; isUserLoggedIn depends on whether the auth
     * token survives that call.
     */
    public void logout() {
        PrefUtils prefUtils = AppController.getPrefUtils();
        prefUtils.logout();
    }

    public void verifyMobileNumber(String otp, final ApiCallback<Integer> apiCallback) {
        if (apiCallback.preExecute()) {
            Log.d(MobileVerificationFragment.TAG, "verifying mobile number");
            VerifyMobileRequest requestObj = new VerifyMobileRequest(new VerifyMobile(otp));
            getSpiceManager().execute(requestObj, new RequestListener<Void>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(Void aVoid) {
                    // The callback runs before the stored user is marked as verified, so code
                    // inside onSuccess that reads getCurrentUser still sees the old flag.
                    apiCallback.onSuccess(1);
                    User user = getCurrentUser();
                    user.setMobileVerified(true);
                    setCurrentUser(user);

                }
            });

        }
    }

    /**
     * This asks the server to send a new OTP; onSuccess always gets 1.
     */
    public void sendOTP(final ApiCallback<Integer> apiCallback) {
        if (apiCallback.preExecute()) {

            ResendOTPRequest requestObj = new ResendOTPRequest();
            getSpiceManager().execute(requestObj, new RequestListener<Void>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(Void aVoid) {
                    apiCallback.onSuccess(1);
                }
            });

        }
    }

    /**
     * The user is read from preferences, with no network call; setCurrentUser writes to the same
     * store.
     */
    public User getCurrentUser() {
        PrefUtils prefUtils = AppController.getPrefUtils();
        return prefUtils.getUserDetails();
    }

    /**
     * This dereferences the stored user, so a user must have been stored first.
     */
    public ArrayList<UserVehicle> getUserVehicles() {
        User user = getCurrentUser();
        return user.getUserVehicles();
    }

    public void setCurrentUser(User user) {
        PrefUtils prefUtils = AppController.getPrefUtils();
        prefUtils.setUserDetails(user);
    }

    public boolean isUserLoggedIn() {
        PrefUtils prefUtils = AppController.getPrefUtils();
        // Only the presence of a token is checked here; expiry is handled by initialLoginCheck.
        return prefUtils.getAuthToken() != null;
    }

    public boolean isLoginComplete() {
        User user = getCurrentUser();
        // For example, a named user with mobile "98765" fails on length, and a ten-digit
        // unverified mobile fails on getMobileVerified.
        return user != null && (user.getName() != null && user.getMobile() != null && user.getMobile().length() >= 10 && user.getMobileVerified());
    }

    public void uploadProfilePicture(String filePath, final ApiCallback<User> apiCallback){
        if (apiCallback.preExecute()) {
            TypedFile typedFile = new TypedFile("image/*", new File(filePath));
            Map<String, TypedFile> fileNames = new HashMap<>();
            // The uploaded name is the current epoch milliseconds, a dot and the extension, for
            // example "1234567890123.png".
            String uploadedFileName = System.currentTimeMillis() + "." + FileUtils.getImageExtensionFromPath(filePath);
            // The map key carries the upload name into the multipart part header.
            fileNames.put("file; filename=\"" + uploadedFileName, typedFile);

            // The target container is the same one getProfilePicture uses in its download path.
            UploadFileRequest request = new UploadFileRequest(fileNames, "gmp-consumer-photos");
            getSpiceManager().execute(request, new RequestListener<ImageUploadResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(ImageUploadResponse imageUploadResponse) {
                    User user = getCurrentUser();
                    // The name of the first returned file becomes the user's photo.
                    user.setPhoto(imageUploadResponse.result.files.fileFilename.get(0).name);
                    // updateUserInfo reuses the same callback, so its preExecute runs a second
                    // time and onSuccess receives the user returned by the update.
                    updateUserInfo(user, apiCallback);
                }
            });
        }
    }


    public String getProfilePicture() {
        User user = getCurrentUser();
        String photo = user.getPhoto();
        // Names not starting with "http", which also covers https links, get the server URL and
        // container download path put in front; a null photo is returned as null.
        if(photo!=null) {
            if (!photo.startsWith("http"))
                photo = AppController.getApp().getServerUrl() + "/api/v1/Containers/gmp-consumer-photos/download/" + photo;
        }
        return photo;
    }

}
