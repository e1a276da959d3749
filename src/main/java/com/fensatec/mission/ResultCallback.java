/*
 * Callback receiving a numeric result code with a text description.
 */
package com.fensatec.mission;

public interface ResultCallback {
    void onResult(int resultCode, String description);
}
