/*
 * Unchecked pairing failure thrown when the pairing service answers 404, carrying the decoded
 * error body for callers to inspect.
 */
package com.evtara.cts.iptv.companion.sdk.stb.pairing;

public class PairNotFoundException extends PairingException {
    private static final long serialVersionUID = 1L;
    private final CompanionPairError error;

    public PairNotFoundException(CompanionPairError error) {
        this.error = error;
    }

    public CompanionPairError getError() {
        return error;
    }
}
