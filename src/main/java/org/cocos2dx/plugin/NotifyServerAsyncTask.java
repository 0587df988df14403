/*
 * Pings one URL on a background thread and reduces the outcome to a boolean delivered on the main
 * thread.
 */
package org.cocos2dx.plugin;

import android.os.AsyncTask;

import com.alnolia.videoAdInterfaces.ServerNotifiedCallback;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests one URL off the main thread; the callback gets true on a 2xx status and false on any
 * other status or an exception.
 */
public class NotifyServerAsyncTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Bounds the connect and each read to 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    private final ServerNotifiedCallback callback;

    public NotifyServerAsyncTask(ServerNotifiedCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            // Only the status matters and the body is never read, so 204 gives true and 404 gives
            // false.
            return status >= 200 && status <= 299;
        } catch (Exception e) {
            // A malformed URL, a timeout or an I/O error also counts as failure.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The callback is optional; with null, no answer is given.
        if (callback != null) {
            callback.serverNotifyResult(success);
        }
    }
}
