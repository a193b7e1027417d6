/*
 * Decides on every resume whether the listener is bound: while NotificationListener.started is
 * false it stays and offers a button that opens the system's notification access settings, and
 * once the flag is true it starts TrueMainActivity_ and finishes itself.
 */
package pl.torrotec.circa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import pl.torrotec.circa.service.NotificationListener;

/**
 * Launcher. Asks for notification access while the listener is not bound, and hands over to the
 * main screen once it is.
 */
public class MainActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        findViewById(R.id.grantAccess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same two settings actions, in the same order, as the main screen's header.
                try {
                    // If starting this action throws, the catch retries with the second action
                    // name, so any failure here reaches the fallback.
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                } catch (Exception e) {
                    startActivity(new Intent("android.settings.NOTIFICATION_LISTENER_SETTINGS"));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked in onResume rather than onCreate so that returning from the settings screen
        // re-reads the flag.
        if (NotificationListener.started) {
            TrueMainActivity_.intent(this).start();
            finish();
        }
    }
}
