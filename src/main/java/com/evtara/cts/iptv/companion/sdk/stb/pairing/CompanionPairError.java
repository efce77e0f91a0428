/*
 * Holds the error code that Gson reads from a 404 pairing response body.
 */
package com.evtara.cts.iptv.companion.sdk.stb.pairing;

public class CompanionPairError {
    private Code code;

    public enum Code {
        PAIRING_CODE_NOT_ASSOCIATED,
        PAIRING_CODE_NOT_FOUND
    }

    public Code getCode() {
        return code;
    }
}
