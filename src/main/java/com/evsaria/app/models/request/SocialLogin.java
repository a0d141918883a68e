/*
 * Request body for a provider-based login. The constructor rejects a null provider name or auth
 * token with a NullPointerException and always sets deviceType to ANDROID. The setters and public
 * fields do no null check, so null can still be assigned after construction.
 */
package com.evsaria.app.models.request;

public class SocialLogin {

    public String provider;

    public String auth;

    public String deviceType;
    public SocialLogin(String providerName, String authToken) {
        if (providerName == null) {
            throw new NullPointerException("Provider name cannot be null");
        }

        if (authToken == null) {
            throw new NullPointerException("Auth token cannot be null");
        }

        this.provider = providerName;
        this.auth = authToken;
        this.deviceType = "ANDROID";
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
