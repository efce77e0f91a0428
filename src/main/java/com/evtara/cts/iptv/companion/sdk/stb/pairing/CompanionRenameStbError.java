package com.evtara.cts.iptv.companion.sdk.stb.pairing;

import com.evtara.cts.iptv.companion.sdk.stb.PairingFailureReason;

/**
 * Reads why a rename of a box failed from the error message of the rename operation.
 */
public final class CompanionRenameStbError {

    private CompanionRenameStbError() {
    }

    /**
     * @return the name of the PairingFailureReason the message names, e.g. "STB_NAME_ALREADY_USED",
     * or "UNKNOWN" when it names none
     */
    public static String fromErrorMessage(String message) {
        if (message != null) {
            for (PairingFailureReason reason : PairingFailureReason.values()) {
                if (reason != PairingFailureReason.UNKNOWN && message.contains(reason.name())) {
                    return reason.name();
                }
            }
        }
        return PairingFailureReason.UNKNOWN.name();
    }
}
