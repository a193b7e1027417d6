/*
 * Shows stored notifications as list rows, using the app name (or the package name if there is
 * none) as the title and the ticker text as the description. Each row has a popup menu that
 * toggles whether the notification's package is blocked. Block state is kept in two places that
 * change together: the blockedPackages list passed in by the caller, and InternalPackage rows
 * written through the DAO. A toggle updates the list first and then inserts or deletes the
 * database rows. If the adapter is built with a null context, getCount reports zero rows.
 */
package pl.torrotec.circa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.ArrayList;
import java.util.List;

import pl.torrotec.circa.R;
import pl.torrotec.circa.model.InternalNotification;
import pl.torrotec.circa.model.InternalPackage;

public class HistoryAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<InternalNotification> notifications;
    ArrayList<String> blockedPackages;
    Dao<InternalPackage, Long> internalPackagesDao;

    public HistoryAdapter(Context context, List<InternalNotification> notifications, ArrayList<String> blockedPackages, Dao<InternalPackage, Long> internalPackagesDao) {
        this.context = context;
        // With a null context the list, the blocked set and the DAO all stay null, and getCount
        // returns 0, so getView is never asked to bind a row.
        if (context != null) {
            inflater = LayoutInflater.from(context);
            this.notifications = notifications;
            this.blockedPackages = blockedPackages;
            this.internalPackagesDao = internalPackagesDao;
        }
    }

    @Override
    public int getCount() {
        if (context != null && notifications != null)
            return notifications.size();
        else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Row data is read from the list by position, not through getItem.
        final InternalNotification notification = notifications.get(position);
        ViewHolder itemHolder = null;
        // A new row inflates the layout and caches its three child views in the tag. A recycled
        // row reuses those views, so every field below must be set again or the row would show the
        // previous notification's text.
        if (v == null) {
            itemHolder = new ViewHolder();

            v = inflater.inflate(R.layout.adapter_history, parent, false);

            itemHolder.textView = v.findViewById(R.id.textView);
            itemHolder.textViewDesc = v.findViewById(R.id.textViewDesc);
            itemHolder.more = v.findViewById(R.id.more);


            v.setTag(itemHolder);

        } else {

            itemHolder = (ViewHolder) v.getTag();


        }

        try {
            // The title falls back from app name to package name to empty text. The empty case
            // still has to set text because the row may be recycled.
            if (notification.getAppName() != null)
                itemHolder.textView.setText(notification.getAppName());
            else if (notification.getPackageName() != null)
                itemHolder.textView.setText(notification.getPackageName());
            else
                itemHolder.textView.setText("");
        } catch (Exception e) {
            itemHolder.textView.setText("");
        }


        try {
            // If reading or setting the ticker throws, the description is blanked rather than left
            // stale.
            itemHolder.textViewDesc.setText(notification.getTicker());

        } catch (Exception e) {
            itemHolder.textViewDesc.setText("");
        }

        // A new listener is attached on every bind and replaces the old one, so a click always
        // acts on the notification this row shows now.
        itemHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PopupMenu popup = new PopupMenu(context, view);
                popup.inflate(R.menu.history_adapter);
                // The menu title mirrors the current state: "unblock" if the package is already in
                // the blocked list, otherwise "block".
                MenuItem item = popup.getMenu().findItem(R.id.block);
                if (item != null) {
                    if (blockedPackages.contains(notification.getPackageName())) {
                        item.setTitle(R.string.unblock);
                    } else
                        item.setTitle(R.string.block);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The handler does not check which item was chosen. It toggles the state:
                        // a blocked package is removed from the list and from the table, and any
                        // other package is added to both.
                        if (blockedPackages.contains(notification.getPackageName())) {
                            blockedPackages.remove(notification.getPackageName());
                            // The in-memory list has already changed before this database write. A
                            // failed write is only logged, so the list and the table can then
                            // differ.
                            try {
                                DeleteBuilder<InternalPackage, Long> delb = internalPackagesDao.deleteBuilder();
                                // Deletes every row with this packageName, so duplicate rows from
                                // repeated inserts are all removed together.
                                delb.where().eq("packageName", notification.getPackageName());
                                delb.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            blockedPackages.add(notification.getPackageName());

                            try {
                                InternalPackage pg = new InternalPackage();
                                pg.setPackageName(notification.getPackageName());

                                internalPackagesDao.create(pg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Returning false reports the menu click as not consumed.
                        return false;

                    }
                });
                popup.show();
            }
        });

        return v;
    }

    /**
     * Holds the inflated row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView textView, textViewDesc;
        View more;
    }
}
