/*
 * When run as a standalone program, writes the ORMLite table configuration file
 * "ormlite_config.txt" for the classes in MODELS, which holds only InternalNotification.
 */
package pl.torrotec.circa.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

import pl.torrotec.circa.model.InternalNotification;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {


	public static final Class<?>[] MODELS =  new Class[] { InternalNotification.class};


	public static void main(String[] args) throws SQLException, IOException {
		writeConfigFile("ormlite_config.txt", MODELS);
	}
}
