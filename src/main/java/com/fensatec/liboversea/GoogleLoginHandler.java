/*
 * Signs a user in with Google through the Identity sign-in client and hands the resulting
 * credential to the server as either a login mission or an account-bind mission. The expected
 * order of calls is init, then initClient, then login or bind. init checks the client-id meta-data
 * and registers this handler with the dispatcher under channel 9. initClient builds the static
 * client and request. login starts beginSignIn and launches the returned pending intent with
 * request code 2000; the host must forward the activity result to onActivityResult, which builds
 * the mission. Mission outcomes return through onLoginResult to the stored AuthListener.
 */
package com.fensatec.liboversea;

import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.util.SystemInfo;
import com.fensatec.callback2.AuthListener;
import com.fensatec.login.LoginChannel;
import com.fensatec.login.LoginDispatcher;
import com.fensatec.mission.LoginResultListener;
import com.fensatec.mission.MissionManager;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;

import java.util.TreeMap;

public class GoogleLoginHandler implements LoginChannel, LoginResultListener {

    private static final String TAG = "n";
    /**
     * Created lazily by getInstance. newInstance builds separate objects that share every static
     * field below but keep their own bindMode.
     */
    private static GoogleLoginHandler instance;

    private static SignInClient signInClient;
    private static BeginSignInRequest signInRequest;
    /**
     * Static, so setEnabled on any instance changes it for all. init sets it from the meta-data
     * check, and initClient and onActivityResult do nothing useful while it is false.
     */
    private static boolean enabled ;
    /**
     * Holds only the most recent listener passed to login or bind. An earlier listener is replaced
     * and never hears a result.
     */
    private static AuthListener loginCallback;
    /**
     * Per instance and only ever switched to true. Once bind has run on an instance, every later
     * credential that instance receives goes to the bind mission instead of the login mission.
     */
    private boolean bindMode = false;

    GoogleLoginHandler(){

    }

    /**
     * Requires initClient to have run first, since it uses the static client and request. Both the
     * success and failure listeners are tied to the current top activity.
     */
    private void startLogin() {
        setEnabled(true);
        Log.d(TAG, "Google Login");

        signInClient.beginSignIn(signInRequest)
                .addOnSuccessListener(FNContext.getInstance().getTopActivity(),
                        result -> onSignInSuccess(result  ))
                .addOnFailureListener(FNContext.getInstance().getTopActivity(), e -> onSignInFailure(e));

    }

    public static GoogleLoginHandler getInstance() {

        if (instance == null) {
            instance = new GoogleLoginHandler();
        }
        return instance;
    }

    /**
     * The request code 2000 must match the value onActivityResult checks, or the returned
     * credential is ignored.
     */
    private void onSignInSuccess(BeginSignInResult result) {
        int requestCode = 2000;
        Log.d(TAG, "Login success: " + result.getPendingIntent().getIntentSender().toString()+","+9);
        try {
            FNContext.getInstance().getTopActivity().startIntentSenderForResult(result.getPendingIntent().getIntentSender(), requestCode, null, 0, 0, 0);


        } catch (IntentSender.SendIntentException e) {
            // If the pending intent cannot be sent, the stored listener gets a failure carrying
            // the exception message.
            Log.d(TAG, "Login failed: " + e.getLocalizedMessage() );
            setEnabled(true);
            if(loginCallback!=null)loginCallback.onFailure("Login failed",e.getLocalizedMessage());
        }
    }

    private void onSignInFailure(Exception e) {
        Log.d(TAG, "Google Login failed: " + e.getLocalizedMessage() );
        setEnabled(true);
        if(loginCallback!=null)loginCallback.onFailure("Login failed",e.getLocalizedMessage());

    }

    @Override
    public void bind(AuthListener callback) {
        Log.d (TAG, "Login" );

        // bind does not open the sign-in UI. It only records the mode and the listener, so a later
        // login call on this same instance drives the flow and routes its result to binding.
        bindMode = true ;
        loginCallback = callback;

    }
    @Override
    public void login(AuthListener callback) {
        Log.d (TAG, "Login" );

        loginCallback = callback;
        startLogin();
      }



    @Override
    public LoginChannel newInstance() {
        return new GoogleLoginHandler();
    }

    @Override
    public void onLoginResult(int code, String err) {
        Log.d (TAG, "onLoginResult: " + code+","+err );

        if(loginCallback==null)return;
        if(code==0)loginCallback.onUserInfo(null);
        else  loginCallback.onFailure("Login failed",err);



    }

    public void init(){
          Log.d(TAG,"init");

        // An empty or missing FN_GOOGLE_CLIENTID leaves the handler disabled and unregistered, so
        // initClient later returns early.
        if(TextUtils.isEmpty( SystemInfo.getMetaDataValue("FN_GOOGLE_CLIENTID"))){
            Log.d(TAG,"FN_GOOGLE_CLIENTID is empty");
            enabled = false ;
            return;
        }
        enabled = true;
        LoginDispatcher.registerLoginChannel(9,this);
      }


    public void initClient() {
        if (!enabled) {
            Log.d(TAG,"initClient not enabled");
            return;
        }
        Log.d(TAG,"initClient");
        String webApiKey = SystemInfo.getMetaDataValue("FN_GOOGLE_CLIENTID");

        Log.d(TAG,"api key:"+webApiKey);
        // The client is bound to whichever activity is on top at the moment this runs.
        signInClient = Identity.getSignInClient(FNContext.getInstance().getTopActivity());

        signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build())//支持密码身份登录
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(webApiKey)//id-token的申请
                        .setFilterByAuthorizedAccounts(false)//是否仅仅允许已被授权的账号登录，false 会显示其他账号提供选择
                        .build())//支持google identity登录
                .setAutoSelectEnabled(true)//单例登录，是否信任并自动登录敏感操作
                .build();
    }




    /**
     * Must be called from the host activity's result callback. A result with another request code,
     * or one arriving while the handler is disabled, is only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,"Google Login onActivityResult : "+requestCode+","+resultCode+","+2000);

        if(enabled&&requestCode==2000){
             setEnabled(true);
            try {

                // Throws ApiException when no credential can be read from the intent. Its status
                // code is passed to onLoginResult, which reports it as a failure.
                SignInCredential signInCredential = signInClient.getSignInCredentialFromIntent(data);
                String token = signInCredential.getGoogleIdToken();
                String userName = signInCredential.getId();
                String password = signInCredential.getPassword();


                // A TreeMap keeps the keys in sorted order (code, password, userName). Depending
                // on which kind of credential was picked, either the token or the password may be
                // null.
                TreeMap<String,String> params = new TreeMap<>();
                params.put("code",token);
                params.put("userName",userName);
                params.put("password",password);


                if(bindMode){
                    // The mission reports its outcome back through onLoginResult on this instance.
                    MissionManager.addBindAccountMission( 9 ,   params,   this);
                    Log.d(TAG,"bind success: "+9);
                }else{
                    MissionManager.addLoginMission( 9 ,   params,   this);
                    Log.i(TAG,"Login success: "+9);

                }


            }
            catch (ApiException e){
                Log.d(TAG,"Google Login onActivityResult failed: "+e.getLocalizedMessage());

                onLoginResult(e.getStatusCode(),e.getLocalizedMessage());
            }

        }
        else{
            Log.d(TAG,"Google Login onActivityResult failed: "+requestCode+","+2000);
        }
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
