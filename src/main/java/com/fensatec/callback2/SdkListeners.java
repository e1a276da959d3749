/*
 * Process-wide static slots, each holding the one current listener of its kind. A setter replaces
 * whatever listener was there before, and a getter returns null until its slot is set, so callers
 * must null-check the result.
 */
package com.fensatec.callback2;

public class SdkListeners {
  private static ViewCallback adCallback;
  private static StringCallback adjustIdCallback;
  private static MapCallback mapCallback;
  private static ResultListener appStateListener;
  private static ActionListener shareListener;

  public static ViewCallback getAdCallback() {
    return adCallback;
  }

  public static StringCallback getAdjustIdCallback() {
    return adjustIdCallback;
  }

  public static MapCallback getMapCallback() {
    return mapCallback;
  }

  public static ActionListener getShareListener() {
    return shareListener;
  }

  public static ResultListener getAppStateListener() {
    return appStateListener;
  }

  public static void setAdCallback(ViewCallback callback) {
    adCallback = callback;
  }

  public static void setAdjustIdCallback(StringCallback callback) {
    adjustIdCallback = callback;
  }

  /**
   * Passing null clears the slot.
   */
  public static void setShareListener(ActionListener listener) {
    shareListener = listener;
  }

  public static void setAppStateListener(ResultListener listener) {
    appStateListener = listener;
  }
}
