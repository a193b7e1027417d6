/*
 * Listens for posted system notifications and stores each one that has ticker text as an
 * InternalNotification row. It forwards the notification to connected wearable nodes unless its
 * package has an InternalPackage row. Binding builds and connects a Wearable GoogleApiClient,
 * onConnected then registers the data and message listeners, and unbinding removes them and
 * disconnects. Forwarding runs on the UI thread. For each connected node it puts a data item
 * carrying the app icon as a PNG asset, then sends the notification's Gson JSON as a message on
 * START_ACTIVITY_PATH. The annotation framework injects both DAOs.
 */
package pl.torrotec.circa.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import java.io.ByteArrayOutputStream;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.UiThread;

import pl.torrotec.circa.database.DatabaseHelper;
import pl.torrotec.circa.model.InternalNotification;
import pl.torrotec.circa.model.InternalPackage;

@EService
public class NotificationListener extends NotificationListenerService implements DataApi.DataListener, MessageApi.MessageListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * True from onBind until onUnbind. It is static, so it can be read without an instance.
     */
    public static boolean started = false;


    @OrmLiteDao(helper = DatabaseHelper.class, model = InternalPackage.class)
    Dao<InternalPackage, Long> internalPackagesDao;

    @OrmLiteDao(helper = DatabaseHelper.class, model = InternalNotification.class)
    Dao<InternalNotification, Long> notificationDao;

    String START_ACTIVITY_PATH = "/start/MainActivity";
    String QUIZ_EXITED_PATH = "/start/EXIT";

    @Override
    public boolean onUnbind(Intent intent) {
        started = false;
        // Removes the listeners that onConnected added, before disconnecting the client.
        Wearable.DataApi.removeListener(mGoogleApiClient, this);
        Wearable.MessageApi.removeListener(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        started = true;

        try {
            // A fresh client is built on every bind. connect is asynchronous, so listeners are
            // only added once onConnected runs.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            if (!mGoogleApiClient.isConnected())
                mGoogleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onBind(intent);
    }

    /**
     * Serialises the notification with Gson and returns null if that throws.
     */
    String generateDataAsString(InternalNotification in) {
        String s = null;
        try {
            Gson gson = new Gson();
            s = gson.toJson(in).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Produces the same JSON as generateDataAsString, wrapped as a byte Asset, or returns null on
     * failure.
     */
    Asset generateData(InternalNotification in) {
        Asset s = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(in).toString();
            s = Asset.createFromBytes(json.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        try {
            // Notifications without ticker text are skipped entirely: they are neither stored nor
            // forwarded.
            if (sbn != null && sbn.getNotification() != null && sbn.getNotification().tickerText != null) {

                InternalNotification in = new InternalNotification();
                in.setTicker(sbn.getNotification().tickerText.toString());
                in.setPackageName(sbn.getPackageName());
                // An uninstalled or unreadable package gives "(unknown)".
                in.setAppName(getAppNameFromPackage(sbn.getPackageName()));

                // The extras bundle exists only from KitKat on, so this runtime check guards the
                // read on older releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    try {
                        Bundle kitkatExtras = sbn.getNotification().extras;

                        if (kitkatExtras != null) {

                            // Title and text are CharSequences, styled or plain; an absent one reads
                            // as empty. Empty values leave the fields unset.
                            if (!kitkatExtras.getCharSequence("android.title", "").toString().isEmpty())
                                in.setTitle(kitkatExtras.getCharSequence("android.title").toString());
                            // Uses the same empty check as the title. Description stays unset when
                            // the text is empty or absent.
                            if (!kitkatExtras.getCharSequence("android.text", "").toString().isEmpty())
                                in.setDescription(kitkatExtras.getCharSequence("android.text").toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                try {
                    // The notification is stored before the block check, so history includes
                    // notifications from blocked packages. A failed insert is logged and
                    // forwarding still goes ahead.
                    notificationDao.create(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // only forward notifications from packages that are not blocked
                if (internalPackagesDao.queryBuilder().where().eq("packageName", sbn.getPackageName()).countOf() == 0) {
                    sendMessageToWearable(START_ACTIVITY_PATH, in);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the app's icon and encodes it as PNG. Quality is ignored for this lossless format. An
     * icon that is not a BitmapDrawable throws ClassCastException, which the caller catches.
     */
    byte[] getIcon(String packageName) throws Exception {
        Drawable drawable = getPackageManager().getApplicationIcon(packageName);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    GoogleApiClient mGoogleApiClient;

    @UiThread
    void sendMessageToWearable(final String path, final InternalNotification in) {
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult nodes) {


                for (Node node : nodes.getNodes()) {

                    try {
                        // Path is "/icon/" plus the package, for example "/icon/com.example.app",
                        // so each package has one data item that is overwritten by later
                        // notifications.
                        PutDataMapRequest putRequest = PutDataMapRequest.create("/icon/"+in.getPackageName());
                        final DataMap map = putRequest.getDataMap();
                        map.putString("packageName", in.getPackageName());

                        map.putAsset("icon", Asset.createFromBytes(getIcon(in.getPackageName())));

                        Wearable.DataApi.putDataItem(mGoogleApiClient, putRequest.asPutDataRequest())
                                .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                                    @Override
                                    public void onResult(DataApi.DataItemResult dataItemResult) {
                                        if (!dataItemResult.getStatus().isSuccess()) {
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The message body is the notification's JSON, encoded in the platform default
                    // charset.
                    String data=generateDataAsString(in);

                    // Sent even when building or putting the icon data item failed, because that
                    // failure is caught above.
                    Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), path, data.getBytes());


                }

            }
        });
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Registered only once the client is connected. Both listener callbacks below have empty
        // bodies.
        Wearable.DataApi.addListener(mGoogleApiClient, this);
        Wearable.MessageApi.addListener(mGoogleApiClient, this);

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

    }

    /**
     * Returns the installed app's label, or "(unknown)" if the package is not found or any step
     * throws.
     */
    String getAppNameFromPackage(String packagename){
        String name = "(unknown)";
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo( packagename, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                ai = null;
            }
            // getApplicationLabel returns a CharSequence. If that is not a String, the cast
            // throws, the catch below swallows it, and "(unknown)" is kept.
            name = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        } catch(Exception e) {}
        return name;
    }

}
