/*
 * Takes messages from the paired node over the Wearable message API and routes them by path. The
 * two edit paths carry JSON objects whose fields are written into the shared preferences that
 * WearableService reads when it draws a notification, and they never start that service. Any other
 * path is read as an InternalNotification, which is handed to WearableService_ as an intent extra
 * after any running instance is stopped. Parse and other failures are printed and the message is
 * dropped.
 */
package pl.torrotec.circa.service;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

import pl.torrotec.circa.model.InternalNotification;
import pl.torrotec.circa.utils.CircaPreferences_;

@EService
public class MessageListenerService extends WearableListenerService {
    @Pref
    CircaPreferences_ preferences;

    /**
     * Data item changes get no handling beyond the base class, so only messages drive this
     * service.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);

    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // A fresh preferences instance is bound to this context on every message, before the edit
        // branches below write through it.
        preferences = new CircaPreferences_(this);

        try {
            final String path = messageEvent.getPath();
            // The payload bytes are decoded with the platform default charset into the JSON text
            // that both the settings branches and Gson parse.
            final String message = new String(messageEvent.getData());
            Log.d("path", "path: "+path);

            // Both settings paths return at the end of this block, so a settings message never
            // reaches notification handling, even when its JSON fails to parse.
            if (path.equals("/edit/SetColors") || path.equals("/edit/CircaStyleSettings")) {
                try {
                    final JSONObject jObject = new JSONObject(message);
                    if (path.equals("/edit/SetColors")) {
                        // All three keys must be present or nothing is saved, so a partial message
                        // cannot leave a mixed palette; the values are stored as strings, and
                        // WearableService later passes the text colors to Color.parseColor.
                        if (jObject.has("backgroundColor") && jObject.has("headerColor") && jObject.has("textColor")) {
                            preferences.edit().colorBackground().put(jObject.getString("backgroundColor")).apply();
                            preferences.edit().colorTextHeader().put(jObject.getString("headerColor")).apply();
                            preferences.edit().colorTextContent().put(jObject.getString("textColor")).apply();
                            Log.d("path", "setColors saved");
                        }
                    } else if (path.equals("/edit/CircaStyleSettings")) {
                        if (jObject.has("animationDuration")) {
                            // Stored as an index rather than milliseconds: WearableService maps 0,
                            // 1 and 2 to 3500, 5000 and 7500 ms, and any other value leaves its
                            // duration unchanged.
                            int animationDurationInt = jObject.getInt("animationDuration");
                            preferences.edit().animationDuration().put(animationDurationInt).apply();
                        } else {

                            return;
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }


            Gson gson = new Gson();
            Type type = new TypeToken<InternalNotification>() {
            }.getType();

            // Any other path is read as a Gson-encoded InternalNotification; an empty payload
            // yields null, so getTicker throws, and malformed JSON throws in fromJson, and both
            // cases end in the outer catch with no service started.
            InternalNotification result = gson.fromJson(message, type);
            Log.wtf("ticker in wear", result.getTicker());

            // Stopping is asynchronous, so WearableService.onDestroy clears the flag only later.
            // It is cleared here after the stop request, so the new notification is always
            // started.
            if (WearableService.started) {
                Intent serviceIntent = new Intent(getApplicationContext(), WearableService_.class);
                serviceIntent.putExtra("result", result);
                stopService(serviceIntent);
                WearableService.started = false;
            }

            if (!WearableService.started) {
                // The notification travels as the extra "result", which WearableService reads back
                // with getParcelableExtra in onStartCommand.
                Intent serviceIntent = new Intent(getApplicationContext(), WearableService_.class);
                serviceIntent.putExtra("result", result);
                startService(serviceIntent);
                Log.d("path", "WearableService started");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
