/*
 * OrmLite open helper for the circa.db file: the constructor passes the raw ormlite_config
 * resource so table definitions come from that pre-generated file, onCreate creates the
 * notification and package tables, and onUpgrade reuses onCreate after dropping them.
 */
package pl.torrotec.circa.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import pl.torrotec.circa.R;
import pl.torrotec.circa.model.InternalNotification;
import pl.torrotec.circa.model.InternalPackage;

/**
 * Holds the notification history and the blocked packages. An upgrade drops and recreates both
 * tables.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    static final String DATABASE_NAME = "circa.db";
    /**
     * Raising this number makes the next open of the database run onUpgrade.
     */
    static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // createTable throws the checked SQLException, which this override cannot declare, so it
        // is rethrown unchecked and opening the database fails.
        try {
            TableUtils.createTable(connectionSource, InternalNotification.class);
            TableUtils.createTable(connectionSource, InternalPackage.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores drop errors, so a missing table does not stop the recreation.
            TableUtils.dropTable(connectionSource, InternalNotification.class, true);
            TableUtils.dropTable(connectionSource, InternalPackage.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
