/*
 * Declares the installed_apps table of package, label and icon URI, and converts an InstalledApp
 * into a ContentValues row. Its table name, column names and constraints match IconPackTable's
 * string for string. Rows written through either class therefore land in the same table, which
 * OnTimeDBHelper creates through IconPackTable.
 */
package valbezo.com.ontime.database;

import android.content.ContentValues;

import valbezo.com.ontime.entities.InstalledApp;

/**
 * Installed Apps table holder. contain table name and post gets
 */
// todo change this to something else - Type
public class InstalledAppsTable {
    public static final String TABLE_NAME = "installed_apps";
    /**
     * CREATE TABLE IF NOT EXISTS makes running this after IconPackTable's identical statement do
     * nothing, because the table already exists.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            InstalledAppsTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            InstalledAppsTable.PACKAGE_NAME +" TEXT NOT NULL, " +
            InstalledAppsTable.LABEL + " TEXT, " +
            InstalledAppsTable.ICON_URI + " TEXT, " +
            "" +
            "UNIQUE (" + InstalledAppsTable.PACKAGE_NAME + ")" +
            ");";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;


    public static final String ID = "_id";
    public static final String PACKAGE_NAME = "_package_name";
    public static final String LABEL = "_label";
    public static final String ICON_URI = "_icon_uri";

    public static final String[] PROJECTION = {ID, PACKAGE_NAME, LABEL, ICON_URI,
    };

    /**
     * This builds the same column set as IconPackTable.getContentValuesObject, leaving out the id
     * so SQLite assigns it.
     */
    public static ContentValues getContentValuesObject(InstalledApp app){
        ContentValues contentValues = new ContentValues();
        contentValues.put(InstalledAppsTable.PACKAGE_NAME, app.packageName);
        contentValues.put(InstalledAppsTable.LABEL, app.label);
        contentValues.put(InstalledAppsTable.ICON_URI, app.iconUri);
        return contentValues;
    }
}
