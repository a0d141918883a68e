// Stand-in for the Facebook SDK's AccessToken: the token the login screen handed back, with the
// profile the Graph API answers for it (see GraphRequest).
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    private final String token;
    private final JSONObject profile;

    public AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    JSONObject getProfile() {
        return profile;
    }
}
