/*
 * RecyclerView adapter that lays out application entities as a grid of icon and label cells and
 * opens CircularRevealActivity when a cell is tapped. The entity list can be replaced as a whole
 * or added to, and neither call notifies RecyclerView. On each tap the app's icon is decoded again
 * into a bitmap and reduced to one colour by getDominantColor. That colour and the package name go
 * to the launched screen as extras.
 */
package valbezo.com.ontime.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import valbezo.com.ontime.R;
import valbezo.com.ontime.entities.ApplicationEntity;
import valbezo.com.ontime.utils.Constants;
import valbezo.com.ontime.views.CircularRevealActivity;

import java.util.ArrayList;
import java.util.List;

public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Starts empty rather than null. The setter can still store null, and getItemCount and
     * onBindViewHolder both check for that.
     */
    private List<ApplicationEntity> applicationEntities = new ArrayList<ApplicationEntity>();

    public void setApplicationEntities(List<ApplicationEntity> applicationEntities) {
        this.applicationEntities = applicationEntities;
    }

    public void addApplicationEntity(ApplicationEntity applicationEntity) {
        // Adds to whichever list is held at the time; after setApplicationEntities, that is the
        // caller's own list object.
        this.applicationEntities.add(applicationEntity);
    }


    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mainContainer;
        public ImageView appImage;
        public TextView appName;


        public ViewHolder(View itemView) {
            super(itemView);
            // The whole item view is kept as the click target, so a tap anywhere in the cell
            // launches the app.
            mainContainer = itemView;
            appImage = (ImageView) itemView.findViewById(R.id.grid_app_image);
            appName = (TextView) itemView.findViewById(R.id.grid_app_name);

        }
    }


    // Provide a suitable constructor (depends on the kind of dataset)
    public AppGridAdapter(Context context) {
        this.mContext = context;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public AppGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewTypeIcon) {

        // Inflating against the parent with attachToRoot false gives the cell the parent's layout
        // params, while RecyclerView still attaches it itself.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);


        // Inflate the custom layout
        View itemView = inflater.inflate(R.layout.auto_category_grid_item, parent, false);

        return new ViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // - get the application entity at this position
        // - replace the contents of the view with that entity

        if (applicationEntities != null && !applicationEntities.isEmpty()) {
            final ApplicationEntity entity = applicationEntities.get(position);
            TextView appNameText = viewHolder.appName;
            appNameText.setText(entity.getLabel());
            // The placeholder is shown until Picasso finishes loading the icon URI, so a recycled
            // cell does not keep showing its previous icon in the meantime.
            Picasso.with(mContext).load(entity.getIconUri()).placeholder(R.drawable.circle_app).into(viewHolder.appImage);
            // The position goes into the view's tag and is read back on click. The listener
            // therefore uses whatever position the cell was most recently bound to.
            viewHolder.mainContainer.setTag(position);
            viewHolder.mainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    ApplicationEntity applicationEntity = applicationEntities.get(position);
                    Intent launchIntent = new Intent(mContext.getApplicationContext(), CircularRevealActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    launchIntent.setAction(Constants.INTENT_ACTION_AUTO_CAT_LAUNCH_APP);
                    // Sets the intent's data to the intent's own intent: URI. It is built after
                    // the action is set, so the URI carries both the target component and the
                    // action.
                    launchIntent.setData(Uri.parse(launchIntent.toUri(Intent.URI_INTENT_SCHEME)));
                    Uri uri = Uri.parse(applicationEntity.getIconUri());
                    final Bundle extras = new Bundle();

                    // If the icon cannot be loaded or decoded, MAJOR_COLOR is left out of the
                    // extras and the launch still goes ahead with only the package name.
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                        int color = getDominantColor(bitmap);
                        extras.putInt(Constants.MAJOR_COLOR, color);
                    } catch (Exception e) {
                        Log.d("OnTime", "Bitmap Not found for Auto category app -" + applicationEntity.getPackageName());
                    }

                    // The extra named app_name carries the package name, not the displayed label.
                    extras.putString("app_name", applicationEntity.getPackageName());
                    launchIntent.putExtras(extras);
                    mContext.startActivity(launchIntent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return (applicationEntities != null) ? applicationEntities.size() : 0;
    }

    public static int getDominantColor(Bitmap bitmap) {
        // 0 is the default. On Lollipop and above, Palette also returns it when it finds no
        // vibrant swatch.
        int color = 0;

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Palette palette = Palette.from(bitmap).generate();
            color = palette.getVibrantColor(color);
        } else {
            // Scaling down to a single pixel averages the image colour
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
            // The single pixel holds the blended ARGB value of the whole icon, alpha included.
            color = newBitmap.getPixel(0, 0);
        }

        return color;
    }

}
