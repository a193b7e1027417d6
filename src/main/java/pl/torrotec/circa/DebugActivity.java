/*
 * Shows a toolbar as the action bar above a layout holding a list view; nothing here fills that
 * list.
 */
package pl.torrotec.circa;

import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_debug)
public class DebugActivity extends ActionBarActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById
    ListView listView;

    @AfterViews
    void afterViews() {
        setSupportActionBar(toolbar);
    }

}
