/*
 * Handles the referrer broadcast. It decodes the "referrer" extra, splits it into key/value pairs,
 * and checks that from is "ralteza" and that sig equals Util.md5FromApps of a fixed prefix plus
 * task_id and user_id. When those checks pass, it saves user_id in the preferences file Free4u
 * reads, then calls Free4u.reportFinishTask to send the finished task to the server, logging the
 * result.
 */
package com.ralteza.free4u.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * The Class ReferrerReceiver.
 */
public class ReferrerReceiver extends BroadcastReceiver {

    /** The Constant TAG. */
    private static final String TAG = "ReferrerReceiver";

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.v(TAG, "onReceive");
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            try {
                // A referrer encoded twice is decoded twice. For example, "user_id%253D5%2526..."
                // becomes "user_id%3D5%26...", which has no "&", and then "user_id=5&...". On an
                // encoding exception the value decoded so far is kept.
                referrer = URLDecoder.decode(referrer, "UTF-8");
                if (!referrer.contains("&"))
                    referrer = URLDecoder.decode(referrer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Log.v(TAG, "referrer=" + referrer);
            HashMap<String, String> map = parseReferrer(referrer);
            // A referrer with no well-formed pairs stores and reports nothing.
            if (map.isEmpty()) {
                return;
            }
            String userId = map.get("user_id");
            String from = map.get("from");
            final String taskId = map.get("task_id");
            String sig = map.get("sig");
            Log.v(TAG, "from=" + from);
            Log.v(TAG, "userId=" + userId);
            Log.v(TAG, "taskId=" + taskId);
            Log.v(TAG, "sig=" + sig);
            // A missing task_id or user_id is concatenated as the text "null".
            String secret = "koocellfree4u" + taskId + userId;
            String hashcode = Util.md5FromApps(secret);
            // A null sig fails equals, so the branch is skipped.
            if (from != null && from.equals("ralteza") && hashcode.equals(sig)) {
                SharedPreferences pref = context.getSharedPreferences("com.ralteza.free4u.sdk", Context.MODE_PRIVATE);
                // This must be stored before reportFinishTask runs, because it reads user_id from
                // this file and returns early with an error result when it is empty.
                pref.edit().putString("user_id", userId).commit();
                Log.v(TAG, "put in sharedPref");
                Free4u.reportFinishTask(context, taskId, new Free4u.ReportCallback() {
                    @Override
                    public void onComplete(boolean hasError) {
                        if (hasError) {
                            Log.v(TAG, "has error");
                        } else {
                            Log.v(TAG, "success send to free4u server!");
                        }
                    }
                });
            }

        }
    }

    /**
     * Parses the referrer.
     * 
     * @param referrer
     *            the referrer
     * @return the hash map
     */
    private static HashMap<String, String> parseReferrer(String referrer) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (referrer != null) {
            String[] params = referrer.split("&");
            for (String param : params) {
                // Parts without exactly one "=" are dropped, such as "a=b=c" or "flag". A repeated
                // key keeps its last value.
                String[] b = param.split("=");
                if (b.length == 2)
                    map.put(b[0], b[1]);
            }
        }
        return map;
    }

}
