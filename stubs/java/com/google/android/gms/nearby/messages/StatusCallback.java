// Stand-in for Google Play services Nearby Messages, written from the project's calls (NearbyManager).
// Status callback kept by MessagesClient.registerStatusCallback; the stand-in never calls it.
package com.google.android.gms.nearby.messages;

/**
 * Callbacks about the Nearby status of the app.
 */
public abstract class StatusCallback {

    /** The user's permission for Nearby has changed. Does nothing by default. */
    public void onPermissionChanged(boolean permissionGranted) {
    }
}
