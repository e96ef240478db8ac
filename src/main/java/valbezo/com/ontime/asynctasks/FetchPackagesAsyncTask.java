package valbezo.com.ontime.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.ApplicationEntity;

import java.util.HashSet;
import java.util.List;

/**
 * {@link android.os.AsyncTask} implementation of {@link FetchPackagesAsyncTask}.
 * This class starts a new thread to dwtch the packages from the db.
 * A user of this class can attach a listener for callback to this task.
 *
 */
public class FetchPackagesAsyncTask extends AsyncTask<Void, Void, List<ApplicationEntity>> {

    /**
     * Filled in doInBackground and returned to the listener; the same entity objects are marked
     * selected in place.
     */
    private List<ApplicationEntity> packages;
    private HashSet<String> alreadyExistingItems;
    private final Context context;
    private final String category;
    private OnFetchPackagesResponseListener listener;
    private boolean isCategoryTimed;
    private OnTimeDBWrapper dbWrapper;

    /**
     * Attach an {@link OnFetchPackagesResponseListener} to this {@link android.os.AsyncTask}.
     *
     * @param listener The object of type {@link OnFetchPackagesResponseListener}
     */
    public void seOnFetchPackageReponsetListener(OnFetchPackagesResponseListener listener) {
        this.listener = listener;
    }

    /**
     * The constructor
     *
     * @param context          The calling {@link android.content.Context}.
     * @param category         The category whose data needs to be fetched
     * @param isCategoryTimed  Whether or not the category passed is timed (morning/evening etc.) or not.
     *                         This flag will help us determine which table to query on.
     */
    public FetchPackagesAsyncTask(Context context, String category, boolean isCategoryTimed) {
        this.context = context;
        this.category = category;
        this.isCategoryTimed = isCategoryTimed;
        dbWrapper = new OnTimeDBWrapper(context);

    }


    @Override
    protected List<ApplicationEntity> doInBackground(Void... params) {
        // Order matters: the installed list and the existing set must both be loaded before
        // entities are marked.
        getPackages();
        getAlreadyExistingItems();
        formulateEntityListToPass();
        return packages;
    }

    private void getPackages() {
        packages = dbWrapper.getInstalledApps();
    }

    /*
    get the list of the apps which are already present in this particular
    category.
     */
    private void getAlreadyExistingItems() {
        OnTimeDBWrapper dbWrapper = new OnTimeDBWrapper(context);
        // Package names already in the category; the timed flag picks the table.
        alreadyExistingItems = dbWrapper.getExistingItems(category, isCategoryTimed);

    }

    private void formulateEntityListToPass() {
        // Only sets the flag to true, never clears it, so entities start unselected. If the set is
        // null, nothing is selected.
        for (ApplicationEntity entity : packages) {
            if (alreadyExistingItems != null) {
                // Matches on package name only.
                if (alreadyExistingItems.contains(entity.getPackageName())) {
                    entity.setIsSelected(true);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(List<ApplicationEntity> applicationEntities) {
        super.onPostExecute(applicationEntities);
        if (listener != null) {
            listener.returnPackagesToPass(applicationEntities);
        }
    }


    /**
     * The interface used to give callback from this {@link android.os.AsyncTask}.
     */
    public interface OnFetchPackagesResponseListener {
        /**
         * The method is called once the {@link #doInBackground(Void...)}
         * task has finished.
         *
         * @param applicationEntities The collection of {@link ApplicationEntity} returned by the query
         */
        void returnPackagesToPass(List<ApplicationEntity> applicationEntities);
    }
}
