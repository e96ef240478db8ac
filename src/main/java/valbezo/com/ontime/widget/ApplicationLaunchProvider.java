/*
 * Handles widget broadcasts asking to open an app: it records a usage entry in the OnTime
 * database, then starts that package's launcher activity if one exists.
 */
package valbezo.com.ontime.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.utils.Constants;

public class ApplicationLaunchProvider extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
		Log.d("OnTime", "intent received");
		OnTimeDBWrapper dbWrapper = new OnTimeDBWrapper(context);
		if (intent.getAction().equals(Constants.INTENT_ACTION_WIDGET_LAUNCH_APP)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("app_name")) {
				String appName = bundle.getString("app_name");
				// Usage is counted before the launch check, so it is recorded even when no launch
				// intent is found; missing extras arrive as a null category and a false timed
				// flag.
				dbWrapper.increaseAppUsageForApp(appName, bundle.getString(Constants.CATEGORY),
						bundle.getBoolean(Constants.CATEGORY_TIMED));
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appName);
				// The package may have been uninstalled or have no launcher activity
				if (launchIntent != null) {
					context.startActivity(launchIntent);
				}
			}
		}
    }

}
