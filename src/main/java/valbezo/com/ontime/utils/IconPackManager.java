package valbezo.com.ontime.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Finds the installed icon packs the way launchers do: apps whose activities answer the icon-pack
 * theme intents.
 */
public class IconPackManager {

    private static final String[] ICON_PACK_ACTIONS = {"org.adw.launcher.THEMES", "com.gau.go.launcherex.theme"};

    private Context mContext;

    private ArrayList<IconPack> iconPacks;

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * One IconPack per package, named by its label. The list is kept and asked again only when
     * forceReload is true.
     */
    public ArrayList<IconPack> getAvailableIconPacks(boolean forceReload) {
        if (iconPacks == null || forceReload) {
            PackageManager packageManager = mContext.getPackageManager();
            LinkedHashMap<String, IconPack> packs = new LinkedHashMap<>();
            for (String action : ICON_PACK_ACTIONS) {
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA);
                for (ResolveInfo resolveInfo : resolveInfos) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    if (!packs.containsKey(packageName)) {
                        IconPack iconPack = new IconPack();
                        iconPack.setContext(mContext);
                        iconPack.packageName = packageName;
                        iconPack.name = resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString();
                        packs.put(packageName, iconPack);
                    }
                }
            }
            iconPacks = new ArrayList<>(packs.values());
        }
        return iconPacks;
    }
}
