/*
 * Checks the time rules on real widget placements: which slot name the time widget shows at a
 * given hour, and when its next update alarm fires. It also checks that saving a slot with an app
 * unchecked removes that app from that slot only.
 */
package valbezo.com.ontime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.ApplicationEntity;
import valbezo.com.ontime.widget.OnTimeWidgetProvider;

/**
 * The rules the jobs rest on: which slot the time widget shows and when it next wakes, and how
 * a slot's apps change.
 */
public class RulesTest extends AppTestCase {

    @Test
    public void slotAndNextAlarmFollowTheClock() {
        // Local hour now, the slot shown, and the alarm's day offset and hour (slots start at the
        // default 5, 12, 17 and 21 o'clock).
        int[][] cases = {{3, 0, 5}, {18, 0, 21}, {22, 1, 5}};
        // slots[i] is the header expected for cases[i]. At 3 the next start is 5 the same day, and
        // at 18 it is 21. At 22 no start is left today, so the alarm moves to 5 the next day.
        String[] slots = {"night", "evening", "night"};
        for (int i = 0; i < cases.length; i++) {
            setLocalTime(cases[i][0]);
            // A new widget id per case places a fresh widget, so each header is drawn at that
            // case's hour.
            TextView header = placeWidget(OnTimeWidgetProvider.class, 7 + i).findViewById(R.id.time_slot);
            assertEquals(slots[i], header.getText().toString());
            // The expected trigger is built from the clock setLocalTime set, shifted by the day
            // offset and zeroed below the hour.
            Calendar expected = Calendar.getInstance();
            expected.add(Calendar.DAY_OF_MONTH, cases[i][1]);
            expected.set(Calendar.HOUR_OF_DAY, cases[i][2]);
            expected.set(Calendar.MINUTE, 0);
            expected.set(Calendar.SECOND, 0);
            expected.set(Calendar.MILLISECOND, 0);
            assertEquals(expected.getTimeInMillis(), shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE))
                    .getNextScheduledAlarm().getTriggerAtMs());
        }
    }

    @Test
    public void uncheckingAnAppInOneSlotKeepsItsOtherSlots() {
        OnTimeDBWrapper db = new OnTimeDBWrapper(context());
        for (String packageName : new String[]{"com.example.mail", "com.example.maps"}) {
            installApp(packageName, packageName, 0);
        }
        openHomeAfterScan();
        ApplicationEntity mail = new ApplicationEntity("com.example.mail", true, "Mail", "");
        ApplicationEntity maps = new ApplicationEntity("com.example.maps", true, "Maps", "");
        db.updateAppToDatabase(Arrays.asList(mail, maps), "morning", true);
        db.updateAppToDatabase(Arrays.asList(mail), "evening", true);
        mail.setIsSelected(false);
        // mail is now unselected, so rewriting morning drops it there, while the evening row
        // written just before must survive.
        db.updateAppToDatabase(Arrays.asList(mail, maps), "morning", true);
        assertEquals(new HashSet<>(Arrays.asList("com.example.maps")), db.getExistingItems("morning", true));
        assertEquals(new HashSet<>(Arrays.asList("com.example.mail")), db.getExistingItems("evening", true));
    }
}
