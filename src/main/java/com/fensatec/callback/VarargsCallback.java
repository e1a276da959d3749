/*
 * Callback that receives any number of string messages in one call.
 */
package com.fensatec.callback;

/**
 * 变长参数消息回调
 */
public interface VarargsCallback {
    void onMessage(String ...msg);
}
