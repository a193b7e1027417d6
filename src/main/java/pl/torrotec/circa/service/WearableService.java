/*
 * Shows each received notification as a full-window overlay with an animated title, text and icon,
 * then stops itself. A start command reads the duration index from preferences, checks that the
 * notification has a title with a description or else a ticker, and builds the overlay on the UI
 * thread, where the colors are also read. The icon loads separately: a background query matches
 * the notification's package name against synced data items, decodes the attached asset and sets
 * it back on the UI thread. The overlay closes after the chosen duration or a tap, and once the
 * view reports its end the service stops and onDestroy removes the window. The static started flag
 * is shared with MessageListenerService.
 */
package pl.torrotec.circa.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.torrotec.circa.R;
import pl.torrotec.circa.model.InternalNotification;
import pl.torrotec.circa.utils.CircaPreferences_;
import pl.torrotec.circa.utils.OnEventListener;
import pl.torrotec.circa.view.AnimatedNotificationView;

@EService
public class WearableService extends Service {

    /**
     * Overlay size in pixels, set in createNotif just before the window is added.
     */
    int displayHeight;
    int displayWidth;
    /**
     * Set on every start command and cleared in onDestroy, or by MessageListenerService when it
     * stops this service to start it again.
     */
    public static boolean started = false;
    @Pref
    CircaPreferences_ preferences;
    /**
     * Milliseconds the overlay stays up after the view reports it has loaded, recomputed from the
     * preference index on each start command.
     */
    int duration = 5000;

    DisplayMetrics displayMetrics;

    /**
     * Guards dismissRunnable so the closing animations start once even if a tap and the timer both
     * post it; reset to false for each new overlay.
     */
    boolean closingAnimationOn;
    View layout;
    WindowManager.LayoutParams params;
    AnimatedNotificationView animatedNotificationView;
    WindowManager windowManager;
    /**
     * Notification from the latest start command; loadIcon reads its package name from a
     * background thread.
     */
    InternalNotification result;
    TextView textViewContent;
    ImageView imageViewIcon;
    GoogleApiClient mGoogleApiClient;

    /**
     * Start-only service: binding is refused by returning null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        started = true;
        try {
            // The client is built on the first start command and disconnected in onDestroy.
            // connect() does not block, and loadIcon later queries data items through this client.
            if (mGoogleApiClient == null)
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .build();
            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Preferences are rebuilt from this context before the duration index is read here and the
        // colors are read in createNotif.
        preferences = new CircaPreferences_(this);
        int selectedDurations = preferences.animationDuration().get();
        // Example: index 1 gives 5000 ms; an index outside 0 to 2 matches no case and keeps the
        // previous duration, which is 5000 on a fresh instance.
        switch (selectedDurations) {
            case 0:
                duration = 3500;
                break;
            case 1:
                duration = 5000;
                break;
            case 2:
                duration = 7500;
                break;
        }
        try {
            // A missing extra gives null and no overlay is built; a null intent makes this call
            // throw, and the catch absorbs it, again with no overlay.
            result = intent.getParcelableExtra("result");

            if (result != null && canCreateNotification(result)) {
                createNotif(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static boolean isEmpty(String text) {
        return (text == null || text.isEmpty());
    }

    boolean canCreateNotification(InternalNotification internalNotification) {
        try {
            // && binds tighter than ||, so this accepts a non-empty title together with a
            // non-empty description, or else a non-empty ticker. Example: title "A", description
            // "" and ticker "T" passes on the ticker; with ticker "" as well it returns false.
            if (internalNotification != null && (!isEmpty(internalNotification.getTitle()) && !isEmpty(internalNotification.getDescription()) || !isEmpty(internalNotification.getTicker())))
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Background
    void loadIcon() {
        try {
            // Runs on a background thread through the annotation, keeping the data item query off
            // the UI thread; an empty or missing package name throws into the catch and leaves the
            // icon view empty.
            if (result.getPackageName() == null || result.getPackageName().length() == 0)
                throw new Exception();
            Log.wtf("loading", "loading icon");
            // Fetches every data item visible to the client; the callback scans them for one whose
            // packageName equals the notification's.
            PendingResult<DataItemBuffer> results = Wearable.DataApi.getDataItems(mGoogleApiClient);
            results.setResultCallback(new ResultCallback<DataItemBuffer>() {
                @Override
                public void onResult(DataItemBuffer dataItems) {
                    Log.wtf("loading", "loading icon onResult");
                    Log.wtf("loading", "loading icon onResult size: " + dataItems.getCount());
                    if (dataItems.getCount() != 0) {
                        for (int i = 0; i < dataItems.getCount(); i++) {
                            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItems.get(i));
                            String packageItem = dataMapItem.getDataMap().getString("packageName");
                            // Only the first matching item is used; the break ends the scan once
                            // its asset request is issued.
                            if (packageItem.equals(result.getPackageName())) {
                                Asset asset = dataMapItem.getDataMap()
                                        .getAsset("icon");
                                PendingResult<DataApi.GetFdForAssetResult> fdForAssetResult = Wearable.DataApi.getFdForAsset(mGoogleApiClient, asset);
                                fdForAssetResult.setResultCallback(new ResultCallback<DataApi.GetFdForAssetResult>() {
                                    @Override
                                    public void onResult(DataApi.GetFdForAssetResult getFdForAssetResult) {
                                        // The asset's stream is decoded before the result is
                                        // released, and setIcon moves back to the UI thread to
                                        // touch the view.
                                        Bitmap icon = BitmapFactory.decodeStream(
                                                getFdForAssetResult.getInputStream());
                                        getFdForAssetResult.release();
                                        setIcon(icon);
                                    }
                                });
                                break;
                            }
                        }
                    }
                    // The buffer is released after the scan whether or not a match was found.
                    dataItems.release();
                }
            });
            Log.wtf("loading", "loading icon end");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @UiThread
    void setIcon(Bitmap bitmap) {
        try {
            imageViewIcon.setImageBitmap(bitmap);
            // The icon gets its own 500 ms slide-in, which runs whenever the decoded bitmap
            // arrives, independent of the title and text animations.
            Animation animSlideDown = AnimationUtils.loadAnimation(this,
                    R.anim.slide_down);
            animSlideDown.setDuration(500);
            imageViewIcon.startAnimation(animSlideDown);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void createNotif(final InternalNotification result) {


        closingAnimationOn = false;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The matched device model gets its own layout and, further down, a fixed 320 by 320
        // window; other devices use the display metrics.
        if (Build.MODEL.equals("Moto 360")) {
            layout = LayoutInflater.from(this).inflate(R.layout.circa_notification_360, null, false);
        } else {
            layout = LayoutInflater.from(this).inflate(R.layout.circa_notification, null, false);
        }


        // Views are kept in fields so setIcon and the animation listeners can reach them after
        // this method returns.
        animatedNotificationView = layout.findViewById(R.id.animatedNotificationView);

        textViewContent = layout.findViewById(R.id.textViewContent);
        imageViewIcon = layout.findViewById(R.id.imageViewIcon);
        final TextView textViewTitle = layout.findViewById(R.id.textViewTitle);


        try {
            // Title and description are shown only as a pair; otherwise the ticker fills the
            // content view and the title view is left unset.
            if (result.getTitle() != null && result.getDescription() != null && result.getTitle().length() > 0 && result.getDescription().length() > 0) {

                textViewTitle.setText(result.getTitle());
                textViewContent.setText(result.getDescription());


            } else if (result.getTicker() != null) {
                textViewContent.setText(result.getTicker());
            }
            // Starts the asynchronous icon load, which returns at once; the icon appears later
            // through setIcon.
            loadIcon();

            animatedNotificationView.setBackgroundColor(preferences.colorBackground().get());
            // Text colors are stored as strings and parsed here; an unparsable value throws into
            // the catch below, skipping the rest of the styling, but the overlay is still added.
            textViewContent.setTextColor(Color.parseColor(preferences.colorTextContent().get()));
            textViewTitle.setTextColor(Color.parseColor(preferences.colorTextHeader().get()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);

        final Animation slideDownRev = AnimationUtils.loadAnimation(this,
                R.anim.slide_down_revers);


        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        final Animation reverseSlideDown = AnimationUtils.loadAnimation(this, R.anim.reverse_slide_down);
        final Animation reverseSlideUp = AnimationUtils.loadAnimation(this, R.anim.reverse_slide_up);


        slideDownRev.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The content's closing animation hides the icon as it starts, and hides the title and
        // text when it ends.
        reverseSlideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                imageViewIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textViewTitle.setVisibility(View.GONE);
                textViewContent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (Build.MODEL.equals("Moto 360")) {

            displayWidth = 320;
            displayHeight = 320;
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            displayWidth = metrics.widthPixels;
            displayHeight = metrics.heightPixels;
        }
        // A system alert window of the chosen size that takes no focus, keeps the screen on and
        // may extend past the screen edges, with translucent pixels so uncovered areas show
        // through.
        params = new WindowManager.LayoutParams(displayWidth, displayHeight, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);


        // The overlay becomes visible here and is removed only in onDestroy.
        windowManager.addView(layout, params);


        textViewTitle.startAnimation(slideDown);
        textViewContent.startAnimation(slideUp);

        // Created on the UI thread, so the timed and tapped dismissals run on the main looper
        // together with the views they animate.
        final Handler handler = new Handler();
        final Runnable dismissRunnable = new Runnable() {
            public void run() {
                if (!closingAnimationOn) {
                    closingAnimationOn = true;
                    textViewTitle.startAnimation(reverseSlideDown);
                    textViewContent.startAnimation(reverseSlideUp);

                    // Besides the text animations, the view is told to undraw and the icon slides
                    // out over 500 ms.
                    animatedNotificationView.performUndraw();
                    slideDownRev.setDuration(500);
                    imageViewIcon.startAnimation(slideDownRev);
                }
            }
        };
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A tap cancels the pending timed dismissal and posts it at once, so the
                    // overlay closes without waiting out the duration.
                    handler.removeCallbacks(dismissRunnable);
                    handler.post(dismissRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        animatedNotificationView.setOnEventListener(new OnEventListener() {
            @Override
            public void onLoaded() {
                // The timer starts only when the view reports it has loaded, so with index 2 the
                // overlay stays 7500 ms counted from that moment.
                handler.postDelayed(dismissRunnable, duration);
            }

            @Override
            public void onEnded() {
                // When the view reports its end the service stops, and onDestroy then takes the
                // window down.
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        started = false;
        super.onDestroy();
        // The client built in onStartCommand is disconnected; if no overlay was ever added,
        // removeView throws and the empty catch ignores it.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        try {
            windowManager.removeView(layout);
        } catch (Exception e) {
        }
    }


    /**
     * Refills the reused DisplayMetrics from the default display on every call, so it reflects the
     * current display but needs windowManager to have been set in createNotif.
     */
    private int getDisplayWidth() {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
        }
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }

    /**
     * Same as getDisplayWidth, sharing the DisplayMetrics instance, but returns the height in
     * pixels.
     */
    private int getDisplayHeight() {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
        }

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }
}
