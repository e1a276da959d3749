/*
 * Stand-in for the Facebook SDK's CallbackManager. The stand-in login and share answer their
 * registered callbacks directly on the main looper, since no Facebook activity is started, so no
 * activity result belongs to it: onActivityResult only reports that it handled nothing.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
