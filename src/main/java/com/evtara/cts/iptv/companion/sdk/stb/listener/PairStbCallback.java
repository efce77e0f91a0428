package com.evtara.cts.iptv.companion.sdk.stb.listener;

import com.evtara.cts.iptv.companion.sdk.stb.PairedSTB;
import com.evtara.cts.iptv.companion.sdk.stb.PairingFailureReason;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairingResult;

/**
 * Steps of a pairing started by STBManager#pairSTB.
 */
public interface PairStbCallback {

    /**
     * The code was found. Set the names on the result, then call its completePairRequest.
     */
    void nameStbAndDevice(PairingResult pairingResult);

    void success(PairedSTB pairedSTB);

    void failure(PairingFailureReason reason);
}
