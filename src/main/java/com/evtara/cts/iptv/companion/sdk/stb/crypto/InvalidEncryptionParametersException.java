package com.evtara.cts.iptv.companion.sdk.stb.crypto;

/**
 * The pairing values of a box cannot encrypt, decrypt or sign a command, or an answer cannot be
 * decrypted with them.
 */
public class InvalidEncryptionParametersException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidEncryptionParametersException(String message) {
        super(message);
    }

    public InvalidEncryptionParametersException(String message, Throwable cause) {
        super(message, cause);
    }
}
