/*
 * App widget that shows one saved custom collection as a grid whose items come from
 * OnTimeWidgetService. A refresh broadcast sent by updateWidget may carry a new collection name,
 * which onReceive saves before telling the grid its data changed and rebuilding every instance
 * through onUpdate. updateWidgetListView builds each instance from preferences: layout by column
 * width, heading gravity, visibility toggles, colors, the remote adapter intent, and the click
 * template that opens CircularRevealActivity. A package-removed broadcast re-sends the refresh
 * with the current collection.
 */
package valbezo.com.ontime.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import valbezo.com.ontime.R;
import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.utils.Constants;
import valbezo.com.ontime.views.CircularRevealActivity;

public class CustomCollectionWidgetProvider extends AppWidgetProvider {

    /**
     * Assigned at the start of updateWidgetListView and of each handled branch in onReceive,
     * before any read.
     */
    private OnTimePreferences preferences;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d("OnTime Widget","OnTime Custom Collection Widget OnEnabled called");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("OnTime Widget","OnUpdate Custom Collection called");
        ComponentName thisWidget = new ComponentName(context, CustomCollectionWidgetProvider.class);
        // Ignores the appWidgetIds argument and asks the manager for every instance of this
        // provider, so all of them are rebuilt.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        final int N = allWidgetIds.length;
        for (int i = 0; i < N; ++i) {
            RemoteViews remoteViews = updateWidgetListView(context, allWidgetIds[i]);
            appWidgetManager.updateAppWidget(allWidgetIds[i], remoteViews);
        }
    }

    private RemoteViews updateWidgetListView(Context context, int appWidgetId) {
        Log.d("OnTime Widget","OnTime Custom Collection Widget Update ListView called");
        preferences = OnTimePreferences.getInstance(context);
        OnTimeDBWrapper dbWrapper = new OnTimeDBWrapper(context);
        String collection;
        // If the saved collection no longer exists as a category in the database, the saved name
        // is cleared. The widget then takes the empty-state branch below.
        if (dbWrapper.isCategoryAdded(preferences.getCustomSavedCollection()))
            collection = preferences.getCustomSavedCollection();
        else {
            preferences.setCustomSavedCollection("");
            collection = preferences.getCustomSavedCollection();
        }
        RemoteViews remoteViews;
        // "Default" picks the regular layout and "Large" the large one. Any other value, including
        // "Small", falls to the small layout.
        if (preferences.getWidgetColumnWidth().equals("Default"))
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.on_time_custom_widget);
        else if (preferences.getWidgetColumnWidth().equals("Large"))
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.on_time_custom_widget_large);
        else
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.on_time_custom_widget_small);


        // "Center" and "Right" map to their gravities. Anything else, including "Left", aligns to
        // START.
        if (preferences.getCategoryNameAlignment().equals("Center"))
            remoteViews
                    .setInt(R.id.widget_heading_text_container, "setGravity",
                            Gravity.CENTER_HORIZONTAL);
        else if (preferences.getCategoryNameAlignment().equals("Right"))
            remoteViews
                    .setInt(R.id.widget_heading_text_container, "setGravity",
                            Gravity.END);
        else
            remoteViews
                    .setInt(R.id.widget_heading_text_container, "setGravity",
                            Gravity.START);

        // An empty collection hides the grid and shows the empty-state text instead.
        if (collection.isEmpty()) {
            remoteViews.setViewVisibility(R.id.empty_state_text, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_grid_container, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.empty_state_text, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_grid_container, View.VISIBLE);
        }
        Log.d("OnTime Widget","OnTime saved collection read as "+collection);
        // The collection name doubles as the widget heading, shown only when the category-name
        // setting is on.
        remoteViews.setTextViewText(R.id.custom_time_slot,collection);

        if (!preferences.getShowLineIndicator())
            remoteViews.setViewVisibility(R.id.widget_line_indicator, View.GONE);
        else
            remoteViews.setViewVisibility(R.id.widget_line_indicator, View.VISIBLE);

        if (!preferences.getShowCatgeoryName())
            remoteViews.setViewVisibility(R.id.custom_time_slot, View.GONE);
        else
            remoteViews.setViewVisibility(R.id.custom_time_slot, View.VISIBLE);

        remoteViews.setInt(R.id.custom_widget_horizontal_grid, "setBackgroundColor",
                preferences.getWidgetBackgroundColor());

        remoteViews.setTextColor(R.id.custom_time_slot,
                preferences.getWidgetHeaderTextColor());

        // The service intent carries this widget's id, the collection name and CATEGORY_TIMED
        // false, which the service reads to fill the grid.
        Intent svcIntent = new Intent(context, OnTimeWidgetService.class);
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent launchPendingIntentTemplate
                = getLaunchPendingIntentTemplate(context);
        remoteViews.setPendingIntentTemplate(R.id.custom_widget_horizontal_grid,
                launchPendingIntentTemplate);
        svcIntent.putExtra(Constants.CATEGORY, collection);
        svcIntent.putExtra(Constants.CATEGORY_TIMED, false);
        // Sets the intent's data to its own URI so intents for different widget ids or collections
        // are not treated as equal, since Intent equality ignores extras.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter
                (R.id.custom_widget_horizontal_grid, svcIntent);
        return remoteViews;
    }

    /**
     * Builds the template used for clicks on grid items. It uses request code 0 and
     * FLAG_UPDATE_CURRENT, so repeated calls share one PendingIntent whose intent is refreshed
     * each time.
     */
    static  PendingIntent getLaunchPendingIntentTemplate(Context context) {
        Intent launchIntent = new Intent(context.getApplicationContext(),
                CircularRevealActivity.class);
        launchIntent.setAction(Constants.INTENT_ACTION_WIDGET_LAUNCH_APP);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchIntent.setData(
                Uri.parse(launchIntent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity
                (context,0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Constants.INTENT_ACTION_UPDATE_ONTIME_CUSTOM_WIDGET)) {
            Log.d("OnTime Widget","onReceive called");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisAppWidget =
                    new ComponentName(context.getPackageName(),
                            CustomCollectionWidgetProvider.class.getName());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            preferences  = OnTimePreferences.getInstance(context);
            String collection;
            // The saved collection is replaced only when the broadcast carries a CATEGORY extra;
            // otherwise the stored one is kept.
            if (intent.getExtras() != null && intent.hasExtra(Constants.CATEGORY)) {
                collection = intent.getExtras().getString(Constants.CATEGORY);
                Log.d("OnTime Widget","on Custom Collection Receiver collection received is"+collection);
                preferences.setCustomSavedCollection(collection);

            }
            // Marking the grid's data stale before onUpdate makes the service reload its items for
            // the possibly new collection.
            appWidgetManager.notifyAppWidgetViewDataChanged
                    (appWidgetIds,R.id.custom_widget_horizontal_grid);
            onUpdate(context, appWidgetManager, appWidgetIds);
        }

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            Log.d("OnTime Widget","onReceive called for package removed called");
            preferences  = OnTimePreferences.getInstance(context);
            String collection = preferences.getCustomSavedCollection();
            updateWidget(context, collection);
        }
        // Passing every broadcast on to the base class keeps the standard widget actions
        // dispatched to onUpdate, onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    /**
     * Sends the refresh broadcast that onReceive handles. setPackage limits delivery to receivers
     * in this app, and the collection extra is always attached.
     */
    public static void updateWidget(Context context, String collection) {
        Intent updateWidgetIntent = new Intent();
        updateWidgetIntent.setAction(Constants.INTENT_ACTION_UPDATE_ONTIME_CUSTOM_WIDGET);
        updateWidgetIntent.putExtra(Constants.CATEGORY, collection);
        updateWidgetIntent.setPackage(context.getPackageName());
        context.sendBroadcast(updateWidgetIntent);
    }

    /**
     * Only logs. No saved preference is cleared when the last instance is removed.
     */
    @Override
    public void onDisabled(Context context) {
        Log.d("OnTime Widget","onDisabled Custom Collection Called");
    }

}
