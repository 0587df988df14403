// Stand-in for Google Play services Nearby Messages, written from the project's calls (NearbyManager).
// Publication callback; the stand-in never expires publications, so it is never called.
package com.google.android.gms.nearby.messages;

/**
 * Callbacks about a publication.
 */
public abstract class PublishCallback {

    /** The publication has expired. Does nothing by default. */
    public void onExpired() {
    }
}
