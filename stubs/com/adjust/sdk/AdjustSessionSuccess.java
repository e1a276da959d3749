/* Stand-in for the Adjust SDK's AdjustSessionSuccess: what the session-success listener gets. */
package com.adjust.sdk;

public class AdjustSessionSuccess {
    public String adid;
    public String message;

    AdjustSessionSuccess(String adid, String message) {
        this.adid = adid;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdjustSessionSuccess{adid=" + adid + ", message=" + message + "}";
    }
}
