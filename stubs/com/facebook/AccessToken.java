/* Stand-in for the Facebook SDK's AccessToken: an access token string for a user id and app id, valid until its expiry. */
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private final String token;
    private final String applicationId;
    private final String userId;
    private final long expires;

    public AccessToken(String accessToken, String applicationId, String userId, Date expirationTime) {
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expires = expirationTime.getTime();
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return new Date(expires);
    }
}
