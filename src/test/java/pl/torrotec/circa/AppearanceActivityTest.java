/*
 * Robolectric tests for the appearance screen: the colour preview, the colour-picker dialogs, the
 * save menu item, the animation-style dialog and the confirmation shown before leaving. Helpers
 * click a row, set a colour on the dialog's ColorPicker and press a button, idling the main looper
 * after each step so posted dialog and preview work has run before asserting. Phone and watch
 * halves run in one application and share one preferences file, so watchReceivesLatestMessage
 * clears it before replaying the message, and whatever the preferences hold afterwards came from
 * the message alone.
 */
package pl.torrotec.circa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.torrotec.circa.service.MessageListenerService_;
import pl.torrotec.circa.utils.CircaPreferences_;

@RunWith(RobolectricTestRunner.class)
public class AppearanceActivityTest {

    Application app = RuntimeEnvironment.getApplication();
    CircaPreferences_ preferences = new CircaPreferences_(app);
    AppearanceActivity_ activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(AppearanceActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the solid fill of a preview circle; a background that is not a GradientDrawable fails
     * with a ClassCastException.
     */
    static int fill(View circle) {
        return ((GradientDrawable) circle.getBackground()).getColor().getDefaultColor();
    }

    /**
     * Idles first so a dialog whose showing was posted to the main looper is the latest one
     * fetched.
     */
    AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    void pick(int row, int color, int button) {
        activity.findViewById(row).performClick();
        AlertDialog dialog = latestDialog();
        ((ColorPicker) dialog.findViewById(R.id.picker)).setColor(color);
        press(dialog, button);
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The watch half gets the message the phone half sent, with its own empty preferences. */
    void watchReceivesLatestMessage() {
        // Takes the service start the phone half queued when it sent the message.
        Intent message = shadowOf(app).getNextStartedService();
        preferences.clear();
        Robolectric.buildService(MessageListenerService_.class, message).create().startCommand(0, 1);
    }

    @Test
    public void previewShowsSavedColoursAndSetChangesOnlyThePickedPart() {
        assertEquals(Color.parseColor("#ffffff"), fill(activity.circle));
        assertEquals(Color.parseColor("#9c27b0"), activity.textViewTitle.getCurrentTextColor());
        assertEquals(Color.parseColor("#e91e63"), fill(activity.circle3));

        // Setting the header colour changes both the title text and circle2, and leaves the
        // background circle white.
        pick(R.id.touchHeaderColor, Color.GREEN, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.GREEN, activity.textViewTitle.getCurrentTextColor());
        assertEquals(Color.GREEN, fill(activity.circle2));
        assertEquals(Color.parseColor("#ffffff"), fill(activity.circlebg));

        // The negative button cancels, so neither the background nor the earlier header colour
        // changes.
        pick(R.id.touchBackgroundColor, Color.RED, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.parseColor("#ffffff"), fill(activity.circlebg));
        assertEquals(Color.GREEN, activity.textViewTitle.getCurrentTextColor());

        // set without moving the picker keeps the colour, not the one picked and cancelled before
        activity.findViewById(R.id.touchBackgroundColor).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.parseColor("#ffffff"), fill(activity.circlebg));
    }

    @Test
    public void saveStoresTheColoursAndTheWatchStoresThemToo() {
        // Color.BLUE is 0xFF0000FF; it is stored as the text "#0000FF", upper-case hex without the
        // alpha byte.
        pick(R.id.touchTextColor, Color.BLUE, DialogInterface.BUTTON_POSITIVE);
        Menu menu = activity.toolbar.getMenu();
        assertTrue(menu.findItem(R.id.save).isVisible());
        menu.performIdentifierAction(R.id.save, 0);
        assertEquals("#0000FF", preferences.colorTextContent().get());
        assertEquals(activity.getString(R.string.appearance_set), ShadowToast.getTextOfLatestToast());
        // Saving shows the appearance_set toast and finishes the activity.
        assertTrue(activity.isFinishing());

        watchReceivesLatestMessage();
        assertEquals("#0000FF", preferences.colorTextContent().get());
        // The watch wrote the untouched background colour as well, and exists() shows it was
        // written rather than read as a default.
        assertEquals("#ffffff", preferences.colorBackground().get());
        assertTrue(preferences.colorBackground().exists());
    }

    @Test
    public void styleSettingsStoresAndSendsThePickedDuration() {
        activity.findViewById(R.id.styleSettings).performClick();
        AlertDialog dialog = latestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        // The dialog opens with position 1 selected.
        assertEquals(1, spinner.getSelectedItemPosition());
        spinner.setSelection(2);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // The stored value is the spinner position itself, and it is stored although the negative
        // button closed the dialog.
        assertEquals(2, (int) preferences.animationDuration().get());

        watchReceivesLatestMessage();
        assertEquals(2, (int) preferences.animationDuration().get());
    }

    @Test
    public void backAndUpAskBeforeLeaving() {
        // Back opens a confirmation dialog whose negative button keeps the screen open.
        activity.onBackPressed();
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // Up opens the same kind of dialog; its positive button finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
