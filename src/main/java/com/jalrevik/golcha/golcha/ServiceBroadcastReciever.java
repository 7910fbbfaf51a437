/*
 * Turns each delivery of its broadcast into an explicit start of GetDataFromServerService and
 * ignores the received intent's contents.
 */
package com.jalrevik.golcha.golcha;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the repeating alarm: starts GetDataFromServerService, which fetches.
 */
public class ServiceBroadcastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, GetDataFromServerService.class));
    }
}
