package com.dorrara.android.payment;

import android.os.Bundle;

/**
 * What the payment dialog reports to its caller, and the paths it watches for and calls.
 */
public class Payment {
    /** Marks the page the payment server redirects to when a payment is done. */
    public static final String mComplete = "payment/complete";
    /** The path, under the base URL, that checks a transaction's signed request. */
    public static final String mVerify = "payment/verify";

    /**
     * Value of "callback_type" in the bundle passed to onComplete. The completion page gives
     * "normal" and a verified transaction gives "checking".
     */
    public static final String CallBackType_Normal = "normal";
    public static final String CallBackType_Checking = "checking";

    /**
     * onComplete receives the reply's fields, while onCancel carries nothing.
     */
    public interface Callback {
        void onComplete(Bundle values);

        void onCancel();
    }
}
