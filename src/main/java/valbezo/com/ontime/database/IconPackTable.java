/*
 * Defines the installed_apps table of package, label and icon URI, and maps an InstalledApp onto a
 * ContentValues row. OnTimeDBHelper creates its tables from this class's TABLE_CREATE.
 * InstalledAppsTable declares the same table name, columns and constraints, so both classes
 * address the same table.
 */
package valbezo.com.ontime.database;

import android.content.ContentValues;

import valbezo.com.ontime.entities.InstalledApp;

/**
 * Installed Apps table holder. contain table name and post gets
 */

public class IconPackTable {
    /**
     * This name is identical to InstalledAppsTable.TABLE_NAME, so TABLE_DROP here also drops the
     * table that class reads and writes.
     */
    public static final String TABLE_NAME = "installed_apps";
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            IconPackTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            IconPackTable.PACKAGE_NAME +" TEXT NOT NULL, " +
            IconPackTable.LABEL + " TEXT, " +
            IconPackTable.ICON_URI + " TEXT, " +
            "" +
            "UNIQUE (" + IconPackTable.PACKAGE_NAME + ")" +
            ");";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;


    public static final String ID = "_id";
    public static final String PACKAGE_NAME = "_package_name";
    public static final String LABEL = "_label";
    public static final String ICON_URI = "_icon_uri";

    public static final String[] PROJECTION = {ID, PACKAGE_NAME, LABEL, ICON_URI,
    };

    /**
     * The package name is unique, and the id is left to SQLite.
     */
    public static ContentValues getContentValuesObject(InstalledApp app){
        ContentValues contentValues = new ContentValues();
        contentValues.put(PACKAGE_NAME, app.packageName);
        contentValues.put(LABEL, app.label);
        contentValues.put(ICON_URI, app.iconUri);
        return contentValues;
    }
}
