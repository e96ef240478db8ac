/*
 * Finds a type for each app whose type is still unknown and stores it in the local db. Parse is
 * queried first for rows matching the unknown package names. Any package without a row is looked
 * up by fetching its store page and reading the first genre span. Each type found by the crawler
 * is written to the db and also queued to be saved back to Parse. Parse rows are then written to
 * the db, skipping the "Other" type. If the Parse query fails, every unknown app is crawled
 * instead and nothing is queued.
 */
package valbezo.com.ontime.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.AppType;
import valbezo.com.ontime.entities.Type;
import valbezo.com.ontime.utils.Constants;
import valbezo.com.ontime.utils.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * The {@link android.os.AsyncTask} that finds the types of the apps whose type is still unknown,
 * first from Parse and otherwise from the Play Store pages, and stores them in the db.
 */
public class PopulateAppCategory extends AsyncTask<Void, Void, Void> {

    /**
     * Used only to read the store base address from the properties; the db wrapper is built from
     * the same context in the constructor.
     */
    private Context mContext;
    /**
     * Optional; when it is null, onPostExecute skips the callback.
     */
    private PopulateCategoryListener listener;
    private OnTimeDBWrapper dbWrapper;

    public PopulateAppCategory(final Context context) {
        this.mContext = context;
        dbWrapper = new OnTimeDBWrapper(context);
    }

    public void setListner(final PopulateCategoryListener listner) {
        this.listener = listner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // When this list is null or empty, nothing is looked up, but onPostExecute still reports
        // true.
        List<AppType> appTypeList = dbWrapper.getUnknownAppsAndType();
        if (null != appTypeList && !appTypeList.isEmpty()) {
            String storeBaseUrl = getStoreBaseUrl();
            List<ParseObject> toSaveParseObjects = new ArrayList<>();
            //Get the package name ot the apps which are unknown and not present in the db.
            List<String> appNameOfUnknownTypes = returnNamesOfUnkonwnTypes(appTypeList);
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppType");
            query.addAscendingOrder("appname");
            // At most 500 rows come back, so with 600 known packages 100 would be missing from
            // packagesInParse and would be crawled even though Parse has them.
            query.setLimit(500);
            query.whereContainedIn("packagename", appNameOfUnknownTypes);
            try {
                List<ParseObject> categoryList = query.find();
                Log.d("OnTime", "" + categoryList.size());
                // The crawler looks up only the apps that Parse has no row for.
                List<String> packagesInParse = new ArrayList<>();
                for (ParseObject object : categoryList) {
                    packagesInParse.add(object.getString("packagename"));
                }
                // Crawling is skipped only when every unknown package has a Parse row; for unknown
                // [a, b, c] with rows for a and c, only b is crawled.
                if (!packagesInParse.containsAll(appNameOfUnknownTypes)) {
                    Log.d("OnTimeCategory", "Parse Didnt find data for some apps");
                    for (AppType appType : appTypeList) {
                        if (packagesInParse.contains(appType.packageName)) {
                            continue;
                        }
                        try {
                            String propertyToFind = "genre";
                            // The package name is appended straight to the base, and hl=en asks
                            // for the English page, so the genre text stored as the type name is
                            // in English.
                            String url = storeBaseUrl + appType.packageName + "&hl=en";
                            Log.d("OnTime", "Crawler Connecting to [" + url + "]");
                            Document playStoreDoc = Jsoup.connect(url).
                                    userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:25.0) Gecko/20100101 Firefox/25.0").
                                    referrer("http://www.google.com").timeout(5000).get();
                            // Only the first matching span is used; a page with no genre span
                            // leaves the app untyped and queues nothing for Parse.
                            Elements links = playStoreDoc.select("span[itemprop=" + propertyToFind + "]");
                            if (links == null || links.isEmpty()) {
                                continue;
                            }
                            String type = links.get(0).text();
                            Type appTypeObject = new Type(type);
                            // insertType returns the type id, which must be set on the app before
                            // insetAppType stores the app-to-type link.
                            appType.typeId = dbWrapper.insertType(appTypeObject);
                            dbWrapper.insetAppType(appType);
                            Log.d("OnTimeCategory", "Data from Playstore found for -" + appType.label + " Cat is-" + type);
                            ParseObject appCatObject = new ParseObject("AppType");
                            appCatObject.put("packagename", appType.packageName);
                            appCatObject.put("appname", appType.label);
                            appCatObject.put("type", type);
                            toSaveParseObjects.add(appCatObject);
                            Log.d("OnTimeCategory", "The same object queued for parse delivery");


                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (HttpStatusException e) {
                            // A 404 queues the package to Parse as "Other", so later runs find a
                            // Parse row and do not crawl it again, while no local type is written
                            // for it. Other status codes queue nothing, so the app is tried again
                            // on the next run.
                            if (e.getStatusCode() == 404) {
                                Log.d("OnTimeCategory", "package not found on playstore-" + appType.label);
                                ParseObject appCatObject = new ParseObject("AppType");
                                appCatObject.put("packagename", appType.packageName);
                                appCatObject.put("appname", appType.label);
                                appCatObject.put("type", "Other");
                                toSaveParseObjects.add(appCatObject);
                                Log.d("OnTimeCategory", "The same object queued for parse delivery with cat Other");

                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!categoryList.isEmpty()) {
                    for (ParseObject object : categoryList) {
                        if (object != null) {
                            String type = object.getString("type");
                            // "Other" rows write no local type, so those apps get no type in the
                            // db from this run.
                            if (type.equals("Other")) {
                                continue;
                            }
                            Type appTypeObject = new Type(object.getString("type"));
                            AppType appType = new AppType();
                            appType.packageName = object.getString("packagename");
                            appType.label = object.getString("appname");
                            appType.typeId = dbWrapper.insertType(appTypeObject);
                            Log.d("OnTimeCategory", "Data from Parse for-" + appType.label + "inserted into db with cat-" + appTypeObject.typeName);
                            dbWrapper.insetAppType(appType);
                        }
                    }
                }
            } catch (ParseException e) {
                // The exception can only come from query.find, so nothing has been queued yet;
                // this fallback crawls every unknown app and sends nothing to Parse.
                e.printStackTrace();
                Log.d("OnTimeCategory", "Parse Exception , retrying via crawling");
                for (AppType appType : appTypeList) {
                    try {
                        String propertyToFind = "genre";
                        String url = storeBaseUrl + appType.packageName + "&hl=en";
                        Log.d("OnTime", "Crawler Connecting to [" + url + "]");
                        Document playStoreDoc = Jsoup.connect(url).
                                userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:25.0) Gecko/20100101 Firefox/25.0").
                                referrer("http://www.google.com").timeout(5000).get();
                        Elements links = playStoreDoc.select("span[itemprop=" + propertyToFind + "]");
                        if (links == null || links.isEmpty()) {
                            continue;
                        }
                        String type = links.get(0).text();
                        Type appTypeObject = new Type(type);
                        appType.typeId = dbWrapper.insertType(appTypeObject);
                        dbWrapper.insetAppType(appType);
                        Log.d("OnTimeCategory", "Data from Playstore found for -" + appType.label + " Cat is-" + type);
                    } catch (NullPointerException ee) {
                        ee.printStackTrace();
                    } catch (HttpStatusException ee) {
                        if (ee.getStatusCode() == 404) {
                            Log.d("OnTimeCategory", "package not found on playstore-" + appType.label);
                        }

                    } catch (IOException ee) {
                        ee.printStackTrace();
                    }
                }
            }
            // Runs asynchronously, so this task finishes without waiting for the saves. The list
            // is empty after the fallback or when Parse already had every package.
            ParseObject.saveAllInBackground(toSaveParseObjects);
        }
        return null;
    }

    /**
     * The store listing address that the package name is appended to, from the app's settings.
     */
    private String getStoreBaseUrl() {
        try {
            // The value of "playstore_base_url" from the properties is used if present; a failed
            // properties load falls back to the same constant.
            return Utilities.loadPropties(mContext).getProperty("playstore_base_url", Constants.PLAYSTORE_BASE_URL);
        } catch (IOException e) {
            return Constants.PLAYSTORE_BASE_URL;
        }
    }

    /**
     * Keeps the order of the input list; the null return for empty input is never reached here,
     * because the caller returns early on an empty list.
     */
    private List<String> returnNamesOfUnkonwnTypes(final List<AppType> appTypList) {
        if (null == appTypList || appTypList.isEmpty()) {
            return null;
        }
        List<String> packageNameList = new ArrayList<>(appTypList.size());
        for (AppType appType : appTypList) {
            packageNameList.add(appType.packageName);
        }
        return packageNameList;
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (listener != null) {
            // Always passes true, whether or not any type was found or stored.
            listener.populateCategoryFinished(true);
        }
    }

    public interface PopulateCategoryListener {
        void populateCategoryFinished(final boolean finished);
    }


}
