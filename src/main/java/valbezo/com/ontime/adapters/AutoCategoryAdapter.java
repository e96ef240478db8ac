/*
 * Adapter that shows Type entries as single text rows, writing each entry's typeName into the
 * custom_spinner_item layout. It keeps its own reference to the values list, and getCount, getItem
 * and getView all read from that reference. setValues replaces the reference without notifying
 * observers, and the superclass keeps the list it was given at construction.
 */
package valbezo.com.ontime.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import valbezo.com.ontime.R;
import valbezo.com.ontime.entities.Type;

import java.util.List;

public class AutoCategoryAdapter extends ArrayAdapter<Type> {

    private Context context;

    private List<Type> values;

    public AutoCategoryAdapter(Context context, int textViewResourceId, List<Type> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return (values != null) ? values.size() : 0;
    }

    @Override
    public Type getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so an ID points to a different Type after setValues replaces the
        // list.
        return position;
    }

    public void setValues(List<Type> values) {
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RowViewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_spinner_item, parent, false);
            viewHolder.categoryName = (TextView) convertView.findViewById(R.id.icon_pack_name);
            // The holder is stored on the row view, so recycled rows reuse the TextView lookup
            // instead of searching for it again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RowViewHolder) convertView.getTag();
        }

        // This check keeps binding off a null or empty list; with either, getCount is already
        // zero.
        if (values != null && !values.isEmpty()) {
            Type entity = getItem(position);
            viewHolder.categoryName.setText(entity.typeName);

        }

        return convertView;
    }

    public class RowViewHolder {
        public TextView categoryName;

    }
}
