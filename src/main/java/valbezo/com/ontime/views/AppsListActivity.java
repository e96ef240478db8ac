/*
 * Screen for choosing which apps belong to a list, either a timed category or a user-named
 * collection passed in the intent. onCreate reads the extras, sets up the name field and buttons,
 * and starts FetchPackagesAsyncTask, which calls returnPackagesToPass to fill the adapter. The
 * apply button runs listProcess, which validates the name, writes the adapter's selection through
 * OnTimeDBWrapper and refreshes the matching widget. The delete button asks for confirmation and
 * then removes the collection.
 */
package valbezo.com.ontime.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.melnykov.fab.FloatingActionButton;

import valbezo.com.ontime.R;
import valbezo.com.ontime.adapters.AppsListAdapter;
import valbezo.com.ontime.asynctasks.FetchPackagesAsyncTask;
import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.ApplicationEntity;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.utils.Constants;
import valbezo.com.ontime.utils.Utilities;

import java.util.List;

public class AppsListActivity extends AppCompatActivity implements FetchPackagesAsyncTask.OnFetchPackagesResponseListener,
        View.OnClickListener {

    private ListView appsList;

    private AppsListAdapter adapter;

    /**
     * Selection read from the adapter at apply time and written to the database.
     */
    private List<ApplicationEntity> finalPackages;

    private EditText nameOfList;

    private ImageView deleteListButton;

    /**
     * Null or empty means a new list, whose name is taken from the text field on apply.
     */
    private String category;

    private boolean isCategoryTimed;

    private boolean isallowEdit;

    private Context mContext;

    private FloatingActionButton appyButton;

    private OnTimeDBWrapper dbWrapper;

    private CircularProgressView progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_list);

        if(getIntent() != null && getIntent().hasExtra(Constants.CATEGORY)){
            category = getIntent().getStringExtra(Constants.CATEGORY);
        }

        // The timed flag is read only when a category extra is present; otherwise it stays false.
        if(getIntent() != null && getIntent().hasExtra(Constants.CATEGORY)){
            isCategoryTimed = getIntent().getBooleanExtra(Constants.CATEGORY_TIMED, false);
        }

        if(getIntent() != null && getIntent().hasExtra(Constants.ALLOW_EDIT)){
            isallowEdit = getIntent().getBooleanExtra(Constants.ALLOW_EDIT, false);
        }

        mContext = AppsListActivity.this;

        appsList = (ListView) findViewById(R.id.apps_list);
        deleteListButton = (ImageView) findViewById(R.id.delete_list);
        deleteListButton.setOnClickListener(this);

        nameOfList = (EditText) findViewById(R.id.name_of_list);
        nameOfList.setBackgroundDrawable(null);

        // Without edit permission the name cannot be typed, and listProcess then skips both of its
        // name checks.
        if(!isallowEdit){
            nameOfList.setFocusable(false);
        }
        // With no category there is nothing to delete, so the delete button is hidden.
        if(category != null && !category.isEmpty()){
            nameOfList.setText(category);
        } else {
            deleteListButton.setVisibility(View.GONE);
        }

        // Timed categories show neither the name field nor the delete button.
        if(isCategoryTimed){
            nameOfList.setVisibility(View.GONE);
            deleteListButton.setVisibility(View.GONE);
        } else {
            nameOfList.setVisibility(View.VISIBLE);
        }

        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        progressView.startAnimation();

        dbWrapper = new OnTimeDBWrapper(AppsListActivity.this);

        appyButton = (FloatingActionButton) findViewById(R.id.fab_apply);

        // Results come back on returnPackagesToPass; until then the adapter holds no packages and
        // the progress spinner runs.
        FetchPackagesAsyncTask fetchPackagesAsyncTask = new FetchPackagesAsyncTask(AppsListActivity.this, category, isCategoryTimed);
        fetchPackagesAsyncTask.seOnFetchPackageReponsetListener(AppsListActivity.this);
        fetchPackagesAsyncTask.execute();

        adapter = new AppsListAdapter(AppsListActivity.this,R.id.app_row_name, null);
        appsList.setAdapter(adapter);

        // Ties the floating apply button to the list's scrolling.
        appyButton.attachToListView(appsList);

        appyButton.setOnClickListener(this);
    }

    @Override
    public void returnPackagesToPass(List<ApplicationEntity> applicationEntitiesToPass) {
        progressView.setVisibility(View.GONE);

        adapter.setPackages(applicationEntitiesToPass);
        adapter.notifyDataSetChanged();
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete_list:
                deleteList(category);
                break;
            case R.id.fab_apply:
                listProcess();
            default:
                break;
        }
    }

    /**
     * On OK the collection is removed, the custom widget is refreshed for that name and the screen
     * closes; NO leaves everything as it is.
     */
    private void deleteList(final String category){
        AlertDialog.Builder builder = new AlertDialog.Builder(AppsListActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(R.string.delete_list);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dbWrapper.removeCategory(category);
                Utilities.updateCustomWidget(mContext, category);
                AppsListActivity.this.finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //ignore
            }
        });
        builder.show();
    }

    private void listProcess(){
        // The checks run in order: first an empty trimmed name when editable, then, for editable
        // non-timed lists, a name already in the database. Either case shows a toast and keeps the
        // screen open.
        if(isallowEdit && TextUtils.isEmpty(nameOfList.getText().toString().trim())) {
            Toast.makeText(mContext, R.string.enterValidName, Toast.LENGTH_SHORT).show();
        }else if(isallowEdit && (!isCategoryTimed) && dbWrapper.isCategoryAdded(nameOfList.getText().toString().trim())){
            Toast.makeText(mContext,R.string.category_already_added,Toast.LENGTH_SHORT).show();
        }
        else {
            // An existing category keeps its passed name; only a new list takes the trimmed typed
            // text, e.g. "  Work " becomes "Work".
            if(category == null || category.isEmpty()){
                category = nameOfList.getText().toString().trim();
            }
            finalPackages = adapter.getFinalPackages();
            dbWrapper.updateAppToDatabase(finalPackages, category, isCategoryTimed);
            // Timed lists refresh the main widget. A collection refreshes the custom widget only
            // when it is the one saved in preferences as shown there.
            if(isCategoryTimed){
                Utilities.updateWidget(AppsListActivity.this, isCategoryTimed);
            } else {
                if(OnTimePreferences.getInstance(mContext).getCustomSavedCollection().equals(category)){
                    Utilities.updateCustomWidget(AppsListActivity.this, category);
                    Utilities.updateCustomWidget(AppsListActivity.this, category);
                }
            }
            finish();
        }
    }


}
