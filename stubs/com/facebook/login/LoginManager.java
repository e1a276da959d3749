/*
 * Stand-in for the Facebook SDK's LoginManager: no Facebook app or network. A login posts its
 * outcome to the main looper and hands it to the callback registered by then (callers may
 * register right after asking to log in). A successful login gets an access token made from the
 * app's package and the requested permissions, valid for 60 days. Tests pick the outcome of the
 * next login with nextLoginOutcome; it goes back to SUCCESS once a login has used it.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    /** Test switch: how the next login ends. */
    public enum Outcome { SUCCESS, CANCEL, ERROR }

    public static Outcome nextLoginOutcome = Outcome.SUCCESS;

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** The stand-in keeps no signed-in session, so there is nothing to forget. */
    public void logOut() {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Outcome outcome = nextLoginOutcome;
        nextLoginOutcome = Outcome.SUCCESS;
        String appId = activity.getPackageName();
        String perms = String.join(",", permissions);
        new Handler(Looper.getMainLooper()).post(() -> {
            FacebookCallback<LoginResult> cb = callback;
            if (cb == null) return;
            if (outcome == Outcome.CANCEL) {
                cb.onCancel();
            } else if (outcome == Outcome.ERROR) {
                cb.onError(new FacebookException("Facebook login failed for " + appId));
            } else {
                cb.onSuccess(new LoginResult(makeToken(appId, perms)));
            }
        });
    }

    private static AccessToken makeToken(String appId, String perms) {
        UUID user = UUID.nameUUIDFromBytes((appId + "|" + perms).getBytes(StandardCharsets.UTF_8));
        String userId = Long.toString(user.getMostSignificantBits() & Long.MAX_VALUE);
        long now = System.currentTimeMillis();
        String raw = appId + "|" + userId + "|" + perms + "|" + now;
        String token = "EAA" + Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        return new AccessToken(token, appId, userId, new Date(now + TimeUnit.DAYS.toMillis(60)));
    }
}
