/*
 * Defines the SQLite table of category names and converts a Category into a ContentValues row
 * holding only the name. Names are unique, and CategoryAppTable refers to categories by this name
 * text.
 */
package valbezo.com.ontime.database;

import android.content.ContentValues;

import valbezo.com.ontime.entities.Category;

/**
 * Category Table helper. contain table name and post gets
 */

public class CategoryTable {
    public static final String TABLE_NAME = "_category";
    /**
     * UNIQUE on the name means adding an existing category conflicts instead of creating a
     * duplicate.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            CategoryTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            CategoryTable.CATEGORY_NAME +" TEXT NOT NULL, " +
            "UNIQUE (" + CategoryTable.CATEGORY_NAME + ")" +
            ");";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;


    public static final String ID = "_category_id";
    public static final String CATEGORY_NAME = "_category_name";

    public static final String[] PROJECTION = {ID, CATEGORY_NAME,
    };

    /**
     * Only the name is written; the id comes from AUTOINCREMENT.
     */
    public static ContentValues getContentValuesObject(Category category){
        ContentValues contentValues = new ContentValues();
        contentValues.put(CategoryTable.CATEGORY_NAME, category.categoryName);
        return contentValues;
    }
}
