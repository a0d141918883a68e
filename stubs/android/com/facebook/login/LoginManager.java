// Stand-in for the Facebook SDK's LoginManager: the login screen belongs to another app, started for
// result with ACTION_LOGIN. Its result Intent (RESULT_OK) carries the access token under
// EXTRA_ACCESS_TOKEN and the user's profile as JSON text ({"id", "name", "email", ...}) under
// EXTRA_PROFILE; the Graph "me" request then answers with that profile. A cancelled result, or
// one without a token, cancels the login.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public final class LoginManager {

    private static final String ACTION_LOGIN = "com.facebook.LOGIN";

    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.login.access_token";

    public static final String EXTRA_PROFILE = "com.facebook.login.profile";

    // The request code the login screen is started with
    private static final int LOGIN_REQUEST_CODE = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null
                        || data.getStringExtra(EXTRA_ACCESS_TOKEN) == null) {
                    callback.onCancel();
                    return true;
                }
                String profile = data.getStringExtra(EXTRA_PROFILE);
                try {
                    AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN),
                            new JSONObject(profile != null ? profile : "{}"));
                    callback.onSuccess(new LoginResult(accessToken));
                } catch (JSONException e) {
                    callback.onError(new FacebookException("profile is not JSON: " + e.getMessage()));
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(new Intent(ACTION_LOGIN), LOGIN_REQUEST_CODE);
    }
}
