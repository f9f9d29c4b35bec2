/*
 * Performs process-wide setup. onCreate sizes the game area and registers for push notifications
 * unless the "notification" preference is off. initDorraraObj needs an Activity. It registers the
 * offer services and builds the shared Dorrara instance with a zh-TW locale. setLanguage and
 * getStaticDorraraObj use that static instance, so initDorraraObj must run first or setLanguage
 * throws NullPointerException.
 */
package com.dorrara.adventureApe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorrara.android.Dorrara;
import com.dorrara.android.cpi.DorraraAgent;
import com.dorrara.android.push.DorraraPush;

import java.util.Locale;

public class DorraraSDKApplication extends Application {
    static final String API_KEY = "YOUR_API_KEY";
    static final String APP_SECRET = "YOUR_APP_SECRET";
    static final String APP_ID = "YOUR_APP_ID";

    //FlurryAgent
    static final String FLURRY_ID = "YOUR_FLURRY_ID";

    /**
     * These statics are set by initDorraraObj and setLanguage and shared across the whole process.
     */
    static Context context;
    static Dorrara mDorrara;
    static Locale locale;

    @Override
    public void onCreate() {
        ConvertVal.setScreenData(getApplicationContext());
        DorraraPush.setDebug(false);
        DorraraPush.setGCMSenderId("YOUR_GCM_SENDER_ID");
        DorraraPush.setNotificationIcon(R.drawable.icon, R.drawable.icon);
        DorraraPush.setMainActivity(AdventureApe.class);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to true, so push registration happens on first launch before the
        // user has chosen anything.
        boolean state = pref.getBoolean("notification", true);
        if (state) {
            DorraraPush.register(getApplicationContext(), APP_ID, API_KEY);
        }
    }

    public static Dorrara getStaticDorraraObj() {
        return mDorrara;
    }

    /**
     * Maps "zh", "jp" and "kr" to zh-TW, ja-JP and ko-KR. Any other code gives en-US. A null lang
     * throws.
     */
    public static void setLanguage(String lang) {
        if (lang.equals("zh")) {
            locale = new Locale("zh", "TW");
        } else if (lang.equals("jp")) {
            locale = new Locale("ja", "JP");
        } else if (lang.equals("kr")) {
            locale = new Locale("ko", "KR");
        } else {
            locale = new Locale("en", "US");
        }
        mDorrara.setLocale(locale);
    }

    /**
     * contextFromAct must be an Activity because of the cast below. Each call replaces the shared
     * instance and resets the locale to zh-TW.
     */
    public static void initDorraraObj(Context contextFromAct) {

        DorraraAgent.setSponsorPay("YOUR_SPONSORPAY_APP_ID");
        DorraraAgent.setPlayhaven("YOUR_PLAYHAVEN_TOKEN",
                "YOUR_PLAYHAVEN_SECRET");
        DorraraAgent.setTapjoy("YOUR_TAPJOY_APP_ID",
                "YOUR_TAPJOY_SECRET_KEY");
        DorraraAgent.setMetap("YOUR_METAP_APP_ID", "YOUR_METAP_SECRET");
        DorraraAgent.register(contextFromAct);

        locale = new Locale("zh", "TW");
        context = contextFromAct;

        mDorrara = new Dorrara((Activity)context, APP_ID, API_KEY, APP_SECRET, false, locale);
        mDorrara.setBase64PublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAm8Fr7j1kA2lzQmX9XppqSrcD6W+ELANtecSwgWnEo07fcEY+/02R23iemtKQKT82n1spCrdPoTyA+TsfDBjOKXApxi++Ts14plMAWNYthAFhSfJyDOKyAQC/Beuaiu3L3ERz2+wAtSKNwioywilGaoLUfUOSP5rZSXPO1zEL60B2OVXg7zTNOyNrZ3xctjPcakVEuteapEfIHGw68Ah+DaxUlvjiK0OriRtRootg5JdIQ0Jbvpb4IBXSHwGf+0c26LQxRN0OzEQmiHTjbRO7WHPY9mLgc6jP6PWwym69mhkMBW6rj52isqlcoVkWb6ivhOGwLRRfJ5PmEMwKL0TofQIDAQAB");

    }

}
