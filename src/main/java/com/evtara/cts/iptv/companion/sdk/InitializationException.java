package com.evtara.cts.iptv.companion.sdk;

/**
 * Exception thrown when the SDK is used before being initialized.
 */
public class InitializationException extends RuntimeException {

    /**
     * Serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so the SDK getters throw it without a throws clause.
     */
    public InitializationException(String message) {
        super(message);
    }

}
