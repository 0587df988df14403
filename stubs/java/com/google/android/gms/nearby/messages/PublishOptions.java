// Stand-in for Google Play services Nearby Messages, written from the project's calls (NearbyManager).
// Holds the strategy and callback set through its builder for MessagesClient.publish.
package com.google.android.gms.nearby.messages;

/**
 * Options for a publish call.
 */
public class PublishOptions {

    private final Strategy strategy;
    private final PublishCallback callback;

    private PublishOptions(Strategy strategy, PublishCallback callback) {
        this.strategy = strategy;
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "PublishOptions{strategy=" + strategy + ", callback=" + callback + "}";
    }

    /**
     * Builds {@link PublishOptions}.
     */
    public static class Builder {

        private Strategy strategy;
        private PublishCallback callback;

        /** Sets the strategy. */
        public Builder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        /** Sets the callback. */
        public Builder setCallback(PublishCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Creates the options. */
        public PublishOptions build() {
            return new PublishOptions(strategy, callback);
        }
    }
}
