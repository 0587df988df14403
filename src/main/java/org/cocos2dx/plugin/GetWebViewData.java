/*
 * Fetches a page body as text on AsyncTask's background thread and reports it on the main thread.
 * doInBackground returns the HTML, or null with the reason in errorMessage. onPostExecute picks
 * the success or failure callback by that null check.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.os.AsyncTask;

import com.alnolia.videoAdInterfaces.WebViewDataCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads the HTML of one page; execute(url) runs it off the main thread and the callback is
 * answered on the main thread.
 */
public class GetWebViewData extends AsyncTask<String, Void, String> {

    /**
     * Applied to connecting and to each read, so a stalled server fails after 15 seconds rather
     * than hanging.
     */
    private static final int TIMEOUT_MS = 15000;

    private WebViewDataCallback callback;
    /**
     * Set on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private String errorMessage = "";

    /**
     * The context is not needed for the download itself.
     */
    public GetWebViewData(Context context) {
    }

    public void setWebViewDataCallback(WebViewDataCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the page's HTML, or null with errorMessage set.
     */
    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Only the first URL passed to execute is fetched.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            // Any non-2xx code, e.g. 404, fails with "HTTP status 404" without reading the body.
            if (status < 200 || status > 299) {
                errorMessage = "HTTP status " + status;
                return null;
            }
            StringBuilder html = new StringBuilder();
            // An unknown charset name makes the reader constructor throw, which lands in the catch
            // as a failure.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), charsetOf(connection.getContentType())));
            try {
                char[] buffer = new char[4096];
                int count;
                while ((count = reader.read(buffer)) != -1) {
                    html.append(buffer, 0, count);
                }
            } finally {
                reader.close();
            }
            return html.toString();
        } catch (Exception e) {
            // Timeouts, bad URLs and I/O errors all end here; toString keeps the exception class
            // along with its message.
            errorMessage = e.toString();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String html) {
        // Without a callback the result is simply dropped.
        if (callback == null) {
            return;
        }
        if (html != null) {
            callback.onDownloadSuccess(html);
        } else {
            callback.onDownloadFailure(errorMessage);
        }
    }

    /**
     * Charset named in a Content-Type header, UTF-8 when there is none.
     */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    // E.g. text/html; charset="ISO-8859-1" yields ISO-8859-1: quotes are stripped
                    // and the key's case is ignored.
                    return part.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }
}
