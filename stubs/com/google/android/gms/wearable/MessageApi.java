/*
 * Stand-in for Google Play services' wearable data layer, which can't run here: only what Circa calls,
 * written from its callers. See README.md.
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class MessageApi {

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    final List<MessageListener> listeners = new ArrayList<MessageListener>();

    /**
     * Delivers the message to the added listeners and starts the app's own WearableListenerService,
     * the one its manifest declares with the listener action, with the message.
     */
    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        for (MessageListener listener : new ArrayList<MessageListener>(listeners)) {
            listener.onMessageReceived(new MessageEvent(path, data));
        }
        Context context = client.context;
        Intent intent = new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION).setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
        if (service != null) {
            intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
            context.startService(intent.putExtra(WearableListenerService.EXTRA_PATH, path)
                    .putExtra(WearableListenerService.EXTRA_DATA, data));
        }
    }

    public void addListener(GoogleApiClient client, MessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        listeners.remove(listener);
    }
}
