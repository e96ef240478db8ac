/*
 * Exercises the time widget, the collection widget and the widget settings against three installed
 * apps. setUp installs Mail, Maps and News with red, green and blue icons and runs the scan, so
 * every test starts with them known. Tests then store slot or collection rows through
 * OnTimeDBWrapper, change OnTimePreferences, place a widget and read its grid through the bound
 * remote-views factory. Tapping an icon follows the fill-in intent into the reveal activity, and
 * usage counts are read back with SQL. The settings test checks both ways: stored preferences set
 * the controls, and changing the controls stores new values and broadcasts updates to both
 * widgets.
 */
package valbezo.com.ontime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;
import com.larswerkman.lobsterpicker.LobsterPicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.ApplicationEntity;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.receiver.AppInstalledRemovedReceiver;
import valbezo.com.ontime.utils.Constants;
import valbezo.com.ontime.views.CircularRevealActivity;
import valbezo.com.ontime.views.ColorPickerDialogFragment;
import valbezo.com.ontime.views.SettingsActivity;
import valbezo.com.ontime.views.WidgetSettingsActivity;
import valbezo.com.ontime.widget.CustomCollectionWidgetProvider;
import valbezo.com.ontime.widget.OnTimeWidgetProvider;
import valbezo.com.ontime.widget.OnTimeWidgetService;

/**
 * The widget settings, the two widgets and launching an app from them.
 */
public class WidgetTest extends AppTestCase {

    /**
     * Database wrapper that each test writes its slots and collections through.
     */
    private OnTimeDBWrapper db;
    /**
     * Preferences for the test's context; tests set them before placing a widget and read them
     * after UI actions.
     */
    private OnTimePreferences preferences;
    /**
     * Used to fetch the collection widget's latest views after an update broadcast.
     */
    private AppWidgetManager manager;

    /**
     * Runs before each test, so each test starts with the three apps installed and the home screen
     * opened after the scan.
     */
    @Before
    public void setUp() {
        installApp("com.example.mail", "Mail", Color.RED);
        installApp("com.example.maps", "Maps", Color.GREEN);
        installApp("com.example.news", "News", Color.BLUE);
        openHomeAfterScan();
        preferences = OnTimePreferences.getInstance(context());
        db = new OnTimeDBWrapper(context());
        manager = AppWidgetManager.getInstance(context());
    }

    @Test
    public void timeWidgetShowsTheCurrentSlotsAppsAndSetsTheNextAlarm() throws Exception {
        setLocalTime(10);
        // News is stored first, yet the grid below lists Mail, Maps, News, so the default order
        // does not follow the order of insertion.
        db.updateAppToDatabase(entities("com.example.news", "com.example.mail", "com.example.maps"), "morning", true);
        // An evening row is also stored; at ten the header must still read morning and the grid
        // hold the morning apps.
        db.updateAppToDatabase(entities("com.example.mail"), "evening", true);
        // Recent phones give many apps an adaptive icon, which the grid draws onto a bitmap.
        Bitmap blue = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
        // The adaptive icon's foreground is a full blue bitmap; only Mail's pixel is checked
        // below.
        blue.eraseColor(Color.BLUE);
        shadowOf(context().getPackageManager()).setApplicationIcon("com.example.news", new AdaptiveIconDrawable(
                new ColorDrawable(Color.BLUE), new BitmapDrawable(context().getResources(), blue)));
        // Each setting below is checked on the drawn widget: Large width gives a requested column
        // width of 88, Center alignment gives horizontal centre gravity, a false indicator hides
        // the line, yellow becomes the label colour and Small size gives an icon padding of 4.
        preferences.setWidgetColumnWidth("Large");
        preferences.setCategoryNameAlignment("Center");
        preferences.setShowLineIndicator(false);
        preferences.setWidgetTextColor(Color.YELLOW);
        preferences.setWidgetIconSize("Small");

        View widget = placeWidget(OnTimeWidgetProvider.class, 7);
        assertEquals("morning", ((TextView) widget.findViewById(R.id.time_slot)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.time_slot).getVisibility());
        // Masking with HORIZONTAL_GRAVITY_MASK drops the vertical bits, so only the horizontal
        // alignment is compared.
        assertEquals(Gravity.CENTER_HORIZONTAL, Gravity.HORIZONTAL_GRAVITY_MASK
                & ((LinearLayout) widget.findViewById(R.id.dynamic_widget_heading_text_container)).getGravity());
        assertEquals(View.GONE, widget.findViewById(R.id.dynamic_widget_line_indicator).getVisibility());
        GridView grid = widget.findViewById(R.id.widget_horizontal_grid);
        assertEquals(88, grid.getRequestedColumnWidth());

        Intent serviceIntent = serviceIntent(grid);
        assertEquals(OnTimeWidgetService.class.getName(), serviceIntent.getComponent().getClassName());
        // The factory behind the grid's remote adapter, queried the way the host would query it.
        IRemoteViewsFactory factory = bindFactory(serviceIntent);
        assertEquals(Arrays.asList("Mail", "Maps", "News"), labels(factory, grid));
        View first = factory.getViewAt(0).apply(context(), grid);
        assertEquals(Color.YELLOW, ((TextView) first.findViewById(R.id.app_widget_name)).getCurrentTextColor());
        ImageView icon = first.findViewById(R.id.app_widget_icon);
        // Mail's installed red shows at a pixel of the item's bitmap, so the icon was drawn onto a
        // BitmapDrawable.
        assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(10, 10));
        assertEquals(4, icon.getPaddingLeft());

        // At ten the morning slot runs until the default noon start, so the next alarm must fire
        // at exactly 12:00 today.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        noon.set(Calendar.MILLISECOND, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(noon.getTimeInMillis(), alarm.getTriggerAtMs());
        // The alarm's PendingIntent carries the update action, so firing it asks the widget to
        // redraw.
        assertEquals("valbezo.com.ontime.UPDATE_WIDGET", shadowOf(alarm.operation).getSavedIntent().getAction());

        // Ordered by usage, the most used first; a removed app leaves the grid on the next update.
        preferences.setWidgetOrdering(2);
        // One use of News in morning makes it the most used of the three, so with ordering 2 it
        // moves first; Mail and Maps, both unused, keep their relative order.
        db.increaseAppUsageForApp("com.example.news", "morning", true);
        factory.onDataSetChanged();
        assertEquals(Arrays.asList("News", "Mail", "Maps"), labels(factory, grid));
        shadowOf(context().getPackageManager()).removePackage("com.example.news");
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.news"));
        // The removal is sent separately to the package receiver and to the widget provider, each
        // addressed by class, since the system would deliver it to both.
        context().sendBroadcast(new Intent(removed).setClass(context(), AppInstalledRemovedReceiver.class));
        context().sendBroadcast(new Intent(removed).setClass(context(), OnTimeWidgetProvider.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The removal leads to an update broadcast, and the next onDataSetChanged then drops News
        // from the grid.
        assertTrue(broadcastSent("valbezo.com.ontime.UPDATE_WIDGET"));
        factory.onDataSetChanged();
        assertEquals(Arrays.asList("Mail", "Maps"), labels(factory, grid));
    }

    @Test
    public void collectionWidgetShowsTheSavedCollectionOrItsEmptyState() throws Exception {
        // Placed with no saved collection, the collection widget shows its empty text and hides
        // the grid.
        View widget = placeWidget(CustomCollectionWidgetProvider.class, 8);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.empty_state_text).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.widget_grid_container).getVisibility());

        db.updateAppToDatabase(entities("com.example.maps", "com.example.mail"), "Work", false);
        // The category extra names the collection; handling the broadcast stores it in the
        // preferences and redraws widget 8.
        context().sendBroadcast(new Intent(Constants.INTENT_ACTION_UPDATE_ONTIME_CUSTOM_WIDGET).putExtra("category", "Work"));
        shadowOf(Looper.getMainLooper()).idle();
        // The views must be fetched again, since the update replaced the ones placed before.
        widget = shadowOf(manager).getViewFor(8);
        assertEquals("Work", preferences.getCustomSavedCollection());
        assertEquals("Work", ((TextView) widget.findViewById(R.id.custom_time_slot)).getText().toString());
        assertEquals(View.GONE, widget.findViewById(R.id.empty_state_text).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_grid_container).getVisibility());
        GridView grid = widget.findViewById(R.id.custom_widget_horizontal_grid);
        IRemoteViewsFactory factory = bindFactory(serviceIntent(grid));
        // Stored as Maps then Mail, they are listed Mail, Maps.
        assertEquals(Arrays.asList("Mail", "Maps"), labels(factory, grid));

        db.removeCategory("Work");
        // After the collection is removed, a broadcast without a category clears the saved name to
        // "" and brings back the empty state.
        context().sendBroadcast(new Intent(Constants.INTENT_ACTION_UPDATE_ONTIME_CUSTOM_WIDGET));
        shadowOf(Looper.getMainLooper()).idle();
        widget = shadowOf(manager).getViewFor(8);
        assertEquals("", preferences.getCustomSavedCollection());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.empty_state_text).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.widget_grid_container).getVisibility());
    }

    @Test
    public void tappingAWidgetIconCountsTheUseAndStartsTheApp() throws Exception {
        setLocalTime(10);
        db.updateAppToDatabase(entities("com.example.mail"), "morning", true);
        db.updateAppToDatabase(entities("com.example.maps"), "Work", false);

        // With the reveal on, the app starts once the reveal has begun.
        Intent launch = tapFirstIcon(placeWidget(OnTimeWidgetProvider.class, 7), R.id.widget_horizontal_grid);
        // The tap starts the reveal activity rather than the app itself.
        assertEquals(CircularRevealActivity.class.getName(), launch.getComponent().getClassName());
        CircularRevealActivity reveal = Robolectric.buildActivity(CircularRevealActivity.class, launch).setup().get();
        // By the time the reveal activity is set up, Mail's slot usage is 1, so the tap was
        // counted exactly once.
        assertEquals(1, usage("SELECT _app_usage FROM on_time_apps WHERE _package_name = ?", "com.example.mail"));
        // The reveal background uses the colour passed in the MAJOR_COLOR extra; -1 is only the
        // lookup's default.
        assertEquals(launch.getIntExtra(Constants.MAJOR_COLOR, -1),
                ((ColorDrawable) reveal.findViewById(R.id.rootView).getBackground()).getColor());
        reveal.onWindowFocusChanged(true);
        // Focus starts the reveal, and 300 ms of main-looper time let it reach the point where the
        // app is started.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("com.example.mail", shadowOf(reveal).getNextStartedActivity().getComponent().getPackageName());

        // With it off, the app starts at once.
        preferences.setEnableCircularReveal(false);
        // Saves Work as the collection shown by widget 8 before that widget is placed and tapped.
        context().sendBroadcast(new Intent(Constants.INTENT_ACTION_UPDATE_ONTIME_CUSTOM_WIDGET).putExtra("category", "Work"));
        shadowOf(Looper.getMainLooper()).idle();
        launch = tapFirstIcon(placeWidget(CustomCollectionWidgetProvider.class, 8),
                R.id.custom_widget_horizontal_grid);
        // Only create() is needed here: with the reveal off, the activity starts the app and
        // finishes at once.
        reveal = Robolectric.buildActivity(CircularRevealActivity.class, launch).create().get();
        // Collection taps are counted in the _category_app table, not in the slot table.
        assertEquals(1, usage("SELECT _usage FROM _category_app WHERE _package = ?", "com.example.maps"));
        assertEquals("com.example.maps", shadowOf(reveal).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(reveal.isFinishing());

        // The launch broadcast counts and starts the same way, without the reveal.
        context().sendBroadcast(new Intent(Constants.INTENT_ACTION_WIDGET_LAUNCH_APP).putExtra("app_name", "com.example.mail")
                .putExtra("category", "morning").putExtra("_is_category_timed", true));
        shadowOf(Looper.getMainLooper()).idle();
        // Mail's count goes from 1 to 2, and the app is started from the application context
        // because no activity sent the broadcast.
        assertEquals(2, usage("SELECT _app_usage FROM on_time_apps WHERE _package_name = ?", "com.example.mail"));
        assertEquals("com.example.mail", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getPackageName());
    }

    @Test
    public void widgetSettingsAreRestoredAndStored() {
        // Each stored value must select a known position below: Small width at 1, Large icon size
        // at 2, Right alignment at 2 and ordering 2 at position 1.
        preferences.setWidgetColumnWidth("Small");
        preferences.setWidgetIconSize("Large");
        preferences.setCategoryNameAlignment("Right");
        preferences.setWidgetOrdering(2);
        preferences.setShowLineIndicator(false);
        preferences.setWidgetHeaderTextColor(Color.GREEN);
        preferences.setCustomSavedCollection("Work");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.widget_settings_button).performClick();
        WidgetSettingsActivity widgetSettings = Robolectric.buildActivity(WidgetSettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, spinner(widgetSettings, R.id.width_spinner).getSelectedItemPosition());
        assertEquals(2, spinner(widgetSettings, R.id.widget_icon_size_spinner).getSelectedItemPosition());
        assertEquals(2, spinner(widgetSettings, R.id.cat_alignment_spinner).getSelectedItemPosition());
        assertEquals(1, spinner(widgetSettings, R.id.widget_ordering_spinner).getSelectedItemPosition());
        assertFalse(((SwitchCompat) widgetSettings.findViewById(R.id.indicator_line_toggle)).isChecked());
        // The category name setting was never changed, so the checked toggle shows its default.
        assertTrue(((SwitchCompat) widgetSettings.findViewById(R.id.category_name_toggle)).isChecked());

        // Clearing earlier broadcasts means the two broadcastSent checks below prove these UI
        // changes sent them.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Positions 2, 1, 1 and 0 store Large, Small, Center and ordering 1, so the stored
        // ordering is the spinner position plus one.
        spinner(widgetSettings, R.id.width_spinner).setSelection(2);
        spinner(widgetSettings, R.id.widget_icon_size_spinner).setSelection(1);
        spinner(widgetSettings, R.id.cat_alignment_spinner).setSelection(1);
        spinner(widgetSettings, R.id.widget_ordering_spinner).setSelection(0);
        // Each click flips a toggle: the line indicator comes on, while the category name and the
        // icon label go off.
        widgetSettings.findViewById(R.id.indicator_line_toggle).performClick();
        widgetSettings.findViewById(R.id.category_name_toggle).performClick();
        widgetSettings.findViewById(R.id.widget_label_toggle).performClick();
        // Idling the main looper runs any queued work before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Large", preferences.getWidgetColumnWidth());
        assertEquals("Small", preferences.getWidgetIconSize());
        assertEquals("Center", preferences.getCategoryNameAlignment());
        assertEquals(1, preferences.getWidetOrdering());
        assertTrue(preferences.getShowLineIndicator());
        assertFalse(preferences.getShowCatgeoryName());
        assertFalse(preferences.getShowWidgetIconLabel());
        assertTrue(broadcastSent(Constants.INTENT_ACTION_UPDATE_ONTIME_WIDGET));
        assertTrue(broadcastSent(Constants.INTENT_ACTION_UPDATE_ONTIME_CUSTOM_WIDGET));

        // Each colour button opens the picker on its own colour, and OK stores the one picked.
        widgetSettings.findViewById(R.id.widget_header_color_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker dialog fragment is looked up by its "color" tag.
        ColorPickerDialogFragment picker = (ColorPickerDialogFragment) widgetSettings.getSupportFragmentManager()
                .findFragmentByTag("color");
        LobsterPicker lobster = picker.getDialog().findViewById(R.id.lobsterpicker);
        lobster.setColor(Color.BLUE);
        // The stored value is compared with the colour the picker reports, not with Color.BLUE
        // itself.
        int picked = lobster.getColor();
        picker.getDialog().findViewById(R.id.ok_button).performClick();
        assertEquals(picked, preferences.getWidgetHeaderTextColor());
        // Only the header colour changes: the text colour keeps white and the background keeps 0.
        assertEquals(Color.WHITE, preferences.getWidgetTextColor());
        assertEquals(0, preferences.getWidgetBackgroundColor());
        widgetSettings.findViewById(R.id.widget_header_color_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker = (ColorPickerDialogFragment) widgetSettings.getSupportFragmentManager().findFragmentByTag("color");
        // Opening the header button again starts the picker on the colour stored before.
        assertEquals(picked, ((LobsterPicker) picker.getDialog().findViewById(R.id.lobsterpicker)).getColor());
    }

    /**
     * Taps the first icon as the home screen does: the item's fill-in intent is merged into the
     * grid's template and sent; returns the activity intent that this starts.
     */
    private static Intent tapFirstIcon(View widget, int gridId) throws Exception {
        GridView grid = widget.findViewById(gridId);
        IRemoteViewsFactory factory = bindFactory(serviceIntent(grid));
        View item = factory.getViewAt(0).apply(context(), grid);
        View container = item.findViewById(R.id.widget_container);
        // The fill-in intent comes from the RemoteResponse stored as a tag on the item's
        // container. The grid's tag holds the template PendingIntent, and sending it with the
        // fill-in merges the two, as a click on the home screen would.
        Intent fillIn = ((RemoteViews.RemoteResponse) container.getTag(com.android.internal.R.id.fillInIntent))
                .getLaunchOptions(container).first;
        ((PendingIntent) grid.getTag()).send(context(), 0, fillIn);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static AppCompatSpinner spinner(WidgetSettingsActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Applies each item from the factory and collects its label text in the factory's order; every
     * item is applied into a fresh view.
     */
    private static List<String> labels(IRemoteViewsFactory factory, View parent) throws Exception {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews item = factory.getViewAt(i);
            labels.add(((TextView) item.apply(context(), (android.view.ViewGroup) parent)
                    .findViewById(R.id.app_widget_name)).getText().toString());
        }
        return labels;
    }

    /**
     * Builds selected entities labelled with their package names; the labels seen in the grids are
     * the installed ones, such as Mail, not these.
     */
    private static List<ApplicationEntity> entities(String... packages) {
        List<ApplicationEntity> entities = new ArrayList<>();
        for (String packageName : packages) {
            entities.add(new ApplicationEntity(packageName, true, packageName, ""));
        }
        return entities;
    }
}
