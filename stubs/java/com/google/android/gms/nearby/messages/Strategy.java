// Stand-in for Google Play services Nearby Messages, written from the project's calls (NearbyManager).
// Holds the time-to-live set through its builder; the stand-in does not enforce it.
package com.google.android.gms.nearby.messages;

/**
 * How publications and subscriptions are carried out.
 */
public class Strategy {

    private final int ttlSeconds;

    private Strategy(int ttlSeconds) {
        this.ttlSeconds = ttlSeconds;
    }

    @Override
    public String toString() {
        return "Strategy{ttlSeconds=" + ttlSeconds + "}";
    }

    /**
     * Builds a {@link Strategy}.
     */
    public static class Builder {

        private int ttlSeconds;

        /** Sets how long a publication or subscription lasts, in seconds. */
        public Builder setTtlSeconds(int ttlSeconds) {
            this.ttlSeconds = ttlSeconds;
            return this;
        }

        /** Creates the strategy. */
        public Strategy build() {
            return new Strategy(ttlSeconds);
        }
    }
}
