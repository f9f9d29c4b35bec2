/*
 * Runs the game activity's screens. On create it sets up the SDK object, then swaps the content
 * view between a task list and one task's detail. Tapping a list row passes its position to the
 * detail, and either button outcome of the detail rebuilds the list. Going to the background
 * schedules a reminder broadcast that carries the SDK locale.
 */
package com.dorrara.adventureApe;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrara.localNotification.LocalNotification;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdventureApe extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any onStop, which reads the locale back through getStaticDorraraObj.
        DorraraSDKApplication.initDorraraObj(this);
        showMissionList();
    }

    private void showMissionList() {
        // Each call builds a fresh ListView, and setContentView replaces whatever screen was shown
        // before.
        ListView lv = new MissionListView(this).getListView();
        lv.setAdapter(new MissionAdapter(this));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMissionDetail(position);
            }
        });
        setContentView(lv);
    }

    private void showMissionDetail(int position) {
        ListView lv = new MissionListView(this).getListView();
        // Complete and cancel both go back to a newly built list.
        lv.setAdapter(new MissionDetailListAdapter(this, position, new OnButtonClickListener() {
            @Override
            public void onComplete() {
                showMissionList();
            }

            @Override
            public void onCancel() {
                showMissionList();
            }
        }));
        setContentView(lv);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // remind the player a day after the game goes to the background
        Intent intent = new Intent(this, LocalNotification.class);
        intent.putExtra("localeStr", DorraraSDKApplication.getStaticDorraraObj().getLocale());
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every stop, with
        // its locale extra refreshed.
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Setting an alarm for a PendingIntent that already has one cancels the earlier alarm.
        // Repeated stops therefore leave a single reminder, due 86,400,000 ms after the latest
        // stop. RTC_WAKEUP wakes the device for it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, reminder);
    }
}
