/*
 * Forwards logger output to Android logcat, picking the logcat call by a numeric level.
 */
package com.fensatec.logger;

import android.util.Log;

import androidx.annotation.Keep;

@Keep
public class FNLogcatOutput implements IFNLoggerOutput {

    @Override
    public void log(int level, String tag, String message, Throwable throwable) {
        // Levels 1 to 6 map in order to verbose, debug, info, warn, error and wtf; any other level
        // is dropped with no output.
        switch (level) {
            case 1:
                Log.v(tag, message, throwable);
                break;
            case 2:
                Log.d(tag, message, throwable);
                break;
            case 3:
                Log.i(tag, message, throwable);
                break;
            case 4:
                Log.w(tag, message, throwable);
                break;
            case 5:
                Log.e(tag, message, throwable);
                break;
            case 6:
                Log.wtf(tag, message, throwable);
                break;
        }
    }
}
