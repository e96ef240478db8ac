/*
 * Keeps the app's table of installed apps in step with the system. On a package-added broadcast it
 * reads the package's label and icon resource, stores a new InstalledApp row and starts
 * PopulateAppCategory. On a package-removed broadcast it deletes the row by package name. Both
 * branches are checked separately against the same data string.
 */
package valbezo.com.ontime.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import valbezo.com.ontime.asynctasks.PopulateAppCategory;
import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.InstalledApp;

public class AppInstalledRemovedReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        String packageDataString = intent.getDataString();

        OnTimeDBWrapper dbWrapper = new OnTimeDBWrapper(context);

        if(packageDataString != null && intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The data string has the form "package:<name>", so dropping the first 8 characters
            // leaves the bare package name.
            String packageName = packageDataString.substring(8);
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                String appLabel = applicationInfo.loadLabel(packageManager).toString();
                // The icon is referenced by its resource id inside the installed package, as an
                // android.resource URI string, rather than stored as image data.
                String appIconUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                        packageName + "/" + applicationInfo.icon;

                final InstalledApp installedApp = new InstalledApp(packageName, appLabel, appIconUri);
                dbWrapper.insertInstalledApp(installedApp);

                PopulateAppCategory populateAppCategoryTask = new PopulateAppCategory(context);
                populateAppCategoryTask.execute();
            }catch (PackageManager.NameNotFoundException e) {

            }
        }

        if(packageDataString != null && intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = packageDataString.substring(8);
            dbWrapper.removeInstalledApp(packageName);
        }
    }
}
