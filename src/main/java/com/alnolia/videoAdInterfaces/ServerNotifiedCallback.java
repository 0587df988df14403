package com.alnolia.videoAdInterfaces;

/**
 * Answer of a server notification, given on the main thread.
 */
public interface ServerNotifiedCallback {

    /**
     * success is true when the server answered with a 2xx status.
     */
    void serverNotifyResult(boolean success);
}
