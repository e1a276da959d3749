/* Stand-in for AndroidX Core's ActivityCompat: requestPermissions hands on to the Activity (API 23+). */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (permission == null || permission.isEmpty()) {
                throw new IllegalArgumentException("Permission request for permissions "
                        + java.util.Arrays.toString(permissions) + " must not contain null or empty values");
            }
        }
        // Unlike AndroidX, no permissions delegate or pre-API-23 fallback is tried here.
        activity.requestPermissions(permissions, requestCode);
    }
}
