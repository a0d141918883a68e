/*
 * Runs the login screen, which offers email and password, Facebook and Google sign-in. Every route
 * ends in a UserController call that gets this fragment as its ApiCallback, so preExecute,
 * onSuccess and onFailure handle the progress dialog, errors and the result for all of them. On
 * success the user goes to the host activity through FragmentInteractionListener with a ROUTE
 * action. The Google and Facebook flows both come back through onActivityResult, which sends the
 * result on by request code. The Google client and Facebook callback manager are built in
 * onCreate, before any button can be tapped, and the Google client is released in onDestroy.
 */
package com.evsaria.app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.Router;
import com.evsaria.app.config.constants.Code;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.controllers.TenantController;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.interfaces.FragmentInteractionListener;
import com.evsaria.app.utils.NetworkManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener , ApiCallback<User> {
    public static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Created in onCreate; onActivityResult forwards every result that is not the Google request
     * code to it, which fires the FacebookCallback registered in setUpFacebookCallbackManager.
     */
    private CallbackManager facebookCallbackManager;
    /**
     * Auto-managed by the host activity from setUpGoogleApiClient until stopAutoManage in
     * onDestroy; also used to build the sign-in intent.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Set in onAttach only when the host activity implements the interface; loginSuccess hands the
     * logged-in user to it.
     */
    private FragmentInteractionListener fragmentInteractionListener;
    /**
     * Built in onCreate with this fragment; the login calls pass this fragment as the callback for
     * their results.
     */
    private UserController userController;
    private TenantController tenantController;

    private EditText etEmail;
    private EditText etPassword;
    /**
     * Visible only while the password field is empty; see the TextWatcher in onCreateView.
     */
    private View btnForgotPassword;
    private View rootView;

    public static LoginFragment newInstance() {
        LoginFragment loginFragment = new LoginFragment();

        return loginFragment;
    }

    /**
     * Builds the Google client and Facebook manager here, before any view exists, so both are
     * ready when a login button is tapped or a result arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpGoogleApiClient();
        setUpFacebookCallbackManager();

        userController = new UserController(this);
        tenantController = new TenantController(this);
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup parent, Bundle savedInstanceState) {
        // The Facebook and Google buttons each have an inner view and a container, and both get
        // this listener so a tap on either lands in the same onClick case.
        View view = mInflater.inflate(R.layout.fragment_login, parent, false);

        view.findViewById(R.id.btn_login_fb).setOnClickListener(this);
        view.findViewById(R.id.btn_login_google).setOnClickListener(this);

        etEmail = view.findViewById(R.id.et_email);
        etPassword = view.findViewById(R.id.et_password);

        // The watcher reads btnForgotPassword, which is assigned further down this method; it runs
        // only on text changes.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tests the untrimmed field text, so a password of one space counts as non-empty
                // and hides the button, although doLoginViaEmail would trim it to empty.
                if (etPassword.getText().toString().length() == 0) {
                    btnForgotPassword.setVisibility(View.VISIBLE); // password is empty, so show forgot password button
                } else {
                    btnForgotPassword.setVisibility(View.GONE); // password not empty, so hide forgot password button
                }
            }
        });

        rootView = view.findViewById(R.id.rootView);

        // The flag is written true by the skip case in onClick; once set, the skip button shows a
        // message and gets no click listener.
        if (mPrefUtils.getBooleanPref(Key._LOGINSKIP, false)) { // skip button pressed already
            ((TextView) view.findViewById(R.id.btn_skip)).setText(R.string.skip_pressed_message);
        } else { // enable skip button
            view.findViewById(R.id.btn_skip).setOnClickListener(this);
        }

        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.btn_login_fb_container).setOnClickListener(this);
        view.findViewById(R.id.btn_login_google_container).setOnClickListener(this);
        btnForgotPassword = view.findViewById(R.id.btn_forgot_password);
        btnForgotPassword.setOnClickListener(this);

        return view;
    }

    /**
     * A failed cast is only logged, leaving fragmentInteractionListener null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            fragmentInteractionListener = (FragmentInteractionListener) context;
        } catch (ClassCastException e) {
            Log.d(TAG, "onAttach: parent activity must implement FragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the client's place on the activity, so that a login screen made again in the
        // same activity can manage its own client.
        googleApiClient.stopAutoManage(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Google request code is handled here; any other code is taken to be a Facebook login
        // result.
        if (requestCode == Code.REQUEST_CODE_GOOGLE_SIGNIN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            getUserFromGoogleSignInResult(result);
        } else {
            // facebook
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each case first sends an analytics event and then starts its flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_login:
                sendGAEvent("LOGIN", "Login", "click");
                doLoginViaEmail();
                break;

            case R.id.btn_login_fb:
            case R.id.btn_login_fb_container:
                sendGAEvent("LOGIN", "Facebook", "click");
                doFacebookLogin();
                break;

            case R.id.btn_login_google:
            case R.id.btn_login_google_container:
                sendGAEvent("LOGIN", "Google Plus", "click");
                startGoogleLogin();
                break;

            case R.id.btn_skip:
                // Stored before leaving so the next login screen shows the skip-pressed message
                // instead of an active button.
                mPrefUtils.insertBooleanPref(Key._LOGINSKIP, true);
                sendGAEvent("LOGIN", "Skip Now", "click");
                sendCleverTapEvent("skip login for now clicked");
                Router.startHomeActivity(getActivity(), true);
                break;

            case R.id.btn_forgot_password:
                Router.startForgotPasswordActivity(getActivity());
                break;
            }
    }

    /**
     * Connection failures are ignored; a sign-in attempt still reports its outcome through
     * onActivityResult.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Do nothing
    }

    /**
     * Shows the progress dialog in both branches; returns true only when the device has a
     * connection, otherwise shows the no-internet notice and returns false.
     */
    @Override
    public boolean preExecute() {
        boolean executionStatus = false;
        mProgressDialogHelper.showProgressDialog(getStringFromRes(R.string.logging_in));

        if (NetworkManager.isDeviceConnected(getActivity())) {
            sendCleverTapEvent("login request started");

            executionStatus = true;
        } else {
            handleNoInternet(rootView);

            executionStatus = false;
        }

        return executionStatus;
    }

    @Override
    public void onSuccess(User result) {
        loginSuccess(result);
    }

    /**
     * Hides the dialog and packs the action code under "action" and the parcelable user under
     * "user" for the listener's onInteraction.
     */
    private void loginSuccess(User user) {
        mProgressDialogHelper.hideProgressDialog();

        sendCleverTapEvent("login request success");

        Bundle arguments = new Bundle();
        arguments.putInt("action", Code.FragmentInteractionActions.ROUTE);
        arguments.putParcelable("user", user);

        fragmentInteractionListener.onInteraction(arguments);
    }

    /**
     * The snackbar appears only when both the response and its message are non-null; otherwise the
     * failure is silent apart from the event.
     */
    @Override
    public void onFailure(ErrorResponse errorResponse) {
        sendCleverTapEvent("login request failed");
        mProgressDialogHelper.hideProgressDialog();

        if (errorResponse != null) {
            if (errorResponse.getMessage() != null) {
                showLongDurationSnackBar(rootView, errorResponse.getMessage());
            }
        }
    }

    private void setUpGoogleApiClient() {
        // Asks for the email and a server auth code for the app's Google server key, with false so
        // no refresh-token consent is forced; getUserFromGoogleSignInResult sends that code to the
        // server.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(AppController.getApp().getGoogleServerApiKey(), false)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to the activity's lifecycle and routes
        // connection failures to this fragment.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this) // OnConnectionFailedListener
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }

    /**
     * Registers on the LoginManager singleton, so the callback serves logins started by
     * doFacebookLogin.
     */
    private void setUpFacebookCallbackManager() {
        facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Captured as final so the inner Graph callback can send the token with the login
                // request.
                final String facebookAuth = loginResult.getAccessToken().getToken();

                GraphRequest userInfoGraphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {

                            // Builds the profile picture URL from the numeric id; getLong throws
                            // JSONException when the id is missing, which the catch below handles.
                            String photo = "https://graph.facebook.com/" + object.getLong("id") + "/picture?type=large";

                            // Facebook may leave out the email; without it no login request is
                            // sent and the user is told an email is required.
                            if (object.has("email")) {
                                sendCleverTapEvent("facebook login request success");


                                // Arguments are email, name, provider tag, access token, callback
                                // and photo URL.
                                userController.loginViaSocialMedia(object.getString("email"),
                                        object.getString("name"),
                                        "FACEBOOK", facebookAuth,
                                        LoginFragment.this, photo);
                            } else {
                                showLongDurationSnackBar(rootView, getStringFromRes(R.string.facebook_account_must_have_email));
                            }
                        } catch (JSONException e) {
                            sendCleverTapEvent("facebook login request failed");
                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Asks for five fields, but only id, name and email are read in onCompleted.
                parameters.putString("fields", "id,name,email,gender,birthday");
                userInfoGraphRequest.setParameters(parameters);
                userInfoGraphRequest.executeAsync();
            }

            @Override
            public void onCancel() {
                sendCleverTapEvent("Facebook login request cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                sendCleverTapEvent("facebook login request failed");
                showLongDurationSnackBar(rootView, error.toString());
                error.printStackTrace();
            }
        });
    }

    /**
     * Requests the public profile and email; the outcome returns through onActivityResult and then
     * the registered FacebookCallback.
     */
    private void doFacebookLogin() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("public_profile");
        permissions.add("email");

        sendCleverTapEvent("clicked facebook login button");

        LoginManager.getInstance().logInWithReadPermissions(LoginFragment.this, permissions);
    }


    /**
     * The account returns in onActivityResult under REQUEST_CODE_GOOGLE_SIGNIN.
     */
    private void startGoogleLogin() {
        sendCleverTapEvent("clicked GOOGLE login button");

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);

        startActivityForResult(signInIntent, Code.REQUEST_CODE_GOOGLE_SIGNIN);
    }

    /**
     * Both fields are trimmed, so spaces around the password are dropped before validation and
     * sending.
     */
    private void doLoginViaEmail() {
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        if (areEmailAndPasswordValid(email, password)) {
            userController.loginViaEmail(email, password, this);
        }
    }

    /**
     * Google login sends the server auth code as the token and null as the photo, unlike Facebook,
     * which builds a picture URL.
     */
    private void getUserFromGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            sendCleverTapEvent("GOOGLE login request success");
            GoogleSignInAccount acct = result.getSignInAccount();
            userController.loginViaSocialMedia(acct.getEmail(), acct.getDisplayName(), "GOOGLE", acct.getServerAuthCode(), this, null);
        } else {
            sendCleverTapEvent("GOOGLE login request failed");
        }
    }

    private boolean areEmailAndPasswordValid(String email, String password) {
        boolean valid = true;

        if (email.length() == 0) {
            valid = false;
            showShortDurationSnackBar(rootView, getStringFromRes(R.string.email_cannot_be_empty));

        } else if (password.length() == 0) {
            valid = false;
            showShortDurationSnackBar(rootView, getStringFromRes(R.string.password_cannot_be_empty));

        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) { // invalid email
            valid = false;
            showShortDurationSnackBar(rootView, getStringFromRes(R.string.please_enter_valid_email_address));

        } else if (password.length() < 5) {
            valid = false;
            showShortDurationSnackBar(rootView, getStringFromRes(R.string.password_must_be_5_character_long));
        }

        return valid;
    }
}
