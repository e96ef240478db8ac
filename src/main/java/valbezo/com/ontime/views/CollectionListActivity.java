/*
 * Lets the user pick one collection name from a list loaded in the background, and returns it to
 * the caller as an activity result. onCreate starts FetchCollectionsAsyncTask with this activity
 * as its listener and attaches an adapter that has no data yet. returnCollection later fills that
 * adapter and swaps the empty-state container for the list. Tapping a row stores the name in
 * selectedCollection and calls finish, which packs the name and a blurb into a RESULT_OK intent
 * before closing. If the user leaves without picking a row, no result is set here.
 */
package valbezo.com.ontime.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import valbezo.com.ontime.R;
import valbezo.com.ontime.adapters.CollectionListAdapter;
import valbezo.com.ontime.asynctasks.FetchCollectionsAsyncTask;
import valbezo.com.ontime.utils.Constants;

import java.util.ArrayList;

public class CollectionListActivity extends AppCompatActivity implements FetchCollectionsAsyncTask.OnFetchCollectionsResponseListener {

    private ListView collectionList;
    CollectionListAdapter collectionListAdapter;
    private ArrayList<String> collections;
    /**
     * Set only by a row tap; finish checks it to decide whether a result intent is built.
     */
    public String selectedCollection;
    private View emptyStateContainer;
    private View fullStateContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_list);
        collectionList = (ListView) findViewById(R.id.collection_list);
        emptyStateContainer= findViewById(R.id.empty_state_container);
        fullStateContainer= findViewById(R.id.full_state_container);
        FetchCollectionsAsyncTask fetchCollectionsAsyncTask = new FetchCollectionsAsyncTask(this);
        // The listener is registered before execute so that the fetched list is delivered to
        // returnCollection.
        fetchCollectionsAsyncTask.seOnFetchCollectionResponseListener(this);
        fetchCollectionsAsyncTask.execute();
        // The adapter starts with null data and gets its list from setCollections in
        // returnCollection.
        collectionListAdapter = new CollectionListAdapter(this, R.id.collectiion_row_name, null);
        collectionList.setAdapter(collectionListAdapter);
        collectionList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that arrive before a non-empty list has been delivered are ignored; once it
                // has been delivered, position indexes the same list the adapter shows.
                if (collections != null && !collections.isEmpty()) {
                    selectedCollection = collections.get(position);
                    finish();
                }
            }
        });
    }

    @Override
    public void returnCollection(ArrayList<String> collections) {
        // A null or empty result changes nothing, so the containers keep their layout state and
        // collections stays null.
        if (collections != null && !collections.isEmpty()) {
            emptyStateContainer.setVisibility(View.GONE);
            fullStateContainer.setVisibility(View.VISIBLE);
            this.collections = collections;
            collectionListAdapter.setCollections(collections);
            // Needed so the ListView redraws with the rows that were just set.
            collectionListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        // Without a selection no result is set and the activity simply closes.
        if (selectedCollection != null && !selectedCollection.isEmpty()) {
            Intent resultIntent = new Intent();
            Bundle resultBundle = new Bundle();
            // The result carries the plug-in bundle, holding the chosen name under
            // COLLECTION_BUNDLE, and a readable blurb.
            resultBundle.putString(Constants.COLLECTION_BUNDLE, selectedCollection);
            resultIntent.putExtra(Constants.LOCALE_BUNDLE_KEY, resultBundle);
            // Here the selection is non-empty, so the blurb is you_have_selected with the name
            // appended directly, e.g. the string followed by "Work".
            String blurb = generateBlurb(getApplicationContext());
            resultIntent.putExtra(Constants.LOCALE_STRING_BLURB, blurb);
            setResult(RESULT_OK, resultIntent);
        }
        super.finish();
    }

    /**
     * Local method to generate a blurb
     *
     * @param context Application context
     * @return blurb naming the selected collection, or a message that nothing is selected.
     */
    private String generateBlurb(final Context context) {
        String blurb;
        if (selectedCollection != null && !selectedCollection.isEmpty()) {
            blurb = context.getResources().getString(R.string.you_have_selected) + selectedCollection;
        } else {
            blurb = context.getResources().getString(R.string.you_have_selected_nothing);
        }
        return blurb;
    }
}
