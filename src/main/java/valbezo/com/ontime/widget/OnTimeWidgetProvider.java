/*
 * Drives a home-screen widget that shows the apps for the current part of the day. onUpdate
 * rebuilds every instance of the widget: it works out the time slot from the four start times in
 * preferences, picks the layout and styling from preferences, and binds the grid to
 * OnTimeWidgetService with that slot as its category. It then sets one alarm for the next slot
 * boundary. The alarm's broadcast comes back to onReceive, which marks the grid data as changed
 * and runs onUpdate again, so each slot change repeats the cycle. onDisabled cancels that alarm
 * when the last instance is removed.
 */
package valbezo.com.ontime.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import valbezo.com.ontime.R;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.utils.Constants;
import valbezo.com.ontime.views.CircularRevealActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OnTimeWidgetProvider extends AppWidgetProvider {
    /**
     * Assigned by getCurrentTimeSlot and scheduleForNextUpdate; updateWidgetListView reads it only
     * after calling getCurrentTimeSlot.
     */
    private OnTimePreferences preferences;
    /**
     * The system may create a new receiver instance for each broadcast, so this cache holds only
     * within one instance; onDisabled therefore looks the intent up again.
     */
    private PendingIntent scheduleUpdateIntent = null;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        android.util.Log.d("OnTime Widget", "OnTime Widget OnEnabled called");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("OnTime Widget", "OnUpdate called");
        ComponentName thisWidget = new ComponentName(context, OnTimeWidgetProvider.class);
        // All instances are rebuilt, not only the passed appWidgetIds, so the custom update action
        // can reuse this method with any id list.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        final int N = allWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = allWidgetIds[i];
            RemoteViews remoteViews = updateWidgetListView(context, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
        // No alarm is set when no instance exists.
        if (N > 0) {
            scheduleForNextUpdate(context);
        }
    }

    /**
     * Each start-time calendar keeps today's date and takes its hour and minute from the stored
     * millisecond value, with seconds and milliseconds zeroed. The comparisons are strict, so a
     * time exactly equal to a boundary matches no slot branch. Example with starts of 06:00,
     * 12:00, 17:00 and 21:00: at 14:30 the alarm is set for 17:00 today; at 22:10 it is set for
     * 06:00 tomorrow; at 03:00 it falls to the last branch and is set for 06:00 today.
     */
    private void scheduleForNextUpdate(Context context) {
        android.util.Log.d("OnTime Widget", "Calendar Scheduled update called");
        preferences = OnTimePreferences.getInstance(context);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Calendar morningCal = Calendar.getInstance();
        Calendar afternoonCal = Calendar.getInstance();
        Calendar eveningCal = Calendar.getInstance();
        Calendar nightCal = Calendar.getInstance();
        Calendar dayEndCal = Calendar.getInstance();
        // The lenient Calendar rolls hour 24 over to midnight at the start of the next day, which
        // is the upper bound of the night slot.
        dayEndCal.set(Calendar.HOUR_OF_DAY, 24);
        dayEndCal.set(Calendar.MINUTE, 0);
        dayEndCal.set(Calendar.SECOND, 0);
        dayEndCal.set(Calendar.MILLISECOND, 0);
        morningCal.set(Calendar.HOUR_OF_DAY, getHourFromLong(preferences.getMorningStartTime()));
        afternoonCal.set(Calendar.HOUR_OF_DAY, getHourFromLong(preferences.geAfternoonStartTime()));
        eveningCal.set(Calendar.HOUR_OF_DAY, getHourFromLong(preferences.getEveningStartTime()));
        nightCal.set(Calendar.HOUR_OF_DAY, getHourFromLong(preferences.getNightStartTime()));
        morningCal.set(Calendar.MINUTE, getMinutesFromLong(preferences.getMorningStartTime()));
        afternoonCal.set(Calendar.MINUTE, getMinutesFromLong(preferences.geAfternoonStartTime()));
        eveningCal.set(Calendar.MINUTE, getMinutesFromLong(preferences.getEveningStartTime()));
        nightCal.set(Calendar.MINUTE, getMinutesFromLong(preferences.getNightStartTime()));
        morningCal.set(Calendar.MILLISECOND, 0);
        afternoonCal.set(Calendar.MILLISECOND, 0);
        eveningCal.set(Calendar.MILLISECOND, 0);
        nightCal.set(Calendar.MILLISECOND, 0);
        morningCal.set(Calendar.SECOND, 0);
        afternoonCal.set(Calendar.SECOND, 0);
        eveningCal.set(Calendar.SECOND, 0);
        nightCal.set(Calendar.SECOND, 0);
        // The kk pattern prints hours 1 to 24, so midnight shows as 24.
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("kk:mm");
        Log.d("OnTime", "now time is:" + dateTimeFormatter.format(now.getTime()));
        Log.d("OnTime", "morning preference time is:" + dateTimeFormatter.format(morningCal.getTime()));
        Log.d("OnTime", "afternoon preference time is:" + dateTimeFormatter.format(afternoonCal.getTime()));
        Log.d("OnTime", "evening preference time is:" + dateTimeFormatter.format(eveningCal.getTime()));
        Log.d("OnTime", "night preference time is:" + dateTimeFormatter.format(nightCal.getTime()));

        //morning
        if (now.after(morningCal) && now.before(afternoonCal)) {
            //schedule update for afternoon
            now.setTimeInMillis(afternoonCal.getTimeInMillis());
        //afternoon
        } else if (now.after(afternoonCal) && now.before(eveningCal)) {
            //schedule update for evening
            now.setTimeInMillis(eveningCal.getTimeInMillis());
        //evening
        } else if (now.after(eveningCal) && now.before(nightCal)) {
            //schedule update for night
            now.setTimeInMillis(nightCal.getTimeInMillis());
        //night
        } else if (now.after(nightCal) && now.before(dayEndCal)) {
            //schedule update for morning next day
            morningCal.add(Calendar.DAY_OF_MONTH, 1);
            // Only this branch moves the target date forward a day.
            now.setTimeInMillis(morningCal.getTimeInMillis());
        } else {
            //otherwise schedule update for today's morning start time.
            now.setTimeInMillis(morningCal.getTimeInMillis());
        }
        Log.d("OnTime Widget", "Alarm set for =" + now.get(Calendar.DAY_OF_MONTH) + " " + now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE) + " " + now.get(Calendar.AM_PM));
        Intent updateWidgetIntent = new Intent(context, OnTimeWidgetProvider.class);
        updateWidgetIntent.setAction(Constants.INTENT_ACTION_UPDATE_ONTIME_WIDGET);
        if (scheduleUpdateIntent == null) {
            // FLAG_CANCEL_CURRENT cancels any pending intent with the same request code and intent
            // before creating this one, so only one scheduled update stays pending.
            scheduleUpdateIntent = PendingIntent.getBroadcast(context, 2707, updateWidgetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC alarms do not wake the device. On Android M and later, setAndAllowWhileIdle lets the
        // update fire during Doze, while older versions use plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //alarm is allowed to fire while idle.
            mgr.setAndAllowWhileIdle(AlarmManager.RTC, now.getTimeInMillis(),  scheduleUpdateIntent);
        }else
            mgr.set(AlarmManager.RTC, now.getTimeInMillis(),  scheduleUpdateIntent);
        }

        /**
         * The stored value is read as a point in time in the default time zone, and only its hour
         * of day is kept.
         */
        private int getHourFromLong(long value) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(value);
            return cal.get(Calendar.HOUR_OF_DAY);
        }

        private int getMinutesFromLong(long value) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(value);
            return cal.get(Calendar.MINUTE);
        }

        /**
         * getCurrentTimeSlot must run first, because it is what assigns preferences for the reads
         * that follow.
         */
        private RemoteViews updateWidgetListView(Context context, int appWidgetId) {
            String timeSlot = getCurrentTimeSlot(context);
            RemoteViews remoteViews;

            // Any width setting other than "Default" or "Large" falls through to the small layout.
            if (preferences.getWidgetColumnWidth().equals("Default")) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.on_time_widget);
            } else if (preferences.getWidgetColumnWidth().equals("Large")) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.on_time_widget_large);
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.on_time_widget_small);
            }

            // Alignment values other than "Center" and "Right" align the heading to the start.
            if (preferences.getCategoryNameAlignment().equals("Center")) {
                remoteViews.setInt(R.id.dynamic_widget_heading_text_container, "setGravity", Gravity.CENTER_HORIZONTAL);
            } else if (preferences.getCategoryNameAlignment().equals("Right")) {
                remoteViews.setInt(R.id.dynamic_widget_heading_text_container, "setGravity", Gravity.END);
            } else {
                remoteViews.setInt(R.id.dynamic_widget_heading_text_container, "setGravity", Gravity.START);
            }
            remoteViews.setTextViewText(R.id.time_slot, timeSlot);
            if (!preferences.getShowLineIndicator()) {
                remoteViews.setViewVisibility(R.id.dynamic_widget_line_indicator, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.dynamic_widget_line_indicator, View.VISIBLE);
            }

            if (!preferences.getShowCatgeoryName()) {
                remoteViews.setViewVisibility(R.id.time_slot, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.time_slot, View.VISIBLE);
            }

            remoteViews.setInt(R.id.widget_horizontal_grid, "setBackgroundColor", preferences.getWidgetBackgroundColor());
            remoteViews.setTextColor(R.id.time_slot, preferences.getWidgetHeaderTextColor());

            Intent svcIntent = new Intent(context, OnTimeWidgetService.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent launchPendingIntentTemplate = getLaunchPendingIntentTemplate(context);
            remoteViews.setPendingIntentTemplate(R.id.widget_horizontal_grid, launchPendingIntentTemplate);
            svcIntent.putExtra(Constants.CATEGORY, timeSlot);
            svcIntent.putExtra(Constants.CATEGORY_TIMED, true);
            // Extras are ignored when intents are compared, so encoding the intent, with its
            // widget id and slot, into its data URI keeps distinct widgets and slots from sharing
            // one factory.
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            remoteViews.setRemoteAdapter(R.id.widget_horizontal_grid, svcIntent);
            return remoteViews;
        }

        private String getCurrentTimeSlot(Context context) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            preferences = OnTimePreferences.getInstance(context);
            Calendar morningCal = Calendar.getInstance();
            Calendar afternoonCal = Calendar.getInstance();
            Calendar eveningCal = Calendar.getInstance();
            Calendar nightCal = Calendar.getInstance();
            morningCal.set(Calendar.HOUR_OF_DAY, getHourFromLong(preferences.getMorningStartTime()));
            afternoonCal.set(Calendar.HOUR_OF_DAY, getHourFromLong(preferences.geAfternoonStartTime()));
            eveningCal.set(Calendar.HOUR_OF_DAY, getHourFromLong(preferences.getEveningStartTime()));
            nightCal.set(Calendar.HOUR_OF_DAY, getHourFromLong(preferences.getNightStartTime()));
            morningCal.set(Calendar.MINUTE, getMinutesFromLong(preferences.getMorningStartTime()));
            afternoonCal.set(Calendar.MINUTE, getMinutesFromLong(preferences.geAfternoonStartTime()));
            eveningCal.set(Calendar.MINUTE, getMinutesFromLong(preferences.getEveningStartTime()));
            nightCal.set(Calendar.MINUTE, getMinutesFromLong(preferences.getNightStartTime()));
            morningCal.set(Calendar.MILLISECOND, 0);
            afternoonCal.set(Calendar.MILLISECOND, 0);
            eveningCal.set(Calendar.MILLISECOND, 0);
            nightCal.set(Calendar.MILLISECOND, 0);
            morningCal.set(Calendar.SECOND, 0);
            afternoonCal.set(Calendar.SECOND, 0);
            eveningCal.set(Calendar.SECOND, 0);
            nightCal.set(Calendar.SECOND, 0);
            String timeSlot;
            // Any time that matches none of the first three ranges is reported as night, including
            // early morning before the morning start.
            if (now.after(morningCal) && now.before(afternoonCal)) {
                timeSlot = "morning";
                Log.d("OnTime", "time is after morning and before afternoon");
            } else if (now.after(afternoonCal) && now.before(eveningCal)) {
                timeSlot = "afternoon";
                Log.d("OnTime", "time is after afternoon and before evening");
            } else if (now.after(eveningCal) && now.before(nightCal)) {
                timeSlot = "evening";
                Log.d("OnTime", "time is after evening and before night");
            } else {
                timeSlot = "night";
                Log.d("OnTime", "time is after night");
            }
            return timeSlot;
        }

        /**
         * Rows fill this template through setOnClickFillInIntent, so one pending intent serves the
         * whole grid. Request code 0 with FLAG_UPDATE_CURRENT reuses and updates the same pending
         * intent on every rebuild.
         */
        static PendingIntent getLaunchPendingIntentTemplate(Context context) {
            Intent launchIntent = new Intent(context.getApplicationContext(), CircularRevealActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launchIntent.setAction(Constants.INTENT_ACTION_WIDGET_LAUNCH_APP);
            launchIntent.setData(Uri.parse(launchIntent.toUri(Intent.URI_INTENT_SCHEME)));
            return PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.INTENT_ACTION_UPDATE_ONTIME_WIDGET)) {
                Log.d("OnTime Widget", "onReceive called");
                AppWidgetManager mgr = AppWidgetManager.getInstance(context);
                ComponentName cn = new ComponentName(context.getPackageName(), OnTimeWidgetProvider.class.getName());
                int[] appIds = mgr.getAppWidgetIds(cn);
                // Marking the grid data as changed makes the factories run onDataSetChanged and
                // reload their lists from the database before onUpdate rebuilds the views.
                mgr.notifyAppWidgetViewDataChanged(appIds, R.id.widget_horizontal_grid);
                onUpdate(context, mgr, appIds);
            }
            // When a package-removed broadcast arrives, the update is requested by a new
            // broadcast, which comes back to this method with the custom action.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                Log.d("OnTime Widget", "onReceive called for package removed called");
                updateWidget(context);
            }
            // The base class still handles the standard widget actions, such as enable, update and
            // disable.
            super.onReceive(context, intent);
        }

        /**
         * setPackage limits delivery of this broadcast to receivers inside this app.
         */
        public static void updateWidget(Context context){
           Intent updateWidgetIntent = new Intent();
            updateWidgetIntent.setAction(Constants.INTENT_ACTION_UPDATE_ONTIME_WIDGET);
            updateWidgetIntent.setPackage(context.getPackageName());
            context.sendBroadcast(updateWidgetIntent);
        }

        @Override
        public void onDisabled(Context context) {
            android.util.Log.d("OnTime Widget", "onDisabled Called");
            AlarmManager dailyUpdateAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Android runs each broadcast on a new instance, so the pending update is looked up.
            scheduleUpdateIntent = PendingIntent.getBroadcast(context, 2707, new Intent(context, OnTimeWidgetProvider.class)
                    .setAction(Constants.INTENT_ACTION_UPDATE_ONTIME_WIDGET), PendingIntent.FLAG_NO_CREATE);
            // FLAG_NO_CREATE returns null instead of creating an intent when no matching update is
            // pending; a match needs the same request code, target and action used when
            // scheduling.
            if (scheduleUpdateIntent != null)
                dailyUpdateAlarmManager.cancel(scheduleUpdateIntent);
        }
    }
