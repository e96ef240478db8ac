/*
 * Defines the _type table, which maps an auto-increment id to a unique type name, and turns a Type
 * into the ContentValues used to insert it.
 */
package valbezo.com.ontime.database;

import android.content.ContentValues;

import valbezo.com.ontime.entities.Type;

public class TypeTable {
    public static final String TABLE_NAME = "_type";
    public static final String ID = "_id";
    public static final String TYPE_NAME = "_type_name";
    public static final String[] PROJECTION = new String[]
            {
                    ID,
                    TYPE_NAME
            };

    /**
     * The UNIQUE constraint makes a second insert of the same name fail, which insertType avoids
     * by checking first.
     */
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +

                    ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " +
                    TYPE_NAME + " TEXT NOT NULL" + ", " +
                    "UNIQUE" + " (" + TYPE_NAME + ")" +
                    ");";

    public static final String TABLE_DROP =
            "DROP TABLE IF EXISTS " + TABLE_NAME;


    /**
     * get values associated with the table
     */
    public static ContentValues getContentValuesObject(Type type) {
        ContentValues values = new ContentValues();

        // Only the name is put; SQLite assigns the id on insert.
        values.put(TYPE_NAME, type.typeName);

        return values;
    }
}
