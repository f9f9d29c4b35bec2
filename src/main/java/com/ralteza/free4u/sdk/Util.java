package com.ralteza.free4u.sdk;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The Class Util.
 */
public class Util {

    /**
     * Gets the device id: the device's Android id.
     */
    public static String getDeviceId(Context context) {
        // ANDROID_ID can differ between apps signed with different keys, and it changes on factory
        // reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Gets the package name of the app, which the server knows it by.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The lowercase hex MD5 of the string's UTF-8 bytes.
     */
    public static String md5FromApps(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The sig of a report: the MD5 of the SDK's key followed by the report's values.
     */
    public static String generateSig(String platform, String userId, String time, String deviceId, String taskId,
            String appId) {
        // The fields follow the fixed prefix with no separators, in exactly this order. The server
        // must build the same string. A null argument appears as "null".
        return md5FromApps("koocellfree4u" + platform + userId + time + deviceId + taskId + appId);
    }
}
