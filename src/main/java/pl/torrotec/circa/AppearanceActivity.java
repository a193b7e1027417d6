/*
 * Lets the user pick background, header and body text colours on a live preview, then stores them
 * in shared preferences and sends them to connected Wearable nodes. Colours are kept as "#RRGGBB"
 * strings in three committed fields. Three temp fields hold the picker's live choice until the
 * dialog's confirm button copies one across. Each change to the committed fields is shown by
 * re-running setColorsForCircles. The Wearable client is built after the views are bound, and its
 * connection callback rebuilds the options menu so that the save item appears only while
 * connected.
 */
package pl.torrotec.circa;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

import pl.torrotec.circa.utils.CircaPreferences_;

@EActivity(R.layout.activity_appearance)
public class AppearanceActivity extends ActionBarActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView textViewTitle;

    @ViewById
    TextView textViewContent;

    @ViewById
    View previewBg;

    @ViewById
    View circlebg;

    @ViewById
    View circle;

    @ViewById
    View circle2;

    @ViewById
    View circle3;

    /**
     * Injected by AndroidAnnotations, but afterViews replaces it with a fresh instance bound to
     * this activity.
     */
    @Pref
    CircaPreferences_ preferences;

    GoogleApiClient mGoogleApiClient;

    AlertDialog dialogExit;

    /**
     * Message path for the colour JSON sent by save.
     */
    String path = "/edit/SetColors";

    /**
     * Message path for the animation setting sent from styleSettings.
     */
    String pathStyleSettings = "/edit/CircaStyleSettings";

    /**
     * Committed colours, as strings that Color.parseColor must accept; an unparseable stored value
     * makes setColorsForCircles and the picker seeding throw.
     */
    String backgroundColor;
    String headerColor;
    String textColor;

    /**
     * Uncommitted picker choices, one for each slot; each one only reaches the committed fields
     * through the dialog's confirm button.
     */
    String tempBackgroundColor;
    String tempHeaderColor;
    String tempTextColor;

    @AfterViews
    void afterViews(){
        preferences = new CircaPreferences_(this);
        setSupportActionBar(toolbar);

        try {
            // A failure while building or connecting is only printed, which leaves
            // mGoogleApiClient null or unconnected; the save item then stays hidden.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle connectionHint) {
                            // Forces onCreateOptionsMenu to run again, now with a connected
                            // client, so the save item becomes visible.
                            AppearanceActivity.this.supportInvalidateOptionsMenu();
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {

                        }
                    })
                    .build();

            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_padded, null);
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The preview starts from the saved colours, so reopening the screen shows what was last
        // saved.
        backgroundColor = preferences.colorBackground().get();
        headerColor = preferences.colorTextHeader().get();
        textColor = preferences.colorTextContent().get();

        // The temps start equal to the committed values, so a confirm with no picker movement
        // leaves a slot unchanged.
        tempBackgroundColor = backgroundColor;
        tempHeaderColor = headerColor;
        tempTextColor = textColor;

        setColorsForCircles();

        // The circular reveal API exists only from Lollipop on. The listener is never removed, so
        // the reveal plays again on every layout change of the preview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            previewBg.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(
                        View v,
                        int left,
                        int top,
                        int right,
                        int bottom,
                        int oldLeft,
                        int oldTop,
                        int oldRight,
                        int oldBottom
                ) {

                    try {
                        // For a 400 by 600 preview the reveal grows from (200, 300) to radius 600,
                        // which is more than enough to cover the corners.
                        int x = previewBg.getWidth() / 2;
                        int y = previewBg.getHeight() / 2;

                        int finalRadius = Math.max(previewBg.getWidth(), previewBg.getHeight());

                        Animator anim = ViewAnimationUtils.createCircularReveal(previewBg, x, y, 0, finalRadius);
                        anim.setDuration(600);
                        anim.start();
                    } catch (Throwable e) {

                    }

                }
            });
    }

    /**
     * pos picks the slot: 0 is the background, 1 the header and 2 the text. Any other value still
     * shows a dialog, but nothing seeds the picker and nothing is stored. Cancel has no listener,
     * so the committed colour is kept.
     */
    void showColorPicker(final int pos) {
        final AlertDialog.Builder b = new AlertDialog.Builder(this);
        final View d = LayoutInflater.from(this).inflate(R.layout.dialog_picker, null);
        b.setView(d);

        final ColorPicker picker;
        final SaturationBar saturationBar;
        final ValueBar valueBar;

        b.setNegativeButton(R.string.cancel, null);
        // Copies only the temp for this slot into its committed field, then repaints the preview;
        // nothing is persisted until save.
        b.setPositiveButton(R.string.set_color, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                switch (pos) {
                    case 0:
                        backgroundColor = tempBackgroundColor;
                        break;
                    case 1:
                        headerColor = tempHeaderColor;
                        break;
                    case 2:
                        textColor = tempTextColor;
                        break;
                }

                setColorsForCircles();
            }
        });

        AlertDialog dialog = b.create();
        dialog.show();

        picker = d.findViewById(R.id.picker);
        saturationBar = d.findViewById(R.id.saturationbar);
        valueBar = d.findViewById(R.id.valuebar);

        // Hides the old-colour half of the centre circle, so only the current pick is shown.
        picker.setShowOldCenterColor(false);

        // Links the bars to the wheel, so that saturation and value changes are applied to the
        // picker's colour.
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);

        // Each temp restarts from the slot's current colour, so a cancelled pick is not applied by
        // a later confirm without moving the picker.
        switch (pos) {
            case 0:
                tempBackgroundColor = backgroundColor;
                picker.setColor(Color.parseColor(backgroundColor));
                saturationBar.setColor(Color.parseColor(backgroundColor));
                valueBar.setColor(Color.parseColor(backgroundColor));
                break;
            case 1:
                tempHeaderColor = headerColor;
                picker.setColor(Color.parseColor(headerColor));
                saturationBar.setColor(Color.parseColor(headerColor));
                valueBar.setColor(Color.parseColor(headerColor));
                break;
            case 2:
                tempTextColor = textColor;
                picker.setColor(Color.parseColor(textColor));
                saturationBar.setColor(Color.parseColor(textColor));
                valueBar.setColor(Color.parseColor(textColor));
                break;
        }

        // Masking drops alpha before formatting: a colour of 0xFF3366CC becomes 0x3366CC and is
        // stored as "#3366CC", a form Color.parseColor reads back.
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {

                switch (pos) {
                    case 0:
                        tempBackgroundColor = String.format("#%06X", (0xFFFFFF & color));
                        break;
                    case 1:
                        tempHeaderColor = String.format("#%06X", (0xFFFFFF & color));
                        break;
                    case 2:
                        tempTextColor = String.format("#%06X", (0xFFFFFF & color));
                        break;
                }

            }
        });
    }

    /**
     * Bound by method name to the view with that id; each of the three handlers opens the picker
     * for its own slot.
     */
    @Click
    void touchBackgroundColor() {
        showColorPicker(0);
    }

    @Click
    void touchHeaderColor() {
        showColorPicker(1);
    }

    @Click
    void touchTextColor() {
        showColorPicker(2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.appearance, menu);


        MenuItem item = menu.findItem(R.id.save);

        // Save sends over the Wearable client, so it is offered only while the client exists and
        // is connected.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up and Back both go through dialogExit, so the user must confirm before leaving, and
            // any unsaved colours are dropped on yes.
            case android.R.id.home:
                dialogExit();
                break;
            case R.id.save:
                save();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        dialogExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    /**
     * Builds the exit dialog once and reuses it after that. Each call toggles it: it shows the
     * dialog if hidden and dismisses it if it is already showing.
     */
    void dialogExit() {
        if (dialogExit == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.appearance_dialog_exit_title);
            builder.setMessage(R.string.appearance_dialog_exit_desc);
            builder.setPositiveButton(R.string.appearance_dialog_exit_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.setNegativeButton(R.string.appearance_dialog_exit_no, null);
            dialogExit = builder.create();
        }

        if (dialogExit != null && !dialogExit.isShowing())
            dialogExit.show();
        else if (dialogExit != null && dialogExit.isShowing()) {
            dialogExit.dismiss();
        }
    }

    /**
     * Each target view's background must be a GradientDrawable, or the cast throws. circlebg and
     * circle both take the background colour; circle2 and the title take the header colour;
     * circle3 and the content take the text colour.
     */
    void setColorsForCircles() {
        GradientDrawable circleBg = (GradientDrawable) circlebg.getBackground();
        circleBg.setColor(Color.parseColor(backgroundColor));

        GradientDrawable c = (GradientDrawable) circle.getBackground();
        c.setColor(Color.parseColor(backgroundColor));

        GradientDrawable s1 = (GradientDrawable) circle2.getBackground();
        s1.setColor(Color.parseColor(headerColor));

        textViewTitle.setTextColor(Color.parseColor(headerColor));

        GradientDrawable s2 = (GradientDrawable) circle3.getBackground();
        s2.setColor(Color.parseColor(textColor));

        textViewContent.setTextColor(Color.parseColor(textColor));
    }

    /**
     * Writes the three preferences first, with separate apply calls, then asks for connected nodes
     * asynchronously. Each node gets a JSON message built from the committed fields, for example
     * {"backgroundColor":"#000000","headerColor":"#FFFFFF","textColor":"#CCCCCC"}.
     */
    void save() {
        preferences.edit().colorBackground().put(backgroundColor).apply();
        preferences.edit().colorTextHeader().put(headerColor).apply();
        preferences.edit().colorTextContent().put(textColor).apply();

        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                for (Node node : getConnectedNodesResult.getNodes()) {
                    try {
                        Log.wtf("log", "node " + node.getDisplayName());

                        JSONObject jsonobj = new JSONObject();
                        jsonobj.put("backgroundColor", backgroundColor);
                        jsonobj.put("headerColor", headerColor);
                        jsonobj.put("textColor", textColor);

                        // The payload is the JSON text encoded with the platform default charset.
                        Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), path, jsonobj.toString().getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The toast and finish happen inside the callback, after every node has been tried
                // even if some sends threw, so the activity stays open until the node list
                // returns.
                Toast.makeText(AppearanceActivity.this, R.string.appearance_set, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * The spinner is preselected from the stored animationDuration, which holds the selected
     * position index and not a time. Only the negative button, labelled cancel_save, stores the
     * index and sends it to each connected node; any other way of closing the dialog stores
     * nothing.
     */
    @Click
    void styleSettings() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.style_settings);

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_circa_settings, null);
        final Spinner spinner = v.findViewById(R.id.spinner);
        spinner.setSelection(preferences.animationDuration().get());
        builder.setView(v);

        builder.setNegativeButton(R.string.cancel_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                preferences.edit().animationDuration().put(spinner.getSelectedItemPosition()).apply();

                Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                        for (Node node : getConnectedNodesResult.getNodes()) {
                            try {
                                JSONObject jsonobj = new JSONObject();
                                // Sends the spinner position, the same index stored in
                                // preferences.
                                jsonobj.put("animationDuration", spinner.getSelectedItemPosition());

                                Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), pathStyleSettings, jsonobj.toString().getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
