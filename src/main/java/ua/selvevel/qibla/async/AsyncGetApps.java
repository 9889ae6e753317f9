/*
 * Fetches the recommended-apps response away from the main thread. Building the object starts run
 * at once. run reports onPreExecute on the UI thread, calls ApiServer.getRecommendedApps in the
 * background, and passes whatever comes back to onPostExecute on the UI thread. Each call to run
 * starts a separate AsyncTask, so calling it again issues another request.
 */
package ua.selvevel.qibla.async;

import android.content.Context;
import android.os.AsyncTask;

import ua.selvevel.qibla.struct.str_api_apps;
import ua.selvevel.qibla.util.ApiServer;

public class AsyncGetApps {

    private Context context;
    private AsyncInterface asyncInterface;

    public AsyncGetApps(Context context, AsyncInterface asyncInterface){
        this.context = context;
        this.asyncInterface = asyncInterface;

        run();
    }

    public void run(){
        // AsyncTask calls onPreExecute and onPostExecute on the main thread, so the callbacks may
        // update views directly; doInBackground runs on a worker thread.
        new AsyncTask<Void, Void, str_api_apps>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                asyncInterface.onPreExecute();
            }

            @Override
            protected str_api_apps doInBackground(Void... strings) {
                return new ApiServer(context).getRecommendedApps();
            }

            @Override
            protected void onPostExecute(str_api_apps result) {
                super.onPostExecute(result);
                asyncInterface.onPostExecute(result);
            }
        }.execute();
    }

    public interface AsyncInterface{
        void onPreExecute();
        void onPostExecute(str_api_apps result);
    }
}
