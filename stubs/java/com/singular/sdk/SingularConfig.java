// Stand-in for the Singular SDK, written from the project's calls (PluginSingular).
// Holds the API key, secret and the options set through its builder-style methods.
package com.singular.sdk;

/**
 * Settings passed to {@link Singular#init}.
 */
public class SingularConfig {

    private final String apiKey;
    private final String secret;
    private boolean loggingEnabled;
    private DeferredDeepLinkHandler ddlHandler;

    /** Creates a config for the given API key and secret. */
    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    /** Turns on SDK logging. */
    public SingularConfig withLoggingEnabled() {
        loggingEnabled = true;
        return this;
    }

    /** Sets the handler that receives deferred deep links. */
    public SingularConfig withDDLHandler(DeferredDeepLinkHandler handler) {
        ddlHandler = handler;
        return this;
    }

    /** Test-only: the API key. */
    public String getApiKey() {
        return apiKey;
    }

    /** Test-only: the secret. */
    public String getSecret() {
        return secret;
    }

    /** Test-only: whether {@link #withLoggingEnabled} was called. */
    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /** Test-only: the handler given to {@link #withDDLHandler}, or null. */
    public DeferredDeepLinkHandler getDDLHandler() {
        return ddlHandler;
    }
}
