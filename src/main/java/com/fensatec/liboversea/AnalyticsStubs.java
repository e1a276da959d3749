/*
 * Groups static analytics entry points. initFirebase reads the FN_FIREBASE_ENABLED meta-data and
 * compares it with "false", ignoring case; no method here does anything more.
 */
package com.fensatec.liboversea;

import com.fensatec.util.SystemInfo;

public class AnalyticsStubs {
    public static void initFirebase(){
        String firebaseEnabled = SystemInfo.getMetaDataValue("FN_FIREBASE_ENABLED");
        boolean disabled = "false".equalsIgnoreCase(firebaseEnabled);
        if(disabled) {
        }
    }

    public static void reportLevel(int level) {

    }

    public static void reportEvent(String levelString) {

    }

    public static void reportPurchase(String productId, String currency, double amount) {

    }

    public static void reportSession() {

    }
}
