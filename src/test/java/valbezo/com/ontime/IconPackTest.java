/*
 * Checks that choosing an icon pack in the settings changes the icons the time widget draws. The
 * test registers a package whose activity answers the themes action and gives it resources loaded
 * from a built APK. It then walks from the settings toggle through the pack list, which stores the
 * chosen package in the preferences, and ends by reading pixel colours from the widget's items.
 * The installed apps, the clock, the widget host and the remote-views factory all come from the
 * AppTestCase helpers.
 */
package valbezo.com.ontime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Arrays;

import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.ApplicationEntity;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.views.IconPackActivity;
import valbezo.com.ontime.views.SettingsActivity;
import valbezo.com.ontime.widget.OnTimeWidgetProvider;

/**
 * Choosing an installed icon pack, whose icons the time widget then shows.
 */
public class IconPackTest extends AppTestCase {

    /**
     * Package name shared by the fake pack's PackageInfo, its theme activity and its resource
     * entry; the preferences must hold this value after the pick.
     */
    private static final String PACK = "com.example.iconpack";

    @Test
    public void chosenPackDrawsTheIconsItMaps() throws Exception {
        installIconPack();
        installApp("com.example.mail", "Mail", Color.RED);
        installApp("com.example.maps", "Maps", Color.GREEN);
        openHomeAfterScan();
        OnTimePreferences preferences = OnTimePreferences.getInstance(context());
        // At ten o'clock the time widget shows the morning slot, so the two apps stored under
        // "morning" below are what reach its grid.
        setLocalTime(10);
        new OnTimeDBWrapper(context()).updateAppToDatabase(Arrays.asList(
                new ApplicationEntity("com.example.mail", true, "Mail", ""),
                new ApplicationEntity("com.example.maps", true, "Maps", "")), "morning", true);

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        View packRow = settings.get().findViewById(R.id.icon_pack_selection_container);
        // The pack row stays hidden until the toggle switches icon packs on, and the click below
        // only works once it is visible.
        assertEquals(View.GONE, packRow.getVisibility());
        settings.get().findViewById(R.id.icon_pack_toggle).performClick();
        assertEquals(View.VISIBLE, packRow.getVisibility());
        packRow.performClick();

        Intent toPacks = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        IconPackActivity packs = Robolectric.buildActivity(IconPackActivity.class, toPacks).setup().get();
        // The pack list is filled by background work, so that work has to run before the list is
        // read or it would be empty.
        runBackgroundTasks();
        ListView list = packs.findViewById(R.id.icon_pack_list);
        // populateItems lays out the list's rows so that getChildAt returns a real view rather
        // than null.
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        // The row text is the non-localized label given in installIconPack, so exactly one
        // installed pack was found.
        assertEquals("Square Icons", ((TextView) list.getChildAt(0)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(packs).getResultCode());
        assertEquals(PACK, preferences.getIconPackSelcted());
        // The pack activity's result is handed back to settings by hand, and the pause and resume
        // come before the info line is checked, so the line must reflect the stored choice.
        shadowOf(settings.get()).receiveResult(toPacks, Activity.RESULT_OK, null);
        settings.pause().resume();
        assertEquals("You have selected Square Icons",
                ((TextView) settings.get().findViewById(R.id.icon_pack_selected_info)).getText().toString());

        GridView grid = placeWidget(OnTimeWidgetProvider.class, 7).findViewById(R.id.widget_horizontal_grid);
        IRemoteViewsFactory factory = bindFactory(serviceIntent(grid));
        // Mail at position 0 is drawn magenta instead of its installed red, so the pack's icon
        // replaced it; Maps at position 1 keeps its own green.
        assertEquals(Color.MAGENTA, iconColor(factory, 0, grid));
        assertEquals(Color.GREEN, iconColor(factory, 1, grid));
    }

    /**
     * Installs an icon pack the way a launcher finds one, with the resources that the tests build
     * from src/test/iconpack.
     */
    private static void installIconPack() throws Exception {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACK;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = PACK;
        packageInfo.applicationInfo.nonLocalizedLabel = "Square Icons";
        // The package is registered first, then a theme activity with the themes intent filter, so
        // a query for that action finds PACK.
        shadowOf(context().getPackageManager()).installPackage(packageInfo);
        ComponentName theme = new ComponentName(PACK, PACK + ".Themes");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(theme);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(theme, new IntentFilter("org.adw.launcher.THEMES"));
        // Resources are built over target/iconpack.apk and put in ShadowPackageManager's map under
        // PACK, so asking the package manager for the pack's resources returns these.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(new File("target/iconpack.apk").getAbsolutePath());
        ShadowPackageManager.resources.put(PACK, new Resources(assets, null, null));
    }

    /**
     * Applies the factory's item at the given position inside the grid and returns one pixel of
     * its icon bitmap; (10, 10) lies inside the bitmap, away from its corner. A non-bitmap icon
     * would fail with ClassCastException.
     */
    private static int iconColor(IRemoteViewsFactory factory, int position, GridView grid) throws Exception {
        ImageView icon = factory.getViewAt(position).apply(context(), grid).findViewById(R.id.app_widget_icon);
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(10, 10);
    }
}
