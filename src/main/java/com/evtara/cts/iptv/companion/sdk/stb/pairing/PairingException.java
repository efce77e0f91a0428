/*
 * Unchecked base type for pairing failures that adds nothing beyond RuntimeException.
 */
package com.evtara.cts.iptv.companion.sdk.stb.pairing;

public class PairingException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
