/*
 * A generic result callback with a success value, a cancel signal, and an error carrying an
 * integer code and a message.
 */
package com.fensatec.callback;

public interface Callback<T> {
    void onSuccess(T t);

    void onCancel();

    void onError(int code, String msg);
}
