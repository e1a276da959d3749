/*
 * Stand-in for the Adjust SDK's AdjustSessionFailure: the session-failure listener's argument type
 * (the stand-in never fails a session, so nothing creates one).
 */
package com.adjust.sdk;

public class AdjustSessionFailure {
    public String adid;
    public String message;

    @Override
    public String toString() {
        return "AdjustSessionFailure{adid=" + adid + ", message=" + message + "}";
    }
}
