package valbezo.com.ontime.adapters;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import valbezo.com.ontime.R;
import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.utils.Constants;
import valbezo.com.ontime.utils.Utilities;
import valbezo.com.ontime.views.AppsListActivity;
import valbezo.com.ontime.views.WrapContentViewPager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adapter class for the {@link android.support.v4.view.ViewPager}
 * for displaying the available collections to the user. It inflates the same layout
 * ({@link R.layout#collection_card} and uses the same view to display the data.
 */
public class CustomViewPagerAdapter extends PagerAdapter implements View.OnClickListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * Collection names for the pages, in pager order; null until fetchDataFromDB runs and treated
     * as zero pages while null.
     */
    private ArrayList<String> collectionItems;
    private Context mContext;
    /**
     * Shared between callbacks: onClick sets it and onTimeSet switches on it, so it must still
     * hold the clicked timed category when the dialog returns. constructPageView also overwrites
     * it for every page it builds.
     */
    private String category; //The category from which this adapter derives its data.
    private WrapContentViewPager assocViewPager;//THe viewpager associated with this adapter.
    private final OnTimeDBWrapper dbWrapper;
    private final OnTimePreferences preferences;
    private final boolean isTimeCollection;


    /**
     * The constructor
     *
     * @param context          The calling {@link android.content.Context}.
     * @param assocViewPager   The view pager this adapter fills.
     * @param dbWrapper        The {@link valbezo.com.ontime.database.OnTimeDBWrapper} associated with this adapter, to fetch
     *                         the required data from the db.
     * @param isTimeCollection Whether the collections shown are the timed ones (morning/afternoon etc.).
     */
    public CustomViewPagerAdapter(final Context context, final WrapContentViewPager assocViewPager, OnTimeDBWrapper dbWrapper,
                                  final boolean isTimeCollection) {
        this.mContext = context;
        this.assocViewPager = assocViewPager;
        this.dbWrapper = dbWrapper;
        preferences = OnTimePreferences.getInstance(mContext);
        this.isTimeCollection = isTimeCollection;
        // Loads the items in the constructor so getCount is right before the pager first asks for
        // pages.
        fetchDataFromDB();

    }

    /**
     * Method to fetch data from db. This takes the basic categoryies as per the collection
     * and sets the correct view page state. This method should be called for each data refresh calls from the
     * the other modules
     */
    public void fetchDataFromDB() {
        // Replaces the list reference rather than editing it in place.
        collectionItems = dbWrapper.getCategories(isTimeCollection);
        // With zero or one collection there is nothing to swipe to, so swiping is turned off; with
        // two or more it is turned back on.
        if (collectionItems.size() <= 1) {
            assocViewPager.allowSwiping(false);
        } else {
            assocViewPager.allowSwiping(true);
        }
    }

    /*
        When each page is instantiated, we called a method to get an effective view for that page,
        as specified by the collection_card layout.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without attaching so that the page is added exactly once, by the addView below.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.collection_card, collection, false);
        constructPageView(layout, position);
        collection.addView(layout);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return layout;
    }


    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The object is always the view returned by instantiateItem, so the cast holds.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return collectionItems != null ? collectionItems.size() : 0;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Overridden because by default the {@link android.support.v4.view.ViewPager}
     * has a width of maximum screen width. To achieve the widht we want , we take 0.9f which
     * restricts the width of each pager item accordingly.
     * @param position The position of the page were interested in.
     * @return a float representing the fraction of the screen width that the ViewPager should be
     */
    @Override
    public float getPageWidth(int position) {
        // Each page takes 90% of the pager width, leaving 10% for the next page to show at the
        // edge.
        return 0.9f;
    }

    /**
     * The methods callback for our onClick Listener. Here we are accounting for two cases:
     * - Case 1: Editing the list of apps in a collection.
     * - Case 2: Editing the time associated with the morning/noon/evening collection
     *
     * @param v The view which was clicked
     */
    @Override
    public void onClick(final View v) {
        // Both ids are wired to this listener in constructPageView; the time text is wired only
        // for timed collections.
        switch (v.getId()) {
            case R.id.edit_apps:
                category = getCurrentCategory();
                showAppsList(category, false);
                break;
            case R.id.card_subtext_bottom:
                category = getCurrentCategory();
                showTimePicker(category);
                break;
        }
    }

    /**
     * Returns the current category from the collection, present in the {@link android.support.v4.view.ViewPager}.
     *
     * @return The current category.
     */
    private String getCurrentCategory() {
        // If the pager or the list is null, the category from the previous call or page build is
        // returned unchanged.
        if (assocViewPager != null) {
            final int position = assocViewPager.getCurrentItem();
            if (collectionItems != null) {
                //since the time collections are stored in the db in lowercase.
                category = isTimeCollection ? collectionItems.get(position).toLowerCase() : collectionItems.get(position);
            }
        }
        return category;

    }

    /**
     * Shows the {@link valbezo.com.ontime.views.AppsListActivity} with the right category data.
     *
     * @param category The category for which to show the activity
     */
    private void showAppsList(final String category, final boolean allowNameEdit) {
        // The intent extras are read by key in AppsListActivity, so the key strings must match
        // there.
        Intent intent = new Intent(mContext, AppsListActivity.class);
        intent.putExtra(Constants.CATEGORY, category);
        intent.putExtra(Constants.ALLOW_EDIT, allowNameEdit);
        // The timed flag is only ever added as true; for other collections the extra is absent.
        if (isTimeCollection) intent.putExtra(Constants.CATEGORY_TIMED, true);
        mContext.startActivity(intent);
    }


    private void showTimePicker(final String timingFlag) {
        Calendar usefulCal = Calendar.getInstance();
        // Cases are lowercase, matching getCurrentCategory. An unknown name leaves the calendar at
        // the current time. A null name throws, as a String switch does on null.
        switch (timingFlag) {

            case "morning":
                usefulCal.setTimeInMillis(preferences.getMorningStartTime());
                break;
            case "afternoon":
                usefulCal.setTimeInMillis(preferences.geAfternoonStartTime());
                break;
            case "evening":
                usefulCal.setTimeInMillis(preferences.getEveningStartTime());
                break;
            case "night":
                usefulCal.setTimeInMillis(preferences.getNightStartTime());
                break;
        }
        // The final false asks for a 12-hour picker; the initial hour is still passed in 24-hour
        // form.
        TimePickerDialog dialog = new TimePickerDialog(mContext, this,
                usefulCal.get(Calendar.HOUR_OF_DAY),
                usefulCal.get(Calendar.MINUTE),
                false);
        dialog.show();
    }


    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Stores today's date with the chosen time in the local time zone. For example, 7:30 pm
        // gives today 19:30:00.000.
        Calendar usefulCal = Calendar.getInstance();
        usefulCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        usefulCal.set(Calendar.MINUTE, minute);
        // Seconds and millis are zeroed so the stored start is exactly on the minute.
        usefulCal.set(Calendar.SECOND, 0);
        usefulCal.set(Calendar.MILLISECOND, 0);

        // A category that matches no case stores nothing, but the page and widget below are still
        // refreshed.
        switch (category) {
            case "morning":
                preferences.setMorningStartTime(usefulCal.getTimeInMillis());
                break;
            case "afternoon":
                preferences.setAfternoonStartTime(usefulCal.getTimeInMillis());
                break;
            case "evening":
                preferences.setEveningStartTime(usefulCal.getTimeInMillis());
                break;
            case "night":
                preferences.setNightStartTime(usefulCal.getTimeInMillis());
                break;
        }

        // Rebuilds only the visible page so its "starts at" text shows the new time at once.
        int position = assocViewPager.getCurrentItem();
        updateViewPagerView(position);
        Utilities.updateWidget(mContext, true);

    }

    private void updateViewPagerView(int position) {
        // Finds the page through the Integer tag set in constructPageView. The page at this
        // position must be attached, or there is no view to rebuild.
        View pageView = assocViewPager.findViewWithTag(position);
        constructPageView(pageView, position);
    }


    /**
     * Methods constructs the view which will be instatiated at each page of the {@link android.support.v4.view.ViewPager}.
     * It fills in the collection name, the number of selected apps and, for timed collections,
     * the start time, and tags the page with its position.
     *
     * @param pageView The page view to fill
     * @param position The position of the {@link android.view.View} to retirieve
     */
    private void constructPageView(View pageView, int position) {
        // Ids come from collection_card; the same lookups serve new pages and rebuilt ones.
        TextView heading = (TextView) pageView.findViewById(R.id.card_header);
        TextView subTextMiddle = (TextView) pageView.findViewById(R.id.card_subtext_middle);
        TextView subTextBottom = (TextView) pageView.findViewById(R.id.card_subtext_bottom);
        ImageView editAppsButton = (ImageView) pageView.findViewById(R.id.edit_apps);


        if (collectionItems != null) {
            category = collectionItems.get(position);
            // The heading shows the name as stored; only the lookups below use the lowercased form
            // for timed collections.
            heading.setText(category);
            category = isTimeCollection ? category.toLowerCase() : category;
            // This tag is what updateViewPagerView searches for.
            pageView.setTag(position);
            String middleText = mContext.getResources().getString(R.string.you_have_selected) + dbWrapper.getAppCountForCategory(category, isTimeCollection) + mContext.getResources().getString(R.string.apps);
            subTextMiddle.setText(middleText);
            if (isTimeCollection) {
                subTextBottom.setVisibility(View.VISIBLE);
                String bottomText = mContext.getResources().getString(R.string.starts_At);
                switch (category) {
                    case "morning":
                        bottomText += Utilities.getTimeStringFromLong(preferences.getMorningStartTime());
                        break;
                    case "afternoon":
                        bottomText += Utilities.getTimeStringFromLong(preferences.geAfternoonStartTime());
                        break;
                    case "evening":
                        bottomText += Utilities.getTimeStringFromLong(preferences.getEveningStartTime());
                        break;
                    case "night":
                        bottomText += Utilities.getTimeStringFromLong(preferences.getNightStartTime());
                        break;
                }
                subTextBottom.setText(bottomText);
                subTextBottom.setOnClickListener(this);
            } else {
                // Non-timed collections have no start time, so the bottom text is removed from
                // layout instead of left blank.
                subTextBottom.setVisibility(View.GONE);
            }
            editAppsButton.setOnClickListener(this);
        }
    }
}
