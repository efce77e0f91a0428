/*
 * Abstracts the pairing web service: renaming a device through a returned operation, completing a
 * pairing by code with the pair returned directly, and changing the base URL.
 */
package com.evtara.cts.iptv.companion.sdk.stb.pairing;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface PairingWSClient {
    SCRATCHOperation<SCRATCHNoContent> renameStb(String deviceId, String deviceName, String tvAccountId);

    CompanionPair completePair(String companionPairingCode);

    void setPairingWsUrl(String pairingWsUrl);
}
