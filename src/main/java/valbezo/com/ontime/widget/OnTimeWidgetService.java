package valbezo.com.ontime.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViewsService;

/**
 * These fields keep their values between calls, so an intent that lacks an extra reuses the value
 * from the previous call.
 */
public class OnTimeWidgetService extends RemoteViewsService {
    private String category = "";
    private boolean isCategoryTimed;
    private int appWidgetId = 0;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Log.d("OnTime Widget", "Widget  service called");
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }
        if (intent.hasExtra("category")) {
            category = intent.getStringExtra("category");
        }
        if (intent.hasExtra("_is_category_timed")) {
            isCategoryTimed = intent.getBooleanExtra("_is_category_timed", false);
        }
        return new OnTimeWidgetListProvider(this.getApplicationContext(), intent, category, isCategoryTimed);
    }
}
