package valbezo.com.ontime;

import java.lang.reflect.Field;

import valbezo.com.ontime.database.OnTimeDBHelper;
import valbezo.com.ontime.preferences.OnTimePreferences;

/**
 * Helpers shared by the tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The app keeps its preferences and database helper in static singletons; each test starts
     * with fresh ones, as a new process would.
     */
    public static void resetSingletons() throws Exception {
        setStatic(OnTimePreferences.class, "onTimePreferencesStore", null);
        setStatic(OnTimePreferences.class, "preferences", null);
        setStatic(OnTimeDBHelper.class, "mInstance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
