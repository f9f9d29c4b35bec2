/*
 * Drives the two notification sources through Robolectric and reads back what the shadow
 * NotificationManager holds. A push intent handled by PushIntentService posts the message; an
 * error intent posts nothing. Stopping the game schedules an alarm whose broadcast to
 * LocalNotification posts a reminder titled in the given locale. Every posted notification opens
 * AdventureApe.
 */
package com.dorrara.adventureApe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorrara.localNotification.LocalNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** Push messages and the reminder become notifications that open the game. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private List<Notification> posted() {
        // All notifications still held by the shadow manager, in the order it keeps them.
        return shadowOf(notifications).getAllNotifications();
    }

    private static String text(Notification notification, String key) {
        // Reads the title or text the notification builder stored in its extras.
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void pushMessagePostsNotificationOpeningGame() {
        Intent push = new Intent().putExtra("message", "Free coins!").putExtra("id", "42").putExtra("name", "gift");
        // create then handleIntent runs the service's work on the test thread, with no queue in
        // between.
        Robolectric.buildIntentService(PushIntentService.class, push).create().handleIntent();
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("Adventure Ape", text(notification, Notification.EXTRA_TITLE));
        assertEquals("Free coins!", text(notification, Notification.EXTRA_TEXT));
        // The saved intent is the one the content PendingIntent would start on a tap.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AdventureApe.class.getName(), opens.getComponent().getClassName());
        // The push's id and message travel on to the game.
        assertEquals("42", opens.getStringExtra("id"));
        assertEquals("Free coins!", opens.getStringExtra("message"));

        Intent error = new Intent().putExtra("error", "SERVICE_NOT_AVAILABLE");
        Robolectric.buildIntentService(PushIntentService.class, error).create().handleIntent();
        // An intent carrying only an "error" extra leaves the count at one.
        assertEquals(1, posted().size());
    }

    @Test
    public void backgroundSetsReminderThatPostsLocalizedNotification() throws Exception {
        // Stopping the activity runs onStop, which sets the alarm.
        Robolectric.buildActivity(AdventureApe.class).setup().pause().stop();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        long inADay = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
        // A minute of slack covers the time between the alarm being set and inADay being read.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - inADay) < 60000);
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalNotification.class.getName(), reminder.getComponent().getClassName());
        assertEquals("zh_TW", reminder.getStringExtra("localeStr"));

        // Sending the PendingIntent delivers the broadcast; idling the looper lets the receiver
        // run.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted().size());
        // The zh_TW locale from the alarm gives the Chinese title.
        assertEquals("尋寶猿", text(posted().get(0), Notification.EXTRA_TITLE));
        Intent opens = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertEquals(AdventureApe.class.getName(), opens.getComponent().getClassName());

        // These three broadcasts test the receiver directly: Korean, a locale with no text of its
        // own, and no locale at all.
        app.sendBroadcast(new Intent(app, LocalNotification.class).putExtra("localeStr", "ko_KR"));
        app.sendBroadcast(new Intent(app, LocalNotification.class).putExtra("localeStr", "fr_FR"));
        app.sendBroadcast(new Intent(app, LocalNotification.class));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<String>();
        for (Notification notification : posted())
            texts.add(text(notification, Notification.EXTRA_TITLE) + ": " + text(notification, Notification.EXTRA_TEXT));
        // After four reminders in total, the manager is expected to hold three notifications.
        assertEquals(3, texts.size());
        assertTrue(texts.contains("트레져 에이프: 불쌍한 트레저 에이프는 열대우림에서 오래 기다렸어요. 빨리 와서 코인으로 움직이게 해 줘요!!!"));
        // No broadcast asked for English, so this English text shows that fr_FR or the missing
        // locale falls back to it.
        assertTrue(texts.contains("Treasure Ape: Poor Treasue Ape has been waiting for so long in the jungle... come and shoot some coins to get him moved!!!"));
    }
}
