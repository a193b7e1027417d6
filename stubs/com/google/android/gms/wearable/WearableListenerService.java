/*
 * Stand-in for Google Play services' wearable data layer, which can't run here: only what Circa calls,
 * written from its callers. See README.md.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * MessageApi.sendMessage starts this service with the message; it is handed to onMessageReceived.
 */
public class WearableListenerService extends Service {

    public static final String BIND_LISTENER_INTENT_ACTION = "com.google.android.gms.wearable.BIND_LISTENER";
    static final String EXTRA_PATH = "path";
    static final String EXTRA_DATA = "data";

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding gives no interface, unlike Play services, whose service is
        // bound to deliver events.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_PATH)) {
            onMessageReceived(new MessageEvent(intent.getStringExtra(EXTRA_PATH), intent.getByteArrayExtra(EXTRA_DATA)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
