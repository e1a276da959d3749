/*
 * Listener told when the app goes to the background and when it comes back to the foreground,
 * with no other data.
 */
package com.fensatec.callback2;

public interface ResultListener {
  void onEnterBackground();

  void onEnterForeground();
}
