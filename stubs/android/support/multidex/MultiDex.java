/* Stand-in for the support library's MultiDex: one class path holds all classes here, so there is nothing to install. */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
