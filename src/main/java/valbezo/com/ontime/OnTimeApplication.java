/*
 * Configures the Parse client once per process, when the application is created, from three keys
 * of a settings file that Utilities reads. If reading fails, the error is logged and the app goes
 * on starting without Parse set up.
 */
package valbezo.com.ontime;

import android.app.Application;
import android.util.Log;

import com.parse.Parse;

import valbezo.com.ontime.utils.Utilities;

import java.io.IOException;
import java.util.Properties;

/**
 * Starts Parse with the application id, client key and server address from assets/idea.properties.
 */
public class OnTimeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Properties properties = Utilities.loadPropties(this);
            // A key missing from the file gives null from getProperty, and that null is passed on
            // to the builder as it is.
            Parse.initialize(new Parse.Configuration.Builder(this)
                    .applicationId(properties.getProperty("parse_application_id"))
                    .clientKey(properties.getProperty("parse_client_key"))
                    .server(properties.getProperty("parse_server_url"))
                    .build());
        } catch (IOException e) {
            // Only an IOException is caught here; the app keeps running, but Parse has not been
            // initialised for the rest of the process.
            Log.e("OnTime", "Settings could not be read: " + e);
        }
    }
}
