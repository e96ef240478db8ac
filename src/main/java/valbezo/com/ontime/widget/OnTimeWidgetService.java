/*
 * Creates the grid's row factory from the intent the widget binds with, reading the widget id,
 * category and timed flag from its extras.
 */
package valbezo.com.ontime.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViewsService;

import valbezo.com.ontime.utils.Constants;

public class OnTimeWidgetService extends RemoteViewsService {
    private String category = "";
    private boolean isCategoryTimed;
    private int appWidgetId = 0;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Log.d("OnTime Widget", "Widget  service called");
        // These fields live on the service instance, so an intent missing an extra reuses the
        // value read from an earlier intent.
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }
        if (intent.hasExtra(Constants.CATEGORY)) {
            category = intent.getStringExtra(Constants.CATEGORY);
        }
        if (intent.hasExtra(Constants.CATEGORY_TIMED)) {
            isCategoryTimed = intent.getBooleanExtra(Constants.CATEGORY_TIMED, false);
        }
        return new OnTimeWidgetListProvider(this.getApplicationContext(), intent, category, isCategoryTimed);
    }
}
