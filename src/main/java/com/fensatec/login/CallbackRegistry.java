/*
 * Holds one process-wide static slot per callback type, so code raising login, payment, account,
 * string, auth or parameter events can find the listener the host registered. Each setter
 * overwrites its slot and replaces any earlier listener rather than adding another. Each getter
 * returns whatever is stored at that moment, which is null until the matching setter runs, so
 * callers such as LoginNotifier look the listener up at each event and check it for null.
 */
package com.fensatec.login;

public class CallbackRegistry {
    /**
     * LoginNotifier reads this on every login event, so a later setLoginListener call redirects
     * all events after it.
     */
    private static LoginListener loginListener; //注册回调，登录账号成功，则回调登录成功，否则失败
    private static PayResultListener payResultListener; // 支付结果回调
    private static PayCallback payCallback; // 支付结果回调
    private static AccountCallback sessionListener;
    private static StringCallback stringCallback;
    private static AuthCallback authCallback;
    private static ParamsCallback paramsCallback;
    private static PayProgressListener progressCallback;

    public static AccountCallback getSessionListener() {
        return sessionListener;
    }

    public static StringCallback getStringCallback() {
        return stringCallback;
    }

    public static AuthCallback getAuthCallback() {
        return authCallback;
    }

    public static ParamsCallback getParamsCallback() {
        return paramsCallback;
    }

    public static LoginListener getLoginListener() {
        return loginListener;
    }

    public static PayResultListener getPayResultListener() {
        return payResultListener;
    }

    public static PayCallback getPayCallback() {
        return payCallback;
    }

    public static PayProgressListener getProgressCallback() {
        return progressCallback;
    }

    public static void setSessionListener(AccountCallback sessionListener) {
        CallbackRegistry.sessionListener = sessionListener;
    }

    public static void setStringCallback(StringCallback stringCallback) {
        CallbackRegistry.stringCallback = stringCallback;
    }

    public static void setAuthCallback(AuthCallback authCallback) {
        CallbackRegistry.authCallback = authCallback;
    }

    public static void setParamsCallback(ParamsCallback paramsCallback) {
        CallbackRegistry.paramsCallback = paramsCallback;
    }

    public static void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public static void setPayResultListener(PayResultListener listener) {
        payResultListener = listener;
    }

    public static void setPayCallback(PayCallback callback) {
        payCallback = callback;
    }
}
