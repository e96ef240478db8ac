package valbezo.com.ontime.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * An installed icon pack. Its appfilter (res/xml/appfilter.xml) maps launcher components, such as
 * "ComponentInfo{com.foo/com.foo.MainActivity}", to the names of drawables in the pack.
 */
public class IconPack {

    public String packageName;

    public String name;

    private Context mContext;

    /**
     * Component to drawable name; null until the appfilter is read.
     */
    private HashMap<String, String> componentDrawables;

    private Resources iconPackResources;

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * The pack's drawable for the app's launcher component, or null when the pack has none for it;
     * the caller then shows defaultIcon, the app's own icon.
     */
    public Drawable getDrawableIconForPackage(String appPackageName, Drawable defaultIcon) {
        if (componentDrawables == null) {
            loadAppFilter();
        }
        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(appPackageName);
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return null;
        }
        String drawableName = componentDrawables.get(launchIntent.getComponent().toString());
        if (drawableName == null) {
            return null;
        }
        int id = iconPackResources.getIdentifier(drawableName, "drawable", packageName);
        return id != 0 ? iconPackResources.getDrawable(id) : null;
    }

    private void loadAppFilter() {
        componentDrawables = new HashMap<>();
        try {
            iconPackResources = mContext.getPackageManager().getResourcesForApplication(packageName);
            int appFilterId = iconPackResources.getIdentifier("appfilter", "xml", packageName);
            if (appFilterId == 0) {
                return;
            }
            XmlPullParser parser = iconPackResources.getXml(appFilterId);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    if (component != null && drawable != null) {
                        componentDrawables.put(component, drawable);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | org.xmlpull.v1.XmlPullParserException | java.io.IOException e) {
            Log.e("OnTime", "Icon pack " + packageName + " could not be read: " + e);
        }
    }
}
