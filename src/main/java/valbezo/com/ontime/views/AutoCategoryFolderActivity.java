/*
 * Shows one category's installed apps in a four-column grid. onCreate reads the category id and
 * name from the launching intent and sets an empty AppGridAdapter on the grid. It then starts
 * FetchInstalledAppFromType for that id, with this activity as the listener.
 * fetchAppFromTypeResponse later hands the fetched list to the adapter and redraws the grid.
 */
package valbezo.com.ontime.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import valbezo.com.ontime.R;
import valbezo.com.ontime.adapters.AppGridAdapter;
import valbezo.com.ontime.asynctasks.FetchInstalledAppFromType;
import valbezo.com.ontime.entities.ApplicationEntity;

import java.util.List;

/**
 * The folder that a category shortcut opens: the type's name over a grid of its installed apps.
 */
public class AutoCategoryFolderActivity extends AppCompatActivity implements FetchInstalledAppFromType.FetchAppFromTypeListener {

    private AppGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_category_folder);
        // Both extras are put by ShortcutConfigurationActivity.
        int categoryId = getIntent().getIntExtra("categoryId", -1);
        ((TextView) findViewById(R.id.category_name)).setText(getIntent().getStringExtra("categoryName"));
        RecyclerView appGrid = (RecyclerView) findViewById(R.id.app_grid);
        appGrid.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new AppGridAdapter(this);
        appGrid.setAdapter(adapter);
        // Without a categoryId extra, the id is -1, and it is passed to the task unchanged.
        FetchInstalledAppFromType fetchTask = new FetchInstalledAppFromType(this, categoryId);
        // The listener is set before execute, so it is already in place whenever the task reports
        // back.
        fetchTask.setFetchAppFromTypeListener(this);
        fetchTask.execute();
    }

    @Override
    public void fetchAppFromTypeResponse(List<ApplicationEntity> appType) {
        adapter.setApplicationEntities(appType);
        // The adapter's whole list is replaced, so the entire grid is refreshed rather than single
        // items.
        adapter.notifyDataSetChanged();
    }
}
