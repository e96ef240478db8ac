/*
 * Drives MainActivity, Slideshow, ChangeLogActivity and AppsListActivity under Robolectric,
 * checking both their views and what ends up in OnTimePreferences and the database. Activities are
 * not launched for real: each next one is built from the intent the previous one started. Most
 * tests install three launcher apps with scannedHome, then read the two pagers, the time slots and
 * the custom collections, through text. text moves a pager to a position before reading a view
 * there by its tag. openAppsList opens the editor from the current card, and row and check work on
 * the list's check boxes by position.
 */
package valbezo.com.ontime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.ApplicationEntity;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.utils.Constants;
import valbezo.com.ontime.views.AppsListActivity;
import valbezo.com.ontime.views.ChangeLogActivity;
import valbezo.com.ontime.views.Slideshow;
import valbezo.com.ontime.views.WrapContentViewPager;

/**
 * Onboarding, the scan of installed apps, the home screen and its editing screens.
 */
public class HomeScreenTest extends AppTestCase {

    @Test
    public void freshInstallOpensSlideshow() {
        // An activity that finishes in onCreate goes no further on Android.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // With no preferences set, onCreate finishes MainActivity and starts Slideshow, so only
        // create is run here.
        assertTrue(main.isFinishing());
        assertEquals(Slideshow.class.getName(), nextActivity(main).getComponent().getClassName());
    }

    @Test
    public void onboardingShowsSlidesThenTheChangeLogOnce() {
        // The intent that MainActivity started is reused to build the Slideshow.
        Intent toSlideshow = nextActivity(Robolectric.buildActivity(MainActivity.class).create().get());
        Slideshow slideshow = Robolectric.buildActivity(Slideshow.class, toSlideshow).setup().get();
        TextView buttonText = slideshow.findViewById(R.id.skip_continue_button_text);
        ViewPager slides = slideshow.findViewById(R.id.slide_view);
        // The button reads skip on every slide but the last of the five: index 4 turns it into
        // continue, and going back to 3 restores skip.
        assertEquals("skip", buttonText.getText().toString());
        assertEquals(5, slides.getAdapter().getCount());
        slides.setCurrentItem(4);
        assertEquals("continue", buttonText.getText().toString());
        slides.setCurrentItem(3);
        assertEquals("skip", buttonText.getText().toString());

        // Leaving the slideshow marks it seen and starts MainActivity, which now sends the user on
        // to the change log.
        slideshow.findViewById(R.id.skip_continue_button).performClick();
        assertTrue(OnTimePreferences.getInstance(context()).getHasSeenSlideShow());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextActivity(slideshow)).create().get();
        Intent toChangeLog = nextActivity(main);
        assertEquals(ChangeLogActivity.class.getName(), toChangeLog.getComponent().getClassName());

        ChangeLogActivity changeLog = Robolectric.buildActivity(ChangeLogActivity.class, toChangeLog).setup().get();
        View continueButton = changeLog.findViewById(R.id.continue_button_container);
        // The continue button is still hidden after 1900 ms and is visible by 2000 ms, so its
        // delay falls in between.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(continueButton.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        continueButton.performClick();
        assertTrue(OnTimePreferences.getInstance(context()).getHasSeenWhatsNew());
        assertEquals(MainActivity.class.getName(), nextActivity(changeLog).getComponent().getClassName());

        // With both flags set, a plain MainActivity stays open and starts nothing further.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void scanStoresEveryLauncherAppButThisOne() {
        installApp("com.example.mail", "Mail", Color.RED);
        installApp("com.example.maps", "Maps", Color.GREEN);
        OnTimePreferences preferences = returningUser();
        preferences.setDbInstalledApps(false);

        Robolectric.buildActivity(MainActivity.class).setup();
        runBackgroundTasks();

        // Exactly the two installed packages come back, in this order; the app's own package is
        // not among them.
        assertEquals(Arrays.asList("com.example.mail", "com.example.maps"), installedPackages());
        // After the scan, the flag is set again and the time widget has been told to update.
        assertTrue(preferences.getdBInstalledApps());
        assertTrue(broadcastSent(Constants.INTENT_ACTION_UPDATE_ONTIME_WIDGET));
    }

    @Test
    public void homeScreenShowsTimeSlotsAndCollections() {
        returningUser();
        OnTimeDBWrapper db = new OnTimeDBWrapper(context());
        // returningUser marks the scan as done, so no installed apps are stored; the one-app
        // collection is written straight to the database.
        db.updateAppToDatabase(Arrays.asList(entity("com.example.mail", true)), "Work", false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WrapContentViewPager timePager = main.findViewById(R.id.viewpager_time);
        WrapContentViewPager customPager = main.findViewById(R.id.viewpager_custom);
        // There are four fixed time slots, which start by default at 5 am, 12 pm, 5 pm and 9 pm.
        assertEquals(4, timePager.getAdapter().getCount());
        assertEquals(Arrays.asList("Morning", "Afternoon", "Evening", "Night"), Arrays.asList(
                header(timePager, 0), header(timePager, 1), header(timePager, 2), header(timePager, 3)));
        assertEquals("Starts at 5 am", text(timePager, 0, R.id.card_subtext_bottom));
        assertEquals("Starts at 12 pm", text(timePager, 1, R.id.card_subtext_bottom));
        assertEquals("Starts at 5 pm", text(timePager, 2, R.id.card_subtext_bottom));
        assertEquals("Starts at 9 pm", text(timePager, 3, R.id.card_subtext_bottom));
        // No apps are selected for Morning, since no scan ran and nothing was added to it.
        assertEquals("You have selected 0 apps", text(timePager, 0, R.id.card_subtext_middle));

        assertEquals(1, customPager.getAdapter().getCount());
        assertEquals("Work", header(customPager, 0));
        assertEquals("You have selected 1 apps", text(customPager, 0, R.id.card_subtext_middle));
        // Collections have no start time, so their bottom line is hidden.
        assertEquals(View.GONE, customPager.findViewWithTag(0).findViewById(R.id.card_subtext_bottom).getVisibility());

        // Swiping is off with fewer than two pages.
        assertTrue(timePager.onTouchEvent(down()));
        // With swiping off, onTouchEvent returns false without reaching ViewPager.
        assertFalse(customPager.onTouchEvent(down()));
        // The card transformer fades and shifts the page to the right of the current one, and
        // puts it straight once it is current.
        assertTrue(timePager.findViewWithTag(1).getAlpha() < 1f);
        assertTrue(timePager.findViewWithTag(1).getTranslationX() > 0f);
        timePager.setCurrentItem(1, false);
        assertEquals(0f, timePager.findViewWithTag(1).getTranslationX(), 0f);
    }

    @Test
    public void editingTimeSlotAppsChangesTheCardCount() {
        // Installs Mail, Maps and News, which the apps list then shows as rows 0, 1 and 2.
        ActivityController<MainActivity> home = scannedHome();
        WrapContentViewPager timePager = home.get().findViewById(R.id.viewpager_time);

        AppsListActivity apps = openAppsList(home.get(), timePager);
        // The name field is hidden for a time slot, whose name is fixed.
        assertEquals(View.GONE, apps.findViewById(R.id.name_of_list).getVisibility());
        check(apps, 0, true);
        check(apps, 1, true);
        apps.findViewById(R.id.fab_apply).performClick();
        assertTrue(apps.isFinishing());
        // Time slots are stored under lower-case keys such as morning, with true as the second
        // argument; collections use their own name with false.
        assertEquals(new HashSet<>(Arrays.asList("com.example.mail", "com.example.maps")),
                new OnTimeDBWrapper(context()).getExistingItems("morning", true));
        assertTrue(broadcastSent(Constants.INTENT_ACTION_UPDATE_ONTIME_WIDGET));

        // Pausing and resuming makes the home screen re-read the counts on its cards.
        home.pause().resume();
        assertEquals("You have selected 2 apps", text(timePager, 0, R.id.card_subtext_middle));

        apps = openAppsList(home.get(), timePager);
        // The editor reopens with the stored selection already checked.
        assertTrue(row(apps, 0).isChecked());
        assertTrue(row(apps, 1).isChecked());
        assertFalse(row(apps, 2).isChecked());
        // Unchecking Mail and checking News keeps two apps, so the Morning count stays at 2 while
        // the set itself changes.
        check(apps, 0, false);
        check(apps, 2, true);
        apps.findViewById(R.id.fab_apply).performClick();
        home.pause().resume();
        assertEquals(new HashSet<>(Arrays.asList("com.example.maps", "com.example.news")),
                new OnTimeDBWrapper(context()).getExistingItems("morning", true));
        assertEquals("You have selected 2 apps", text(timePager, 0, R.id.card_subtext_middle));
        // Afternoon is a separate slot and stays empty.
        assertEquals("You have selected 0 apps", text(timePager, 1, R.id.card_subtext_middle));
    }

    @Test
    public void startTimeIsPickedStoredAndShown() {
        MainActivity main = scannedHome().get();
        WrapContentViewPager timePager = main.findViewById(R.id.viewpager_time);
        // Tapping the Morning card's start line opens a time picker.
        timePager.findViewWithTag(0).findViewById(R.id.card_subtext_bottom).performClick();

        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that the chosen time is stored and shown before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Calendar stored = Calendar.getInstance();
        // The preference holds epoch milliseconds; only the hour and minute are compared, read in
        // the default time zone.
        stored.setTimeInMillis(OnTimePreferences.getInstance(context()).getMorningStartTime());
        assertEquals(7, stored.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, stored.get(Calendar.MINUTE));
        // The hour is shown in 12-hour form, with the minutes after it separated by a space: 7:30
        // reads 7 30 am.
        assertEquals("Starts at 7 30 am", text(timePager, 0, R.id.card_subtext_bottom));
        assertTrue(broadcastSent(Constants.INTENT_ACTION_UPDATE_ONTIME_WIDGET));

        // The midnight hour reads 12.
        timePager.findViewWithTag(0).findViewById(R.id.card_subtext_bottom).performClick();
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 0 appears as 12 am.
        picker.updateTime(0, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Starts at 12 30 am", text(timePager, 0, R.id.card_subtext_bottom));
    }

    @Test
    public void newCollectionNeedsAFreeName() {
        MainActivity main = scannedHome().get();
        // The add button starts AppsListActivity for a new collection.
        main.findViewById(R.id.fab_add).performClick();
        Intent toApps = nextActivity(main);
        AppsListActivity apps = Robolectric.buildActivity(AppsListActivity.class, toApps).setup().get();
        runBackgroundTasks();
        EditText name = apps.findViewById(R.id.name_of_list);
        // For a new collection, the name can be typed and the delete button is hidden.
        assertTrue(name.isFocusable());
        assertEquals(View.GONE, apps.findViewById(R.id.delete_list).getVisibility());

        check(apps, 0, true);
        apps.findViewById(R.id.fab_apply).performClick();
        // Applying without a name shows enterValidName, keeps the editor open and saves no
        // collection.
        assertEquals(context().getString(R.string.enterValidName), ShadowToast.getTextOfLatestToast());
        assertFalse(apps.isFinishing());
        assertTrue(new OnTimeDBWrapper(context()).getCategories(false).isEmpty());

        name.setText("Travel");
        // Mail is still checked from before, so checking News makes two apps.
        check(apps, 2, true);
        apps.findViewById(R.id.fab_apply).performClick();
        assertTrue(apps.isFinishing());
        OnTimeDBWrapper db = new OnTimeDBWrapper(context());
        assertEquals(new HashSet<>(Arrays.asList("com.example.mail", "com.example.news")),
                db.getExistingItems("Travel", false));

        // A second editor is built from the same intent, this time with the name padded by a
        // trailing space.
        AppsListActivity again = Robolectric.buildActivity(AppsListActivity.class, toApps).setup().get();
        runBackgroundTasks();
        ((EditText) again.findViewById(R.id.name_of_list)).setText("Travel ");
        check(again, 1, true);
        again.findViewById(R.id.fab_apply).performClick();
        // The trailing space does not make the name new: Travel is reported as already added, and
        // the editor stays open.
        assertEquals(context().getString(R.string.category_already_added), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // The rejected apply leaves Travel with its two apps and adds no second collection.
        assertEquals(2, db.getAppCountForCategory("Travel", false));
        assertEquals(Arrays.asList("Travel"), db.getCategories(false));

        // A fresh home screen shows the saved collection as its only custom card.
        WrapContentViewPager customPager = Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.viewpager_custom);
        assertEquals("Travel", header(customPager, 0));
        assertEquals("You have selected 2 apps", text(customPager, 0, R.id.card_subtext_middle));
    }

    @Test
    public void collectionIsEditedWithItsNameFixedThenDeleted() {
        OnTimeDBWrapper db = new OnTimeDBWrapper(context());
        ActivityController<MainActivity> home = scannedHome();
        // Work is written after the scan with two apps selected, and the preference names it as
        // the saved custom collection before the home screen reloads.
        db.updateAppToDatabase(Arrays.asList(entity("com.example.mail", true), entity("com.example.maps", true)), "Work", false);
        OnTimePreferences.getInstance(context()).setCustomSavedCollection("Work");
        home.pause().resume();
        WrapContentViewPager customPager = home.get().findViewById(R.id.viewpager_custom);

        AppsListActivity apps = openAppsList(home.get(), customPager);
        EditText name = apps.findViewById(R.id.name_of_list);
        assertEquals("Work", name.getText().toString());
        // An existing collection's name cannot be edited.
        assertFalse(name.isFocusable());
        assertTrue(row(apps, 0).isChecked());
        assertTrue(row(apps, 1).isChecked());
        // Maps is taken out and News put in, so Work ends up with Mail and News.
        check(apps, 1, false);
        check(apps, 2, true);
        apps.findViewById(R.id.fab_apply).performClick();
        assertTrue(apps.isFinishing());
        assertEquals(new HashSet<>(Arrays.asList("com.example.mail", "com.example.news")),
                db.getExistingItems("Work", false));
        // Changes to a collection send the custom widget's update broadcast.
        assertTrue(broadcastSent(Constants.INTENT_ACTION_UPDATE_ONTIME_CUSTOM_WIDGET));

        apps = openAppsList(home.get(), customPager);
        // Earlier broadcasts are cleared, so the check below sees only those sent by the delete.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        apps.findViewById(R.id.delete_list).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context().getString(R.string.delete_list),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog removes the collection and its apps and then finishes the editor.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(apps.isFinishing());
        assertFalse(db.isCategoryAdded("Work"));
        assertEquals(0, db.getAppCountForCategory("Work", false));
        assertTrue(broadcastSent(Constants.INTENT_ACTION_UPDATE_ONTIME_CUSTOM_WIDGET));
        home.pause().resume();
        // After the home screen reloads, the custom pager has no pages left.
        assertEquals(0, customPager.getAdapter().getCount());
    }

    private static ActivityController<MainActivity> scannedHome() {
        installApp("com.example.mail", "Mail", Color.RED);
        installApp("com.example.maps", "Maps", Color.GREEN);
        installApp("com.example.news", "News", Color.BLUE);
        return openHomeAfterScan();
    }

    private static AppsListActivity openAppsList(MainActivity main, WrapContentViewPager pager) {
        // Pages are tagged with their positions, so the current card is found by its index.
        pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.edit_apps).performClick();
        AppsListActivity apps = Robolectric.buildActivity(AppsListActivity.class, nextActivity(main)).setup().get();
        runBackgroundTasks();
        return apps;
    }

    private static CheckBox row(AppsListActivity apps, int position) {
        ListView list = apps.findViewById(R.id.apps_list);
        // populateItems makes the ListView create its rows, which getChildAt then returns by
        // position.
        shadowOf(list).populateItems();
        return list.getChildAt(position).findViewById(R.id.app_check_box);
    }

    private static void check(AppsListActivity apps, int position, boolean checked) {
        CheckBox box = row(apps, position);
        // The click is skipped when the box is already in the wanted state, since each click
        // toggles it.
        if (box.isChecked() != checked) {
            box.performClick();
        }
    }

    private static Intent nextActivity(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String header(ViewPager pager, int position) {
        return text(pager, position, R.id.card_header);
    }

    /**
     * Reading a page moves the pager's current item there without animation, so any later read in
     * the same test starts from that page.
     */
    private static String text(ViewPager pager, int position, int id) {
        // The pager holds only the pages next to the current one.
        pager.setCurrentItem(position, false);
        return ((TextView) pager.findViewWithTag(position).findViewById(id)).getText().toString();
    }

    private static ApplicationEntity entity(String packageName, boolean selected) {
        // The label equals the package name, and the icon URI is empty.
        return new ApplicationEntity(packageName, selected, packageName, "");
    }

    private static List<String> installedPackages() {
        List<String> packages = new ArrayList<>();
        for (ApplicationEntity entity : new OnTimeDBWrapper(context()).getInstalledApps()) {
            packages.add(entity.getPackageName());
        }
        return packages;
    }

    /**
     * A single down event at (10, 10), enough to show whether a pager accepts a touch.
     */
    private static MotionEvent down() {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
    }
}
