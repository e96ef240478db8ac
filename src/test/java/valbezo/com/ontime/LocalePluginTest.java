/*
 * Tests the plug-in's edit and fire steps. The edit intent opens the collection picker, and a pick
 * finishes it with a bundle naming the collection plus a blurb. Broadcasting that bundle back with
 * the fire action must store it as the custom widget's collection and ask that widget to update.
 * With no collections the picker shows its empty state and backing out returns a cancelled result.
 */
package valbezo.com.ontime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.ApplicationEntity;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.utils.Constants;
import valbezo.com.ontime.views.CollectionListActivity;

/**
 * The Locale/Tasker plug-in, with the test playing the host.
 */
public class LocalePluginTest extends AppTestCase {

    /**
     * The host's edit action, addressed by class name to the picker activity; both tests start the
     * picker with it.
     */
    private static final Intent EDIT_SETTING = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
            .setClassName("valbezo.com.ontime", CollectionListActivity.class.getName());

    @Test
    public void pickedCollectionIsReturnedAndFiringItSwitchesTheWidget() {
        OnTimeDBWrapper db = new OnTimeDBWrapper(context());
        ApplicationEntity mail = new ApplicationEntity("com.example.mail", true, "Mail", "");
        db.updateAppToDatabase(Arrays.asList(mail), "Work", false);
        // Storing the same app under two names creates the two collections Work and Travel; the
        // final false marks them as untimed collections rather than time slots.
        db.updateAppToDatabase(Arrays.asList(mail), "Travel", false);

        CollectionListActivity picker = Robolectric.buildActivity(CollectionListActivity.class, EDIT_SETTING).setup().get();
        runBackgroundTasks();
        assertEquals(View.GONE, picker.findViewById(R.id.empty_state_container).getVisibility());
        ListView list = picker.findViewById(R.id.collection_list);
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // Row 1 is Travel, the second collection stored, which the bundle and blurb must then
        // name.
        shadowOf(list).performItemClick(1);

        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bundle bundle = shadow.getResultIntent().getBundleExtra(Constants.LOCALE_BUNDLE_KEY);
        assertEquals("Travel", bundle.getString(Constants.COLLECTION_BUNDLE));
        assertEquals("You have selected Travel", shadow.getResultIntent().getStringExtra(Constants.LOCALE_STRING_BLURB));

        // The fire broadcast carries back the exact bundle the picker returned, as the host would.
        context().sendBroadcast(new Intent(Constants.ACTION_FIRE_SETTING).putExtra(Constants.LOCALE_BUNDLE_KEY, bundle));
        // Idling the main looper delivers the broadcast before the checks read its effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcastSent(Constants.INTENT_ACTION_UPDATE_ONTIME_CUSTOM_WIDGET));
        assertEquals("Travel", OnTimePreferences.getInstance(context()).getCustomSavedCollection());
    }

    @Test
    public void withNoCollectionsTheEmptyStateShowsAndNothingIsReturned() {
        CollectionListActivity picker = Robolectric.buildActivity(CollectionListActivity.class, EDIT_SETTING).setup().get();
        runBackgroundTasks();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_state_container).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.full_state_container).getVisibility());
        // Backing out without a pick must leave RESULT_CANCELED, so the host gets no setting to
        // save.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
