/*
 * Settings screen for the circular reveal effect, icon pack use and choice, widget settings, and
 * refreshing or flushing saved app categories. onCreate only looks up views and creates the
 * preferences and database helpers. onResume first loads switch states and labels from
 * OnTimePreferences and then attaches the listeners. Because the listeners are attached
 * afterwards, the first setChecked calls do not write back or refresh widgets. Every change that
 * affects widgets ends in updateWidgets. A new pack chosen in IconPackActivity does the same
 * through onActivityResult.
 */
package valbezo.com.ontime.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import valbezo.com.ontime.R;
import valbezo.com.ontime.asynctasks.PopulateAppCategory;
import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.utils.Utilities;

public class SettingsActivity extends AppCompatActivity {
    SwitchCompat iconPackSwitch;
    private TextView iconPackSelectedInfo;
    SwitchCompat circularRevealSwitch;
    private View iconPackSelectionContainer;
    private OnTimePreferences preferences;
    private Context mContext;
    private View widgetSettingsButton;
    View updateCategoriesButton;
    CircularProgressView updateProgress;
    /**
     * Sent with the IconPackActivity request and checked again in onActivityResult.
     */
    public final static int ICON_PACK_ACTIVITY_REQUEST_CODE = 100;
    private OnTimeDBWrapper dbWrapper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The activity itself serves as the context for intents, toasts and the confirmation
        // dialog built inside the anonymous listeners.
        mContext= this;
        preferences= OnTimePreferences.getInstance(mContext);
        // Used only by the long-press flush of saved categories.
        dbWrapper = new OnTimeDBWrapper(mContext);
        updateCategoriesButton= findViewById(R.id.update_categories_button);
        updateProgress= (CircularProgressView) findViewById(R.id.update_categories_progress);
        iconPackSwitch= (SwitchCompat) findViewById(R.id.icon_pack_toggle);
        circularRevealSwitch= (SwitchCompat) findViewById(R.id.circular_reveal_toggle);
        iconPackSelectionContainer= findViewById(R.id.icon_pack_selection_container);
        iconPackSelectedInfo= (TextView) findViewById(R.id.icon_pack_selected_info);
        widgetSettingsButton= findViewById(R.id.widget_settings_button);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupFromPreferences();
        // Listeners are set again on each resume; each setter replaces the earlier listener
        // instead of adding a second one.
        setupPreferenceListeners();
    }

    private void setupFromPreferences() {
        circularRevealSwitch.setChecked(preferences.getEnableCircularReveal());
        if (preferences.getIsIconPackSelected()) {
            iconPackSwitch.setChecked(true);
            iconPackSelectionContainer.setVisibility(View.VISIBLE);
        } else {
            iconPackSwitch.setChecked(false);
            iconPackSelectionContainer.setVisibility(View.GONE);
        }
        String selectedString;
        // "None" is the stored name that counts as no pack chosen; any other name is appended to
        // you_have_selected.
        if (!preferences.getIconPackSelctedName().equals("None"))
        selectedString= getResources().getString(R.string.you_have_selected) + preferences.getIconPackSelctedName();
        else
            selectedString= getResources().getString(R.string.you_have_selected_nothing);
        iconPackSelectedInfo.setText(selectedString);
    }

    private void setupPreferenceListeners() {
        widgetSettingsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent= new Intent(mContext, WidgetSettingsActivity.class);
                        startActivity(intent);
                    }
        });
        circularRevealSwitch.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    preferences.setEnableCircularReveal(isChecked);
                    // Widgets are refreshed right away so they pick up the new setting.
                    updateWidgets();
                }
            }
        );
        iconPackSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Turning the switch off only hides the selection row; the chosen pack
                        // name stays stored.
                        preferences.setIsIconPackSelcted(isChecked);
                        if (isChecked)
                            iconPackSelectionContainer.setVisibility(View.VISIBLE);
                        else
                            iconPackSelectionContainer.setVisibility(View.GONE);
                        updateWidgets();
                    }
                }
        );
        iconPackSelectionContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent= new Intent(mContext, IconPackActivity.class);
                        // The outcome is handled in onActivityResult using
                        // ICON_PACK_ACTIVITY_REQUEST_CODE.
                        startActivityForResult(intent, ICON_PACK_ACTIVITY_REQUEST_CODE);
                    }
                }
        );
        updateCategoriesButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The spinner stays visible until the task's callback reports back.
                        updateProgress.setVisibility(View.VISIBLE);
                        updateProgress.startAnimation();
                        PopulateAppCategory populateAppCategoryTask= new PopulateAppCategory(mContext);
                        populateAppCategoryTask.setListner(new PopulateAppCategory.PopulateCategoryListener() {
                            @Override
                            public void populateCategoryFinished(boolean result) {
                                // Any result hides the progress view; only a true one records the
                                // time and shows the toast.
                                updateProgress.setVisibility(View.GONE);
                                if (result) {
                                    // Stored as epoch milliseconds.
                                    preferences.setLastUpdatedCategories(System.currentTimeMillis());
                                    Toast.makeText(mContext, "Categories Updated", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        populateAppCategoryTask.execute();
                    }
                }
        );
        // A long press asks for confirmation before deleting stored categories; returning true
        // consumes the press so the normal click, which starts an update, does not also fire.
        updateCategoriesButton.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext)
                        .setTitle("Flush app saved categories?")
                        .setMessage("This will clear all saved categories")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Resets the last-updated value to -1L and then removes the saved
                                // app types and categories from the database.
                                preferences.setLastUpdatedCategories(-1L);
                                dbWrapper.removeAppTypeAndCategory();
                                Toast.makeText(mContext, "Your categories have been flushed", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            // No needs no action, because the dialog closes itself when a button
                            // is pressed.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                alertDialog.show();
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("OnTime", "onActivityResult("+ requestCode + "," + resultCode + "," + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only a pack actually picked (RESULT_OK) triggers a refresh; backing out of
        // IconPackActivity gives RESULT_CANCELED.
        if (requestCode ==ICON_PACK_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            updateWidgets();
        }
    }


    /**
     * Refreshes the standard widget and then the custom widget for the collection saved in
     * preferences.
     */
    private void updateWidgets() {
        Utilities.updateWidget(mContext, true);
        Utilities.updateCustomWidget(mContext, preferences.getCustomSavedCollection());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
