/*
 * Serves as the native side of a Cocos JsbBridge channel: script code calls these static entry
 * points with a JSON string, each method parses it with org.json and forwards the extracted fields
 * to SdkFacade or EventTracker. Results that arrive later through listener objects are packed into
 * new JSONObjects and sent back with JsbBridge.sendToScript under a fixed event name per feature,
 * such as onLoginCallback, onPayCallback or onAdShowCallBack, so script must register handlers for
 * exactly those names. The class keeps no state of its own; the account details it logs are read
 * from the UserInfo singleton. handleShareResult takes the three arguments of an Android
 * activity result and turns them into script events, while registerCallback and listenAppState
 * install listeners on SdkFacade that stay active after the call returns.
 */
package com.fensatec.jsbridge;

import android.content.Intent;
import android.util.Log;

import com.cocos.lib.JsbBridge;
import com.fensatec.AdType;
import com.fensatec.EventTracker;
import com.fensatec.PrivacyCallback;
import com.fensatec.SdkFacade;
import com.fensatec.user.AccountData;
import com.fensatec.callback.Callback;
import com.fensatec.cache.CacheStore;
import com.fensatec.cache.RecordInfo;
import com.fensatec.callback2.ActionListener;
import com.fensatec.callback2.AuthListener;
import com.fensatec.callback2.BoolStringCallback;
import com.fensatec.callback2.MapCallback;
import com.fensatec.callback2.PayListener;
import com.fensatec.callback2.ResultListener;
import com.fensatec.callback2.StringCallback;
import com.fensatec.callback2.UserInfo;
import com.fensatec.callback2.ViewCallback;
import com.fensatec.pay.PayOrder;
import com.fensatec.pay.PayResult;
import com.fensatec.tracking.ActivityRecord;
import com.fensatec.tracking.ItemChangeRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields and only static methods, so every call stands alone and any ordering between
 * calls is kept by SdkFacade rather than by this class.
 */
public class SdkJsBridge {

    public static void registerCallback(){


        SdkFacade.setPrivacyCallback(new PrivacyCallback() {
            @Override
            public void onPrivacyResult(String res) {

            }
        });
    }

    // Request codes: 123 native share, 124 Messenger share, 125 LINE share
    public static void handleShareResult(int requestCode, int resultCode, Intent data){
        // Every activity result is logged before the request code is checked, so results for
        // unrelated request codes are logged and then dropped without any script event.
        Log.d("","onActivityResult requestCode"+ requestCode + " resultCode" + resultCode);
        // Each branch sends only the raw resultCode, e.g. {"resultCode":-1} when the activity
        // finished with Activity.RESULT_OK, which Android defines as -1; script must interpret the
        // number itself.
        if(requestCode==123){
            JSONObject json = new JSONObject();
            // put with a non-null key and an int value does not throw in practice; the catch is
            // there because JSONObject.put declares the checked JSONException.
            try {
                json.put("resultCode",resultCode);
                JsbBridge.sendToScript("onNativeShareCallBack", json.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(requestCode==124){
            JSONObject json = new JSONObject();
            try {
                json.put("resultCode",resultCode);
                JsbBridge.sendToScript("onMessengerShareCallBack", json.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(requestCode==125){
            JSONObject json = new JSONObject();
            try {
                json.put("resultCode",resultCode);
                JsbBridge.sendToScript("onLineShareCallBack", json.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads four string fields whose keys match the local names; optString yields a blank value
     * for a missing key, so an incomplete payload still builds an ActivityRecord rather than
     * failing.
     */
    public static void logActivityProgress(String jsonData){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String Scene =jsonObject.optString("Scene");
        String ActivityId =jsonObject.optString("ActivityId");
        String Action =jsonObject.optString("Action");
        String Progress =jsonObject.optString("Progress");


        // The ActivityRecord constructor takes Scene, ActivityId, Action and Progress by position,
        // so this order must match its parameter list.
        SdkFacade.reportGameActivity(new ActivityRecord(Scene,ActivityId,Action,Progress));
    }

    /**
     * Only eventName is forwarded; every other key in the payload is ignored, and a missing
     * eventName reaches SdkFacade.trackEvent as a blank name.
     */
    public static void trackEvent(String jsonData){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String name =jsonObject.optString("eventName");
        SdkFacade.trackEvent(name);
    }

    /**
     * The reply comes from the BoolStringCallback given to SdkFacade.bindAccount and is posted on
     * onBindAccountCallback with the callback's result and msg plus a constant bindType, e.g.
     * {"result":true,"msg":"ok","bindType":6}.
     */
    public static void bindAccount(String jsonData) {
        SdkFacade.bindAccount(new BoolStringCallback() {
            @Override
            public void onResult(boolean result, String msg) {
                Log.d("SurvivorFNSdk", "FNBindNotifier:" + msg);
                JSONObject json = new JSONObject();
                try {
                    json.put("result", result);
                    json.put("msg", msg);
                    json.put("bindType", 6);
                    JsbBridge.sendToScript("onBindAccountCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * uid is read with optString, so a numeric uid in the JSON is converted to its text form, e.g.
     * {"uid":1001} reaches EventTracker.bindPush as "1001".
     */
    public static void setUserInfo(String jsonData){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String uid =jsonObject.optString("uid");
        String name =jsonObject.optString("name");
        String language =jsonObject.optString("language");
        EventTracker.bindPush(uid,name,language);
    }

    /**
     * action chooses one of three EventTracker calls: "New" adds, "Update" updates and "Delete"
     * removes by templateId and Index only; any other value, null included, only logs, because
     * equals is called on the literal and never on action.
     */
    public static void handleDelayPush(String action,String jsonData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String templateId = jsonObject.optString("templateId");
        String params = jsonObject.optString("params");
        // The JSON key Index starts with a capital letter, delay feeds delayDay and image feeds
        // imageName; optInt gives 0 when a key is missing or not numeric, e.g. {"delay":"3"} still
        // yields 3 because numeric strings are coerced.
        int index = jsonObject.optInt("Index");
        int delayDay = jsonObject.optInt("delay");
        String transParams = jsonObject.optString("transParams");
        String imageName = jsonObject.optString("image");

        // params arrives as JSON text nested inside the payload, e.g. "params":"{\"n\":3}", so it
        // is parsed a second time; a blank value becomes an empty JSONObject.
        JSONObject paraJson = null;
        if (params == null || params.isEmpty()) {
            paraJson = new JSONObject();
        } else {
            try {
                paraJson = new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d("SurvivorFNSdk"," DelayPush: "+ action + jsonData );
        if("New".equals(action)){
            Log.d("SurvivorFNSdk"," DelayPush: New");
            // Add and update receive identical arguments, so a template is addressed by templateId
            // together with index in both cases.
            EventTracker.addDelayPush(templateId, paraJson ,index, delayDay,transParams,imageName);
        }
        else if ("Update".equals(action))
        {
            Log.d("SurvivorFNSdk"," DelayPush: Update");
            EventTracker.updateDelayPush(templateId, paraJson ,index, delayDay,transParams,imageName);
        }
        else if("Delete".equals(action))
        {
            Log.d("SurvivorFNSdk"," DelayPush: Delete");
            EventTracker.deleteDelayPush(templateId,index);
        }
    }

    /**
     * step is sent as an integer code through SdkFacade.reportEventCode; a missing or non-numeric
     * step reports 0.
     */
    public static void setGuideStep(String jsonData){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int step =jsonObject.optInt("step");

        SdkFacade.reportEventCode(step);
    }

    /**
     * shareUrl is passed as the second argument of SdkFacade.shareToFacebook, with null as the
     * first; each ActionListener outcome posts one {"cmd":...} object to onFacebookShareCallBack,
     * so script tells the outcomes apart only by the cmd text.
     */
    public static void shareToFacebook(String jsonData){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String shareUrl = jsonObject.optString("shareUrl");
        SdkFacade.shareToFacebook(null, shareUrl, new ActionListener() {

            @Override
            public void onSuccess() {
                JSONObject json = new JSONObject();
                try {

                    json.put("cmd", "onFacebookShareSuccess");
                    JsbBridge.sendToScript("onFacebookShareCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                JSONObject json = new JSONObject();
                try {

                    json.put("cmd", "onFacebookShareFail");
                    JsbBridge.sendToScript("onFacebookShareCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A cancel carries no extra data beyond its cmd value.
            @Override
            public void onCancel() {
                JSONObject json = new JSONObject();
                try {

                    json.put("cmd", "onFacebookShareCancel");
                    JsbBridge.sendToScript("onFacebookShareCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The argument is not read; the only effect is the SdkFacade.onFinishGuide call, and nothing
     * is sent back to script.
     */
    public static void quitApp(String jsonData){
        SdkFacade.onFinishGuide();
    }


    /**
     * skuIDList should be a JSON array, e.g. ["coin_1","coin_2"], copied in order into skuList;
     * getString turns numeric entries into text, so [101] adds "101".
     */
    public static void queryProductPrices(String jsonData){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray list = jsonObject.optJSONArray("skuIDList");
        List<String> skuList = new ArrayList<>();
        // A JSONException part way through ends the loop but keeps the ids already added, and that
        // shorter list is still sent to getPriceList.
        try {
            for (int i = 0; i < list.length(); i++) {
                String skuID = list.getString(i);
                Log.d("SurvivorFNSdk", "addList " + skuID);
                skuList.add(skuID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The price map is nested as an object, so script receives e.g.
        // {"itemMapJson":{"coin_1":"$0.99"},"currencyCode":"USD"}; keys and values are whatever
        // SdkFacade put into the map.
        SdkFacade.getPriceList(skuList, new MapCallback() {
            @Override
            public void onResult(Map<String, String> itemMap, String currencyCode) {
                Log.d("SurvivorFNSdk", "itemMap" + itemMap);
                Log.d("SurvivorFNSdk", "CurrencyCode" + currencyCode);
                JSONObject json = new JSONObject();
                JSONObject itemMapJson = new JSONObject(itemMap);
                try {
                    json.put("itemMapJson", itemMapJson);
                    json.put("currencyCode", currencyCode);
                    JsbBridge.sendToScript("onGetPriceCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * No listener is passed to showAiHelp, so script gets no event for this action; the extra-data
     * object is always empty.
     */
    public static void openCustomerService() {
        Log.d("SurvivorFNSdk", "GoToService");
        JSONObject extJson = new JSONObject();
        SdkFacade.showAiHelp("E001", extJson);
    }

    /**
     * Registers an AuthListener through SdkFacade.loginByType with 1 as the first argument, where
     * loginByType passes the script-supplied loginType instead; the argument string is not read.
     */
    public static void guestLogin(String jsonData){
        Log.d("SurvivorFNSdk", "GuestLoginStart");
        SdkFacade.loginByType(1, new AuthListener() {
            @Override
            public void onFailure(String msg1, String msg2) {
                Log.d("SurvivorFNSdk", "onLogin FNLoginNotifier:onFailed");
                JSONObject json = new JSONObject();
                try {
                    // A result of -1 carries the two strings from onFailure as msg1 and msg2, so
                    // script must not expect uid or token in this case.
                    json.put("result", -1);
                    json.put("msg", "登录失败");
                    json.put("msg1", msg1);
                    json.put("msg2", msg2);

                    JsbBridge.sendToScript("onLoginCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserInfo(UserInfo userInfo) {
                // The singleton's values are only logged; none of them is copied into the reply
                // sent to script.
                Log.d("SurvivorFNSdk", "onLogin FNLoginNotifier:" + userInfo.toString());
                Log.d("SurvivorFNSdk",
                    "openid:" + com.fensatec.user.UserInfo.getInstance().openId +
                    ",miniOpenid:" + com.fensatec.user.UserInfo.getInstance().miniOpenId +
                    ",unionId:" + com.fensatec.user.UserInfo.getInstance().unionId +
                    ",loginType:" + com.fensatec.user.UserInfo.getInstance().loginType);

                // A result of 0 carries the six UserInfo fields; JSONObject.put removes the key
                // when given a null object, so a missing nick or avatar is absent from the JSON
                // rather than null.
                JSONObject json = new JSONObject();
                try {
                    json.put("result", 0);
                    json.put("msg", "登录成功");
                    json.put("uid", userInfo.uid);
                    json.put("nick", userInfo.nick);
                    json.put("avatar", userInfo.avatar);
                    json.put("token", userInfo.token);
                    json.put("deviceId", userInfo.deviceId);
                    json.put("loginType", userInfo.loginType);
                    JsbBridge.sendToScript("onLoginCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                Log.d("SurvivorFNSdk", "onLogin FNLoginNotifier:onCancel");
                JSONObject json = new JSONObject();
                try {
                    // Result codes on onLoginCallback are shared by all three login methods: 0
                    // from onUserInfo, -1 from onFailure and -2 from onCancel.
                    json.put("result", -2);
                    json.put("msg", "取消登录");

                    JsbBridge.sendToScript("onLoginCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The id is fetched asynchronously and forwarded unchanged as {"adjustId":...} on
     * onInitAdjustIdCallBack; a null id leaves the key out, because put with a null value removes
     * it.
     */
    public static void getAdjustId(){
        SdkFacade.requestAdjustId(new StringCallback() {
            @Override
            public void onResult(String adjustId) {
                JSONObject json = new JSONObject();
                try {
                    json.put("adjustId", adjustId);
                    JsbBridge.sendToScript("onInitAdjustIdCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * RecordInfo fields feed the device keys of the same names as SdkFacade.buildDeviceInfo fills
     * them; the reply is sent straight away on the calling thread, with no listener involved.
     */
    public static void sendDeviceInfo(){
        RecordInfo recordItem = SdkFacade.buildDeviceInfo();
        JSONObject json = new JSONObject();
        try {
            json.put("brand", recordItem.getBrand());
            json.put("model", recordItem.getModel());
            json.put("os", recordItem.getOs());
            json.put("memory", recordItem.getMemory());
            json.put("platform", recordItem.getPlatform());
            JsbBridge.sendToScript("onInitDeviceDataCallBack", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Both ResultListener events are posted on the single onBackgroundCallBack event, so script
     * separates them only by the isEnterBackground boolean.
     */
    public static void listenAppState(){
        Log.d("SurvivorFNSdk", "InitGameStart");
        SdkFacade.setAppStateListener(new ResultListener() {
            @Override
            public void onEnterBackground() {
                // 退到后台
                Log.d("SurvivorFNSdk", "enterBackground");
                JSONObject json = new JSONObject();
                try {
                    json.put("isEnterBackground", true);
                    JsbBridge.sendToScript("onBackgroundCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnterForeground() {
                // 回到前台
                Log.d("SurvivorFNSdk", "enterFrontground");
                JSONObject json = new JSONObject();
                try {
                    json.put("isEnterBackground", false);
                    JsbBridge.sendToScript("onBackgroundCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The whole parsed object goes to EventTracker.sendInstantPush without choosing fields, so script
     * decides every key that is sent.
     */
    public static void updateJsonData(String jsonData){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventTracker.sendInstantPush(jsonObject);
    }

    /**
     * level is passed to SdkFacade.onLevelUp; a missing level reports 0.
     */
    public static void setPlayerLevel(String jsonData){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int level =jsonObject.optInt("level");
        SdkFacade.onLevelUp(level);
    }

    /**
     * Gives script the same three-way onLoginCallback reply as guestLogin, but the flow starts
     * with SdkFacade.login rather than SdkFacade.loginByType; the argument string is not read.
     */
    public static void login(String jsonData){
        SdkFacade.login(new AuthListener() {
            @Override
            public void onFailure(String msg1, String msg2) {
                Log.d("SurvivorFNSdk", "onLogin FNLoginNotifier:onFailed");
                JSONObject json = new JSONObject();
                try {
                    json.put("result", -1);
                    json.put("msg", "登录失败");
                    json.put("msg1", msg1);
                    json.put("msg2", msg2);

                    JsbBridge.sendToScript("onLoginCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserInfo(UserInfo userInfo) {
                Log.d("SurvivorFNSdk", "onLogin FNLoginNotifier:" + userInfo.toString());
                Log.d("SurvivorFNSdk",
                        "openid:" + com.fensatec.user.UserInfo.getInstance().openId +
                                ",miniOpenid:" + com.fensatec.user.UserInfo.getInstance().miniOpenId +
                                ",unionId:" + com.fensatec.user.UserInfo.getInstance().unionId +
                                ",loginType:" + com.fensatec.user.UserInfo.getInstance().loginType);

                JSONObject json = new JSONObject();
                try {
                    json.put("result", 0);
                    json.put("msg", "登录成功");
                    json.put("uid", userInfo.uid);
                    json.put("nick", userInfo.nick);
                    json.put("avatar", userInfo.avatar);
                    json.put("token", userInfo.token);
                    json.put("deviceId", userInfo.deviceId);
                    json.put("loginType", userInfo.loginType);
                    JsbBridge.sendToScript("onLoginCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                Log.d("SurvivorFNSdk", "onLogin FNLoginNotifier:onCancel");
                JSONObject json = new JSONObject();
                try {
                    json.put("result", -2);
                    json.put("msg", "取消登录");

                    JsbBridge.sendToScript("onLoginCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * contentStr is forwarded as plain text together with the constant 2, even when it holds JSON,
     * so it is never parsed here.
     */
    public static void shareContent(String jsonData){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json =jsonObject.optString("contentStr");
        SdkFacade.share(2,json);
    }

    /**
     * time and level are read into milliseconds and amplitude and passed in that order to
     * SdkFacade.vibrate; missing keys give 0.
     */
    public static void reportPlayTime(String jsonData){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int milliseconds =jsonObject.optInt("time");
        int amplitude =jsonObject.optInt("level");
        SdkFacade.vibrate(milliseconds,amplitude);
    }

    /**
     * loginType from the payload becomes the first argument of SdkFacade.loginByType, e.g.
     * {"loginType":1} makes this call match guestLogin, which passes 1 directly.
     */
    public static void loginByType(String jsonData){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int loginType =jsonObject.optInt("loginType");
        SdkFacade.loginByType(loginType, new AuthListener() {
            @Override
            public void onFailure(String msg1, String msg2) {
                Log.d("SurvivorFNSdk", "onLogin FNLoginNotifier:onFailed");
                JSONObject json = new JSONObject();
                try {
                    json.put("result", -1);
                    json.put("msg", "登录失败");
                    json.put("msg1", msg1);
                    json.put("msg2", msg2);

                    JsbBridge.sendToScript("onLoginCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserInfo(UserInfo userInfo) {
                Log.d("SurvivorFNSdk", "onLogin FNLoginNotifier:" + userInfo.toString());
                Log.d("SurvivorFNSdk",
                        "openid:" + com.fensatec.user.UserInfo.getInstance().openId +
                                ",miniOpenid:" + com.fensatec.user.UserInfo.getInstance().miniOpenId +
                                ",unionId:" + com.fensatec.user.UserInfo.getInstance().unionId +
                                ",loginType:" + com.fensatec.user.UserInfo.getInstance().loginType);

                JSONObject json = new JSONObject();
                try {
                    json.put("result", 0);
                    json.put("msg", "登录成功");
                    json.put("uid", userInfo.uid);
                    json.put("nick", userInfo.nick);
                    json.put("avatar", userInfo.avatar);
                    json.put("token", userInfo.token);
                    json.put("deviceId", userInfo.deviceId);
                    json.put("loginType", userInfo.loginType);
                    JsbBridge.sendToScript("onLoginCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                Log.d("SurvivorFNSdk", "onLogin FNLoginNotifier:onCancel");
                JSONObject json = new JSONObject();
                try {
                    json.put("result", -2);
                    json.put("msg", "取消登录");

                    JsbBridge.sendToScript("onLoginCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void pay(String jsonData){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String pid =jsonObject.optString("pid");
        String storePid =jsonObject.optString("storePid");
        String title =jsonObject.optString("title");
        // amount is read with optInt, so a fractional price truncates, e.g. 4.99 becomes 4, and a
        // missing amount becomes 0.
        int amount =jsonObject.optInt("amount");
        String desc =jsonObject.optString("desc");
        String params =jsonObject.optString("params");
        String modelId =jsonObject.optString("modelId");
        String contentType =jsonObject.optString("contentType");
        // PayOrder takes its arguments by position, with params before title and desc before
        // contentType, so reordering the locals changes the order sent.
        SdkFacade.pay(new PayOrder(pid,storePid, "",
            amount, params, title, desc,contentType), new PayListener() {
            @Override
            public void onFailure(PayResult purchase, String msg) {
                Log.d("SurvivorFNSdk", "FnPaymentNotifier:" + purchase.toString() + ",msg:" + msg);
                JSONObject json = new JSONObject();
                try {
                    json.put("result", -1);
                    json.put("msg", "支付失败");
                    json.put("msg1", msg);
                    JsbBridge.sendToScript("onPayCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The result 0 reply is the only one carrying order data; payId comes from extraInfo
            // and params from the nested info object, so purchase.info must be non-null here.
            @Override
            public void onSuccess(PayResult purchase) {
                Log.d("SurvivorFNSdk", "FnPaymentNotifier:" + purchase.toString());
                JSONObject json = new JSONObject();
                try {
                    json.put("result", 0);
                    json.put("msg", "支付成功");
                    json.put("status", purchase.status);
                    json.put("payMethod", purchase.payMethod);
                    json.put("orderid", purchase.orderId);
                    json.put("payId", purchase.extraInfo);
                    json.put("params", purchase.info.params);
                    JsbBridge.sendToScript("onPayCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // Cancel sends result -2 with no order data; script receives all three payment
            // outcomes on onPayCallback.
            @Override
            public void onCancel() {
                Log.d("SurvivorFNSdk", "FnPaymentNotifier:");
                JSONObject json = new JSONObject();
                try {
                    json.put("result", -2);
                    json.put("msg", "支付取消");
                    JsbBridge.sendToScript("onPayCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * All three review outcomes are only logged, so script never receives an event for the rating
     * prompt.
     */
    public static void showRatePrompt(){
        Log.d("SurvivorFNSdk", "Rate");
        JSONObject extJson = new JSONObject();
        SdkFacade.review(new Callback<Map>() {
            @Override
            public void onSuccess(Map data) {
                Log.d("SurvivorFNSdk", "Rate onSuccess or cancel");
            }

            @Override
            public void onCancel() {
                Log.d("SurvivorFNSdk", "Rate not trigger");
            }

            @Override
            public void onError(int code, String msg) {
                Log.d("SurvivorFNSdk", "Rate error");
            }
        });
    }

    /**
     * Parsing and both reads sit inside one try, so malformed input still reaches
     * SdkFacade.reportError, with uid set to 0 and content left at its initial value.
     */
    public static void reportJsError(String jsonData){
        int uid;
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            content =jsonObject.optString("errorMsg");
            uid =jsonObject.optInt("userId");
        } catch (JSONException e) {
            e.printStackTrace();
            uid =0;
        }

        Log.d("SurvivorFNSdk", "ReportError");
        // The error is packed into a CacheStore: key holds the message, value the fixed tag
        // JSError, maxSize 1 and ttl the userId, e.g. {"errorMsg":"x is undefined","userId":42}
        // gives key "x is undefined" and ttl 42.
        CacheStore cacheStore = new CacheStore();
        cacheStore.setKey(content);
        cacheStore.setValue("JSError");
        cacheStore.setMaxSize(1);
        cacheStore.setTtl(uid);
        SdkFacade.reportError(cacheStore);
    }

    /**
     * Counts are read with optLong, so values beyond int range such as 3000000000 survive intact,
     * and a missing count becomes 0.
     */
    public static void reportCurrencyChange(String jsonData){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String Scene =jsonObject.optString("Scene");
        String ProductType =jsonObject.optString("ProductType");
        String ProductId =jsonObject.optString("ProductId");
        String ChangeType =jsonObject.optString("ChangeType");
        long BeforeNum =jsonObject.optLong("BeforeNum");
        long ChangeNum =jsonObject.optLong("ChangeNum");
        long AfterNum =jsonObject.optLong("AfterNum");
        String Reason =jsonObject.optString("Reason");
        String ProductFeature =jsonObject.optString("ProductFeature");
        String EventType =jsonObject.optString("EventType");

        // ItemChangeRecord takes its ten values by position, so this order must match its
        // constructor.
        SdkFacade.reportGoodsFlow(new ItemChangeRecord(Scene,
            ProductType,
            ProductId,
            ChangeType,
            BeforeNum,
            ChangeNum,
            AfterNum,
            Reason,
            EventType,
            ProductFeature));

    }

    /**
     * Two keys feed differently named locals: name sets serverName and avatar vip.
     */
    public static void handleRoleEvent(String action, String jsonData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int zoneId = jsonObject.optInt("zoneId");
        String roleId = jsonObject.optString("roleId");
        int level = jsonObject.optInt("level");
        boolean isGs = jsonObject.optBoolean("isGs");
        String serverName = jsonObject.optString("name");
        String uid = jsonObject.optString("uid");
        String vip = jsonObject.optString("avatar");
        long openZoneTime = jsonObject.optLong("openZoneTime");

        Log.d("SurvivorFNSdk"," roleId: "+ roleId );

        // AccountData is built before the action is checked, so it is created even when no hook is
        // called.
        AccountData data = new AccountData(zoneId,
                roleId,
                serverName,
                isGs,
                uid,
                vip);
        data.level = level;

        // action must be non-null, because a switch on a String throws NullPointerException for
        // null; an unknown action falls to default and calls nothing.
        switch (action) {
            case "SelectServer":
                SdkFacade.selectServer(data);
                break;
            case "CreateRole":
                SdkFacade.onCreateRole(data);
                break;
            case "Login":
                SdkFacade.onLogin(data);
                break;
            default:
                break;
        }
    }

    public static void showAd(String jsonData){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing adType reads as 0, so it selects RewardVideo just like an explicit 0.
        int typeId =jsonObject.optInt("adType");
        String sceneId =jsonObject.optString("sceneId");


        AdType adType;

        // Only 0 selects RewardVideo; every other number, negative values included, selects
        // Interstitial.
        if (typeId==0) {
            adType = AdType.RewardVideo;
        } else {
            adType = AdType.Interstitial;
        }

        // Every ViewCallback event is posted on the single onAdShowCallBack event and told apart
        // by its cmd text, so script must handle each cmd value it expects.
        SdkFacade.showAd(adType, sceneId, new ViewCallback() {
            @Override
            public void onLoaded() {
                JSONObject json = new JSONObject();
                try {
                    json.put("cmd", "onLoad");
                    JsbBridge.sendToScript("onAdShowCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadFailed() {
                JSONObject json = new JSONObject();
                try {
                    json.put("cmd", "onLoadFail");
                    JsbBridge.sendToScript("onAdShowCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked() {
                JSONObject json = new JSONObject();
                try {
                    json.put("cmd", "onAdPlayClicked");
                    JsbBridge.sendToScript("onAdShowCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed(boolean closed) {
                JSONObject json = new JSONObject();
                try {
                    json.put("cmd", "onAdClosed");
                    JsbBridge.sendToScript("onAdShowCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPlayStart() {
                JSONObject json = new JSONObject();
                try {
                    json.put("cmd", "onPlayStart");
                    JsbBridge.sendToScript("onAdShowCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The only ad event that carries values: amount and currency are added beside cmd,
            // e.g. {"cmd":"onReward","amount":10.0,"currency":"gold"}.
            @Override
            public void onReward(double amount, String currency) {
                JSONObject json = new JSONObject();
                try {
                    json.put("cmd", "onReward");
                    // put rejects a NaN or infinite double with JSONException, and then this
                    // reward event is not sent to script.
                    json.put("amount", amount);
                    json.put("currency", currency);
                    JsbBridge.sendToScript("onAdShowCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPlayFailed() {
                JSONObject json = new JSONObject();
                try {
                    json.put("cmd", "onPlayFailed");
                    JsbBridge.sendToScript("onAdShowCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // Sends a cmd only, like the other events apart from onReward.
            @Override
            public void onPlayEnd() {
                JSONObject json = new JSONObject();
                try {
                    json.put("cmd", "onPlayEnd");

                    JsbBridge.sendToScript("onAdShowCallBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }




}
