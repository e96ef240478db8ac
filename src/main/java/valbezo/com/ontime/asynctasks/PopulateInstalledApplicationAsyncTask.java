package valbezo.com.ontime.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.util.Log;

import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.InstalledApp;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.utils.Utilities;

import java.util.HashSet;
import java.util.List;

/**
 * The class is a {@link android.os.AsyncTask} implementation for populating the installed application
 * in the db. The processing of this {@link android.os.AsyncTask} involves the enumeration
 * of all the launchable applications on the phone (except this one) and then each entity is inserted into the
 * corresponding table.
 *
 */
public class PopulateInstalledApplicationAsyncTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private OnTimeDBWrapper dbWrapper;
    private OnTimePreferences preferences;

    public PopulateInstalledApplicationAsyncTask(Context context) {
        this.context = context;
        dbWrapper = new OnTimeDBWrapper(context);
        preferences = OnTimePreferences.getInstance(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, 0);

        // A set, because one package can have several launcher activities but is stored once.
        HashSet<String> packageNames = new HashSet<>(0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            // This app is left out of its own list.
            if (resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                continue;
            }
            packageNames.add(resolveInfo.activityInfo.packageName);
        }

        for (String packageName : packageNames) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                String label = applicationInfo.loadLabel(packageManager).toString();
                // A resource URI built from the package name and the icon's integer resource id.
                String iconString = "android.resource://" + packageName + "/" + (applicationInfo.icon);
                InstalledApp app = new InstalledApp(packageName, label, iconString);
                dbWrapper.insertInstalledApp(app);
            } catch (PackageManager.NameNotFoundException e) {
                //The app may have been removed since the query; skip it.
            }
        }
        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Widgets are refreshed only after every insert has finished.
        Utilities.updateWidget(context, true);
        Utilities.updateCustomWidget(context, preferences.getCustomSavedCollection());
        // The flag is set last, after the inserts and widget refreshes.
        preferences.setDbInstalledApps(true);
        Log.d("OnTime", "Installed applications populated");

    }
}
