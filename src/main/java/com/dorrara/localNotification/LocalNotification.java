/*
 * Posts a reminder notification when its broadcast arrives, choosing title and text from the
 * localeStr extra and opening AdventureApe when tapped. Any failure, such as missing extras, is
 * printed and no notification appears.
 */
package com.dorrara.localNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrara.adventureApe.AdventureApe;
import com.dorrara.adventureApe.R;

import java.util.Random;

public class LocalNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
        Bundle bundle = intent.getExtras();

        // A missing bundle or localeStr causes a NullPointerException here or at the comparisons,
        // which the catch below absorbs.
        String localeStr = bundle.getString("localeStr");

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = R.drawable.icon;
        CharSequence apptext = "Adventure Ape";
        long time = System.currentTimeMillis();

        Notification notification = new Notification(icon, apptext, time);

        CharSequence contentTitle = null;
        CharSequence contentText = null;

        // Matches are exact, so a locale like zh_SG falls to the default text; the ja_JP branch
        // uses the same text as the default.
        if (localeStr.equals("zh_TW") || localeStr.equals("zh_HK")
                || localeStr.equals("zh_CN")) {

            contentTitle = "尋寶猿";
            contentText = "慘被閒置太久，尋寶猿頭上快長出一個熱帶雨林了…快來投進金幣讓牠活動一下吧！";

        } else if (localeStr.equals("ko_KR")) {

            contentTitle = "트레져 에이프";
            contentText = "불쌍한 트레저 에이프는 열대우림에서 오래 기다렸어요. 빨리 와서 코인으로 움직이게 해 줘요!!!";

        } else if (localeStr.equals("ja_JP")) {
            contentTitle = "Treasure Ape";
            contentText = "Poor Treasue Ape has been waiting for so long in the jungle... come and shoot some coins to get him moved!!!";

        } else {
            contentTitle = "Treasure Ape";
            contentText = "Poor Treasue Ape has been waiting for so long in the jungle... come and shoot some coins to get him moved!!!";

        }
        Intent notificationIntent = new Intent(context, AdventureApe.class);

        Random r = new Random();
        // The id is a random int that may be negative; if two reminders draw the same id, the
        // later replaces the earlier.
        int notificationId = r.nextInt();
        notificationIntent.putExtra("notificationId", notificationId);

        // The notificationId as request code keeps each reminder's PendingIntent, and its extras,
        // apart from the others.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId,
                notificationIntent, 0);

        notification.setLatestEventInfo(context, contentTitle, contentText,
                contentIntent);

        // Posting under the same id used as the request code lets the launched activity read, from
        // the notificationId extra, which reminder was tapped.
        mNotificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
