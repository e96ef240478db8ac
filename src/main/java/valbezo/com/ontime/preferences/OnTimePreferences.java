/*
 * Persists the app's settings in one private SharedPreferences file through a lazily created
 * singleton, with a typed getter and setter per key. getInstance builds the instance on its first
 * call, and the constructor opens the file into a static field that every accessor reads. Each
 * setter opens an editor, puts one value and commits synchronously; each getter returns the stored
 * value or a fixed default. The four time-slot getters differ: when nothing is stored they compute
 * today's date at a fixed hour in local time, so their default moves from day to day.
 */
package valbezo.com.ontime.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.Calendar;

public class OnTimePreferences {
    /**
     * Name of the preferences file holding every key below; changing it leaves all values saved
     * under the old name unread.
     */
    public final static String ONTIME_DATE_STORE = "on_time_data";

    /**
     * Each key must be read with the same type it was written with, because SharedPreferences
     * throws ClassCastException on a type mismatch; changing a key's text hides earlier saved
     * values, so its getter falls back to the default.
     */
    private static final String MORNING_START_TIME = "morning_start_time";
    private static final String AFTERNOON_START_TIME = "afternoon_start_time";
    private static final String EVENING_START_TIME = "evening_start_time";
    private static final String NIGHT_START_TIME = "night_start_time";
    private static final String CUSTOM_SAVED_COLLECTION = "_saved_collection";
    private static final String HAS_SEEN_SLIDESHOW = "_seen_slides";
    /**
     * Changing this key's text resets the flag for everyone, since the old stored true is no
     * longer read and the getter returns false.
     */
    private static final String HAS_SEEN_WHATS_NEW = "_seen_whats_new_v31";
    private static final String DB_INSTALLED_APPS = "_has_db_installed_apps";
    private static final String SHOW_LINE_INDICATOR = "_show_line_indicator";
    private static final String SHOW_CATEGORY_NAME = "_show_category_name";
    private static final String SHOW_WIDGET_ICON_LABEL = "_show_icon_label";
    private static final String ENABLE_CIRCULAR_REVEAL = "_enable_circ_reveal";
    private static final String WIDGET_COLUMN_WIDTH = "_widget_column_width";
    private static final String WIDGET_ICON_SIZE = "_widget_icon_size";
    private static final String CATEGORY_NAME_ALIGNMENT = "_category_name_alignment";
    private static final String ICON_PACK_SELCTED = "_selected_icon_pack_package";
    private static final String ICON_PACK_SELCTED_NAME = "_selected_icon_pack_name";
    private static final String IS_ICON_PACK_SELCTED = "_is_icon_pack";
    private static final String LAST_UPDATED_CATEGORIES = "_last_updated_categories";
    private static final String WIDGET_BACKGROUND_COLOR = "_widget_bg_color";
    private static final String WIDGET_TEXT_COLOR = "_widget_text_color";
    private static final String WIDGET_HEADER_TEXT_COLOR = "_widget_header_text_color";
    private static final String WIDGET_ORDERING = "widget_ordering";

    /**
     * Shared by every accessor; set only in the constructor, so it is non-null once an instance
     * exists.
     */
    private static SharedPreferences preferences = null;
    /**
     * Cached single instance handed out by getInstance.
     */
    private static OnTimePreferences onTimePreferencesStore = null;

    /**
     * Private, so instances come only from getInstance; MODE_PRIVATE limits the file to this app.
     */
    private OnTimePreferences(Context context) {
        preferences = context.getSharedPreferences(OnTimePreferences.ONTIME_DATE_STORE, Context.MODE_PRIVATE);
        this.mContext = context;
    }

    private Context mContext;

    /**
     * Builds the instance only when none exists, so the Context passed on later calls is ignored
     * and the first one is kept.
     */
    public static OnTimePreferences getInstance(Context context) {
        if (onTimePreferencesStore == null) {
            onTimePreferencesStore = new OnTimePreferences(context);
        }
        return onTimePreferencesStore;
    }

    /**
     * Returns the stored morning start in epoch milliseconds, or when unset, today at 05:00:00.000
     * local time; a call at 14:30 returns 05:00 of that same day, and a call just after midnight
     * returns 05:00 of the new day.
     */
    public long getMorningStartTime() {
        Calendar currentCal = Calendar.getInstance();
        currentCal.set(Calendar.HOUR_OF_DAY, 5);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MILLISECOND, 0);

        return preferences.getLong(this.MORNING_START_TIME, currentCal.getTimeInMillis());
    }

    /**
     * Stores an absolute timestamp with its date, so a saved value does not roll to the next day
     * the way the computed default does; commit writes to disk before returning.
     */
    public void setMorningStartTime(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(MORNING_START_TIME, time);
        editor.commit();
    }

    /**
     * Same scheme as the morning getter with a 12:00 default; the literal 00 is plain zero.
     */
    public long geAfternoonStartTime() {
        Calendar currentCal = Calendar.getInstance();
        currentCal.set(Calendar.HOUR_OF_DAY, 12);
        currentCal.set(Calendar.MINUTE, 00);
        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MILLISECOND, 0);

        return preferences.getLong(this.AFTERNOON_START_TIME, currentCal.getTimeInMillis());
    }

    public void setAfternoonStartTime(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(AFTERNOON_START_TIME, time);
        editor.commit();
    }

    /**
     * Evening start falls back to today at 17:00 local time when nothing is stored.
     */
    public long getEveningStartTime() {
        Calendar currentCal = Calendar.getInstance();
        currentCal.set(Calendar.HOUR_OF_DAY, 17);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MILLISECOND, 0);

        return preferences.getLong(this.EVENING_START_TIME, currentCal.getTimeInMillis());
    }

    public void setEveningStartTime(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(EVENING_START_TIME, time);
        editor.commit();
    }

    /**
     * Night start falls back to today at 21:00, so unset slots run in the order 5, 12, 17, 21
     * hours.
     */
    public long getNightStartTime() {
        Calendar currentCal = Calendar.getInstance();
        currentCal.set(Calendar.HOUR_OF_DAY, 21);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MILLISECOND, 0);

        return preferences.getLong(this.NIGHT_START_TIME, currentCal.getTimeInMillis());
    }

    public void setNightStartTime(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(NIGHT_START_TIME, time);
        editor.commit();
    }

    /**
     * Saves any string as is; the getter returns it unchanged, or an empty string if nothing was
     * ever saved.
     */
    public void setCustomSavedCollection(String collection) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CUSTOM_SAVED_COLLECTION, collection);
        editor.commit();
    }

    public String getCustomSavedCollection() {
        return preferences.getString(CUSTOM_SAVED_COLLECTION, "");
    }

    /**
     * Both seen flags read false until a setter stores true, so a fresh store reports them unseen.
     */
    public void setHasSeenSlideshow(boolean hasSeen) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HAS_SEEN_SLIDESHOW, hasSeen);
        editor.commit();
    }

    public boolean getHasSeenSlideShow() {
        return preferences.getBoolean(HAS_SEEN_SLIDESHOW, false);
    }

    public void setHasSeenWhatsNew(boolean hasSeen) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HAS_SEEN_WHATS_NEW, hasSeen);
        editor.commit();
    }

    public boolean getHasSeenWhatsNew() {
        return preferences.getBoolean(HAS_SEEN_WHATS_NEW, false);
    }


    /**
     * Flag stored under DB_INSTALLED_APPS; it reads false until first set.
     */
    public void setDbInstalledApps(boolean dbInstalledApps) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(DB_INSTALLED_APPS, dbInstalledApps);
        editor.commit();
    }
    public boolean getdBInstalledApps() {
        return preferences.getBoolean(DB_INSTALLED_APPS, false);
    }

    /**
     * The display flags from here through getEnableCircularReveal default to true, so each reads
     * true until false is stored.
     */
    public void setShowLineIndicator(boolean showLineIndicator) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_LINE_INDICATOR, showLineIndicator);
        editor.commit();
    }

    public boolean getShowLineIndicator() {
        return preferences.getBoolean(SHOW_LINE_INDICATOR, true);
    }

    public void setShowCategoryName(boolean showCategoryName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_CATEGORY_NAME, showCategoryName);
        editor.commit();
    }

    /**
     * Reads the same key that setShowCategoryName writes, although the method name is spelled
     * differently.
     */
    public boolean getShowCatgeoryName() {
        return preferences.getBoolean(SHOW_CATEGORY_NAME, true);
    }

    public void setShowWidgetIconLabel(boolean showWidgetIconLabel) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_WIDGET_ICON_LABEL, showWidgetIconLabel);
        editor.commit();
    }

    public boolean getShowWidgetIconLabel() {
        return preferences.getBoolean(SHOW_WIDGET_ICON_LABEL, true);
    }

    public void setEnableCircularReveal(boolean enableCircularReveal) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ENABLE_CIRCULAR_REVEAL, enableCircularReveal);
        editor.commit();
    }

    public boolean getEnableCircularReveal() {
        return preferences.getBoolean(ENABLE_CIRCULAR_REVEAL, true);
    }

    /**
     * Column width and icon size fall back to "Default" and alignment to "Left" when unset, so
     * callers must handle these literal texts as well as whatever the setters stored.
     */
    public void setWidgetColumnWidth(String widgetColumnWidth) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(WIDGET_COLUMN_WIDTH, widgetColumnWidth);
        editor.commit();
    }

    public String getWidgetColumnWidth() {
        return preferences.getString(WIDGET_COLUMN_WIDTH, "Default");
    }

    public void setWidgetIconSize(String iconSize) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(WIDGET_ICON_SIZE, iconSize);
        editor.commit();
    }

    public String getWidgetIconSize() {
        return preferences.getString(WIDGET_ICON_SIZE, "Default");
    }

    public void setCategoryNameAlignment(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CATEGORY_NAME_ALIGNMENT, value);
        editor.commit();
    }

    public String getCategoryNameAlignment() {
        return preferences.getString(CATEGORY_NAME_ALIGNMENT, "Left");
    }

    /**
     * The icon pack package and name both default to "None"; IS_ICON_PACK_SELCTED is a separate
     * flag, and nothing in this class keeps the three in step.
     */
    public void setIconPackSelcted(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ICON_PACK_SELCTED, value);
        editor.commit();
    }

    public String getIconPackSelcted() {
        return preferences.getString(ICON_PACK_SELCTED, "None");
    }

    public void setIconPackSelctedName(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ICON_PACK_SELCTED_NAME, value);
        editor.commit();
    }

    public String getIconPackSelctedName() {
        return preferences.getString(ICON_PACK_SELCTED_NAME, "None");
    }

    public void setIsIconPackSelcted(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_ICON_PACK_SELCTED, value);
        editor.commit();
    }

    public boolean getIsIconPackSelected() {
        return preferences.getBoolean(IS_ICON_PACK_SELCTED, false);
    }

    /**
     * The getter returns -1 when never set, a value no epoch time after 1970 takes.
     */
    public void setLastUpdatedCategories(long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(LAST_UPDATED_CATEGORIES, value);
        editor.commit();
    }

    public long getLastUpdatedCategoriesTime() {
        return preferences.getLong(LAST_UPDATED_CATEGORIES, -1);
    }

    /**
     * Colors are ARGB ints; the background default 0 is fully transparent, while text and header
     * text default to opaque white.
     */
    public void setWidgetBackgroundColor(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(WIDGET_BACKGROUND_COLOR, value);
        editor.commit();
    }

    public int getWidgetBackgroundColor() {
        return preferences.getInt(WIDGET_BACKGROUND_COLOR, 0);
    }

    public void setWidgetTextColor(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(WIDGET_TEXT_COLOR, value);
        editor.commit();
    }

    public int getWidgetTextColor() {
        return preferences.getInt(WIDGET_TEXT_COLOR, Color.WHITE);
    }

    public void setWidgetHeaderTextColor(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(WIDGET_HEADER_TEXT_COLOR, value);
        editor.commit();
    }

    public int getWidgetHeaderTextColor() {
        return preferences.getInt(WIDGET_HEADER_TEXT_COLOR, Color.WHITE);
    }

    /**
     * Stored as an int that reads 1 when unset; getWidetOrdering reads this same key.
     */
    public void setWidgetOrdering(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(WIDGET_ORDERING, value);
        editor.commit();
    }

    public int getWidetOrdering() {
        return preferences.getInt(WIDGET_ORDERING, 1);
    }
}
