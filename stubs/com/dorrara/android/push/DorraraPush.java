/*
 * Stand-in for the SDK's push service client. No push server is reached: it keeps the settings
 * it is given, and register records the registration in the app's "dorrara_push" preferences.
 */
package com.dorrara.android.push;

import android.app.Activity;
import android.content.Context;

public class DorraraPush {
    static boolean sDebug;
    static String sSenderId;
    static int sIcon;
    static int sLargeIcon;
    static Class<? extends Activity> sMainActivity;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setGCMSenderId(String senderId) {
        sSenderId = senderId;
    }

    public static void setNotificationIcon(int icon, int largeIcon) {
        sIcon = icon;
        sLargeIcon = largeIcon;
    }

    public static void setMainActivity(Class<? extends Activity> mainActivity) {
        sMainActivity = mainActivity;
    }

    public static void register(Context context, String appId, String apiKey) {
        context.getSharedPreferences("dorrara_push", Context.MODE_PRIVATE).edit()
                .putString("app_id", appId).putString("api_key", apiKey).commit();
    }
}
