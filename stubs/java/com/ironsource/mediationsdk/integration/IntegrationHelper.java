// Stand-in for the IronSource mediation SDK, written from the project's calls (AdsIronSource).
// The real helper logs integration checks; this one checks nothing.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

/**
 * Integration check helper.
 */
public final class IntegrationHelper {

    private IntegrationHelper() {
    }

    /** Validates the SDK integration; there is nothing to validate here, so it does nothing. */
    public static void validateIntegration(Activity activity) {
    }
}
