/*
 * Schedules a repeating wake-up alarm each time this receiver gets a broadcast, so
 * ServiceBroadcastReciever is fired about every seven minutes from now on.
 */
package com.jalrevik.golcha.golcha;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AfterBootBroadCastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //Alarm Time 7 minute
        int alarmTiming= 1000*60*7;
        Intent myIntent = new Intent(context.getApplicationContext(), ServiceBroadcastReciever.class);
        // The fixed request code with FLAG_UPDATE_CURRENT gives the same PendingIntent on each
        // call, so rescheduling replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,12345, myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        // Get the AlarmManager service
        long firstMillis = System.currentTimeMillis();
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstMillis, alarmTiming,pendingIntent);
        Log.i(context.getClass().getSimpleName(), "Alarm restarting again");
    }
}
