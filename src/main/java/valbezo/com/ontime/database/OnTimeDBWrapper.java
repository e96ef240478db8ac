/*
 * Keeps the app's SQLite data through one shared helper: which installed packages belong to each
 * of the four time slots (morning, afternoon, evening, night) and to user-made categories, how
 * often each one is launched from there, the list of installed apps, and the type given to each
 * app. Slot-facing methods take a slot name and a flag. With the flag set, the name selects one
 * time-slot column in on_time_apps; otherwise it is a category name matched in _category_app. Slot
 * members are read back only if installed_apps lists them, so a package must first be recorded
 * through insertInstalledApp. Types live in _type and _apps_type, linked by the type id.
 */
package valbezo.com.ontime.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import valbezo.com.ontime.entities.AppType;
import valbezo.com.ontime.entities.ApplicationEntity;
import valbezo.com.ontime.entities.Category;
import valbezo.com.ontime.entities.CategoryApp;
import valbezo.com.ontime.entities.InstalledApp;
import valbezo.com.ontime.entities.OnTimeApp;
import valbezo.com.ontime.entities.Type;
import valbezo.com.ontime.entities.WidgetRowEntity;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.utils.WidgetCustomComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class OnTimeDBWrapper {
    /**
     * Obtained from OnTimeDBHelper.getInstance, so every wrapper shares that helper; each method
     * asks it for the writable database, even for plain reads.
     */
    OnTimeDBHelper dbHelper;
    private Context mContext;

    /**
     * Only keeps references; no table is opened until a method calls getWritableDatabase.
     */
    public OnTimeDBWrapper(Context context) {
        dbHelper = OnTimeDBHelper.getInstance(context);
        mContext = context;
    }

    /**
     * insert a new row for :
     * _package_name TEXT NOT NULL,
     * _time_slot_morning INTEGER,
     * _time_slot_afternoon INTEGER,
     * _time_slot_evening INTEGER,
     * _time_slot_night INTEGER,
     * @param onTimeApp the App to be inserted
     */
    public void insertApp(OnTimeApp onTimeApp) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = AppTable.getContentValuesObject(onTimeApp);
        long rowId = db.insert(AppTable.TABLE_NAME,
                null,
                values
        );
        // insert reports failure as -1 instead of throwing, so a failed insert shows only as a
        // missing log line and the caller is not told.
        if(rowId != -1){
            Log.d("OnTime Insert App", "Application inserted successfully -" + onTimeApp.packageName +
                    " with timeslots - Morning ="+onTimeApp.timeSlotMorning+" Afternoon ="+onTimeApp.timeSlotAfternoon +
                    " Evening ="+onTimeApp.timeSlotEvening + " Night ="+onTimeApp.timeSlotNight+" with App Usage:"+ onTimeApp.appUsage);
        }
    }

    /**
     * Insert a new category : _category_name TEXT NOT NULL
     */
    private void insertCategory(Category categoryEntity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only the category name is stored; updateAppToDatabase calls this only after
        // isCategoryAdded found no row with that name.
        ContentValues values = CategoryTable.getContentValuesObject(categoryEntity);
        long rowId = db.insert(CategoryTable.TABLE_NAME,
                null,
                values
        );
        if(rowId != -1){
            Log.d("OnTime Insert", "Category inserted successfully -" + categoryEntity.categoryName);
        }
    }

    /**
     * Insert new application for category
     *  _category_name TEXT NOT NULL,
     *  _package TEXT NOT NULL,
     *  _usage INTEGER
     */
    private void insertCategoryApp(CategoryApp categoryAppEntity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Stores category name, package and usage; callers here build it with usage 0 and check
        // isCategoryAppAlreadyAdded first, so this class does not insert a pair twice.
        ContentValues values = CategoryAppTable.getContentValuesObject(categoryAppEntity);
        long rowId = db.insert(CategoryAppTable.TABLE_NAME,
                null,
                values
        );
        if(rowId != -1){
            Log.d("OnTime Insert", "Category App inserted successfully -" + categoryAppEntity.packageName +
                    " for category:"+categoryAppEntity.categoryName);
        }
    }

    /**
     * Remove or Add Application for a time slot or a category
     * time slot columns:
     *  _package_name TEXT NOT NULL,
     *  _time_slot_morning INTEGER,
     *  _time_slot_afternoon INTEGER,
     *  _time_slot_evening INTEGER,
     *  _time_slot_night INTEGER,
     *  _app_usage INTEGER
     * category columns:
     *  _category_name TEXT NOT NULL,
     *  _package TEXT NOT NULL,
     *  _usage INTEGER
     *
     * @param timeSlot - can be timeslot or category name
     * @param updateTimedSlot - if slot is a time slot or not
     */
    public void updateAppToDatabase(List<ApplicationEntity> applicationEntityList, String timeSlot, boolean updateTimedSlot) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Taken before any change: the packages in the slot now that are also in installed_apps.
        // Only these are cleared or removed when deselected, so an unselected app that never
        // belonged gets no row.
        HashSet<String> alreadyInsertedPackages = getExistingItems(timeSlot,updateTimedSlot);
        boolean morningTimeSlot = false;
        boolean afternoonTimeSlot = false;
        boolean eveningTimeSlot = false;
        boolean nightTimeSlot = false;
        // Switches on timeSlot, so timeSlot must not be null here; any name other than the four
        // slots maps to the category-name column.
        String valuesKey = getContentValueKey(timeSlot);

        // For a category, the category row is created first if missing, so the name is listed by
        // getCategories even when no app is selected.
        if(!updateTimedSlot && !isCategoryAdded(timeSlot)){ // Category Addition
            Category categoryEntity = new Category(timeSlot);
            insertCategory(categoryEntity);
        }

        // At most one of the four flags turns on, for a lowercase slot name; for a category all
        // stay false. They feed the OnTimeApp built when a selected app has no row yet.
        if(timeSlot != null && !timeSlot.isEmpty()) {
            switch (timeSlot) {
                case "morning":
                    morningTimeSlot = true;
                    break;
                case "afternoon":
                    afternoonTimeSlot = true;
                    break;
                case "evening":
                    eveningTimeSlot = true;
                    break;
                case "night":
                    nightTimeSlot = true;
                    break;
            }
        }
        if(applicationEntityList != null) {
            for (ApplicationEntity applicationEntity : applicationEntityList) {
                int rowsAffected = 0;
                ContentValues values = new ContentValues();
                if(updateTimedSlot) {
                    // For a time slot the slot column is set to 1 to mark membership; the
                    // unselected branch below overwrites it with 0.
                    values.put(valuesKey, 1);
                }
                else{
                    values.put(valuesKey,timeSlot);
                }
                if (applicationEntity.isSelected()) {
                    if(updateTimedSlot){
                        // Update first, insert on zero rows. Example: slot "evening" for a package
                        // with no on_time_apps row updates 0 rows, so a new row is inserted with
                        // only evening true and usage 0. An existing row keeps its other slot
                        // flags and usage, since only the evening column is written.
                        rowsAffected = db.update(
                                AppTable.TABLE_NAME,
                                values,
                                "_package_name = ?",
                                new String[]{applicationEntity.getPackageName()}
                        );
                        OnTimeApp onTimeApp = new OnTimeApp(applicationEntity.getPackageName(), morningTimeSlot, afternoonTimeSlot,
                                eveningTimeSlot, nightTimeSlot, 0);
                        if(rowsAffected == 0){ //need to insert into db
                            insertApp(onTimeApp);
                        }
                        else{
                            Log.d("OnTime Update App", "Application Update successfully -" + onTimeApp.packageName
                                    + " with timeslot -"+timeSlot);
                        }
                    }
                    else{ //category Addition
                        CategoryApp categoryApp = new CategoryApp(timeSlot, applicationEntity.getPackageName(),0);
                        // Keeps an already-member app from getting a second row for the same
                        // category and package.
                        if(!isCategoryAppAlreadyAdded(categoryApp)){
                            insertCategoryApp(categoryApp);
                        }
                    }
                } else {
                    // Only apps that were in the slot before this call are touched.
                    if (alreadyInsertedPackages != null &&
                            !alreadyInsertedPackages.isEmpty() &&
                            alreadyInsertedPackages.contains(applicationEntity.getPackageName())
                            ) {
                        if(updateTimedSlot){
                            // Replaces the 1 put above, so the update clears just this slot's
                            // column and leaves the other slots and the usage as they are.
                            values.put(valuesKey, 0);
                            rowsAffected = db.update(
                                    AppTable.TABLE_NAME,
                                    values,
                                    "_package_name = ?",
                                    new String[]{applicationEntity.getPackageName()}
                            );
                            OnTimeApp onTimeApp = new OnTimeApp(applicationEntity.getPackageName(), false, false,
                                    false, false, 0);
                            // Reached only if no row matches the package at update time; it then
                            // gets a row with all four slots false and usage 0.
                            if(rowsAffected == 0){ //need to insert into db
                                insertApp(onTimeApp);
                            }
                            else{
                                Log.d("OnTime Update App", "Application Update successfully -" + onTimeApp.packageName
                                        + "removed timeslot -"+timeSlot);
                            }
                        }
                        else{
                            // Membership in a category is a row in _category_app, so taking the
                            // app out deletes that one category and package pair; other categories
                            // keep the package.
                            String selectQuery = "DELETE FROM _category_app WHERE _category_name = ? AND _package = ?";
                            Cursor cursor = db.rawQuery(selectQuery,
                                    new String[]{timeSlot,applicationEntity.getPackageName()});
                            if(cursor.getCount() != 0){
                                Log.d("OnTime Remove App", "App -" + applicationEntity.getPackageName()
                                        + " removed from category -"+timeSlot);
                            }
                            cursor.close();
                        }
                    }
                }
            }
        }
    }

    /**
     * check if the category and app is already added or not
     * @return true if already added
     */
    private boolean isCategoryAppAlreadyAdded(CategoryApp categoryApp) {
        // Starts true and drops to false when no row matches both category name and package; the
        // cursor is closed on both paths.
        boolean status = true;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selectQuery = "SELECT * FROM _category_app WHERE _category_name = ? AND _package = ?";
        Cursor cursor = db.rawQuery(selectQuery,
                new String[]{categoryApp.categoryName,categoryApp.packageName});
        if(cursor.getCount() > 0){
            cursor.close();
        }
        else{
            status = false;
            cursor.close();
        }
        return status;
    }

    /**
     * get number of apps added for a timeslot
     * @param slotName - can be timeslot or category name
     * @param isTimeCollection - if slot is timeColection or not
     * @return int - number of apps
     */
    public int getAppCountForCategory(String slotName, boolean isTimeCollection) {
        // Stays 0 when a time-slot name matches none of the four cases, since no column is chosen
        // and no query runs.
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(isTimeCollection) {
            String coloumNameToCheck ="";
            // slotName must be non-null and lowercase to match: "Morning", as returned by
            // getCategories, falls through and counts 0.
            switch (slotName) {
                case "morning":
                    coloumNameToCheck = AppTable.TIME_SLOT_MORNING;
                    break;
                case "afternoon":
                    coloumNameToCheck = AppTable.TIME_SLOT_AFTERNOON;
                    break;
                case "evening":
                    coloumNameToCheck = AppTable.TIME_SLOT_EVENING;
                    break;
                case "night":
                    coloumNameToCheck = AppTable.TIME_SLOT_NIGHT;
                    break;
            }

            if(!coloumNameToCheck.isEmpty()) {
                // Only a fixed AppTable column name is spliced in, and 1 is bound as a parameter.
                // Rows are counted without checking installed_apps, so the result can exceed the
                // size of getExistingItems for the same slot.
                String selectQuery = "SELECT * FROM on_time_apps WHERE " + coloumNameToCheck + " = ?";
                Cursor cursor = db.rawQuery(selectQuery,
                        new String[]{"1"});
                count = cursor.getCount();
                cursor.close();
            }
        }
        else{
            // For a category every member row counts, installed or not.
            String selectQuery = "SELECT * FROM _category_app WHERE _category_name = ?";
            Cursor cursor = db.rawQuery(selectQuery,
                    new String[]{slotName});
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * @param timeSlot - can be timeslot or category
     * @return the column to update for the slot
     */
    private String getContentValueKey(String timeSlot) {
        // Default for any name outside the four slots: the category-name column of _category_app.
        String key = CategoryAppTable.CATEGORY_NAME; // category Updater
        switch (timeSlot){
            case "morning":
                key = AppTable.TIME_SLOT_MORNING;
                break;
            case "afternoon":
                key = AppTable.TIME_SLOT_AFTERNOON;
                break;
            case "evening":
                key = AppTable.TIME_SLOT_EVENING;
                break;
            case "night":
                key = AppTable.TIME_SLOT_NIGHT;
                break;
        }
        return key;
    }

    /**
     * get items for timed collections or category
     */
    public HashSet<String> getExistingItems(String slotName, boolean isTimeCollection) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selectQuery = "";
        String coloumNameToCheck ="";
        Cursor cursor;
        // Stays null when slotName is null or empty, so callers must handle a null result as well
        // as an empty set.
        HashSet<String> packageHashSet = null;
        if(slotName != null && !slotName.isEmpty()) {
            switch (slotName) {
                case "morning":
                    coloumNameToCheck = AppTable.TIME_SLOT_MORNING;
                    break;
                case "afternoon":
                    coloumNameToCheck = AppTable.TIME_SLOT_AFTERNOON;
                    break;
                case "evening":
                    coloumNameToCheck = AppTable.TIME_SLOT_EVENING;
                    break;
                case "night":
                    coloumNameToCheck = AppTable.TIME_SLOT_NIGHT;
                    break;
            }

            // In time-slot mode the switch above must have matched, because its column name is
            // spliced into the SQL.
            if(isTimeCollection) {
                selectQuery = "SELECT * FROM on_time_apps WHERE " + coloumNameToCheck + " = ?";
                cursor = db.rawQuery(selectQuery,
                        new String[]{"1"});
            }
            else{
                // Category mode ignores the switch result and matches on the category-name column
                // instead.
                coloumNameToCheck = CategoryAppTable.CATEGORY_NAME;
                selectQuery = "SELECT * FROM _category_app WHERE " + coloumNameToCheck + " = ?";
                cursor = db.rawQuery(selectQuery,
                        new String[]{slotName});
            }

            packageHashSet = new HashSet<>();
            while (cursor.moveToNext()) {
                String packageName = "";
                if(isTimeCollection) {
                    packageName = cursor.getString(cursor.getColumnIndex(AppTable.PACKAGE_NAME));
                }
                else{
                    packageName = cursor.getString(cursor.getColumnIndex(CategoryAppTable.PACKAGE));
                }
                // Despite its name, isPackageInstalled checks the installed_apps table, not the
                // system package manager; packages missing there are left out.
                if (!isPackageInstalled(packageName)) {
                    continue;
                }
                // The set collapses duplicate package rows into one entry.
                packageHashSet.add(packageName);
            }
            cursor.close();
        }
        return packageHashSet;
    }

    /**
     * get widget installed items
     */
    public List<WidgetRowEntity> getWidgetItems(Context context, String slotName, boolean isTimeCollection) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selectQuery = "";
        String coloumNameToCheck ="";
        Cursor cursor;
        PackageManager packageManager = context.getPackageManager();
        List<WidgetRowEntity> widgetRowEntityList = new ArrayList<>();
        if(slotName != null && !slotName.isEmpty()) {
            switch (slotName) {
                case "morning":
                    coloumNameToCheck = AppTable.TIME_SLOT_MORNING;
                    break;
                case "afternoon":
                    coloumNameToCheck = AppTable.TIME_SLOT_AFTERNOON;
                    break;
                case "evening":
                    coloumNameToCheck = AppTable.TIME_SLOT_EVENING;
                    break;
                case "night":
                    coloumNameToCheck = AppTable.TIME_SLOT_NIGHT;
                    break;
            }

            if(isTimeCollection) {
                selectQuery = "SELECT * FROM on_time_apps WHERE " + coloumNameToCheck + " = ?";
                cursor = db.rawQuery(selectQuery,
                        new String[]{"1"});
            }
            else{
                coloumNameToCheck = CategoryAppTable.CATEGORY_NAME;
                selectQuery = "SELECT * FROM _category_app WHERE " + coloumNameToCheck + " = ?";
                cursor = db.rawQuery(selectQuery,
                        new String[]{slotName});
            }

            // Each row that passes becomes one widget entry; for example, three evening rows where
            // one package is absent from installed_apps yield two entries.
            while (cursor.moveToNext()) {
                WidgetRowEntity widgetRowEntity = new WidgetRowEntity();
                String packageName = "";
                if(isTimeCollection) {
                    packageName = cursor.getString(cursor.getColumnIndex(AppTable.PACKAGE_NAME));
                }
                else{
                    packageName = cursor.getString(cursor.getColumnIndex(CategoryAppTable.PACKAGE));
                }
                if (!isPackageInstalled(packageName)) {
                    continue;
                }
                widgetRowEntity.packageName = packageName;
                // If the system does not know the package, the error is logged and the entry is
                // still added, with the label and icon left unset.
                try {
                    widgetRowEntity.appLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
                    widgetRowEntity.appIcon = packageManager.getApplicationIcon(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("OnTime Widget", e.getLocalizedMessage());
                }
                // A second query per row: _app_usage for time slots, _usage of the category pair
                // otherwise, or -1 if no row matches.
                widgetRowEntity.usage =  getAppUsage(isTimeCollection,slotName,packageName);
                widgetRowEntityList.add(widgetRowEntity);
            }
            // Sorted after all entries are built, by the widget ordering stored in preferences for
            // the given context.
            Collections.sort(widgetRowEntityList, new WidgetCustomComparator(OnTimePreferences.getInstance(context).getWidetOrdering()));
            cursor.close();
        }
        else{
            // A null or empty slot name yields null, not an empty list.
            widgetRowEntityList = null;
        }
        return widgetRowEntityList;
    }

    /**
     * get App usage for a Timed Collection or category Item
     * @return usage, or -1 if the app is not found
     */
    private int getAppUsage(boolean isTimeCollection, String slotName, String packageName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selectQuery;
        // Starts at -1 so a missing row differs from a real usage of 0.
        int usage = -1;
        Cursor cursor;
        if(isTimeCollection) {
            selectQuery = "SELECT * FROM on_time_apps WHERE _package_name = ?";
            cursor = db.rawQuery(selectQuery,
                    new String[]{packageName});
        }else{
            selectQuery = "SELECT * FROM _category_app WHERE _category_name = ? AND _package = ?";
            cursor = db.rawQuery(selectQuery,
                    new String[]{slotName,packageName});
        }
        // Only the first matching row is read. For time slots the package alone picks the row, so
        // one usage value is shared by all four slots of that package.
        if(cursor.moveToNext()){
            if(isTimeCollection) {
                usage = cursor.getInt(cursor.getColumnIndex(AppTable.APP_USAGE));
            }
            else{
                usage = cursor.getInt(cursor.getColumnIndex(CategoryAppTable.APP_USAGE));
            }
        }
        cursor.close();
        return usage;
    }

    /**
     * update app usage
     */
    public void increaseAppUsageForApp(String packageName, String slotName, boolean isTimeCollection) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selectQuery;
        // In time-slot mode slotName is not used: the single _app_usage of the package's
        // on_time_apps row grows by one whichever slot it was launched from. A package with no row
        // is left unchanged, since the UPDATE matches nothing.
        if(isTimeCollection) {
           selectQuery = "UPDATE on_time_apps SET _app_usage = _app_usage + 1 "
                   + " WHERE _package_name = ?";
            db.execSQL(selectQuery, new String[]{packageName});
        }
        else{
            // In category mode each category and package pair keeps its own counter.
            selectQuery = "UPDATE _category_app SET _usage = _usage + 1 "
                    + " WHERE _category_name = ? AND _package = ?";
            db.execSQL(selectQuery, new String[]{slotName,packageName});
        }

    }

    /**
     * if the application is already added
     */
    private boolean isPackageInstalled(String packageName) {
        return  isAppAdded(packageName);
    }

    /**
     * return categories
     */
    public ArrayList<String> getCategories(boolean isTimeCollection) {
        ArrayList<String> categoryList;
        if(isTimeCollection){
            // The four slot names are fixed and capitalised, while the slot switches in this class
            // match lowercase names only.
            categoryList = new ArrayList<>();
            categoryList.add("Morning");
            categoryList.add("Afternoon");
            categoryList.add("Evening");
            categoryList.add("Night");
        }
        else{
            // No ORDER BY, so categories come back in whatever order the query returns them.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(
                    "SELECT _category_name FROM _category",
                    null
            );
            categoryList = new ArrayList<>();
            while (cursor.moveToNext()){
                String categoryName = cursor.getString(
                        cursor.getColumnIndex(CategoryTable.CATEGORY_NAME)
                );
                categoryList.add(categoryName);
            }
            cursor.close();
        }
        return categoryList;
    }

    /**
     * if category is already added or not
     */
    public boolean isCategoryAdded(String categoryName) {
        boolean status = true;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selectQuery = "SELECT * FROM _category WHERE _category_name = ? ";
        Cursor cursor = db.rawQuery(selectQuery,
                new String[]{categoryName});
        if(cursor.getCount() > 0){
            cursor.close();
        }
        else{
            status = false;
            cursor.close();
        }
        return status;
    }

    /**
     * remove category
     */
    public void removeCategory(String categoryName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The category row goes first, then removeCategoryApp deletes every membership row with
        // that name, so no member rows stay behind for a removed category.
        db.delete(CategoryTable.TABLE_NAME, "_category_name = ? ", new String []{categoryName});
        removeCategoryApp(categoryName);
    }

    /**
     * remove category apps
     */
    private void removeCategoryApp(String categoryName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(CategoryAppTable.TABLE_NAME, "_category_name = ? ", new String[]{categoryName});
    }

    /**
     * insert a new installed app in db
     */
    public void insertInstalledApp(InstalledApp installedApp) {
        // Keyed by package name: a second call for the same package does nothing, even if its
        // label or icon has changed.
        if(!isAppAdded(installedApp.packageName)){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = InstalledAppsTable.getContentValuesObject(installedApp);
            long rowId = db.insert(InstalledAppsTable.TABLE_NAME,
                    null,
                    values
            );
            if(rowId != -1){
                Log.d("OnTime Insert App", "Installed Application logged successfully -" + installedApp.packageName
                );
            }
        }
    }

    /**
     * remove an installed app from db
     */
    public void removeInstalledApp(String packageName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only the installed_apps row is deleted; slot and category rows stay, but
        // getExistingItems and getWidgetItems skip them because they filter on this table.
        db.delete(InstalledAppsTable.TABLE_NAME, "_package_name = ? ", new String []{packageName});
    }

    /**
     * if the app is already added
     */
    private boolean isAppAdded(String packageName) {
        boolean status = true;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // True when at least one installed_apps row has this package name; it backs both
        // isPackageInstalled and insertInstalledApp.
        String selectQuery = "SELECT * FROM installed_apps WHERE _package_name = ? ";
        Cursor cursor = db.rawQuery(selectQuery,
                new String[]{packageName});
        if(cursor.getCount() > 0){
            cursor.close();
        }
        else{
            status = false;
            cursor.close();
        }
        return status;
    }

    /**
     * return installed apps
     */
    public List<ApplicationEntity> getInstalledApps() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Rows come sorted by label, and each becomes an unselected ApplicationEntity, so screens
        // built from this list start with nothing selected.
        Cursor cursor = db.rawQuery(
                "SELECT * FROM installed_apps ORDER BY _label",
                null
        );
        List<ApplicationEntity> applicationEntities = new ArrayList<>();
        while (cursor.moveToNext()){
            String packageName = cursor.getString(
                    cursor.getColumnIndex(InstalledAppsTable.PACKAGE_NAME)
            );
            String label = cursor.getString(
                    cursor.getColumnIndex(InstalledAppsTable.LABEL)
            );
            String iconUri = cursor.getString(
                    cursor.getColumnIndex(InstalledAppsTable.ICON_URI)
            );
            ApplicationEntity applicationEntity = new ApplicationEntity(packageName,false,label,iconUri);
            applicationEntities.add(applicationEntity);
        }
        cursor.close();
        return applicationEntities;
    }

    /**
     * return installed apps without a type or with the "Other" type
     */
    public List<AppType> getUnknownAppsAndType() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<ApplicationEntity> installedApplications = getInstalledApps();
        List<AppType> appTypeList = new ArrayList<>(installedApplications.size());
        // Looked up once before the loop. If no type named Other exists this is -1, the same value
        // as the no-type marker, so only untyped apps are returned.
        int idOtherType = getTypeIdOfOther();

        for(ApplicationEntity applicationEntity : installedApplications){
            // typeId starts at -1, meaning no type row; if several rows match, the last one read
            // wins.
            AppType appType = new AppType(applicationEntity.getPackageName(),-1,applicationEntity.getLabel());
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM _apps_type WHERE _package_name = ? ORDER BY _label",
                    new String[]{applicationEntity.getPackageName()}
            );
            while (cursor.moveToNext()){
                appType.typeId = cursor.getInt(
                        cursor.getColumnIndex(AppTypeTable.TYPE_ID)
                );
            }

            // Example: with Other stored as id 5, apps typed 5 or untyped are kept and apps with
            // any other id are skipped.
            if(appType.typeId == -1 || appType.typeId == idOtherType) {
                appTypeList.add(appType);
            }
            cursor.close();
        }
        return appTypeList;
    }

    /**
     * Return id of the "Other" type, or -1 if missing
     */
    private int getTypeIdOfOther() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matches the literal name Other; with no such row the method returns -1.
        Cursor cursor = db.rawQuery("SELECT * FROM "+TypeTable.TABLE_NAME + " WHERE "+TypeTable.TYPE_NAME+" = ?",
                new String[]{"Other"});
        int id;
        if(cursor.moveToNext()){
            id = cursor.getInt(cursor.getColumnIndex(TypeTable.ID));
            cursor.close();
        }
        else{
            id = -1;
            cursor.close();
        }

        return id;
    }

    /**
     * insert new type
     * @return row id of the new or already existing type
     */
    public long insertType(Type type) {
        long rowId =-1;
        // Type names are unique in _type, so an existing name returns its current id instead of
        // inserting again; a failed insert returns -1.
        if(!isTypeInserted(type)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = TypeTable.getContentValuesObject(type);
            rowId = db.insert(TypeTable.TABLE_NAME,
                    null,
                    values
            );
            if (rowId != -1) {
                Log.d("OnTime Insert App", "Category inserted successfully -" + type.typeName);
            }
        }
        else{
            rowId = returnTypeRow(type);
        }
        return rowId;
    }

    /**
     * check if the type is already inserted
     */
    private boolean isTypeInserted(Type type) {
        boolean status = true;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selectQuery = "SELECT * FROM "+ TypeTable.TABLE_NAME + " WHERE " + TypeTable.TYPE_NAME
                + " = ? ";
        Cursor cursor = db.rawQuery(selectQuery,
                new String[]{type.typeName});
        if(cursor.getCount() > 0){
            Log.d("OnTime","Category already inserted -"+type.typeName);
            cursor.close();
        }
        else{
            status = false;
            cursor.close();
        }
        return status;
    }

    /**
     * return row id of the type in TypeTable
     */
    private long returnTypeRow(Type type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selectQuery = "SELECT "+TypeTable.ID +" FROM "+ TypeTable.TABLE_NAME + " WHERE " + TypeTable.TYPE_NAME
                + " = ? ";
        Cursor cursor = db.rawQuery(selectQuery,
                new String[]{type.typeName});
        long rowId = -1;
        // The name is unique, so at most one row is read; -1 stays if none matches.
        while(cursor.moveToNext()){
            rowId = cursor.getLong(cursor.getColumnIndex(TypeTable.ID));
        }
        cursor.close();
        return rowId;

    }

    /**
     * insert AppTypes, or update the type if the app is already present
     */
    public void insetAppType(AppType appType) {
        // Upsert keyed on package name: an app that already has a type row gets its type replaced,
        // otherwise a new row is inserted.
        if(isAppTypeInserted(appType)){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = AppTypeTable.getContentValuesObject(appType);
            int row = db.update(
                    AppTypeTable.TABLE_NAME,
                    values,
                    "_package_name = ?",
                    new String[]{appType.packageName}
            );
            if(row > 0){
                Log.d("OnTime","App"+appType.packageName+"Type updated to -"+appType.typeId);
            }
        }
        else {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = AppTypeTable.getContentValuesObject(appType);
            long rowId = db.insert(AppTypeTable.TABLE_NAME,
                    null,
                    values
            );
            // Logged only for a positive row id, so a failed insert passes silently.
            if (rowId > 0) {
                Log.d("OnTime", "App type" + appType.packageName + " with Type -" + appType.typeId);
            }
        }
    }

    /**
     * if the package is already added or not
     */
    private boolean isAppTypeInserted(AppType appType) {
        boolean status = true;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selectQuery = "SELECT * FROM _apps_type WHERE _package_name = ? ";
        Cursor cursor = db.rawQuery(selectQuery,
                new String[]{appType.packageName});
        // The count is taken before closing the cursor, since a closed cursor can no longer be
        // read.
        int rowCount = cursor.getCount();
        cursor.close();
        if(rowCount > 0){
            Log.d("OnTime","App already inserted -"+appType.packageName);
        }
        else{
            status = false;
        }
        return status;
    }

    /**
     * remove type and category by recreating their tables
     */
    public void removeAppTypeAndCategory() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Both tables are dropped before either is recreated, leaving them empty with their
        // defined schemas and losing every type id and app-type link. The category tables
        // _category and _category_app are not touched.
        db.execSQL(AppTypeTable.TABLE_DROP);
        db.execSQL(TypeTable.TABLE_DROP);
        db.execSQL(AppTypeTable.TABLE_CREATE);
        db.execSQL(TypeTable.TABLE_CREATE);
    }

    /**
     * get all types of category
     */
    public List<Type> getTypes() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<Type> types= new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM "+TypeTable.TABLE_NAME,null);
        while (cursor.moveToNext()){
            Type type = new Type(cursor.getString(cursor.getColumnIndex(TypeTable.TYPE_NAME)));
            // The id is set after construction because the Type constructor here takes only the
            // name.
            type.typeId = cursor.getInt(cursor.getColumnIndex(TypeTable.ID));
            types.add(type);
        }
        cursor.close();
        return types;
    }

    /**
     * get installed apps for a id
     */
    public List<ApplicationEntity> getInstalledAppFromType(int typeId) {
        List<ApplicationEntity> applicationEntityList = getInstalledApps();
        List<ApplicationEntity> resultList = new ArrayList<>();
        if(applicationEntityList != null) {
            for (ApplicationEntity entity : applicationEntityList) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // One query per installed app, with the typeId bound as text; the result keeps the
                // label order of getInstalledApps.
                Cursor cursor = db.rawQuery("SELECT * FROM _apps_type WHERE _package_name = ? AND _type_id = ?"
                        , new String[]{entity.getPackageName(), typeId + ""}
                );
                if (cursor.getCount() > 0) {
                    resultList.add(entity);
                }
                cursor.close();
            }
        }
        return  resultList;
    }
}
