/*
 * ListView adapter that shows one row per application, each with an icon, a name and a checkbox,
 * and records which rows the user has ticked. Checkbox changes reach onCheckedChanged, which finds
 * the entity through the position stored in the checkbox tag and sets its selected flag. Tapping
 * the name toggles the box, so it takes the same path. getFinalPackages returns the same list
 * object, now carrying those flags.
 */
package valbezo.com.ontime.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import valbezo.com.ontime.R;
import valbezo.com.ontime.entities.ApplicationEntity;

import java.util.List;

public class AppsListAdapter extends ArrayAdapter<ApplicationEntity> implements CompoundButton.OnCheckedChangeListener {
    private final Context context;
    /**
     * The superclass gets the same list at construction, but getItem and getCount read only this
     * field. setPackages therefore changes what is shown while the superclass keeps its original
     * reference.
     */
    private List<ApplicationEntity> packages;


    public AppsListAdapter(Context context, int resource, List<ApplicationEntity> entities) {
        super(context, resource, entities);
        this.packages = entities;
        this.context = context;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the position set in getView, so a recycled checkbox writes to the entity it
        // is bound to now, not the one it showed before.
        int position = (int) buttonView.getTag();
        if (isChecked) {
            packages.get(position).setIsSelected(true);
        } else {
            packages.get(position).setIsSelected(false);
        }
    }


    public void setPackages(List<ApplicationEntity> packages) {
        this.packages = packages;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppRowViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new AppRowViewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.apps_list_single_row, parent, false);
            // Row views are found once and kept in a holder on the row's tag, so a recycled row
            // skips the findViewById lookups.
            viewHolder.rowcontainer = convertView.findViewById(R.id.app_row_container);
            viewHolder.appImage = (ImageView) convertView.findViewById(R.id.app_row_icon);
            viewHolder.appImageBg = (FrameLayout) convertView.findViewById(R.id.app_icon_bg);
            viewHolder.appName = (TextView) convertView.findViewById(R.id.app_row_name);
            viewHolder.appCheckBox = (CheckBox) convertView.findViewById(R.id.app_check_box);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppRowViewHolder) convertView.getTag();
        }

        if (packages != null && !packages.isEmpty()) {
            ApplicationEntity entity = getItem(position);

            viewHolder.appName.setText(entity.getLabel());
            Picasso.with(context).load(entity.getIconUri()).placeholder(R.drawable.circle_app).into(viewHolder.appImage);
            // The tag has to be set before setChecked. On a recycled row the listener from the
            // earlier binding is still attached, and setChecked fires it. The callback then reads
            // this new position and writes the entity's own value back, so nothing changes.
            viewHolder.appCheckBox.setTag(position);
            if (entity.isSelected()) {
                viewHolder.appCheckBox.setChecked(true);
            } else {
                viewHolder.appCheckBox.setChecked(false);
            }
            viewHolder.appCheckBox.setOnCheckedChangeListener(this);
            // Final copy so the anonymous listener reaches this row's checkbox even after the
            // holder variable is reused.
            final AppRowViewHolder holder = viewHolder;
            viewHolder.appName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the checkbox is toggled here; the entity's flag is updated by
                    // onCheckedChanged when the check state changes.
                    if (holder.appCheckBox.isChecked()) {
                        holder.appCheckBox.setChecked(false);
                    } else {
                        holder.appCheckBox.setChecked(true);
                    }
                }
            });

        }
        return convertView;
    }

    public List<ApplicationEntity> getFinalPackages() {

        // This is the live list whose entities onCheckedChanged has been updating, not a filtered
        // copy of the selected ones.
        return packages;
    }

    @Override
    public long getItemId(int position) {
        // IDs are just positions, so an ID refers to a different entity once the list is replaced.
        return position;
    }

    @Override
    public ApplicationEntity getItem(int position) {
        return packages.get(position);
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero rows, so getView is not asked to bind an entity for
        // them.
        return (packages != null && !packages.isEmpty()) ? packages.size() : 0;
    }

    public class AppRowViewHolder {
        public View rowcontainer;
        public ImageView appImage;
        public FrameLayout appImageBg;
        public TextView appName;
        public CheckBox appCheckBox;
    }
}
