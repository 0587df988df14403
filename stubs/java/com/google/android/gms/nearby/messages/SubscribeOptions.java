// Stand-in for Google Play services Nearby Messages, written from the project's calls (NearbyManager).
// Holds the strategy and callback set through its builder for MessagesClient.subscribe.
package com.google.android.gms.nearby.messages;

/**
 * Options for a subscribe call.
 */
public class SubscribeOptions {

    private final Strategy strategy;
    private final SubscribeCallback callback;

    private SubscribeOptions(Strategy strategy, SubscribeCallback callback) {
        this.strategy = strategy;
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "SubscribeOptions{strategy=" + strategy + ", callback=" + callback + "}";
    }

    /**
     * Builds {@link SubscribeOptions}.
     */
    public static class Builder {

        private Strategy strategy;
        private SubscribeCallback callback;

        /** Sets the strategy. */
        public Builder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        /** Sets the callback. */
        public Builder setCallback(SubscribeCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Creates the options. */
        public SubscribeOptions build() {
            return new SubscribeOptions(strategy, callback);
        }
    }
}
