/*
 * Stand-in for the SDK's push receiving service. The host starts it with each push intent: one
 * with an "error" extra goes to onError, any other to onMessage.
 */
package com.dorrara.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class PushBaseIntentService extends IntentService {

    public PushBaseIntentService() {
        super("PushBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String error = intent.getStringExtra("error");
        if (error != null)
            onError(this, error);
        else
            onMessage(this, intent);
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);
}
