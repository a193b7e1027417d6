/*
 * Holds one notification's ticker, package, app name, title and text with a database id; OrmLite
 * maps the annotated fields to columns, and a hand-written Parcel round trip copies all six fields
 * in one fixed order. No accessor exposes id: OrmLite fills it on insert and the Parcel
 * constructor copies it.
 */
package pl.torrotec.circa.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A captured notification: stored in the history, sent to the watch as Gson JSON and handed to
 * WearableService as a Parcelable extra.
 */
@DatabaseTable
public class InternalNotification implements Parcelable {

    /**
     * Zero until the row is created; OrmLite then writes the generated key into this field.
     */
    @DatabaseField(generatedId = true)
    long id;

    @DatabaseField
    String ticker;

    @DatabaseField
    String packageName;

    @DatabaseField
    String appName;

    @DatabaseField
    String title;

    @DatabaseField
    String description;

    /**
     * OrmLite builds queried rows through this no-argument constructor.
     */
    public InternalNotification() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one and not at the same
     * place in the other shifts every later value.
     */
    protected InternalNotification(Parcel in) {
        id = in.readLong();
        ticker = in.readString();
        packageName = in.readString();
        appName = in.readString();
        title = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(ticker);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(title);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the object through this static field, as when getParcelableExtra reads the
     * result extra.
     */
    public static final Creator<InternalNotification> CREATOR = new Creator<InternalNotification>() {
        @Override
        public InternalNotification createFromParcel(Parcel in) {
            return new InternalNotification(in);
        }

        @Override
        public InternalNotification[] newArray(int size) {
            return new InternalNotification[size];
        }
    };

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
