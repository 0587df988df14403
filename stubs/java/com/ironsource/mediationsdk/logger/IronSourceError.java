// Stand-in for the IronSource mediation SDK, written from the project's calls (AdsIronSource).
// An error reported to listeners: a code and a message.
package com.ironsource.mediationsdk.logger;

/**
 * An SDK error passed to listener callbacks.
 */
public class IronSourceError {

    private final int errorCode;
    private final String errorMessage;

    /** Creates an error with the given code and message. */
    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
