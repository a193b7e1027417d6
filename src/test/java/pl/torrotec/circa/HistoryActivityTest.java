/*
 * Seeds two notifications through OrmLite DAOs, opens the history screen, waits for its
 * background-loaded adapter and then checks the row texts, the block and unblock popup action and
 * up navigation. The DAOs come from the same OpenHelperManager helper the activity reads, so rows
 * created here appear in the list, and the helper reference taken in setup is released in close
 * after the activity is destroyed.
 */
package pl.torrotec.circa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import pl.torrotec.circa.database.DatabaseHelper;
import pl.torrotec.circa.model.InternalNotification;
import pl.torrotec.circa.model.InternalPackage;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    ActivityController<HistoryActivity_> controller;
    HistoryActivity_ activity;
    Dao<InternalPackage, Long> packages;

    @Before
    public void openWithTwoStoredNotifications() throws Exception {
        DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        packages = helper.getDao(InternalPackage.class);
        Dao<InternalNotification, Long> notifications = helper.getDao(InternalNotification.class);
        // This one has an app name; the next has only a package, which the list shows in its
        // place.
        InternalNotification named = new InternalNotification();
        named.setAppName("Chat");
        named.setPackageName("com.example.chat");
        named.setTicker("Alice: hi");
        // Created first, so it is row 0 and the mail notification is row 1.
        notifications.create(named);
        InternalNotification unnamed = new InternalNotification();
        unnamed.setPackageName("com.example.mail");
        unnamed.setTicker("New mail");
        notifications.create(unnamed);

        controller = Robolectric.buildActivity(HistoryActivity_.class).setup();
        activity = controller.get();
        // the list is read in the background, then set on the UI thread
        for (int i = 0; i < 500 && activity.adapter == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle lets work posted after the adapter was set run before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        controller.destroy();
        OpenHelperManager.releaseHelper();
    }

    String text(int row, int id) {
        // getChildAt counts the list's current children; both seeded rows are among them.
        return ((TextView) activity.listView.getChildAt(row).findViewById(id)).getText().toString();
    }

    PopupMenu more(int row) {
        // Tapping a row's more button opens a popup menu, fetched as the latest one shown.
        activity.listView.getChildAt(row).findViewById(R.id.more).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    @Test
    public void listsAppNameElsePackageWithTheTicker() {
        assertEquals("Chat", text(0, R.id.textView));
        assertEquals("Alice: hi", text(0, R.id.textViewDesc));
        assertEquals("com.example.mail", text(1, R.id.textView));
        assertEquals("New mail", text(1, R.id.textViewDesc));
    }

    @Test
    public void moreBlocksThenUnblocksThePackage() throws Exception {
        PopupMenu menu = more(0);
        assertEquals(activity.getString(R.string.block), menu.getMenu().findItem(R.id.block).getTitle());
        menu.getMenu().performIdentifierAction(R.id.block, 0);
        // Block stores an InternalPackage row with the row's package name.
        assertEquals("com.example.chat", packages.queryForEq("packageName", "com.example.chat").get(0).getPackageName());

        menu = more(0);
        // Once blocked, the same item reads unblock, and pressing it deletes the row, leaving the
        // table empty.
        assertEquals(activity.getString(R.string.unblock), menu.getMenu().findItem(R.id.block).getTitle());
        menu.getMenu().performIdentifierAction(R.id.block, 0);
        assertEquals(0, packages.countOf());
    }

    @Test
    public void upGoesBackToTheMainScreen() {
        // The assertion requires that the home item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        // the support library navigates up to the parent the manifest names
        assertEquals(TrueMainActivity_.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
