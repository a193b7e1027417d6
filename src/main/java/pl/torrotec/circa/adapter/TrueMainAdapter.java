/*
 * Reads the row labels once from the true_main_rows string array and serves them to a list,
 * binding each label into the text view of one inflated row layout; the array alone decides how
 * many rows there are and in which order.
 */
package pl.torrotec.circa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pl.torrotec.circa.R;

/**
 * The main screen's rows, in the order TrueMainActivity's click switch reads them: sample
 * notification, notification history, appearance.
 */
public class TrueMainAdapter extends BaseAdapter {

    LayoutInflater inflater;
    String[] rows;

    public TrueMainAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        rows = context.getResources().getStringArray(R.array.true_main_rows);
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public Object getItem(int i) {
        return rows[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Recycled rows are reused and only relabelled; attachToRoot is false because the list
        // adds the row itself.
        if (v == null) {
            v = inflater.inflate(R.layout.adapter_true_main, parent, false);
        }
        ((TextView) v.findViewById(R.id.textView)).setText(rows[position]);
        return v;
    }
}
