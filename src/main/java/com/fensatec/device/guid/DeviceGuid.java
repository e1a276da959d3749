/*
 * Produces a per-install identifier: a random UUID is hashed with MD5 to 32 hex characters,
 * written to the app-private file .FN_DEVICES, and read back on later calls. getGuid and
 * getCachedDeviceId keep the result in a static field so the file is touched once per process,
 * while loadOrCreateDeviceId always goes to the file. getGuid adds the "guid-" prefix.
 */
package com.fensatec.device.guid;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceGuid {
  /**
   * Holds the id after the first getCachedDeviceId call for the rest of the process.
   */
  private static String cachedGuid;

  private static String toHex(final byte[] bytes, final boolean uppercase) {
    final StringBuffer sb = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      // Bytes are signed, so -1 becomes 255 and prints as ff. Values under 16 get a leading zero,
      // so 10 prints as 0a, which keeps every byte at two characters.
      int value = bytes[i];
      if (value < 0) {
        value += 256;
      }
      if (value < 16) {
        sb.append("0");
      }
      sb.append(Integer.toHexString(value));
    }
    if (uppercase) {
      return sb.toString().toUpperCase();
    } else {
      return sb.toString().toLowerCase();
    }
  }

  public static String loadOrCreateDeviceId(Context context) {
    String id = readStoredId(context);
    // A missing or unreadable file yields null and an empty file yields "", so both lead to a new
    // id being made and saved.
    if (id == null || "".equals(id)) {
      StringBuffer sb = new StringBuffer();
      if (sb.length() <= 0) {
        sb.append(UUID.randomUUID().toString().replace("-", ""));
      }
      // The 32-character UUID text is hashed again, giving a 32-character lowercase hex string
      // that becomes the stored id.
      id = md5Hex(sb.toString(), false);

      if (sb.length() > 0) {
        saveId(id, context);
      }
    }
    return id;
  }

  public static String getCachedDeviceId(final Context context) {
    if (cachedGuid == null) {
      cachedGuid = loadOrCreateDeviceId(context);
    }
    return cachedGuid;
  }

  private static String md5Hex(String plaintext, boolean upperCase) {
    String id = "";
    try {
      // If MD5 cannot be obtained, the exception is printed and an empty string is returned.
      MessageDigest md = MessageDigest.getInstance("MD5");
      final byte[] bytes = md.digest(plaintext.getBytes());
      id = toHex(bytes, upperCase);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return id;
  }

  public static String getGuid(Context context) {
    return "guid-" + getCachedDeviceId(context);
  }

  private static String readStoredId(Context context) {
    return readStoredFile(context);
  }

  private static String readStoredFile(Context context) {
    try {
      FileInputStream inputStream = context.openFileInput(".FN_DEVICES");
      InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
      BufferedReader reader = new BufferedReader(inputStreamReader);
      StringBuffer sb = new StringBuffer();
      int ch = 0;
      // Reads char by char to the end of the stream, so the whole file content, any whitespace
      // included, becomes the id.
      while ((ch = reader.read()) > -1) {
        sb.append((char) ch);
      }
      reader.close();
      return sb.toString();
    } catch (IOException ex) {
      return null;
    }
  }

  private static void saveId(String id, Context context) {
    writeStoredFile(id, context);
  }

  private static void writeStoredFile(String id, Context context) {
    try {
      FileOutputStream outputStream = context.openFileOutput(".FN_DEVICES", Context.MODE_PRIVATE);
      OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
      outputStreamWriter.write(id);
      outputStreamWriter.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
