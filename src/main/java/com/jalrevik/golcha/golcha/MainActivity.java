package com.jalrevik.golcha.golcha;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Main activity class
 *
 */

public class MainActivity extends ParentClass {
    /**
     * Keeps its own tag instead of the parent's final TAG.
     */
    private String TAG = "MainActivity";
    Handler handler;
    Runnable runnable;
    ProgressDialog progressDialog;
    SharedPreferences sharedPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The ParentClass overload sets up the custom title bar and the logout button around this
        // layout.
        super.onCreate(savedInstanceState,R.layout.activity_main2);
        overridePendingTransition(R.transition.up_in, R.transition.up_out);
        Log.i(TAG," Inside on create of MainActivity Activity");
        // Runs on every create. The PendingIntent has a fixed request code and
        // FLAG_UPDATE_CURRENT, so AlarmManager replaces the earlier alarm instead of adding
        // another.
        scheduleAlarm();

        // onResume's runnable reads sharedPrefs, so it must be set here; onCreate always runs
        // before onResume.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }
    /**
     * This function tells whether the given service is running in Background
     * @param serviceClass
     * @return boolean
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. The match is by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This function set up the alarm for starting the intent of the service
     */
    public void scheduleAlarm() {
// Construct an intent that will execute the ServiceBroadcastReciever
        Intent intent = new Intent(getApplicationContext(), ServiceBroadcastReciever.class);
// Create a PendingIntent to be triggered when the alarm goes off
        final PendingIntent pIntent = PendingIntent.getBroadcast(this, 12345,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
// Setup periodic alarm every 7 minutes
        long firstMillis = System.currentTimeMillis(); // alarm is set right away
        AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // Interval is 60*7*1000 = 420000 ms, 7 minutes, first due now. Inexact, so the system may
        // shift or batch deliveries. RTC_WAKEUP wakes the device.
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstMillis,(60*7*1000), pIntent);
    }


    /**
     * Progress dialog is started when the Activity resumes.This is done because the app waits for the data collection
     * and progress dialog gives a viual representation as the app waits until the "DataStatus" preference is set.
     */
    @Override
    protected void onResume(){
        super.onResume();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait while Data is loading. This may take 5-10 min while collecting data for the very first time.");
        // Not cancelable, so the user cannot get past the wait before DataStatus changes.
        progressDialog.setCancelable(false);
        progressDialog.show();
        handler=new Handler();
        runnable=new Runnable() {
            @Override
            public void run() {
                // Polls every second. 0, also the default when the key is absent, means not ready;
                // any other value moves on.
                if(sharedPrefs.getInt("DataStatus",0)==0){
                    handler.postDelayed(runnable,1000);
                }
                else {
                    Intent i = new Intent(MainActivity.this, SalesTrendYearly.class);
                    startActivity(i);
                    progressDialog.dismiss();
                    // Finishing keeps Back from returning to this waiting screen.
                    finish();
                }
            }
        };
        handler.postDelayed(runnable,1000);

    }

    @Override
    protected void onPause(){
        super.onPause();
        // Stops polling and closes the dialog while paused. onResume posts it again with a new
        // dialog.
        handler.removeCallbacks(runnable);
        progressDialog.dismiss();

    }

}
