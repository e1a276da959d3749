/*
 * Plain data holder for one login: public fields that callers fill one by one, or all at once
 * through the full constructor, which also derives the token and the numeric id.
 */
package com.fensatec.login2;

import android.text.TextUtils;

public class LoginRecord {
    public int loginType;
    public int status;
    public String token;
    public boolean isNew;
    public long loginTime;
    public int parsedId;
    public String rawId;
    public String extra;

    public LoginRecord() {
    }

    public LoginRecord(int loginType, String rawId, int status, String token, boolean isNew, String extra, String deviceId, long loginTime) {
        this.loginType = loginType;
        this.status = status;
        this.token = token;
        this.isNew = isNew;
        this.loginTime = loginTime;
        // When token is null or empty, the raw id takes its place, so a record built here never
        // keeps an empty token as long as rawId is non-empty.
        if (TextUtils.isEmpty(token)) {
            this.token = rawId;
        }
        // rawId must be a decimal int string: null, empty, non-numeric or out-of-range text makes
        // Integer.parseInt throw NumberFormatException and aborts construction.
        this.parsedId = Integer.parseInt(rawId);
        this.rawId = rawId;
        this.extra = extra;
    }
}
