package valbezo.com.ontime.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import valbezo.com.ontime.utils.IconPack;
import valbezo.com.ontime.utils.IconPackManager;

import java.util.List;

/**
 * AsyncTask implementation of {@link FetchIconPacksAsyncTask}. This class
 * starts a background thread to fetch the list of available {@link IconPack}s.
 * It also returns a callback using the {@link FetchIconPackResponseListener} attached to it
 * once it's done fetching.
 *
 */
public class FetchIconPacksAsyncTask extends AsyncTask<Void, Void, List<IconPack>> {
    /**
     * Optional; when null the result is dropped.
     */
    FetchIconPackResponseListener listener;

    private Context mContext;

    public void setFetchIconPackResponseListener(FetchIconPackResponseListener listener) {
        this.listener = listener;
    }

    public FetchIconPacksAsyncTask(Context context) {
        this.mContext = context;
    }


    @Override
    protected List<IconPack> doInBackground(Void... params) {
        IconPackManager iconPackManager = new IconPackManager();
        iconPackManager.setContext(mContext);
        // The list may be null, which the listener contract reads as no icon packs available.
        List<IconPack> iconPacks = iconPackManager.getAvailableIconPacks(true);
        return iconPacks;
    }

    @Override
    protected void onPostExecute(List<IconPack> iconPacks) {
        super.onPostExecute(iconPacks);
        if (listener != null) {
            // Passes null straight through when no packs were found.
            listener.onResponse(iconPacks);
        }
    }


    /**
     * Interface used to call back the triggerer once the {@link android.os.AsyncTask} has
     * finished it's job.
     */
    public interface FetchIconPackResponseListener {
        /**
         * Method called once the {@link android.os.AsyncTask} is finished.
         * Returns the list of iconPacks found. If the return array is null,
         * then we dont have any iconpacks available.
         *
         * @param iconPacks an array of type {@link IconPack} or null
         */
        void onResponse(List<IconPack> iconPacks);
    }
}
