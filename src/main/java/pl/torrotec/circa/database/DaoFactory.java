/*
 * Gets the ORMLite database helper for a context and stores the newest instance in a static field;
 * getInstance returns null until the first construction.
 */
package pl.torrotec.circa.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class DaoFactory {

	private static  DaoFactory instance;
	
	
	private DatabaseHelper databaseHelper;
	
	public static DaoFactory getInstance() {
		return instance;
	}
	
	
	public DaoFactory(Context ctx) {
		databaseHelper= OpenHelperManager.getHelper(ctx, DatabaseHelper.class);
		instance=this;
	}
	
}
