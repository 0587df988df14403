// Stand-in for Google Play services Nearby Messages, written from the project's calls (NearbyManager).
// Subscription callback; the stand-in never expires subscriptions, so it is never called.
package com.google.android.gms.nearby.messages;

/**
 * Callbacks about a subscription.
 */
public abstract class SubscribeCallback {

    /** The subscription has expired. Does nothing by default. */
    public void onExpired() {
    }
}
