/*
 * Supplies the rows of a widget's app grid. It loads one category's app list from the database and
 * turns each entry into a RemoteViews cell with a label, an icon and click data. onCreate and
 * onDataSetChanged both refill packagesToDisplay, which getCount and getViewAt then read, so a
 * data-changed notification from the widget host is what refreshes the list. Each cell's fill-in
 * intent carries the row position, a dominant color taken from the icon, the package name and the
 * category, and is merged into the grid's pending intent template.
 */
package valbezo.com.ontime.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import valbezo.com.ontime.R;
import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.WidgetRowEntity;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.utils.Constants;
import valbezo.com.ontime.utils.IconPack;
import valbezo.com.ontime.utils.Utilities;

import java.util.List;

public class OnTimeWidgetListProvider implements RemoteViewsService.RemoteViewsFactory {
    private Context context = null;
    private final OnTimePreferences preferences;
    private final PackageManager packageManager;
    private final String category;
    private final boolean isCategoryTimed;
    /**
     * Null until the first fetch; getCount treats null as an empty list.
     */
    private List<WidgetRowEntity> packagesToDisplay;
    /**
     * Holds the dominant icon color of the most recently built row, which is passed on in that
     * row's click intent.
     */
    private int color;

    /**
     * The intent is not stored; only the category and timed flag already unpacked from it are
     * kept.
     */
    public OnTimeWidgetListProvider(Context ctx, Intent intent, String category, boolean isCategoryTimed) {
        this.context = ctx;
        this.category = category;
        this.isCategoryTimed = isCategoryTimed;
        this.packageManager = context.getPackageManager();
        this.preferences = OnTimePreferences.getInstance(context);
    }

    @Override
    public void onCreate() {
        fetchAppsFromDB();
    }

    @Override
    public void onDataSetChanged() {
        fetchAppsFromDB();
    }

    /**
     * Builds a new database wrapper on each call and replaces the whole list, so rows are never
     * merged with those of an earlier fetch.
     */
    private void fetchAppsFromDB() {
        OnTimeDBWrapper dbWrapper = new OnTimeDBWrapper(context);
        packagesToDisplay = dbWrapper.getWidgetItems(context, category, isCategoryTimed);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        if (packagesToDisplay != null && packagesToDisplay.size() > 0) {
            return packagesToDisplay.size();
        } else {
            return 0;
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public RemoteViews getViewAt(int index) {
        // Expects index below getCount(); every row uses the one grid item layout, which matches
        // getViewTypeCount.
        RemoteViews mainView = new RemoteViews(context.getPackageName(), R.layout.widget_grid_item);
        WidgetRowEntity rowEntity = packagesToDisplay.get(index);
        String applicationPackage = rowEntity.packageName;
        CharSequence nameOfApp = rowEntity.appLabel;
        Drawable appIcon = rowEntity.appIcon;

        if (preferences.getShowWidgetIconLabel()) {
            mainView.setViewVisibility(R.id.app_widget_name, View.VISIBLE);
            mainView.setTextViewText(R.id.app_widget_name, nameOfApp);
        } else {
            mainView.setViewVisibility(R.id.app_widget_name, View.GONE);
        }
        mainView.setTextColor(R.id.app_widget_name, preferences.getWidgetTextColor());
        if (appIcon != null) {
            final Bitmap bitmap;
            //icons other than bitmaps (layer, adaptive, vector) are drawn onto a fresh bitmap.
            if (!(appIcon instanceof BitmapDrawable)) {
                // Such an icon has no backing bitmap, so it is drawn at its intrinsic size onto a
                // new ARGB_8888 bitmap.
                int w = appIcon.getIntrinsicWidth();
                int h = appIcon.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                appIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                appIcon.draw(canvas);
            } else {
                bitmap = ((BitmapDrawable) appIcon).getBitmap();
            }

            //if icon packs views need to be set, do that from here.
            if (preferences.getIsIconPackSelected() && !preferences.getIconPackSelcted().isEmpty() && !preferences.getIconPackSelcted().equals("None")) {
                IconPack iconPack = new IconPack();
                iconPack.setContext(context);
                iconPack.packageName = preferences.getIconPackSelcted();
                iconPack.name = preferences.getIconPackSelcted();
                Drawable iconPackDrawable = iconPack.getDrawableIconForPackage(applicationPackage, appIcon);
                // When the pack has no icon for this package, the app's own bitmap is shown
                // instead.
                if (iconPackDrawable != null) {
                    Bitmap iconBitmap = ((BitmapDrawable) iconPackDrawable).getBitmap();
                    mainView.setImageViewBitmap(R.id.app_widget_icon, iconBitmap);
                } else {
                    mainView.setImageViewBitmap(R.id.app_widget_icon, bitmap);
                }
            } else {
                mainView.setImageViewBitmap(R.id.app_widget_icon, bitmap);
            }
            //get major colors of apps icon.
            color = getDominantColor(bitmap);

            // Padding shrinks the icon inside its cell: "Default" gives 2 dp, "Small" gives 4 dp,
            // and any other size setting gives none.
            int iconPadding = 0;
            if (preferences.getWidgetIconSize().equals("Default")) {
                iconPadding = Utilities.convertDip2Pixels(context, 2);
            } else if (preferences.getWidgetIconSize().equals("Small")) {
                iconPadding = Utilities.convertDip2Pixels(context, 4);
            }
            mainView.setViewPadding(R.id.app_widget_icon, iconPadding, iconPadding, iconPadding, iconPadding);

        }
        // This fill-in intent is merged into the template set on the grid, so a tap opens the
        // template's activity with this row's extras.
        mainView.setOnClickFillInIntent(R.id.widget_container, getIntentForApplication(applicationPackage, index, color));
        return mainView;
    }

    private Intent getIntentForApplication(String applicationPackage, int position, int major_color) {
        Intent applicationIntent = new Intent();
        applicationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With a null or empty package, the intent carries only its flags and no extras.
        if (applicationPackage != null && applicationPackage.length() > 0) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("position", position);
            mBundle.putInt(Constants.MAJOR_COLOR, major_color);
            mBundle.putString("app_name", applicationPackage);
            mBundle.putString(Constants.CATEGORY, category);
            mBundle.putBoolean(Constants.CATEGORY_TIMED, isCategoryTimed);
            applicationIntent.putExtras(mBundle);
        }
        return applicationIntent;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0 and hasStableIds is false, so the host cannot match rows by id
        // across refreshes.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * From Lollipop on, Palette's vibrant swatch is used, and 0 is returned when no vibrant color
     * is found. Below that, the bitmap is scaled with filtering down to 1x1, and that single pixel
     * approximates its average color.
     */
    public static int getDominantColor(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Palette palette = Palette.from(bitmap).generate();
            return palette.getVibrantColor(0);
        }else {
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
            return newBitmap.getPixel(0, 0);
        }
    }
}
