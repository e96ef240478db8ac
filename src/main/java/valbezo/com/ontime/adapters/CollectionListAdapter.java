/*
 * Adapter that shows a list of collection names, one string per row, using the
 * collection_list_single_row layout. Counting, lookup and binding all read this class's own
 * collections reference. That reference starts as the list passed to the constructor, and
 * setCollections can replace it. Replacing it does not notify observers or change the list the
 * superclass was given.
 */
package valbezo.com.ontime.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import valbezo.com.ontime.R;

import java.util.ArrayList;

public class CollectionListAdapter extends ArrayAdapter<String> {
    private final Context context;
    private ArrayList<String> collections;


    public CollectionListAdapter(Context context, int resource, ArrayList<String> entities) {
        super(context, resource, entities);
        this.collections = entities;
        this.context = context;

    }


    public void setCollections(ArrayList<String> collections) {
        this.collections = collections;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollectionRowHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CollectionRowHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.collection_list_single_row, parent, false);
            viewHolder.collectionName = (TextView) convertView.findViewById(R.id.collectiion_row_name);
            // The holder goes on the row's tag so that, when convertView is reused, only the text
            // is rebound.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CollectionRowHolder) convertView.getTag();
        }

        // This guard skips binding when the list is null or empty; getCount reports zero rows in
        // both cases.
        if (collections != null && !collections.isEmpty()) {
            String collectionName = getItem(position);

            viewHolder.collectionName.setText(collectionName);
        }
        return convertView;
    }


    @Override
    public long getItemId(int position) {
        // The row ID is just the position, so IDs are not stable when the list is replaced.
        return position;
    }

    @Override
    public String getItem(int position) {
        return collections.get(position);
    }

    @Override
    public int getCount() {
        // Null and empty both return 0. For example, an empty list from setCollections shows no
        // rows instead of failing in getItem.
        return (collections != null && !collections.isEmpty()) ? collections.size() : 0;
    }

    public class CollectionRowHolder {
        public TextView collectionName;
    }
}
