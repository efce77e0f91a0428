package com.evtara.cts.iptv.companion.sdk.stb;

import com.evtara.cts.iptv.companion.sdk.stb.pairing.CompanionPairError;

/**
 * Why a pairing, or the renaming that follows it, failed.
 */
public enum PairingFailureReason {
    CODE_NOT_FOUND,
    CODE_NOT_ASSOCIATED_FOR_IP,
    STB_NAME_ALREADY_USED,
    SEND_REQUEST_TO_WS_ERROR,
    UNABLE_TO_COMMUNICATE_WITH_STB,
    UNKNOWN;

    /**
     * Maps the error code of a 404 pairing response. A missing code gives UNKNOWN.
     */
    public static PairingFailureReason valueOf(CompanionPairError.Code code) {
        if (code == null) {
            return UNKNOWN;
        }
        switch (code) {
            case PAIRING_CODE_NOT_FOUND:
                return CODE_NOT_FOUND;
            case PAIRING_CODE_NOT_ASSOCIATED:
                return CODE_NOT_ASSOCIATED_FOR_IP;
            default:
                return UNKNOWN;
        }
    }
}
