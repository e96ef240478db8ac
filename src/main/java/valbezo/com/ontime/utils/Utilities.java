/*
 * Static helpers: a font loader that caches each Typeface in Constants.customFontCache,
 * dip-to-pixel conversion, a spoken-style time string, widget refresh dispatch, same-day
 * comparison and loading of asset property files. The widget helpers only forward to the two
 * widget providers after a guard, so callers can pass flags or names straight from intents.
 */
package valbezo.com.ontime.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;

import valbezo.com.ontime.widget.CustomCollectionWidgetProvider;
import valbezo.com.ontime.widget.OnTimeWidgetProvider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

public class Utilities {

    /**
     * Each font is loaded from the assets folder "fonts/" once per process and is served from the
     * cache after that.
     */
    public static Typeface getCustomFontTypeFace(Context context, String fontName) {
        Typeface typeFace;
        if (Constants.customFontCache == null) {
            Constants.customFontCache = new HashMap<String, Typeface>();
        }
        if (Constants.customFontCache.containsKey(fontName)) {
            typeFace = Constants.customFontCache.get(fontName);
        } else {
            typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            Constants.customFontCache.put(fontName, typeFace);
        }
        return typeFace;
    }

    public static int convertDip2Pixels(Context context, int dip) {
        // applyDimension multiplies by the display density and the cast truncates: 15 dip at
        // density 1.5 gives 22.5, which is returned as 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, context.getResources().getDisplayMetrics());
    }

    public static String getTimeStringFromLong(long currentTimeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeInMillis);
        // HOUR is 0–11, so noon and midnight read 0 and are forced to 12 below. Minutes are not
        // padded: 13:05 gives "1 5 pm", 14:00 gives "2 pm".
        int currentHours = calendar.get(Calendar.HOUR);
        int currentMinutes = calendar.get(Calendar.MINUTE);
        int currentAmPm = calendar.get(Calendar.AM_PM);

        if(currentHours == 0){
            currentHours = 12;
        }

        String returnString = "" + currentHours;
        if(currentMinutes != 0){
            returnString += (" " + currentMinutes);
        }
        if(currentAmPm == Calendar.AM){
            returnString += (" am");
        } else {
            returnString += (" pm");
        }
        return returnString;
    }

    /**
     * Refreshes the main widget only for timed categories; a false flag does nothing.
     */
    public static void updateWidget(Context context,boolean isWidgetDynamic){
        if(isWidgetDynamic){
            OnTimeWidgetProvider.updateWidget(context);
        }
    }

    /**
     * Skips null or empty names, so no provider call is made without a collection.
     */
    public static void updateCustomWidget(Context context, String collectionName){
        if(collectionName != null && !collectionName.isEmpty())
            CustomCollectionWidgetProvider.updateWidget(context, collectionName);
    }

    /**
     * -1 marks an absent date and makes the result false. Otherwise both times are compared by
     * day, month and year in the default time zone, so 23:59 and 00:01 of the next day differ.
     */
    public static boolean twoDaysAreSame(Context context, long date1, long date2){
        boolean isSameDay = false;
        if(date1 != -1 && date2 != -1){
            Calendar date1Calendar = Calendar.getInstance();
            Calendar date2Calendar = Calendar.getInstance();
            date1Calendar.setTimeInMillis(date1);
            date2Calendar.setTimeInMillis(date2);
            if(date1Calendar.get(Calendar.DAY_OF_MONTH) == date2Calendar.get(Calendar.DAY_OF_MONTH) &&
               date1Calendar.get(Calendar.MONTH) == date2Calendar.get(Calendar.MONTH) &&
               date1Calendar.get(Calendar.YEAR) == date2Calendar.get(Calendar.YEAR)){
                isSameDay = true;
            }
        }
        return isSameDay;
    }

    /**
     * Loads each listed asset file into one Properties object, from last to first, so keys in
     * earlier files overwrite later ones. A missing file is logged and skipped; other IO errors
     * propagate.
     */
    public static Properties loadPropties(Context context) throws IOException {
        String fileList[]={
                "idea.properties"
        };

        Properties prop = new Properties();
        for(int i = (fileList.length -1); i >=0 ;i--){
            String file = fileList[i];
            try {
                final InputStream propertiesStream = context.getAssets().open(file);
                prop.load(propertiesStream);
                propertiesStream.close();
            }catch(FileNotFoundException e){
                Log.e("Property file Exception", "Got exception " + e);

            }
        }
        return prop;
    }
}
