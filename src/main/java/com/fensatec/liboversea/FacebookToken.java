/*
 * A Facebook access token with its user id and expiry (epoch milliseconds), as the login result or
 * the cache gives it.
 */
package com.fensatec.liboversea;

import android.text.TextUtils;

public class FacebookToken {
    private final String accessToken;
    private final String userId;
    private final Long expires;

    public FacebookToken(String accessToken, String userId, Long expires) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.expires = expires;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public Long getExpires() {
        return expires;
    }

    /** Usable while a token is present and its expiry is still ahead. */
    public boolean isValid() {
        return !TextUtils.isEmpty(accessToken) && expires != null && expires > System.currentTimeMillis();
    }
}
