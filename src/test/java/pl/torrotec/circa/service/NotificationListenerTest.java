/*
 * Binds NotificationListener_ under Robolectric and hands it StatusBarNotifications directly, then
 * checks three outputs: rows stored through the DAO, icon data items sent through
 * Wearable.DataApi, and the message service start, which is replayed into MessageListenerService_
 * to reach WearableService_. A package with a row in the blocked table gets its notification
 * stored but starts no service. Every OpenHelperManager.getHelper call is paired with
 * releaseHelper, since the helper is reference counted.
 */
package pl.torrotec.circa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import pl.torrotec.circa.R;
import pl.torrotec.circa.database.DaoFactory;
import pl.torrotec.circa.database.DatabaseHelper;
import pl.torrotec.circa.model.InternalNotification;
import pl.torrotec.circa.model.InternalPackage;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    Application app = RuntimeEnvironment.getApplication();
    ServiceController<NotificationListener_> listener;
    Dao<InternalNotification, Long> notifications;

    @Before
    public void bind() throws Exception {
        // Cleared so the replayed message only starts a display; with the flag set the watch half
        // also stops one.
        WearableService.started = false;
        // After create and bind, NotificationListener.started reads true, as asserted first in the
        // forwarding test.
        listener = Robolectric.buildService(NotificationListener_.class).create().bind();
        shadowOf(Looper.getMainLooper()).idle();
        notifications = OpenHelperManager.getHelper(app, DatabaseHelper.class).getDao(InternalNotification.class);
    }

    @After
    public void unbind() {
        OpenHelperManager.releaseHelper();
        listener.unbind().destroy();
    }

    void post(String packageName, String ticker, String title) {
        Notification n = new Notification.Builder(app).setSmallIcon(R.drawable.ic_launcher_white)
                .setTicker(ticker).setContentTitle(title).setContentText("See you at six").build();
        // Id 1, a null tag, the test's own uid and user, and post time 0; the text is always "See
        // you at six", which is stored as the description.
        listener.get().onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null,
                Process.myUid(), 0, n, Process.myUserHandle(), null, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storesNotificationsWithTickerAndForwardsThemToTheWatch() throws Exception {
        assertTrue(NotificationListener.started);
        // Gives this app an 8 by 8 icon, so the listener has a bitmap to send as the icon asset.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The first post has no ticker and is not stored; only the second one, with a ticker,
        // makes the single row.
        post(app.getPackageName(), null, "Alice");
        post(app.getPackageName(), "Alice: See you at six", "Alice");

        List<InternalNotification> stored = notifications.queryForAll();
        assertEquals(1, stored.size());
        // The app name is the label of the posting package, here this app's own.
        assertEquals("Circa", stored.get(0).getAppName());
        assertEquals("Alice", stored.get(0).getTitle());
        assertEquals("See you at six", stored.get(0).getDescription());

        final List<String> icons = new ArrayList<String>();
        // Collects the package names of data items carrying an icon asset; the list is checked
        // right after, so the callback must have run by then.
        Wearable.DataApi.getDataItems(null).setResultCallback(new ResultCallback<DataItemBuffer>() {
            @Override
            public void onResult(DataItemBuffer items) {
                for (int i = 0; i < items.getCount(); i++) {
                    if (DataMapItem.fromDataItem(items.get(i)).getDataMap().getAsset("icon") != null)
                        icons.add(DataMapItem.fromDataItem(items.get(i)).getDataMap().getString("packageName"));
                }
            }
        });
        assertTrue(icons.contains(app.getPackageName()));

        // the watch half receives the message and shows the notification
        Intent message = shadowOf(app).getNextStartedService();
        // The next started service is the phone half's message to the watch half.
        assertEquals(MessageListenerService_.class.getName(), message.getComponent().getClassName());
        Robolectric.buildService(MessageListenerService_.class, message).create().startCommand(0, 1);
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals(WearableService_.class.getName(), show.getComponent().getClassName());
        assertEquals("Alice: See you at six", show.<InternalNotification>getParcelableExtra("result").getTicker());

        // The DaoFactory most recently constructed is the one getInstance returns.
        assertSame(new DaoFactory(app), DaoFactory.getInstance());
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void blockedPackagesAreStoredButNotForwarded() throws Exception {
        InternalPackage blocked = new InternalPackage();
        blocked.setPackageName("com.example.chat");
        // Inserted through a helper reference that is released straight away.
        OpenHelperManager.getHelper(app, DatabaseHelper.class).getDao(InternalPackage.class).create(blocked);
        OpenHelperManager.releaseHelper();

        post("com.example.chat", "Bob: hello", null);

        assertEquals(1, notifications.countOf());
        // A package the package manager cannot name is stored with "(unknown)" as its app name.
        assertEquals("(unknown)", notifications.queryForAll().get(0).getAppName());
        // without a title the text is still kept
        assertEquals("See you at six", notifications.queryForAll().get(0).getDescription());
        // Nothing is forwarded, so no service start was queued.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
