/*
 * Opens the OnTime.db SQLite database as a lazily built shared helper and creates every app table
 * on first use. Because every CREATE statement uses IF NOT EXISTS, onUpgrade reuses onCreate to
 * add missing tables without touching existing ones or their data.
 */
package valbezo.com.ontime.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * contain Databases - apps table
 */

public class OnTimeDBHelper extends SQLiteOpenHelper {
    /**
     * This instance is built on the first getInstance call and returned from every later call.
     */
    private static OnTimeDBHelper mInstance = null;
    public static OnTimeDBHelper getInstance(Context ctx) {

        // Use the application context for the shared instance
        if (mInstance == null) {
            // Passing the application context keeps the shared helper from holding an Activity or
            // other short-lived context.
            mInstance = new OnTimeDBHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    public OnTimeDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time the database is
     * opened. Lowering it makes it call onDowngrade.
     */
    public static final int DATABASE_VERSION = 7;
    public static final String DATABASE_NAME = "OnTime.db";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The order only matters for readability, because no table declares foreign keys to
        // another.
        db.execSQL(AppTable.TABLE_CREATE);
        db.execSQL(CategoryTable.TABLE_CREATE);
        db.execSQL(CategoryAppTable.TABLE_CREATE);
        db.execSQL(IconPackTable.TABLE_CREATE);
        db.execSQL(AppTypeTable.TABLE_CREATE);
        db.execSQL(TypeTable.TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // creates any missing tables; existing ones are kept
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default SQLiteOpenHelper.onDowngrade throws, so opening a database whose stored
        // version is above 7 fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }

}
