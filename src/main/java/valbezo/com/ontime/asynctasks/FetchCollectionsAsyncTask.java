package valbezo.com.ontime.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import valbezo.com.ontime.database.OnTimeDBWrapper;

import java.util.ArrayList;

/**
 * {@link android.os.AsyncTask} implementation of {@link FetchCollectionsAsyncTask}.
 * This class starts a new thread to dwtch the categories from the db.
 * A user of this class can attach a listener for callback to this task.
 *
 */
public class FetchCollectionsAsyncTask extends AsyncTask<Void, Void, ArrayList<String>> {
    /**
     * Optional; without a listener the result is dropped.
     */
    private OnFetchCollectionsResponseListener listener;
    private final Context context;

    /**
     * The constructor
     *
     * @param context The calling {@link android.content.Context}.
     */
    public FetchCollectionsAsyncTask(Context context) {
        this.context = context;
    }

    /**
     * Attach an {@link OnFetchCollectionsResponseListener} to this {@link android.os.AsyncTask}.
     *
     * @param listener The object of type {@link OnFetchCollectionsResponseListener}
     */
    public void seOnFetchCollectionResponseListener(OnFetchCollectionsResponseListener listener) {
        this.listener = listener;
    }


    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        OnTimeDBWrapper dbWrapper = new OnTimeDBWrapper(context);
        // Only the non-timed collections are fetched here (false).
        return dbWrapper.getCategories(false);
    }

    @Override
    protected void onPostExecute(ArrayList<String> collections) {
        super.onPostExecute(collections);
        // Runs on the main thread, so the listener may touch views. It must be set before the task
        // finishes.
        if (listener != null) listener.returnCollection(collections);
    }

    /**
     * The interface used to give callback from this {@link android.os.AsyncTask}.
     */
    public interface OnFetchCollectionsResponseListener {
        /**
         * The method is called once the {@link #doInBackground(Void...)}
         * task has finished.
         *
         * @param collections The collection of {@link String} returned by the query
         */
        void returnCollection(ArrayList<String> collections);
    }
}
