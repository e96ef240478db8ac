/*
 * Home screen that sends first-run users elsewhere and otherwise shows two card pagers. onCreate
 * reads stored preferences in order. An unseen slideshow opens the slideshow and finishes this
 * screen. An unseen change log opens the change log. If installed apps are not yet recorded, an
 * AsyncTask records them in the background. The database wrapper made in onCreate is shared by
 * both pager adapters, and those adapters are rebuilt in onResume each time the screen comes back
 * to the foreground.
 */
package valbezo.com.ontime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import valbezo.com.ontime.adapters.CustomViewPagerAdapter;
import valbezo.com.ontime.asynctasks.PopulateInstalledApplicationAsyncTask;
import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.utils.Constants;
import valbezo.com.ontime.views.AppsListActivity;
import valbezo.com.ontime.views.ChangeLogActivity;
import valbezo.com.ontime.views.CustomCardTransformer;
import valbezo.com.ontime.views.SettingsActivity;
import valbezo.com.ontime.views.Slideshow;
import valbezo.com.ontime.views.WrapContentViewPager;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private WrapContentViewPager viewPager_time;
    private WrapContentViewPager viewPager_custom;


    private OnTimeDBWrapper dbWrapper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        OnTimePreferences preferences = OnTimePreferences.getInstance(this);
        // The slideshow check comes first, and when it fires the rest of onCreate is skipped: no
        // database wrapper is created and no click listeners are attached.
        if (!preferences.getHasSeenSlideShow()) {
            Intent intent = new Intent(this, Slideshow.class);
            // CLEAR_TOP removes any activities above an existing instance of the target in the
            // task instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            if (!preferences.getHasSeenWhatsNew()) {
                Intent intent = new Intent(this, ChangeLogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            // AsyncTask.execute runs the population off the main thread, so onCreate and onResume
            // carry on before it completes.
            if (!preferences.getdBInstalledApps()) {
                PopulateInstalledApplicationAsyncTask asyncTask = new PopulateInstalledApplicationAsyncTask(this);
                asyncTask.execute();

            }

            // Built here so it exists before onResume, where both pager adapters are constructed
            // with it.
            dbWrapper = new OnTimeDBWrapper(this);
            findViewById(R.id.fab_add).setOnClickListener(this);
            findViewById(R.id.settings_container).setOnClickListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in onCreate reach this method; any other id matches no
        // case and does nothing.
        switch (v.getId()) {

            case R.id.settings_container: {
                showSettings();
                break;
            }
            case R.id.fab_add: {
                addCategory();
                break;
            }
        }
    }

    /**
     * No intent flags are set, so Settings goes on top of this screen and Back returns here.
     */
    private void showSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        viewPager_time = (WrapContentViewPager) findViewById(R.id.viewpager_time);
        // The last argument tells the two adapters apart: true for the time pager, false for the
        // custom pager below.
        viewPager_time.setAdapter(new CustomViewPagerAdapter(this, viewPager_time, dbWrapper, true));
        viewPager_time.setPageTransformer(false, new CustomCardTransformer(this));

        // With padding clipping off, neighbouring cards can be drawn in the pager's padding beside
        // the current page.
        viewPager_time.setClipToPadding(false);
        viewPager_custom = (WrapContentViewPager) findViewById(R.id.viewpager_custom);
        viewPager_custom.setAdapter(new CustomViewPagerAdapter(this, viewPager_custom, dbWrapper, false));
        viewPager_custom.setPageTransformer(false, new CustomCardTransformer(this));

        viewPager_custom.setClipToPadding(false);
    }


    /**
     * Handler for the add button: opens the app list with ALLOW_EDIT set to true.
     */
    private void addCategory() {
        Intent intent = new Intent(this, AppsListActivity.class);
        intent.putExtra(Constants.ALLOW_EDIT, true);
        startActivity(intent);

    }
}
