/*
 * Single-method callback that hands one boolean result to its implementer.
 */
package com.fensatec.mission;

public interface BooleanCallback {
    void onComplete(boolean result);
}
