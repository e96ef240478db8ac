/*
 * Holds the string keys and intent actions shared by widgets, receivers and activities, plus one
 * mutable static font cache.
 */
package valbezo.com.ontime.utils;

import android.graphics.Typeface;

import java.util.HashMap;

public class Constants {

    public static final String FONT_NORMAL = "Roboto-Regular.ttf";

    public static final String PLAYSTORE_BASE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Process-wide cache from font file name to Typeface. It starts null and is created on first
     * use by Utilities.getCustomFontTypeFace, so read it only through that method.
     */
    public static HashMap<String, Typeface> customFontCache = null;

    public static final String INTENT_ACTION_WIDGET_LAUNCH_APP = "valbezo.com.ontime.LAUNCH_APPLICATION";

    public static final String INTENT_ACTION_UPDATE_ONTIME_WIDGET = "valbezo.com.ontime.UPDATE_WIDGET";

    public static final String INTENT_ACTION_UPDATE_ONTIME_CUSTOM_WIDGET = "valbezo.com.ontime.UPDATE_CUSTOM_WIDGET";

    public static final String INTENT_ACTION_AUTO_CAT_LAUNCH_APP = "valbezo.com.ontime.LAUNCH_APPLICATION_FROM_CAT";

    public static final String ALLOW_EDIT = "_allow_edit";

    public static final String CATEGORY = "category";

    public static final String CATEGORY_TIMED = "_is_category_timed";

    public static final String MAJOR_COLOR = "major_color";

    /**
     * Key inside the ACTION_FIRE_SETTING bundle from which CustomCollectionReceiver reads the
     * collection name.
     */
    public static final String COLLECTION_BUNDLE = "_collection";

    public static final String ACTION_FIRE_SETTING = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";

    public static final String LOCALE_BUNDLE_KEY = "com.twofortyfouram.locale.intent.extra.BUNDLE";

    public static final String LOCALE_STRING_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";

}
