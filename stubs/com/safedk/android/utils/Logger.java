/* Stand-in for SafeDK's Logger: writes to the Android log. */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static int d(String msg) {
        return Log.d("SafeDK", msg);
    }
}
