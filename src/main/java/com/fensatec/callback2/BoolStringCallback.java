/*
 * Callback reporting a success flag together with a message string in one call.
 */
package com.fensatec.callback2;

public interface BoolStringCallback {
  void onResult(boolean success, String msg);
}
