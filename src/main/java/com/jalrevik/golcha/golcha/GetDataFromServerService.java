/*
 * Started service that, on each start command, checks for a connected or connecting network and,
 * if one is present, launches ConnectToServer4 to fetch and store the dashboard data;
 * onHandleIntent only logs.
 */
package com.jalrevik.golcha.golcha;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

public class GetDataFromServerService extends IntentService {


    int mStartMode;
    private String TAG = GetDataFromServerService.class.getSimpleName();
    Handler handler;

    public GetDataFromServerService(){
        super(GetDataFromServerService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The super call keeps IntentService's handling: the intent is queued for onHandleIntent
        // on its worker thread, after which the service stops itself.
        super.onStartCommand(intent, flags, startId);
        Log.i("Service"," Service Started Inside On Start Command");
        boolean isNetworkAvailable;
        ConnectivityManager cm ;
        NetworkInfo activeNetwork ;
        cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        activeNetwork = cm.getActiveNetworkInfo();
        isNetworkAvailable = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        Log.i(TAG,"Internet Connectivity "+isNetworkAvailable);

        // The task gets the application context because the service may stop before the task
        // finishes.
        if(isNetworkAvailable)
        new ConnectToServer4(this.getApplicationContext()).execute();

        return mStartMode;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("Service"," Service Started inside On Handle Inent");

    }

}
