/*
 * Feeds messages to the watch half: receive sends through Wearable.MessageApi, then runs
 * MessageListenerService_ with the service intent that send queued. The tests check that a colour
 * message lacking keys stores nothing, that an empty notification message starts nothing, and that
 * a notification arriving while a display is up stops it and starts a new one with the decoded
 * notification.
 */
package pl.torrotec.circa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.torrotec.circa.model.InternalNotification;
import pl.torrotec.circa.utils.CircaPreferences_;

@RunWith(RobolectricTestRunner.class)
public class MessageListenerServiceTest {

    Application app = RuntimeEnvironment.getApplication();

    void receive(String path, String message) {
        Wearable.MessageApi.sendMessage(new GoogleApiClient.Builder(app).build(), "watch", path, message.getBytes());
        Robolectric.buildService(MessageListenerService_.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void incompleteColoursAndEmptyNotificationsAreIgnored() {
        // Only two colour keys are sent, and not even those two are stored, so the set is applied
        // whole or not at all.
        receive("/edit/SetColors", "{\"backgroundColor\":\"#000000\",\"headerColor\":\"#111111\"}");
        CircaPreferences_ preferences = new CircaPreferences_(app);
        assertFalse(preferences.colorBackground().exists());
        assertFalse(preferences.colorTextHeader().exists());

        receive("/start/MainActivity", "");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aNewNotificationReplacesTheOneOnScreen() {
        // Marks a display as running, which is why a stop is expected as well as a start.
        WearableService.started = true;
        receive("/start/MainActivity", new Gson().toJson(WearableServiceTest.notification("Bob", "Lunch?", "Bob: Lunch?")));
        assertEquals(WearableService_.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals(WearableService_.class.getName(), show.getComponent().getClassName());
        // The ticker survives the trip from Gson JSON to the Parcelable extra.
        assertEquals("Bob: Lunch?", show.<InternalNotification>getParcelableExtra("result").getTicker());
    }
}
