// Stand-in for Play Services' GoogleSignInApi: the sign-in screen belongs to another app, started for
// result with ACTION_SIGN_IN; the account is the GoogleSignInAccount the screen's result Intent
// carries under EXTRA_SIGN_IN_ACCOUNT. No result Intent, or none carrying an account, means the
// user cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApi {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public static final String EXTRA_SIGN_IN_ACCOUNT = "googleSignInAccount";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = null;
        if (data != null) {
            account = data.getParcelableExtra(EXTRA_SIGN_IN_ACCOUNT);
        }
        return new GoogleSignInResult(account);
    }
}
