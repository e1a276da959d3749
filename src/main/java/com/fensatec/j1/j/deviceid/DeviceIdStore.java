/*
 * Produces a stable per-install device id. getDeviceId first reads the app-private file
 * .FN_DEVICES. If that gives nothing, it hashes a random UUID with MD5 into 32 lowercase hex
 * characters and writes the result back, so later launches read the same value. getCachedDeviceId
 * keeps the result in a static field for the life of the process, and getGuid builds on that
 * cached value. Clearing app data removes the file, so the next call creates a new id.
 */
package com.fensatec.j1.j.deviceid;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;

public class DeviceIdStore {

    /**
     * Process-wide copy, null until the first getCachedDeviceId call fills it.
     */
    private static String cachedDeviceId;

    /**
     * Java bytes are signed, so negative values are shifted into 0..255 and values below 16 get a
     * leading zero, keeping two characters per byte: {-1, 10} gives "ff0a".
     */
    private static String toHex(byte[] bytes, boolean isUpperCase) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int n = bytes[i];
            if (n < 0) {
                n += 256;
            }
            if (n < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(n));
        }
        String str = sb.toString();
        if(isUpperCase) {
            str = str.toUpperCase();
        } else {
            str = str.toLowerCase();
        }
        return str;
    }

    public static String getDeviceId(Context context) {
        String id = readStoredId(context);
        // Null means the file could not be read, and an empty string means it holds nothing;
        // either way a fresh id is made.
        if (id == null || "".equals(id)) {
            StringBuffer sb = new StringBuffer();
            if (sb.length() <= 0) {
                sb.append(java.util.UUID.randomUUID().toString().replace("-", ""));
            }
            // Hashing the 32-character dashless UUID yields 32 hex characters, the same form a
            // stored id has.
            id = md5(sb.toString(), false);
            if (sb.length() > 0) {
                saveDeviceId(id, context);
            }
        }
        return id;
    }

    public static String getCachedDeviceId(Context context) {
        if (cachedDeviceId == null) {
            cachedDeviceId = getDeviceId(context);
        }
        return cachedDeviceId;
    }

    private static String md5(String text, boolean isUpperCase) {
        byte[] digest;
        String hex = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(text.getBytes());
            hex = toHex(digest, isUpperCase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays empty if MD5 is unavailable, and getDeviceId would then save and return that empty
        // string.
        return hex;
    }

    public static String getGuid(Context context) {
        // Goes through the cached id, so the file is read at most once per process.
        return "guid-" + getCachedDeviceId(context);
    }

    private static String readStoredId(Context context) {
        return readDeviceFile(context);
    }

    private static String readDeviceFile(Context context) {
        try {
            FileInputStream in = context.openFileInput(".FN_DEVICES");
            InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            StringBuffer buffer = new StringBuffer();
            int ch;
            // Reads the whole file character by character, so any trailing whitespace in the file
            // becomes part of the returned id.
            while ((ch = bufferedReader.read()) > -1) {
                buffer.append((char) ch);
            }
            bufferedReader.close();

            return buffer.toString();
        } catch (IOException e) {
            // 文件不存在或读取失败时返回 null
        }

        return null;
    }

    private static void saveDeviceId(String id, Context context) {
        writeDeviceFile(id, context);
    }

    private static void writeDeviceFile(String id, Context context) {
        try {
            // MODE_PRIVATE replaces any earlier content. A failed write is only logged, so the
            // next process start generates a different id.
            FileOutputStream out = context.openFileOutput(".FN_DEVICES", Context.MODE_PRIVATE);
            OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
            writer.write(id);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
