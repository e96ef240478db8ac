/*
 * Defines the SQLite link table between categories and app packages, with a usage number per link,
 * and converts a CategoryApp into a ContentValues row. A category is referenced by its name text
 * rather than by CategoryTable's id. getContentValuesObject fills every column except the
 * generated row id.
 */
package valbezo.com.ontime.database;

import android.content.ContentValues;

import valbezo.com.ontime.entities.CategoryApp;

/**
 * Category - App Table helper. contain table name and post gets
 */

public class CategoryAppTable {

    public static final String TABLE_NAME = "_category_app";
    /**
     * The composite UNIQUE lets one package belong to several categories, but only once in each.
     * For example, rows ("Work", "com.a") and ("Play", "com.a") can coexist, but a second ("Work",
     * "com.a") conflicts.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            CategoryAppTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            CategoryAppTable.CATEGORY_NAME +" TEXT NOT NULL, " +
            CategoryAppTable.PACKAGE +" TEXT NOT NULL, " +
            CategoryAppTable.APP_USAGE +" INTEGER, " +
            "UNIQUE (" + CategoryAppTable.CATEGORY_NAME +","+ CategoryAppTable.PACKAGE + ")" +
            ");";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;


    public static final String ID = "_row_id";
    public static final String CATEGORY_NAME = "_category_name";
    public static final String PACKAGE = "_package";
    public static final String APP_USAGE = "_usage";

    public static final String[] PROJECTION = {ID, CATEGORY_NAME, PACKAGE, APP_USAGE,
    };

    /**
     * Category name and package are both NOT NULL, so inserting this row fails if either field is
     * null.
     */
    public static ContentValues getContentValuesObject(CategoryApp app){
        ContentValues contentValues = new ContentValues();
        contentValues.put(CategoryAppTable.CATEGORY_NAME, app.categoryName);
        contentValues.put(CategoryAppTable.PACKAGE, app.packageName);
        contentValues.put(CategoryAppTable.APP_USAGE, app.appUsage);
        return contentValues;
    }
}
