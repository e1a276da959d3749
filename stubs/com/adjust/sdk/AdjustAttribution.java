/* Stand-in for the Adjust SDK's AdjustAttribution: the attribution handed to the listener. */
package com.adjust.sdk;

public class AdjustAttribution {
    public String adid;

    AdjustAttribution(String adid) {
        this.adid = adid;
    }

    @Override
    public String toString() {
        return "AdjustAttribution{adid=" + adid + "}";
    }
}
