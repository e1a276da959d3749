/*
 * A single-method handler that takes a message as a variable list of strings.
 */
package com.fensatec.callback;

public interface MessageHandler {

    void handle(String... args);
}
