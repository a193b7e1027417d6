/*
 * Shows the stored notification history from an OrmLite database. afterViews sets up the action
 * bar and calls prepareList, which AndroidAnnotations runs on a background thread. It loads all
 * notifications and collects the distinct names of every stored package. On success it hands over
 * to setList on the UI thread, which builds the adapter. The package DAO is passed to the adapter
 * as well.
 */
package pl.torrotec.circa;

import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import pl.torrotec.circa.adapter.HistoryAdapter;
import pl.torrotec.circa.database.DatabaseHelper;
import pl.torrotec.circa.model.InternalNotification;
import pl.torrotec.circa.model.InternalPackage;

@EActivity(R.layout.activity_true_main)
public class HistoryActivity extends ActionBarActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById
    ListView listView;

    @OrmLiteDao(helper = DatabaseHelper.class, model = InternalNotification.class)
    Dao<InternalNotification, Long> notificationDao;

    List<InternalNotification> notifications;

    @OrmLiteDao(helper = DatabaseHelper.class, model = InternalPackage.class)
    Dao<InternalPackage, Long> internalPackagesDao;

    HistoryAdapter adapter;

    /**
     * Distinct package names from the package table, filled by prepareList before setList reads
     * them.
     */
    ArrayList<String> blockedPackages = new ArrayList<String>();

    @AfterViews
    void afterViews(){
        setSupportActionBar(toolbar);

        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_padded, null);
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prepareList();
    }

    @Background
    void prepareList(){
        try {
            // Database reads happen here, off the UI thread, because of the @Background
            // annotation.
            notifications = notificationDao.queryForAll();

            List<InternalPackage> packages = internalPackagesDao.queryForAll();

            if (packages != null){
                for (InternalPackage internalPackage : packages){
                    // The contains check keeps each name once even if several rows share a
                    // package.
                    if (!blockedPackages.contains(internalPackage.getPackageName())){
                        blockedPackages.add(internalPackage.getPackageName());
                    }
                }
            }

            // A null result is turned into an exception so setList is skipped; the error is only
            // printed, and the list stays empty.
            if (notifications == null){
                throw new Exception();
            }

            setList();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread, because the adapter and ListView may only be touched there.
     */
    @UiThread
    void setList(){
        adapter = new HistoryAdapter(this, notifications, blockedPackages, internalPackagesDao);
        listView.setAdapter(adapter);
    }

}
