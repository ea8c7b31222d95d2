/*
 * Turns the list passed in, which is kept by reference and not copied, into rows inflated from
 * spinner_nav_item, each showing its item's icon resource and title text.
 */
package mivovik.androidapps.callerinfo.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.views.R;

import java.util.ArrayList;

/**
 * Spinner adapter showing each item's icon and title, in the spinner and in its drop-down.
 */
public class ContactNavigationAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<SpinnerContactItems> items;

    public ContactNavigationAdapter(Context context, ArrayList<SpinnerContactItems> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SpinnerContactItems getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row offered for reuse is kept; the icon and title are both rebound below, so a
        // recycled row never keeps another item's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_nav_item, parent, false);
        }
        SpinnerContactItems item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.nav_spinner_icon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.nav_spinner_title)).setText(item.getTitle());
        return convertView;
    }
}
