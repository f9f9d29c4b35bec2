package com.ralteza.free4u.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

/**
 * The Class Free4u.
 */
public class Free4u {

    /** The Constant TAG. */
    private static final String TAG = "Ralteza-Free4u";

    /** The Constant RESPONSE_OK. */
    private static final String RESPONSE_OK = "OK";

    /** The debug flag. */
    static boolean DEBUG = false;

    /**
     * Report finish task.
     * 
     * @param context
     *            the context
     * @param taskId
     *            the task id
     * @param callback
     *            the callback
     */
    public static final void reportFinishTask(Context context, String taskId, ReportCallback callback) {
        if (DEBUG)
            Log.v(TAG, "start reportFinishTask");
        // With no stored user id, no request is sent, and the callback gets hasError=true.
        String userId = getUserId(context);
        if (TextUtils.isEmpty(userId)) {
            if (DEBUG)
                Log.v(TAG, "user id is empty");
            if (callback != null)
                callback.onComplete(true);
            return;
        }
        String device_id = Util.getDeviceId(context);
        String app_id = Util.getPackageName(context);
        String platform = "android";
        // The millisecond timestamp goes into the signature, so the value sent must be this same
        // string.
        String time = System.currentTimeMillis() + "";
        RequestParams params = new RequestParams();
        params.put("device_id", device_id);
        params.put("app_id", app_id);
        params.put("platform", platform);
        params.put("user_id", userId);
        params.put("task_id", taskId);
        params.put("time", time);
        // The signature covers platform, user, time, device, task and app, so every value sent
        // must match what is signed here.
        params.put("sig", Util.generateSig(platform, userId, time, device_id, taskId, app_id));
        Request.execute(Config.URL_CALLBACK_APP, params, Request.HttpMethod.GET, new Request.Callback() {
            @Override
            public void onComplete(String result) {
                // Any reply other than exactly "OK" counts as an error, including null after a bad
                // URL or after all tries fail.
                if (callback != null)
                    callback.onComplete(!RESPONSE_OK.equals(result));
            }
        });

    }

    /**
     * Gets the user id.
     * 
     * @param context
     *            the context
     * @return the user id
     */
    private static String getUserId(Context context) {
        // Same preferences file and key that ReferrerReceiver writes after a matching referral.
        SharedPreferences pref = context.getSharedPreferences("com.ralteza.free4u.sdk", Context.MODE_PRIVATE);
        return pref.getString("user_id", null);
    }

    /**
     * The Interface ReportCallback.
     */
    public interface ReportCallback {

        /**
         * On complete.
         * 
         * @param hasError
         *            the has error
         */
        public void onComplete(boolean hasError);
    }

    /**
     * Sets the debug.
     * 
     * @param debug
     *            the new debug
     */
    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }
}
