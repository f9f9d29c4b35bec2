/*
 * Holds the SDK's settings for one activity in plain fields: the activity, the app's id and keys,
 * a debug flag, and a locale. setLocale can replace the locale after construction, and every read
 * through getLocale sees the current value.
 */
package com.dorrara.android;

import android.app.Activity;

import java.util.Locale;

/**
 * The SDK object: the activity it serves, the app's credentials and the locale of its texts.
 */
public class Dorrara {
    private Activity mActivity;
    private String mAppId;
    private String mApiKey;
    private String mSecretKey;
    private boolean mDebug;
    private Locale mLocale;
    private String mBase64PublicKey;

    public Dorrara(Activity activity, String appId, String apiKey, String secretKey, boolean debug, Locale locale) {
        mActivity = activity;
        mAppId = appId;
        mApiKey = apiKey;
        mSecretKey = secretKey;
        mDebug = debug;
        mLocale = locale;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getSecretKey() {
        return mSecretKey;
    }

    /**
     * The locale as language_COUNTRY, e.g. "zh_TW".
     */
    public String getLocale() {
        // A null locale, from the constructor or from setLocale, makes this throw
        // NullPointerException. A locale with no country gives only the language, e.g. "en".
        return mLocale.toString();
    }

    public void setLocale(Locale locale) {
        mLocale = locale;
    }

    public void setBase64PublicKey(String base64PublicKey) {
        mBase64PublicKey = base64PublicKey;
    }
}
