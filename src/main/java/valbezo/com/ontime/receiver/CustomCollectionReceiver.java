/*
 * Receives a plug-in fire-setting broadcast and, when its extra bundle carries a collection name,
 * refreshes the custom collection widget for that collection through Utilities.updateCustomWidget.
 */
package valbezo.com.ontime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import valbezo.com.ontime.utils.Constants;
import valbezo.com.ontime.utils.Utilities;

public class CustomCollectionReceiver extends BroadcastReceiver {

    public CustomCollectionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("Receiver", "Receiver called");
        if (intent.getAction().equals(Constants.ACTION_FIRE_SETTING)) {
            final Bundle bun = intent.getBundleExtra(Constants.LOCALE_BUNDLE_KEY);
            // A missing bundle or missing key is ignored here, and an empty name is filtered later
            // in updateCustomWidget.
            if (null != bun && bun.containsKey(Constants.COLLECTION_BUNDLE)) {
                String selectedCollection = bun.getString(Constants.COLLECTION_BUNDLE);
                Utilities.updateCustomWidget(context, selectedCollection);
            }

        }
    }
}
