/*
 * Stand-in for the Cocos engine's JsbBridge: the channel between the game's script and Java. The
 * host that stands in for the script calls callByScript, and receives sendToScript answers through
 * the receiver it sets.
 */
package com.cocos.lib;

public class JsbBridge {
    public interface ICallback {
        void onScript(String arg0, String arg1);
    }

    private static ICallback callback;
    private static ICallback scriptReceiver;

    public static void setCallback(ICallback cb) {
        callback = cb;
    }

    /** The script side: where sendToScript answers go. */
    public static void setScriptReceiver(ICallback receiver) {
        scriptReceiver = receiver;
    }

    /** A script call: hands it to the callback that Java set. */
    public static void callByScript(String arg0, String arg1) {
        if (callback != null) callback.onScript(arg0, arg1);
    }

    public static void sendToScript(String arg0, String arg1) {
        if (scriptReceiver != null) scriptReceiver.onScript(arg0, arg1);
    }

    public static void sendToScript(String arg0) {
        sendToScript(arg0, null);
    }
}
