/*
 * Builds the home screen: a list with a header that cannot be selected, where the rows at
 * positions 0 to 2 post a sample notification, open the notification history and open the colour
 * editor. On each resume it checks NotificationListener.started, and if that is false it opens
 * MainActivity and closes itself. The header opens the system notification-listener settings, and
 * another view in it opens a store listing. The options menu gets a debug entry only when
 * showDebugMenu is set.
 */
package pl.torrotec.circa;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import pl.torrotec.circa.adapter.TrueMainAdapter;
import pl.torrotec.circa.service.NotificationListener;

@EActivity(R.layout.activity_true_main)
public class TrueMainActivity extends ActionBarActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById
    ListView listView;

    TrueMainAdapter adapter;

    View headerView;

    View header;

    /**
     * Starts false and is not changed in this class, so the debug menu is not inflated here.
     */
    boolean showDebugMenu = false;

    @AfterViews
    void afterViews(){
        prepareViews();
    }

    void prepareViews(){
        setSupportActionBar(toolbar);

        headerView = LayoutInflater.from(this).inflate(R.layout.header_true_main, listView, false);
        // The header is added before setAdapter, which older platform versions require; passing
        // false keeps it from being selected.
        listView.addHeaderView(headerView, null, false);

        adapter = new TrueMainAdapter(this);
        listView.setAdapter(adapter);

        header = headerView.findViewById(R.id.header);

        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_padded, null);
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        prepareListeners();
    }

    void prepareListeners(){
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Tries one settings action first. If no activity handles it, startActivity
                    // throws and the other action string is tried; a failure there is not caught.
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(intent);
                } catch (Exception e){
                    Intent intent = new Intent("android.settings.NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(intent);
                }
            }
        });

        headerView.findViewById(R.id.supportAuthor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the app's store listing through a market URI, which needs an app that
                // handles that scheme.
                intent.setData(Uri.parse("market://details?id=com.example.circa.pro"));
                startActivity(intent);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Header rows take the first list positions: with one header, a tap at position 1
                // becomes 0 and posts the sample notification.
                pos -= listView.getHeaderViewsCount();

                switch (pos){
                    case 0:
                        createSampleNotification();
                        break;
                    case 1:
                        showNotificationHistory();
                        break;
                    case 2:
                        showColors();
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This screen is left whenever the listener is not flagged as started, including when
        // returning from the settings screen.
        if(!NotificationListener.started){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * setColor needs API 21; the SDK_INT check above KITKAT_WATCH guards it, hence the lint
     * suppression.
     */
    @SuppressLint("NewApi")
    void createSampleNotification(){

        // Tapping the notification opens MainActivity; with request code 0 and
        // FLAG_UPDATE_CURRENT, the same PendingIntent is reused and updated.
        Intent resultIntent = new Intent(this, MainActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder b = new Notification.Builder(this)
                .setContentTitle(getString(R.string.sample_notification_title))
                .setTicker(getString(R.string.sample_notification_ticker))
                .setContentText(getString(R.string.sample_notification_desc))
                .setSmallIcon(R.drawable.ic_launcher_white)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
            b = b.setColor(getResources().getColor(R.color.circa_purple));

        Notification n = b.build();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fixed id means a new sample replaces the previous one instead of stacking.
        manager.notify(666, n);
    }

    void showNotificationHistory(){
       // The underscore classes are the subclasses generated by AndroidAnnotations, which must be
       // started so that injection runs.
       HistoryActivity_.intent(this).start();
    }

    void showColors(){
        AppearanceActivity_.intent(this).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(showDebugMenu){
            // Without this inflate the menu is empty, so the debug item below can only be chosen
            // when showDebugMenu is true.
            getMenuInflater().inflate(R.menu.debug_true_main, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.debug:
                DebugActivity_.intent(this).start();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
