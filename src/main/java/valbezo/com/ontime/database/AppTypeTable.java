/*
 * Defines the SQLite table that pairs an app package with a label and a numeric type id, and maps
 * an AppType onto a ContentValues row. Each package can appear only once, and
 * getContentValuesObject writes all columns except the generated id.
 */
package valbezo.com.ontime.database;

import android.content.ContentValues;

import valbezo.com.ontime.entities.AppType;

/**
 * apps type Table helper. contain table name and post gets
 */

public class AppTypeTable {
    public static final String TABLE_NAME = "_apps_type";
    /**
     * The DEFAULT 0 on TYPE_ID applies only to inserts that leave that column out.
     * getContentValuesObject always includes it, so the default never applies on that path.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            AppTypeTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            AppTypeTable.PACKAGE_NAME +" TEXT NOT NULL, " +
            AppTypeTable.LABEL + " TEXT, " +
            AppTypeTable.TYPE_ID + " INTEGER DEFAULT 0, " +
            "" +
            "UNIQUE (" + AppTypeTable.PACKAGE_NAME + ")" +
            ");";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;


    public static final String ID = "_id";
    public static final String PACKAGE_NAME = "_package_name";
    public static final String LABEL = "_label";
    public static final String TYPE_ID = "_type_id";

    public static final String[] PROJECTION = {ID, PACKAGE_NAME, LABEL, TYPE_ID,
    };

    /**
     * The package name is the unique key, so a second row for the same package conflicts on
     * insert.
     */
    public static ContentValues getContentValuesObject(AppType appType){
        ContentValues contentValues = new ContentValues();
        contentValues.put(PACKAGE_NAME, appType.packageName);
        contentValues.put(LABEL, appType.label);
        contentValues.put(TYPE_ID, appType.typeId);
        return contentValues;
    }

}
