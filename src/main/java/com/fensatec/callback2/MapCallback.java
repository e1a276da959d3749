/*
 * Callback delivering a string-to-string map plus a message string in one call.
 */
package com.fensatec.callback2;

import java.util.Map;

public interface MapCallback {
  void onResult(Map<String, String> map, String msg);
}
