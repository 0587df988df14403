// Stand-in for Google Play services Nearby Messages, written from the project's calls (NearbyManager).
// Hands out Messages clients; every client shares one in-process medium (see MessagesClient).
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.messages.MessagesClient;

/**
 * Entry point to the Nearby APIs.
 */
public final class Nearby {

    private Nearby() {
    }

    /** Returns a Messages client; all clients share the same medium. */
    public static MessagesClient getMessagesClient(Context context) {
        return new MessagesClient();
    }
}
