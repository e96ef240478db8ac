/*
 * Adapter that shows IconPack entries as single text rows, writing each pack's name into the
 * custom_spinner_item layout. getCount, getItem and getView all read its own values reference.
 * setValues swaps that reference without notifying observers, so a change appears only on the next
 * redraw, and the superclass keeps the list it was first given.
 */
package valbezo.com.ontime.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import valbezo.com.ontime.R;
import valbezo.com.ontime.utils.IconPack;

import java.util.List;

public class CustomIconPackAdapter extends ArrayAdapter<IconPack>{

    private Context context;

    private List<IconPack> values;

    public CustomIconPackAdapter(Context context, int textViewResourceId, List<IconPack> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return (values != null) ? values.size() : 0;
    }

    @Override
    public IconPack getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions and change meaning whenever the list is replaced.
        return position;
    }

    public void setValues(List<IconPack> values) {
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RowViewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_spinner_item, parent ,false);
            viewHolder.iconPackName = (TextView) convertView.findViewById(R.id.icon_pack_name);
            // Keeping the holder on the row's tag lets a recycled row skip the findViewById
            // lookup.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RowViewHolder) convertView.getTag();
        }

        // Binding is skipped for a null or empty list; with either, getCount already reports zero
        // rows.
        if (values != null && !values.isEmpty()) {
            IconPack entity = getItem(position);
            viewHolder.iconPackName.setText(entity.name);

        }

        return convertView;
    }

    public class RowViewHolder {
        public TextView iconPackName;

    }
}
