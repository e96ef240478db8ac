/*
 * Checks the category flow against the Parse server the app is configured with. Each test first
 * empties the AppType class and installs apps. It then drives SettingsActivity or the install and
 * remove receiver, and compares the types in the local database with the rows Parse holds.
 * localTypes reads the database's type-to-app mapping, and typeInParse polls Parse, since the app
 * saves there in the background.
 */
package valbezo.com.ontime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.ApplicationEntity;
import valbezo.com.ontime.entities.InstalledApp;
import valbezo.com.ontime.entities.Type;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.receiver.AppInstalledRemovedReceiver;
import valbezo.com.ontime.views.SettingsActivity;
import valbezo.com.ontime.views.WidgetSettingsActivity;

/**
 * App categories from the Parse server and the store stand-in, which
 * servers/start.sh starts (the store's genres are in src/test/data/store-listings.txt).
 */
public class CategoriesTest extends AppTestCase {

    /**
     * Reads back what the app stored; the first test also inserts an installed-app row through it.
     */
    private OnTimeDBWrapper db;

    /**
     * The limit is raised to 1000 so that one find can return the rows to delete, instead of
     * Parse's default page of 100.
     */
    @Before
    public void setUp() throws Exception {
        // Parse starts empty, as for an app that nobody has categorised yet.
        ParseObject.deleteAll(ParseQuery.getQuery("AppType").setLimit(1000).find());
        db = new OnTimeDBWrapper(context());
    }

    @Test
    public void settingsStoreSwitchesAndUpdateOrFlushCategories() throws Exception {
        installApp("com.example.chat", "Chat", Color.BLUE);
        installApp("com.example.notes", "Notes", Color.YELLOW);
        installApp("com.example.unlisted", "Unlisted", Color.GRAY);
        openHomeAfterScan();
        OnTimePreferences preferences = OnTimePreferences.getInstance(context());
        // Circular reveal starts off, so both the switch's unchecked state and the effect of one
        // click can be checked against the preference.
        preferences.setEnableCircularReveal(false);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat reveal = settings.findViewById(R.id.circular_reveal_toggle);
        assertFalse(reveal.isChecked());
        // The click must write the preference at once, because the next line reads it without
        // draining any background work.
        reveal.performClick();
        assertTrue(preferences.getEnableCircularReveal());
        settings.findViewById(R.id.widget_settings_button).performClick();
        // The test only reads the intent the button started; WidgetSettingsActivity itself is
        // never built.
        assertEquals(WidgetSettingsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Parse knows none of the apps: their genres come from the store and go back to Parse.
        View progress = updateCategories(settings);
        // updateCategories asserted that the progress view was visible before the tasks ran, so
        // GONE here shows that the update finished.
        assertEquals(View.GONE, progress.getVisibility());
        // -1 means no update has happened yet; the flush below sets it back to -1.
        assertNotEquals(-1L, preferences.getLastUpdatedCategoriesTime());
        Map<String, String> types = localTypes();
        assertEquals("Communication", types.get("com.example.chat"));
        assertEquals("Productivity", types.get("com.example.notes"));
        // Three apps were scanned, but the unlisted one gets no local type, so the map holds only
        // two entries.
        assertEquals(2, types.size());
        assertEquals("Communication", typeInParse("com.example.chat"));
        assertEquals("Productivity", typeInParse("com.example.notes"));
        // Parse still records the unlisted app, under the type Other.
        assertEquals("Other", typeInParse("com.example.unlisted"));

        // A long press, confirmed, flushes them.
        settings.findViewById(R.id.update_categories_button).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that whatever the positive button posted has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(localTypes().isEmpty());
        assertTrue(db.getTypes().isEmpty());
        assertEquals(-1L, preferences.getLastUpdatedCategoriesTime());

        // Now Parse knows them: the types come from Parse, "Other" stays unknown, and an app new
        // to Parse is looked up in the store.
        installApp("com.example.weather", "Weather", Color.CYAN);
        // Weather is installed after the scan, so its row is inserted directly for the update to
        // find it.
        db.insertInstalledApp(new InstalledApp("com.example.weather", "Weather", ""));
        updateCategories(settings);
        types = localTypes();
        assertEquals("Communication", types.get("com.example.chat"));
        assertEquals("Productivity", types.get("com.example.notes"));
        assertEquals("Weather", types.get("com.example.weather"));
        // Parse's Other for the unlisted app still adds no local type, so there are three entries
        // for four apps.
        assertEquals(3, types.size());
        // The type found for the app Parse did not know was saved back to Parse.
        assertEquals("Weather", typeInParse("com.example.weather"));
    }

    @Test
    public void installedAppIsStoredAndTypedAndRemovedAppLeaves() throws Exception {
        installApp("com.example.weather", "Weather", Color.CYAN);
        // The broadcast is aimed at the receiver class directly, with the package named in the
        // data URI.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather"))
                .setClass(context(), AppInstalledRemovedReceiver.class);
        context().sendBroadcast(added);
        // Storing and typing the new app are finished only after the background work has been
        // drained.
        runBackgroundTasks();
        assertEquals("Weather", db.getInstalledApps().get(0).getLabel());
        assertEquals("Weather", localTypes().get("com.example.weather"));
        assertEquals("Weather", typeInParse("com.example.weather"));

        // The copied intent keeps its target and data; only the action changes.
        context().sendBroadcast(new Intent(added).setAction(Intent.ACTION_PACKAGE_REMOVED));
        // Removal is checked after idling only the main looper, without draining background tasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.getInstalledApps().isEmpty());
    }

    /**
     * Clicks update, asserts that the progress view shows at once, drains the background work and
     * returns the progress view, so the caller can check that it is hidden again.
     */
    private static View updateCategories(SettingsActivity settings) {
        settings.findViewById(R.id.update_categories_button).performClick();
        View progress = settings.findViewById(R.id.update_categories_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        runBackgroundTasks();
        return progress;
    }

    /**
     * Installed package to type name, as the app's database holds them.
     */
    private Map<String, String> localTypes() {
        // A TreeMap keeps packages in name order; a package listed under several types keeps only
        // the last type read.
        Map<String, String> types = new TreeMap<>();
        for (Type type : db.getTypes()) {
            for (ApplicationEntity app : db.getInstalledAppFromType(type.typeId)) {
                types.put(app.getPackageName(), type.typeName);
            }
        }
        return types;
    }

    /**
     * The type that Parse holds for a package; the app saves in the background, so this waits.
     */
    private static String typeInParse(String packageName) throws Exception {
        // Polls up to 100 times with 100 ms pauses, about ten seconds in all. It returns the first
        // matching row's type, or null if no row appears in that time.
        for (int i = 0; i < 100; i++) {
            List<ParseObject> rows = ParseQuery.getQuery("AppType").whereEqualTo("packagename", packageName).find();
            if (!rows.isEmpty()) {
                return rows.get(0).getString("type");
            }
            Thread.sleep(100);
        }
        return null;
    }
}
