package valbezo.com.ontime.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.ApplicationEntity;

import java.util.List;

/**
 * The background thread to get the list of all installed apps as {@link ApplicationEntity} from
 * the database for a given type. The results can be used for showing the calculated results for
 * a speciifc filter.
 *
 */
public class FetchInstalledAppFromType extends AsyncTask<Void, Void, List<ApplicationEntity>> {

    /**
     * Fixed at construction; every run queries the same type.
     */
    private int typeId;
    private Context mContext;
    private FetchAppFromTypeListener fetchAppFromTypeListener;

    public FetchInstalledAppFromType(final Context context, int typeId) {
        this.mContext = context;
        this.typeId = typeId;
    }

    public void setFetchAppFromTypeListener(final FetchAppFromTypeListener fetchAppFromTypeListener) {
        this.fetchAppFromTypeListener = fetchAppFromTypeListener;
    }

    @Override
    protected List<ApplicationEntity> doInBackground(Void... params) {
        // A fresh wrapper is created on the background thread for each run.
        OnTimeDBWrapper dbWrapper = new OnTimeDBWrapper(mContext);
        return dbWrapper.getInstalledAppFromType(typeId);
    }

    @Override
    protected void onPostExecute(final List<ApplicationEntity> appType) {
        super.onPostExecute(appType);
        if (fetchAppFromTypeListener != null) {
            // Called on the main thread; the list is passed as the db returned it.
            fetchAppFromTypeListener.fetchAppFromTypeResponse(appType);
        }
    }


    /**
     * The callback interface to return the data from this {@link android.os.AsyncTask}.
     */
    public interface FetchAppFromTypeListener {
        /**
         * The callback used to return the resultset of type {@link ApplicationEntity} from this {@link android.os.AsyncTask}.
         *
         * @param appType the resultset of type {@link ApplicationEntity} from this {@link android.os.AsyncTask}.
         */
        void fetchAppFromTypeResponse(final List<ApplicationEntity> appType);
    }
}
