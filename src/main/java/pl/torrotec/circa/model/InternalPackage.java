/*
 * Maps one blocked package name to a table row with a generated key; the default constructor
 * serves OrmLite, and lookups go by the packageName column.
 */
package pl.torrotec.circa.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A blocked package: notifications from it are stored but not forwarded to the watch.
 */
@DatabaseTable
public class InternalPackage {

    @DatabaseField(generatedId = true)
    long id;

    @DatabaseField
    String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
