/*
 * Starts WearableService_ with an InternalNotification under the "result" extra and inspects the
 * overlay it adds: window count through the window manager's shadow, texts, colours, the icon
 * found by package in a data item, the handling of empty notifications, the GoogleApiClient's
 * lifetime, the timed sweep-out and the tap. Each show call builds a fresh service instance with
 * start id 1 and idles the main looper so posted view work has run. The notification helper is
 * also used by MessageListenerServiceTest, and its fixed package matches the icon data item's
 * path.
 */
package pl.torrotec.circa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import pl.torrotec.circa.R;
import pl.torrotec.circa.model.InternalNotification;
import pl.torrotec.circa.utils.CircaPreferences_;
import pl.torrotec.circa.utils.OnEventListener;

@RunWith(RobolectricTestRunner.class)
public class WearableServiceTest {

    Application app = RuntimeEnvironment.getApplication();
    CircaPreferences_ preferences = new CircaPreferences_(app);

    static InternalNotification notification(String title, String description, String ticker) {
        InternalNotification n = new InternalNotification();
        n.setPackageName("com.example.chat");
        n.setTitle(title);
        n.setDescription(description);
        n.setTicker(ticker);
        return n;
    }

    ServiceController<WearableService_> show(InternalNotification n) {
        ServiceController<WearableService_> service = Robolectric.buildService(WearableService_.class,
                new Intent(app, WearableService_.class).putExtra("result", n)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * Views the service has added to its window manager and not yet removed.
     */
    List<?> windows(WearableService service) {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
    }

    static String text(WearableService service, int id) {
        return ((TextView) service.layout.findViewById(id)).getText().toString();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsTitleAndTextInTheSavedColoursWithTheIconFromThePhone() throws Exception {
        // "#00ff00" and "#0000ff" parse to Color.GREEN and Color.BLUE, which is what the two text
        // views show below.
        preferences.edit().colorTextHeader().put("#00ff00").colorTextContent().put("#0000ff").apply();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 PNG becomes the icon asset, stored under /icon/ plus the package with the
        // package name alongside.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PutDataMapRequest icon = PutDataMapRequest.create("/icon/com.example.chat");
        icon.getDataMap().putString("packageName", "com.example.chat");
        icon.getDataMap().putAsset("icon", Asset.createFromBytes(png.toByteArray()));
        Wearable.DataApi.putDataItem(new GoogleApiClient.Builder(app).build(), icon.asPutDataRequest());

        WearableService service = show(notification("Alice", "See you at six", "Alice: See you at six")).get();
        // Showing a notification adds exactly one window.
        assertEquals(1, windows(service).size());
        assertEquals("Alice", text(service, R.id.textViewTitle));
        assertEquals("See you at six", text(service, R.id.textViewContent));
        assertEquals(Color.GREEN, ((TextView) service.layout.findViewById(R.id.textViewTitle)).getCurrentTextColor());
        assertEquals(Color.BLUE, ((TextView) service.layout.findViewById(R.id.textViewContent)).getCurrentTextColor());

        // the icon is loaded in the background, then set on the main thread
        ImageView iconView = service.layout.findViewById(R.id.imageViewIcon);
        // Polls at most 500 times 10 ms, about five seconds, idling each round so the posted icon
        // update can run.
        for (int i = 0; i < 500 && iconView.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(iconView.getDrawable());
    }

    @Test
    public void showsTheTickerAloneWhenTitleOrTextIsEmptyAndNothingWhenAllAre() {
        // With an empty description the title stays blank and the ticker fills the content line.
        WearableService service = show(notification("Alice", "", "Alice: hi")).get();
        assertEquals("", text(service, R.id.textViewTitle));
        assertEquals("Alice: hi", text(service, R.id.textViewContent));

        // With no title, no text and no ticker the service never builds a layout.
        WearableService empty = show(notification(null, "", null)).get();
        assertEquals(null, empty.layout);
    }

    @Test
    public void anotherStartKeepsOneClientAndDestroyingDisconnectsIt() {
        // Even with no layout the service holds a client; a second start with id 2 keeps the same
        // client, and destroying disconnects it.
        ServiceController<WearableService_> controller = show(notification(null, "", null));
        GoogleApiClient client = controller.get().mGoogleApiClient;
        controller.startCommand(0, 2).destroy();
        assertSame(client, controller.get().mGoogleApiClient);
        assertFalse(client.isConnected());
    }

    @Test
    public void sweepsOutAfterTheStoredDurationAndStops() {
        // With 0 stored the service has not stopped 3400 ms in but has by 3600 ms, so it stops
        // within 100 ms of 3500.
        preferences.edit().animationDuration().put(0).apply();
        ServiceController<WearableService_> controller = show(notification("Alice", "See you", "Alice: See you"));
        // Robolectric plays the sweeps within one idle; the stored duration is what takes time
        idleFor(3500 - 100);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        idleFor(200);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void aTapSweepsOutAtOnceAndDestroyingRemovesTheWindow() {
        ServiceController<WearableService_> controller = show(notification("Alice", "See you", "Alice: See you"));
        // A one-element array lets the anonymous listener count onEnded calls.
        final int[] ended = new int[1];
        // Wraps the service's own listener so both callbacks still reach it while onEnded is
        // counted.
        final OnEventListener service = controller.get().animatedNotificationView.getOnEventListener();
        controller.get().animatedNotificationView.setOnEventListener(new OnEventListener() {
            @Override
            public void onLoaded() {
                service.onLoaded();
            }

            @Override
            public void onEnded() {
                ended[0]++;
                service.onEnded();
            }
        });
        // One idle after the tap is enough for the sweep-out to end once and the service to stop
        // itself.
        controller.get().layout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(1, ended[0]);

        // Destroying removes the overlay window and clears WearableService.started.
        controller.destroy();
        assertEquals(0, windows(controller.get()).size());
        assertFalse(WearableService.started);
    }
}
