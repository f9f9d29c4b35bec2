/*
 * Stand-in for the SDK's install tracking, which hands installs to the ad networks. The networks
 * are not reached: it keeps what it is given and the context it is registered with.
 */
package com.dorrara.android.cpi;

import android.content.Context;

public class DorraraAgent {
    static String sSponsorPayAppId;
    static String[] sPlayhaven;
    static String[] sTapjoy;
    static String[] sMetap;
    static Context sContext;

    public static void setSponsorPay(String appId) {
        sSponsorPayAppId = appId;
    }

    public static void setPlayhaven(String token, String secret) {
        sPlayhaven = new String[] { token, secret };
    }

    public static void setTapjoy(String appId, String secretKey) {
        sTapjoy = new String[] { appId, secretKey };
    }

    public static void setMetap(String appId, String secret) {
        sMetap = new String[] { appId, secret };
    }

    public static void register(Context context) {
        sContext = context;
    }
}
