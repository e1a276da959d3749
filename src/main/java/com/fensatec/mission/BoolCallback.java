/*
 * Callback reporting only whether an operation succeeded.
 */
package com.fensatec.mission;

public interface BoolCallback {
    public void onResult(boolean success);
}
