/*
 * Process-wide static slots, each holding the one current listener of its kind. A setter replaces
 * whatever listener was there before, and a getter returns null until its slot is set, so callers
 * must null-check the result.
 */
package com.fensatec.callback2;

public class SdkListeners {
  private static ViewCallback viewCallback;
  private static StringCallback stringCallback;
  private static MapCallback mapCallback;
  private static ResultListener resultListener;
  private static ActionListener purchaseListener;

  public static ViewCallback getViewCallback() {
    return viewCallback;
  }

  public static StringCallback getStringCallback() {
    return stringCallback;
  }

  public static MapCallback getMapCallback() {
    return mapCallback;
  }

  public static ActionListener getPurchaseListener() {
    return purchaseListener;
  }

  public static ResultListener getResultListener() {
    return resultListener;
  }

  public static void setViewCallback(ViewCallback callback) {
    viewCallback = callback;
  }

  public static void setStringCallback(StringCallback callback) {
    stringCallback = callback;
  }

  /**
   * Stores an ActionListener under the purchase name; passing null clears the slot.
   */
  public static void setPurchaseListener(ActionListener listener) {
    purchaseListener = listener;
  }

  public static void setResultListener(ResultListener listener) {
    resultListener = listener;
  }
}
