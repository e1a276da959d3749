/*
 * Single-method callback that hands one string result back to its caller.
 */
package com.fensatec.callback2;

public interface StringCallback {
  void onResult(String data);
}
