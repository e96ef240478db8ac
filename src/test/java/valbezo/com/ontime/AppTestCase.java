package valbezo.com.ontime;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;

import com.android.internal.widget.IRemoteViewsFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import valbezo.com.ontime.database.OnTimeDBHelper;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.widget.OnTimeWidgetService;

/**
 * The base of the tests, with the helpers they share. Each test starts as a new process would:
 * the app's static singletons are dropped, and its AsyncTasks queue on an executor that
 * runBackgroundTasks drains.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static PausedExecutorService background;

    private TimeZone zone;

    @Before
    public void startAsANewProcess() throws Exception {
        zone = TimeZone.getDefault();
        setStatic(OnTimePreferences.class, "onTimePreferencesStore", null);
        setStatic(OnTimePreferences.class, "preferences", null);
        setStatic(OnTimeDBHelper.class, "mInstance", null);
        // Android keeps each widget's factory for the life of the process.
        Field factories = RemoteViewsService.class.getDeclaredField("sRemoteViewFactories");
        factories.setAccessible(true);
        ((Map<?, ?>) factories.get(null)).clear();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /**
     * Runs the queued AsyncTasks and the main-thread work they post, until both are done.
     */
    public static void runBackgroundTasks() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs a launcher app, with a label and a plain bitmap icon, as a phone holds one.
     */
    public static void installApp(String packageName, String label, int iconColor) {
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = applicationInfo;
        shadowOf(context().getPackageManager()).installPackage(packageInfo);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, launcher);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(iconColor);
        shadowOf(context().getPackageManager()).setApplicationIcon(packageName,
                new BitmapDrawable(context().getResources(), icon));
    }

    /**
     * A user past the intro slides and the change log, whose installed apps are scanned already.
     */
    public static OnTimePreferences returningUser() {
        OnTimePreferences preferences = OnTimePreferences.getInstance(context());
        preferences.setHasSeenSlideshow(true);
        preferences.setHasSeenWhatsNew(true);
        preferences.setDbInstalledApps(true);
        return preferences;
    }

    /**
     * A returning user opens the home screen, which scans the installed apps first.
     */
    public static ActivityController<MainActivity> openHomeAfterScan() {
        returningUser().setDbInstalledApps(false);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        runBackgroundTasks();
        return home;
    }

    /**
     * The slots follow the phone's clock: a time zone is chosen in which it is now just past the
     * given hour, whenever the test runs.
     */
    public static void setLocalTime(int hour) {
        long day = 24L * 60 * 60 * 1000;
        long offset = hour * 60L * 60 * 1000 - System.currentTimeMillis() % day;
        // Kept within twelve hours of UTC, as real zones are.
        offset = Math.floorMod(offset + day / 2, day) - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
    }

    /**
     * Puts the clock back, and stops Parse: it keeps its set-up in static fields, and each test's
     * Application starts it again.
     */
    @After
    public void endTheProcess() throws Exception {
        TimeZone.setDefault(zone);
        // Parse's command cache, which destroy would close, is not opened in these tests.
        setStatic(com.parse.Parse.class, "eventuallyQueue", null);
        Method destroy = com.parse.Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }

    /**
     * Places a widget on the home screen, which asks its provider for an update, and returns the
     * widget's view.
     */
    public static View placeWidget(Class<?> providerClass, int id) {
        // Broadcasts still queued are delivered first: Robolectric would otherwise hand the
        // provider a second one while it is still in the first.
        shadowOf(Looper.getMainLooper()).idle();
        AppWidgetManager manager = AppWidgetManager.getInstance(context());
        // A home screen applies each update inside its host view; Robolectric does so on new views.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        ComponentName provider = new ComponentName(context(), providerClass);
        shadowOf(manager).bindAppWidgetId(id, provider);
        context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getViewFor(id);
    }

    /**
     * The intent of the grid's remote adapter; the home screen binds the service with it.
     */
    public static Intent serviceIntent(GridView grid) {
        return ((RemoteViewsAdapter) grid.getAdapter()).getRemoteViewsServiceIntent();
    }

    /**
     * Binds the widget's service as the home screen does and returns its factory.
     */
    public static IRemoteViewsFactory bindFactory(Intent serviceIntent) {
        OnTimeWidgetService service = Robolectric.buildService(OnTimeWidgetService.class, serviceIntent).create().get();
        return IRemoteViewsFactory.Stub.asInterface(service.onBind(serviceIntent));
    }

    /**
     * Reads one usage counter from the app's database.
     */
    public static int usage(String query, String packageName) {
        Cursor cursor = OnTimeDBHelper.getInstance(context()).getReadableDatabase().rawQuery(query, new String[]{packageName});
        cursor.moveToFirst();
        int usage = cursor.getInt(0);
        cursor.close();
        return usage;
    }

    public static boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
