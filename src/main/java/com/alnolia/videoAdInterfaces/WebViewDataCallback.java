package com.alnolia.videoAdInterfaces;

/**
 * Answer of a landing page download, given on the main thread.
 */
public interface WebViewDataCallback {

    void onDownloadSuccess(String htmlString);

    void onDownloadFailure(String errorMessage);
}
