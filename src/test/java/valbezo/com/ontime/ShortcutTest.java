/*
 * Follows a category shortcut from its creation to an app launch. The configuration activity lists
 * the stored types and returns the shortcut's name, icon resource and intent. That intent opens
 * the folder, which lists the type's installed apps, and tapping one goes through the reveal
 * activity to start the app. store writes the installed-app rows and app-type links straight into
 * the database, so no scan is involved.
 */
package valbezo.com.ontime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.AppType;
import valbezo.com.ontime.entities.ApplicationEntity;
import valbezo.com.ontime.entities.InstalledApp;
import valbezo.com.ontime.entities.Type;
import valbezo.com.ontime.utils.Constants;
import valbezo.com.ontime.views.AutoCategoryFolderActivity;
import valbezo.com.ontime.views.CircularRevealActivity;
import valbezo.com.ontime.views.ShortcutConfigurationActivity;

/**
 * A launcher shortcut to the folder of one app category.
 */
public class ShortcutTest extends AppTestCase {

    @Test
    public void shortcutOpensTheFolderOfItsTypeWhoseAppsLaunch() {
        installApp("com.example.mail", "Mail", Color.RED);
        installApp("com.example.chess", "Chess", Color.BLACK);
        installApp("com.example.chat", "Chat", Color.BLUE);
        OnTimeDBWrapper db = new OnTimeDBWrapper(context());
        // insertType returns the new row id, and the app-type links below refer to that id.
        long communication = db.insertType(new Type("Communication"));
        long games = db.insertType(new Type("Games"));
        store(db, "com.example.mail", "Mail", communication);
        store(db, "com.example.chess", "Chess", games);
        store(db, "com.example.chat", "Chat", communication);
        // Mail is also put in the morning slot, so the usage check at the end shows whether a
        // folder launch counts toward slot usage.
        db.updateAppToDatabase(Arrays.asList(new ApplicationEntity("com.example.mail", true, "Mail", "")), "morning", true);

        ShortcutConfigurationActivity configuration = Robolectric.buildActivity(ShortcutConfigurationActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(context(), ShortcutConfigurationActivity.class)).setup().get();
        ListView types = configuration.findViewById(R.id.auto_category_list);
        shadowOf(types).populateItems();
        // Games is the second row, so row 0, clicked next, is Communication.
        assertEquals("Games", ((TextView) types.getChildAt(1)).getText().toString());
        shadowOf(types).performItemClick(0);
        ShadowActivity shadow = shadowOf(configuration);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Communication", shadow.getResultIntent().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // Only the class is checked: the icon is returned as a resource reference rather than a
        // bitmap.
        assertEquals(Intent.ShortcutIconResource.class,
                shadow.getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE).getClass());

        Intent shortcut = shadow.getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut intent from the result is started as is, the way a launcher would start it.
        AutoCategoryFolderActivity folder = Robolectric.buildActivity(AutoCategoryFolderActivity.class, shortcut).setup().get();
        runBackgroundTasks();
        assertEquals("Communication", ((TextView) folder.findViewById(R.id.category_name)).getText().toString());
        RecyclerView grid = folder.findViewById(R.id.app_grid);
        // RecyclerView creates its child views only after a measure and layout pass; without these
        // two calls getChildAt would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Only the two Communication apps appear, Chat before Mail; Chess, typed as Games, is left
        // out.
        assertEquals("Chat", ((TextView) grid.getChildAt(0).findViewById(R.id.grid_app_name)).getText().toString());
        assertEquals("Mail", ((TextView) grid.getChildAt(1).findViewById(R.id.grid_app_name)).getText().toString());

        grid.getChildAt(1).performClick();
        Intent launch = shadowOf(folder).getNextStartedActivity();
        assertEquals(Constants.INTENT_ACTION_AUTO_CAT_LAUNCH_APP, launch.getAction());
        CircularRevealActivity reveal = Robolectric.buildActivity(CircularRevealActivity.class, launch).setup().get();
        // The app is started only after the window gains focus and 300 ms of main-looper time
        // pass.
        reveal.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("com.example.mail", shadowOf(reveal).getNextStartedActivity().getComponent().getPackageName());
        // A folder launch leaves Mail's slot usage at 0, unlike a tap on the time widget.
        assertEquals(0, usage("SELECT _app_usage FROM on_time_apps WHERE _package_name = ?", "com.example.mail"));
    }

    private static void store(OnTimeDBWrapper db, String packageName, String label, long typeId) {
        // Each app gets an installed-app row with an icon URI built from its package, plus a link
        // from the package to the given type id under its label.
        db.insertInstalledApp(new InstalledApp(packageName, label, "android.resource://" + packageName + "/0"));
        db.insetAppType(new AppType(packageName, typeId, label));
    }
}
