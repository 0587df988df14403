// Stand-in for the Singular SDK, written from the project's calls (PluginSingular).
// The callback for deferred deep links; the stand-in never resolves one, tests call it directly.
package com.singular.sdk;

/**
 * Receives a deferred deep link.
 */
public interface DeferredDeepLinkHandler {

    /** Called with the deep link. */
    void handleLink(String link);
}
