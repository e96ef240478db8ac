/*
 * Defines the SQLite table that stores one row per app package with four time slot flags and a
 * usage number, and turns an OnTimeApp into a ContentValues row for that table. TABLE_CREATE is
 * built from the column name constants, and PROJECTION lists the same columns in table order for
 * queries. getContentValuesObject fills every column except the autoincrement id.
 */
package valbezo.com.ontime.database;

import android.content.ContentValues;

import valbezo.com.ontime.entities.OnTimeApp;

/**
 * Apps Table helper. contain table name and post gets
 */
public class AppTable {
    public static final String TABLE_NAME = "on_time_apps";
    /**
     * The qualified references to constants declared further down are legal, and because they are
     * compile-time constants they resolve to their string values here. UNIQUE on the package name
     * allows only one row per package.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            AppTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            AppTable.PACKAGE_NAME +" TEXT NOT NULL, " +
            AppTable.TIME_SLOT_MORNING + " INTEGER, " +
            AppTable.TIME_SLOT_AFTERNOON + " INTEGER, " +
            AppTable.TIME_SLOT_EVENING + " INTEGER, " +
            AppTable.TIME_SLOT_NIGHT + " INTEGER, " +
            AppTable.APP_USAGE + " INTEGER, " +
            "" +
            "UNIQUE (" + AppTable.PACKAGE_NAME + ")" +
            ");";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;


    public static final String ID = "_on_time_row_id";
    public static final String PACKAGE_NAME = "_package_name";
    public static final String TIME_SLOT_MORNING = "_time_slot_morning";
    public static final String TIME_SLOT_AFTERNOON = "_time_slot_afternoon";
    public static final String TIME_SLOT_EVENING = "_time_slot_evening";
    public static final String TIME_SLOT_NIGHT = "_time_slot_night";
    public static final String APP_USAGE =  "_app_usage";

    public static final String[] PROJECTION = {ID, PACKAGE_NAME, TIME_SLOT_MORNING, TIME_SLOT_AFTERNOON, TIME_SLOT_EVENING, TIME_SLOT_NIGHT, APP_USAGE,
    };

    public static ContentValues getContentValuesObject(OnTimeApp app){
        ContentValues contentValues = new ContentValues();
        contentValues.put(AppTable.PACKAGE_NAME, app.packageName);
        // SQLite has no boolean type, so each flag is stored as 1 or 0. For example,
        // timeSlotMorning true is stored as 1.
        contentValues.put(AppTable.TIME_SLOT_MORNING, app.timeSlotMorning?1:0);
        contentValues.put(AppTable.TIME_SLOT_AFTERNOON, app.timeSlotAfternoon?1:0);
        contentValues.put(AppTable.TIME_SLOT_EVENING, app.timeSlotEvening?1:0);
        contentValues.put(AppTable.TIME_SLOT_NIGHT, app.timeSlotNight?1:0);
        // ID is left out so that SQLite assigns the autoincrement key on insert.
        contentValues.put(AppTable.APP_USAGE, app.appUsage);
        return contentValues;
    }

}
