/*
 * Provides Facebook sign-in and account binding as login channel 6. login and bind store the
 * caller's AuthListener and go through tryCachedLogin. That method reuses the access token cached
 * in KvStore while it is still valid; otherwise it runs the Facebook login and caches the new
 * token. The token is then sent to MissionManager for login or binding, with this object as
 * listener, and onLoginResult reports back to the stored AuthListener. The host activity must
 * forward its onActivityResult here, because the Facebook login result arrives through the static
 * CallbackManager.
 */
package com.fensatec.liboversea;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fensatec.FNContext;
import com.fensatec.callback.Callback;
import com.fensatec.callback2.AuthListener;
import com.fensatec.login.LoginChannel;
import com.fensatec.login.LoginDispatcher;
import com.fensatec.mission.LoginResultListener;
import com.fensatec.mission.MissionManager;
import com.fensatec.util.KvStore;

import java.util.Arrays;
import java.util.TreeMap;

public class FacebookAuthManager implements LoginChannel,LoginResultListener {
    private static final String TAG = "k";
    /**
     * Replaced on every fresh login, so activity results go to the latest login's callbacks. It is
     * null until the first login, and until then onActivityResult does nothing.
     */
    private static CallbackManager facebookSession;
    /**
     * Static, so it is shared by every instance, including those from newInstance. The most recent
     * login or bind call decides who receives the result.
     */
    private static AuthListener loginListener;
    private static FacebookAuthManager instance;

    private void doFacebookAuth(final boolean bindAccount) {
        Log.d(TAG, "doFacebookAuth:" + bindAccount);
        tryCachedLogin(new Callback<FacebookToken>() {
            @Override
            public void onSuccess(FacebookToken facebookToken) {
                // Both paths use the same token; the flag only chooses which server call receives
                // it.
                if(bindAccount) {
                    bindFacebookAccount(facebookToken);
                }else{
                    loginFacebookAccount(facebookToken);
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Facebook Auth cancel");
                if(loginListener == null){
                    return;
                }
                loginListener.onCancel();
            }

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "Facebook Auth failed");
                if(loginListener == null){
                    return;
                }
                // The error code and message from the login are dropped, and the listener always
                // gets the same fixed text.
                loginListener.onFailure("facebook login fail", "facebook login fail");
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebookSession == null) {
            return;
        }
        facebookSession.onActivityResult(requestCode, resultCode, data);
    }

    private void startFacebookLogin(final Callback<FacebookToken> observer) {
        // A new CallbackManager is created for each interactive login so that the callback
        // registered below receives this login's result.
        facebookSession = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logOut();
        loginManager.logInWithReadPermissions(FNContext.getInstance().getTopActivity(),
                Arrays.asList("gaming_profile", "gaming_user_picture") );
        loginManager.registerCallback(facebookSession, new FacebookCallback<LoginResult>() {

            @Override
            public void onCancel() {
                Log.d(TAG, "Facebook onCancel");
                if(observer == null){
                    return;
                }
                observer.onCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e(TAG, "Facebook onError:" + exception.getMessage());
                if (observer == null) {
                    return;
                }
                observer.onError(-100,
                        exception.getLocalizedMessage());
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();

                // Save access token and userId, we will reuse these values
                KvStore.put("facebook_id", accessToken.getUserId());
                KvStore.put("facebook_token", accessToken.getToken());
                Log.d(TAG, "fb_expire:" + accessToken.getExpires().getTime());
                // The expiry is stored as milliseconds since the epoch in text form, the format
                // that readCachedToken parses back. All three values are cached before the
                // observer check, so the token is saved even when there is no observer.
                KvStore.put("facebook_expires"
                        , "" + accessToken.getExpires().getTime());
                Log.d(TAG, "Facebook  loginResult   = [applicationid:" + accessToken.getApplicationId()
                        + ",userid:" + accessToken.getUserId()
                        + ", expires:" + accessToken.getExpires());

                if (observer == null) {
                    return;
                }
                observer.onSuccess(new FacebookToken(accessToken.getToken(),
                        accessToken.getUserId(), accessToken.getExpires().getTime()));
            }
        });
    }
    public static FacebookAuthManager getInstance() {
        if(instance == null){
            instance = new FacebookAuthManager();
        }
        return instance;
    }

    private void tryCachedLogin(final Callback<FacebookToken> observer) {
        // When the cached token is not valid, all three keys are removed, so the next call runs a
        // full Facebook login instead of reading them again.
        if (KvStore.contains("facebook_token")) {
            FacebookToken token = readCachedToken();
            if (token.isValid()) {
                observer.onSuccess(token);
                return;
            } else { // expired
                KvStore.remove("facebook_token");
                KvStore.remove("facebook_id");
                KvStore.remove("facebook_expires");
            }
        }

        startFacebookLogin(observer);
    }

    private FacebookToken readCachedToken() {
        String accessToken = KvStore.getString("facebook_token");
        String fbId = KvStore.getString("facebook_id");
        // A missing, empty or unparseable expiry leaves this at 0; for example, a stored "abc"
        // gives 0.
        Long expireTime = 0L;
        if (KvStore.contains("facebook_expires")) {
            String expiresStr = KvStore.getString("facebook_expires");
            if (!TextUtils.isEmpty(expiresStr)) {
                Log.d(TAG, "getfacebookTokenFromCache expiresStr:" + expiresStr);
                try {
                    expireTime = Long.parseLong(KvStore.getString("facebook_expires"));
                } catch (Exception e) {
                    Log.d(TAG, "getfacebookTokenTimeFromCache error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return new FacebookToken(accessToken, fbId, expireTime);
    }

    @Override
    public void bind(AuthListener callback) {
        Log.d(TAG, "Facebook Login");
        loginListener = callback;
        // true routes the token to bindFacebookAccount, while login passes false to route it to
        // loginFacebookAccount.
        doFacebookAuth(true);
    }

    @Override
    public void login(AuthListener callback) {
        Log.d(TAG, "Facebook Login");
        loginListener = callback;
        doFacebookAuth(false);
    }

    @Override
    public LoginChannel newInstance() {
        // The new object still shares the static session and listener with every other instance.
        return new FacebookAuthManager();
    }

    @Override
    public void onLoginResult(int ret, String userInfo) {
        Log.d(TAG, "Facebook登录结果 ret = " + ret + " msg = " + userInfo);
        if(loginListener == null){
            return;
        }
        // ret 0 counts as success and calls onUserInfo with a null argument. Any other value
        // reports failure, with the returned text as the message.
        if(ret == 0) {
            loginListener.onUserInfo(null);
        }else{
            loginListener.onFailure("facebook login fail", userInfo);
        }
    }

    public void bindFacebookAccount(FacebookToken facebookToken) {
        Log.d(TAG, "facebookBindMission");
        TreeMap<String, String> query = new TreeMap<String, String>();
        // Binding sends the token under "code", while login sends it under "auth_code"; both also
        // send the Facebook user id and the expiry.
        query.put("code", facebookToken.getAccessToken());
        query.put("fbid", facebookToken.getUserId());
        query.put("tokenExpired", facebookToken.getExpires().toString());
        MissionManager.addBindAccountMission(6
                , query, this);
    }

    public void loginFacebookAccount(FacebookToken facebookToken) {
        Log.d(TAG, "facebookLoginMission");
        TreeMap<String, String> query = new TreeMap<>();
        query.put("auth_code", facebookToken.getAccessToken());
        query.put("fbid", facebookToken.getUserId());
        query.put("tokenExpired", facebookToken.getExpires().toString());
        MissionManager.addLoginMission(6, query, this);
    }

    public void init(){
        Log.d(TAG, "init");
        // Uses the same channel number 6 that is passed to MissionManager for login and binding.
        LoginDispatcher.registerLoginChannel(6, this);
    }

}
