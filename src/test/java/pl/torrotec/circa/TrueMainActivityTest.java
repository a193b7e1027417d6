/*
 * Tests the main screen with NotificationListener.started set before each test, since with it
 * unset the screen hands straight back to the launcher. The list holds one header plus the three
 * adapter rows, and clicks at positions 1 to 3 post the sample notification, open history and open
 * appearance. Started activities are read from the application's shadow, one queue for direct
 * starts and for the PendingIntent the notification carries.
 */
package pl.torrotec.circa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.torrotec.circa.service.NotificationListener;

@RunWith(RobolectricTestRunner.class)
public class TrueMainActivityTest {

    @Before
    public void listenerBound() {
        NotificationListener.started = true;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rowsPostTheSampleAndOpenHistoryAndAppearance() throws Exception {
        TrueMainActivity_ activity = Robolectric.buildActivity(TrueMainActivity_.class).setup().get();
        ListView list = activity.listView;
        // One header row plus the three labels from the adapter.
        assertEquals(1 + 3, list.getCount());

        // positions count the header, as the click listener receives them
        list.performItemClick(null, 1, 1);
        // The sample is posted under notification id 666, and its colour comes from the
        // circa_purple resource.
        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(666);
        assertEquals(activity.getString(R.string.sample_notification_title), shadowOf(n).getContentTitle());
        assertEquals(activity.getString(R.string.sample_notification_ticker), n.tickerText);
        assertEquals(activity.getString(R.string.sample_notification_desc), shadowOf(n).getContentText());
        assertEquals(activity.getResources().getColor(R.color.circa_purple), n.color);
        // Sending the content intent opens the launcher activity.
        n.contentIntent.send();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        list.performItemClick(null, 2, 2);
        assertEquals(HistoryActivity_.class.getName(), nextStarted().getComponent().getClassName());
        list.performItemClick(null, 3, 3);
        assertEquals(AppearanceActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void headerOpensListenerSettingsAndSupportOpensTheStore() {
        TrueMainActivity_ activity = Robolectric.buildActivity(TrueMainActivity_.class).setup().get();
        activity.findViewById(R.id.header).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextStarted().getAction());

        // The support view opens a market link with ACTION_VIEW.
        activity.findViewById(R.id.supportAuthor).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.circa.pro", store.getDataString());
    }

    @Test
    public void handsBackToTheLauncherWhileTheListenerIsUnbound() {
        // Overrides the value set before the test; the screen then starts MainActivity and
        // finishes at once.
        NotificationListener.started = false;
        TrueMainActivity_ activity = Robolectric.buildActivity(TrueMainActivity_.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void debugScreenOpensWithItsToolbar() {
        // Started with the intent DebugActivity_.intent builds, as the app would start it.
        DebugActivity_ activity = Robolectric.buildActivity(DebugActivity_.class,
                DebugActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        assertNotNull(activity.getSupportActionBar());
        // The toolbar field holds the very view with the toolbar id, and it was installed as the
        // support action bar.
        assertEquals(activity.findViewById(R.id.toolbar), activity.toolbar);
    }
}
