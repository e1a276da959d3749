/*
 * Listener told when something opens and when it closes, with no other data.
 */
package com.fensatec.callback2;

public interface ResultListener {
  void onOpen();

  void onClose();
}
