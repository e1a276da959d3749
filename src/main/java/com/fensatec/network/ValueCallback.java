/*
 * Generic callback that delivers one value of type T to its caller.
 */
package com.fensatec.network;

public interface ValueCallback<T> {
  void onValue(T data);
}
