/*
 * Runs Facebook sign-in and account binding and hands the outcome to MissionQueue. login either
 * reuses a Facebook id and token cached in MMKV, or starts the Facebook flow, whose success goes
 * to fetchProfile and then handleProfile; handleProfile caches the id and token and queues a login
 * mission, or a bind-account mission when isConnect is true. onActivityResult must forward
 * activity results to the callbackManager that login created for that flow to finish. Guest login
 * runs only once both static flags are set, in either order.
 */
package com.fensatec.liboversea;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.a0;
import com.facebook.c0;
import com.facebook.k0;
import com.facebook.login.x;
import com.facebook.y;
import com.fensatec.FNContext;
import com.fensatec.login.CallbackRegistry;
import com.fensatec.mission.MissionQueue;
import com.fensatec.mission.ResultCallback;
import com.fensatec.util.MMKVUtils;
import com.fensatec.util.collection.ParamMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class FacebookLoginHelper {
    private static final String TAG = "e";
    /**
     * Null until a login call reaches the Facebook flow; each such call replaces it.
     */
    private static y callbackManager;
    /**
     * OverseaLifecycle sets guestRequested in onGuideFinish2 and guestLoginEnabled for login type
     * 1; guestLogin needs both.
     */
    public static boolean guestRequested;
    public static boolean guestLoginEnabled;

    /**
     * One shared callback receives the login results this class produces, including its cancel and
     * failure codes; bind results go elsewhere.
     */
    static OverseaLoginCallback loginCallback = new OverseaLoginCallback();

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results that arrive before login has created callbackManager are dropped.
        if (callbackManager == null) return;
        callbackManager.onActivityResult(requestCode, resultCode, intent);
    }


    public static void login(boolean isConnect) {
        // A cached id skips the Facebook flow and logs in with the cached token. isConnect is not
        // read on this path, so a bind request with a cached id queues a login mission.
        if(MMKVUtils.containsKey("facebook_id")){
            TreeMap<String, String> paramMap = new TreeMap<>();
            paramMap.put("FacebookUserId", MMKVUtils.getString("facebook_id"));
            paramMap.put("auth_code", MMKVUtils.getString("facebook_token"));
            // Type 6 is the same value handleProfile uses for both its login and its bind
            // missions.
            MissionQueue.addLoginMission(6, paramMap, loginCallback);
            return;
        }
        // 告诉FacebookSdk，Login_Activity将自己的result转交给callbackManager
        callbackManager = y.a.a();
        x.g().m();
        x.g().l(FNContext.getInstance().getCurrentActivity(), Arrays.asList("gaming_profile", "gaming_user_picture", "email"));
        // Success goes on to fetchProfile, while cancel (-1204) and error (-1205) go straight to
        // loginCallback.
        x.g().q(callbackManager, new a0<com.facebook.login.y>() {
            // Facebook登陆成功
            @Override
            public void onSuccess(com.facebook.login.y loginResult) {
                Log.d(TAG, "Facebook授权成功  loginResult   = " + loginResult);
                // 登陆成功后，开始获取用户信息
                fetchProfile(loginResult, isConnect);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Facebook授权取消");
                loginCallback.onResult(-1204, "Facebook login cancel.");
            }

            @Override
            public void a(c0 error) {
                Log.e(TAG, "Facebook授权失败" + error.getMessage());
                // The error text reaches only the log; the caller gets the fixed message.
                loginCallback.onResult(-1205, "Facebook login fail.");
            }

        });
    }

    /**
     * isConnect passes unchanged to handleProfile, which gets the AccessToken from loginResult.a()
     * together with the returned profile.
     */
    public static void fetchProfile(com.facebook.login.y loginResult, boolean isConnect) {
        // 获取用户信息
        GraphRequest request = GraphRequest.B(loginResult.a(), new GraphRequest.d_2() {
            @Override
            public void a(JSONObject object, k0 response) {
                // A failed profile request gives no object: the login fails as an auth failure.
                if (object == null) {
                    loginCallback.onResult(-1205, "Facebook login fail.");
                    return;
                }
                Log.e("TAG", "facebook object:" + object.toString());
                // 获取用户信息成功
                handleProfile(object, loginResult.a(),isConnect);

            }
        });
        Bundle parameters = new Bundle();
        // handleProfile reads only id, name and picture.data.url; the other fields appear only in
        // the logs.
        parameters.putString("fields", "id,name,email,link,gender,birthday,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.H(parameters);
        request.k();
    }

    /**
     * The id and token are cached before any mission is queued, so the next login call takes the
     * cached path even if this mission fails. OverseaLoginCallback removes the id on result
     * 110126.
     */
    public static void handleProfile(JSONObject object, AccessToken token,boolean isConnect) {
        try {
            // A missing or null id becomes an empty string, which is still cached and sent as
            // FacebookUserId.
            String userId = object.isNull("id") ? "" : object.getString("id");
            Log.d("FacebookLogin",object.toString());
            //昵称
            String name = object.optString("name");
            // A profile without picture data gives an empty photo.
            JSONObject picture = object.optJSONObject("picture");
            JSONObject pictureData = picture == null ? null : picture.optJSONObject("data");
            String photo = pictureData == null ? "" : pictureData.optString("url");

            MMKVUtils.put("facebook_id", userId);
            MMKVUtils.put("facebook_token", token.l());

            // Used only in the bind branch, where it becomes the JSON handed to the auth callback.
            ParamMap params = new ParamMap();
            params.put("name", name);
            params.put("photo", photo);

            TreeMap<String, String> paramMap = new TreeMap<>();
            paramMap.put("FacebookUserId", userId);
            if(isConnect) {
                // A bind sends the token value under code, a login sends it under auth_code.
                paramMap.put("code", token.l());
                MissionQueue.addBindAccountMission(6, paramMap, new ResultCallback() {
                    @Override
                    public void onResult(int ret, String msg) {
                        Log.d(TAG, "Facebook绑定结果 ret = " + ret + " msg = " + msg);
                        try {
                            if (ret == 0) {
                                // The success JSON holds name, photo and code 0.
                                params.put("code", 0);
                                CallbackRegistry.getAuthCallback().onResult(true, params.toJson().toString());
                            } else {
                                // Clearing drops name and photo, so the failure JSON holds only
                                // code 60 and the server message.
                                params.clear();
                                params.put("code", 60);
                                params.put("msg", msg);
                                CallbackRegistry.getAuthCallback().onResult(false, params.toJson().toString());
                            }
                        } catch (Exception e) {
                            // An exception while building or delivering the JSON is only printed.
                            e.printStackTrace();
                        }

                    }

                });
            }else {
                paramMap.put("auth_code", token.l());
                MissionQueue.addLoginMission(6, paramMap, loginCallback);
            }

        } catch (Exception e) {
            // A JSON error, or a null token, ends here with a stack trace, and loginCallback is
            // not called.
            e.printStackTrace();
        }
    }

    /**
     * Both flag setters call this, so the mission is queued by whichever event comes second. The
     * flags are never reset in this class, so each later call queues another guest login.
     */
    public static void guestLogin() {
        Log.d(TAG, "isGuestLogin:" + guestRequested);
        if (guestRequested && guestLoginEnabled) {
            Log.d(TAG, "游客登录中");
            MissionQueue.addLoginMission(1, new HashMap<>(), loginCallback);
        }
    }
}
