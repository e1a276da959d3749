/*
 * Stand-in for Google Identity's Identity entry point, with its SignInClient: no Google account or
 * network. beginSignIn answers with a PendingIntent for an activity Intent that carries the
 * credential made from the request: an account id and an unsigned JWT-shaped ID token whose
 * audience is the server client id. The host starts it for result; the result Intent handed to
 * getSignInCredentialFromIntent gives that credential back, and one without it (cancelled) throws
 * ApiException with status 16, as the real API does.
 */
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Identity {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.identity.SIGN_IN";
    static final String EXTRA_ID = "sign_in_credential_id";
    static final String EXTRA_ID_TOKEN = "sign_in_credential_id_token";
    private static final int CANCELED = 16;
    private static final int DEVELOPER_ERROR = 10;

    private Identity() {
    }

    public static SignInClient getSignInClient(Activity activity) {
        return new Client(activity.getApplicationContext());
    }

    private static final class Client implements SignInClient {
        private final Context context;

        Client(Context context) {
            this.context = context;
        }

        @Override
        public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
            TaskCompletionSource<BeginSignInResult> source = new TaskCompletionSource<>();
            BeginSignInRequest.GoogleIdTokenRequestOptions options = request.googleIdTokenRequestOptions;
            if (!options.supported || TextUtils.isEmpty(options.serverClientId)) {
                source.setException(new ApiException(DEVELOPER_ERROR,
                        "Google ID token sign-in needs a server client id"));
                return source.getTask();
            }
            String pkg = context.getPackageName();
            UUID user = UUID.nameUUIDFromBytes((options.serverClientId + "|" + pkg).getBytes(StandardCharsets.UTF_8));
            String sub = Long.toString(user.getMostSignificantBits() & Long.MAX_VALUE);
            String id = "user" + sub + "@example.com";
            long now = System.currentTimeMillis() / 1000;
            String payload = "{\"iss\":\"https://accounts.google.com\",\"aud\":" + JSONObject.quote(options.serverClientId)
                    + ",\"azp\":" + JSONObject.quote(pkg) + ",\"sub\":\"" + sub + "\",\"email\":\"" + id
                    + "\",\"iat\":" + now + ",\"exp\":" + (now + 3600) + "}";
            String idToken = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(payload) + ".";
            Intent intent = new Intent(ACTION_SIGN_IN).setPackage(pkg)
                    .putExtra(EXTRA_ID, id).putExtra(EXTRA_ID_TOKEN, idToken);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            source.setResult(new BeginSignInResult(pendingIntent));
            return source.getTask();
        }

        @Override
        public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
            if (data == null || !data.hasExtra(EXTRA_ID_TOKEN)) {
                throw new ApiException(CANCELED, "Sign-in was cancelled");
            }
            return new SignInCredential(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_ID_TOKEN));
        }

        private static String base64(String text) {
            return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        }
    }
}
