/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging: needs the default FirebaseApp, and
 * getToken() completes with a registration token derived from the app package and an instance id
 * kept for the life of the process (no network).
 */
package com.google.firebase.messaging;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final FirebaseApp app;
    private final String instanceId;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
        UUID uuid = UUID.randomUUID();
        byte[] raw = ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
        this.instanceId = encode(raw).substring(0, 22);
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging(FirebaseApp.getInstance());
        return instance;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        try {
            String seed = app.getApplicationContext().getPackageName() + "/" + instanceId;
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            source.setResult(instanceId + ":APA91b" + encode(digest));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
