/*
 * Shows a list of icon packs loaded by FetchIconPacksAsyncTask, with a spinner that runs until
 * they arrive. onCreate starts the task with this activity as its listener and attaches an
 * adapter. onResponse hides the spinner and fills the adapter. Tapping a pack stores its package
 * name and display name in OnTimePreferences and closes with RESULT_OK.
 */
package valbezo.com.ontime.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import valbezo.com.ontime.R;
import valbezo.com.ontime.adapters.CustomIconPackAdapter;
import valbezo.com.ontime.asynctasks.FetchIconPacksAsyncTask;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.utils.IconPack;

import java.util.List;

public class IconPackActivity extends AppCompatActivity implements FetchIconPacksAsyncTask.FetchIconPackResponseListener {

    private ListView iconPacksList;
    private CustomIconPackAdapter adapter;
    /**
     * Null until onResponse delivers the list; taps check it before indexing.
     */
    private List<IconPack> result;
    private CircularProgressView progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_pack);
        iconPacksList= (ListView) findViewById(R.id.icon_pack_list);
        iconPacksList.setFastScrollEnabled(true);
        final OnTimePreferences preferences = OnTimePreferences.getInstance(this);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        progressView.startAnimation();
        FetchIconPacksAsyncTask iconPacksAsyncTask= new FetchIconPacksAsyncTask(this);
        iconPacksAsyncTask.setFetchIconPackResponseListener(this);
        iconPacksAsyncTask.execute();
        // result is still null at this point, so the adapter starts empty and gets its values in
        // onResponse.
        adapter= new CustomIconPackAdapter(this, R.id.icon_pack_name, result);
        iconPacksList.setAdapter(adapter);
        iconPacksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that arrive before the packs have loaded are ignored.
                if (result != null) {
                    final IconPack item = result.get(position);
                    preferences.setIconPackSelcted(item.packageName);
                    // SettingsActivity reads this stored name to show which pack is selected.
                    preferences.setIconPackSelctedName(item.name);
                    // RESULT_OK tells SettingsActivity, which starts this screen for a result, to
                    // refresh its widgets.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void onResponse(List<IconPack> result) {
        // A null response leaves the spinner running and the list empty.
        if (result != null) {
            progressView.setVisibility(View.GONE);
            this.result= result;
            adapter.setValues(result);
            adapter.notifyDataSetChanged();
        }
    }
}
