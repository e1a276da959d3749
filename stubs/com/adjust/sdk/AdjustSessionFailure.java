/*
 * Stand-in for the Adjust SDK's AdjustSessionFailure: what the session-failure listener gets.
 */
package com.adjust.sdk;

public class AdjustSessionFailure {
    public String adid;
    public String message;

    AdjustSessionFailure(String adid, String message) {
        this.adid = adid;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdjustSessionFailure{adid=" + adid + ", message=" + message + "}";
    }
}
