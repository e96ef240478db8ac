/*
 * Settings screen where the user changes how the home-screen widgets look, using three switches,
 * four spinners and three color buttons. onCreate binds the views and fills the spinner adapters.
 * Each onResume first copies the stored OnTimePreferences values into the controls, then attaches
 * listeners. Each listener writes a change back to the preferences and calls updateWidgets, so
 * both widget kinds redraw at once. Size and alignment are stored as their label strings, ordering
 * as a numeric code, and colors as ints chosen in a ColorPickerDialogFragment.
 */
package valbezo.com.ontime.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import valbezo.com.ontime.R;
import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.utils.Utilities;

public class WidgetSettingsActivity
        extends AppCompatActivity
        implements ColorPickerDialogFragment.ColorSelectedListener {


    /**
     * Set to the activity itself in onCreate and used as the Context for preferences, the database
     * wrapper and widget refreshes.
     */
    private Context mContext;
    AppCompatSpinner gridColumnWidthSpinner;
    AppCompatSpinner widgetIconSizeSpinner;
    AppCompatSpinner categoryAlignmentSpinner;
    private AppCompatSpinner widgetOrderingSpinner;
    SwitchCompat indicatorLineSwitch;
    SwitchCompat categoryNameSwitch;
    SwitchCompat iconLabelSwitch;
    private OnTimeDBWrapper dbWrapper;
    private OnTimePreferences prefrences;
    private View widgetTextColorButton;
    private View widgetBgColorButton;
    private View widgetHeaderTextColorButton;

    /**
     * Shared labels for the column width and icon size spinners, also stored verbatim as
     * preference values. Their positions 0..2 must stay in step with getIndexFromItem and
     * getSelectionNameFromIndex.
     */
    String ITEMS[] = {"Default", "Small", "Large"};
    /**
     * Alignment labels, stored verbatim as the category-name alignment preference and matched by
     * position like ITEMS.
     */
    String CATEGORY_ITEMS[] = {"Left", "Center", "Right"};
    /**
     * Position 0 is saved as ordering code 1 and position 1 as code 2, as decided in the ordering
     * listener and reversed in setupFromPreferences.
     */
    String WIDGET_ORDERING_ITEMS[] = {"Alphabetical" , "Most Used"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_settings);
        mContext = this;
        prefrences = OnTimePreferences.getInstance(mContext);
        dbWrapper = new OnTimeDBWrapper(mContext);
        gridColumnWidthSpinner = (AppCompatSpinner) findViewById(R.id.width_spinner);
        widgetIconSizeSpinner = (AppCompatSpinner) findViewById(R.id.widget_icon_size_spinner);
        categoryAlignmentSpinner = (AppCompatSpinner) findViewById(R.id.cat_alignment_spinner);
        widgetOrderingSpinner = (AppCompatSpinner) findViewById(R.id.widget_ordering_spinner);

        // One adapter serves both the column width and icon size spinners because both offer the
        // same ITEMS labels.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.simple_spinner_item,ITEMS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gridColumnWidthSpinner.setAdapter(adapter);
        widgetIconSizeSpinner.setAdapter(adapter);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this,
                R.layout.simple_spinner_item,CATEGORY_ITEMS);
        categoryAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoryAlignmentSpinner.setAdapter(categoryAdapter);
        ArrayAdapter<String> orderingAdapter = new ArrayAdapter<>(this,
                R.layout.simple_spinner_item,WIDGET_ORDERING_ITEMS);
        orderingAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        widgetOrderingSpinner.setAdapter(orderingAdapter);

        indicatorLineSwitch = (SwitchCompat)findViewById(R.id.indicator_line_toggle);
        categoryNameSwitch = (SwitchCompat)findViewById(R.id.category_name_toggle);
        iconLabelSwitch = (SwitchCompat)findViewById(R.id.widget_label_toggle);

        widgetTextColorButton = findViewById(R.id.widget_text_color_button);
        widgetBgColorButton = findViewById(R.id.widget_bg_color_button);
        widgetHeaderTextColorButton = findViewById(R.id.widget_header_color_button);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupFromPreferences();
        setupPreferenceListeners();
    }

    /**
     * Runs before setupPreferenceListeners on every resume, so the first time it runs no listener
     * is attached to the switches yet. Spinner selection callbacks are delivered later, so they
     * may still fire with the restored value, which rewrites that same value and refreshes the
     * widgets.
     */
    private void setupFromPreferences() {
        indicatorLineSwitch.setChecked(prefrences.getShowLineIndicator());
        categoryNameSwitch.setChecked(prefrences.getShowCatgeoryName());
        iconLabelSwitch.setChecked(prefrences.getShowWidgetIconLabel());

        // A stored "Large" becomes index 2 here, selecting "Large" in the spinner.
        gridColumnWidthSpinner.setSelection(getIndexFromItem(prefrences.getWidgetColumnWidth()));
        widgetIconSizeSpinner.setSelection(getIndexFromItem(prefrences.getWidgetIconSize()));
        categoryAlignmentSpinner.setSelection(getIndexFromItem
                (prefrences.getCategoryNameAlignment()));
        // A stored code of 1 selects "Alphabetical" at position 0. Any other code, including 2,
        // selects "Most Used" at position 1.
        widgetOrderingSpinner.setSelection(prefrences.getWidetOrdering() == 1 ? 0 : 1);


    }

    /**
     * Turns a stored label into a spinner position. Both label sets share positions, so "Small"
     * and "Center" both give 1. An unrecognised string leaves index at 0, while a null name would
     * throw NullPointerException from the String switch.
     */
    private int getIndexFromItem(String name) {
        int index = 0;
        switch (name) {
            case "Default":
            case "Left":
                index = 0;
                break;
            case "Small":
            case "Center":
                index = 1;
                break;
            case "Large":
            case "Right":
                index = 2;
                break;
        }
        return index;
    }

    /**
     * Each setOn...Listener call replaces the previous listener, so calling this again on each
     * resume does not stack handlers. Every handler saves first and then refreshes, so the widgets
     * read the new value.
     */
    private void setupPreferenceListeners() {
        indicatorLineSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefrences.setShowLineIndicator(isChecked);
                        updateWidgets();
                    }
                });

        categoryNameSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefrences.setShowCategoryName(isChecked);
                        updateWidgets();
                    }
                });

        iconLabelSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefrences.setShowWidgetIconLabel(isChecked);
                        updateWidgets();
                    }
                });

        gridColumnWidthSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected
                            (AdapterView<?> parent, View view, int position, long id) {
                        // With isSizeBased true the label comes from ITEMS. A position outside
                        // 0..2 yields "", which leaves the preference untouched although the
                        // widgets are still refreshed.
                        String selectionName = getSelectionNameFromIndex(true,position);
                        if (!selectionName.isEmpty())
                            prefrences.setWidgetColumnWidth(selectionName);
                        updateWidgets();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        widgetIconSizeSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected
                            (AdapterView<?> parent, View view, int position, long id) {
                        String selectionName = getSelectionNameFromIndex(true,position);
                        if (!selectionName.isEmpty())
                            prefrences.setWidgetIconSize(selectionName);
                        updateWidgets();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        categoryAlignmentSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected
                            (AdapterView<?> parent, View view, int position, long id) {
                        // false selects CATEGORY_ITEMS, so position 2 stores "Right".
                        String selectionName = getSelectionNameFromIndex(false,position);
                        if (!selectionName.isEmpty())
                            prefrences.setCategoryNameAlignment(selectionName);
                        updateWidgets();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        widgetOrderingSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // 1 = alphabetical, 2 = most used
                        if (position == 0)
                            prefrences.setWidgetOrdering(1);
                        else
                            prefrences.setWidgetOrdering(2);
                        updateWidgets();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );

        // All three color buttons share showDialog, which tells them apart by view id for the
        // dialog argument and by view identity for the preference to write.
        widgetTextColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(v);
            }
        });

        widgetBgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(v);
            }
        });

        widgetHeaderTextColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(v);
            }
        });

    }

    /**
     * Any existing dialog tagged "color" is removed in the same transaction before the new one is
     * shown, so only one picker is open at a time. addToBackStack lets Back undo the transaction.
     * For example, tapping the background button puts "bg_color" under COLOR_VIEW, and the
     * callback stores the picked int with setWidgetBackgroundColor.
     */
    private void showDialog(final View view) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("color");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ColorPickerDialogFragment newFragment = new ColorPickerDialogFragment();
        Bundle args = new Bundle();
        // An id outside the three cases leaves the bundle empty but still shows the dialog.
        switch(view.getId()) {
            case R.id.widget_text_color_button:
                args.putString(ColorPickerDialogFragment.COLOR_VIEW, "text_color");
                break;
            case R.id.widget_header_color_button:
                args.putString(ColorPickerDialogFragment.COLOR_VIEW, "header_text_color");
                break;
            case R.id.widget_bg_color_button:
                args.putString(ColorPickerDialogFragment.COLOR_VIEW, "bg_color");
                break;
        }
        newFragment.setArguments(args);
        newFragment.setColorSelectedListener(
                new ColorPickerDialogFragment.ColorSelectedListener() {
                    @Override
                    public void onColorSelect(int color) {
                        // Compares the clicked view with the stored button fields, so exactly one
                        // preference is written for a given button.
                        if (view == widgetTextColorButton)
                            prefrences.setWidgetTextColor(color);
                        if (view == widgetBgColorButton)
                            prefrences.setWidgetBackgroundColor(color);
                        if (view == widgetHeaderTextColorButton)
                            prefrences.setWidgetHeaderTextColor(color);
                        updateWidgets();
                    }
                }
        );
        newFragment.show(ft, "color");

    }

    /**
     * Inverse of getIndexFromItem. For example (true, 1) returns "Small" and (false, 2) returns
     * "Right".
     */
    private String getSelectionNameFromIndex(boolean isSizeBased, int position) {
        String selectionName;
        switch (position) {
            case 0:
                selectionName = isSizeBased?ITEMS[0]:CATEGORY_ITEMS[0];
                break;
            case 1:
                selectionName = isSizeBased?ITEMS[1]:CATEGORY_ITEMS[1];
                break;
            case 2:
                selectionName = isSizeBased?ITEMS[2]:CATEGORY_ITEMS[2];
                break;
            default:
                selectionName = "";
                break;
        }
        return selectionName;

    }

    /**
     * Redraws both widget kinds after any change: the main widget through Utilities.updateWidget,
     * and the custom collection widget, which is handed the collection name currently saved in
     * preferences.
     */
    private void updateWidgets() {
        Utilities.updateWidget(mContext, true);
        Utilities.updateCustomWidget(mContext, prefrences.getCustomSavedCollection());
    }

    /**
     * Implements the activity-level ColorSelectedListener only by logging. Colors are saved by the
     * per-dialog listener created in showDialog.
     */
    @Override
    public void onColorSelect(int color) {
        Log.d("OnTime", "Color selected is "+color);


    }
}
