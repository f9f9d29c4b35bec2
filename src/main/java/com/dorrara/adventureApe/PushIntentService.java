/*
 * Turns each incoming push message into a status-bar notification. onMessage pulls the message, id
 * and name extras from the intent, logs id and name, and hands the message and id to
 * generateNotification; onError only logs.
 */
package com.dorrara.adventureApe;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorrara.android.push.PushBaseIntentService;

public class PushIntentService extends PushBaseIntentService {
    private static final String TAG = "PushIntentService";

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.v(TAG, "on message");

        // fetch data from extra
        Bundle extra = intent.getExtras();
        String message = extra.getString("message");
        String id = extra.getString("id");
        String name = extra.getString("name");

        Log.v(TAG, "id = " + id);
        Log.v(TAG, "name = " + name);

        // Appending an empty string turns a null message into the text "null".
        generateNotification(this, message + "", id);
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.v(TAG, "on error");
    }

    private static void generateNotification(Context context, String message, String id) {
        int icon = R.drawable.icon;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);
        
        String title = context.getString(R.string.app_name);
        
        // Tapping the notification opens AdventureApe with the id and message as extras. CLEAR_TOP
        // with SINGLE_TOP brings back a running instance and delivers the intent to it, instead of
        // stacking a new one.
        Intent notificationIntent = new Intent(context, AdventureApe.class);
        notificationIntent.putExtra("id",id);
        notificationIntent.putExtra("message",message);
        // set intent so it does not start a new activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);		
        
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent, whose extras are
        // replaced by each new message.
        PendingIntent intent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        notification.defaults = Notification.DEFAULT_ALL;
        notification.setLatestEventInfo(context, title, message, intent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Notification id 0 is the same each time, so a new message replaces the one already shown
        // rather than adding another.
        notificationManager.notify(0, notification);        
     
    }

}
