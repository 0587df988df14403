// Stand-in for Google Play services Nearby Messages, written from the project's calls (NearbyManager).
// Receives messages found and lost through a subscription.
package com.google.android.gms.nearby.messages;

/**
 * Subscription callbacks; override the ones needed.
 */
public abstract class MessageListener {

    /** A message has been found. Does nothing by default. */
    public void onFound(Message message) {
    }

    /** A previously found message is no longer published. Does nothing by default. */
    public void onLost(Message message) {
    }
}
