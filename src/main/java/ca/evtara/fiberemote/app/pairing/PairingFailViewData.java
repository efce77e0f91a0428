/*
 * Turns a pairing failure reason into the title and message shown for it, looking both up from
 * localized strings when the object is built. Only CODE_NOT_ASSOCIATED_FOR_IP and
 * STB_NAME_ALREADY_USED get their own texts. Every other reason, including UNKNOWN and
 * CODE_NOT_FOUND, falls back to the invalid-code title and the not-found message.
 */
package ca.evtara.fiberemote.app.pairing;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;

import com.evtara.cts.iptv.companion.sdk.stb.PairingFailureReason;

import java.io.Serializable;

public class PairingFailViewData implements Serializable {

    public final PairingFailureReason reason;
    public final String message;
    public final String title;

    public PairingFailViewData(PairingFailureReason reason) {
        this.reason = reason;

        // A null reason throws NullPointerException from the enum switch, so a reason is required.
        switch (reason) {
            case CODE_NOT_ASSOCIATED_FOR_IP:
                this.title = CoreLocalizedStrings.PAIRING_CODE_NOT_ASSOCIATED_FOR_IP_TITLE.get();
                this.message = CoreLocalizedStrings.PAIRING_CODE_NOT_ASSOCIATED_FOR_IP_MESSAGE.get();
                break;
            case STB_NAME_ALREADY_USED:
                this.title = CoreLocalizedStrings.PAIRING_STB_NAME_ALREADY_USED_ERROR_TITLE.get();
                this.message = CoreLocalizedStrings.PAIRING_STB_NAME_ALREADY_USED_ERROR_MESSAGE.get();
                break;
            default:
                this.title = CoreLocalizedStrings.PAIRING_CODE_INVALID.get();
                this.message = CoreLocalizedStrings.PAIRING_CODE_NOT_FOUND_MESSAGE.get();
                break;
        }

    }
}
