package com.evtara.cts.iptv.companion.sdk.stb;

import com.evtara.cts.iptv.companion.sdk.stb.listener.PairStbCallback;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairRequest;
import com.evtara.cts.iptv.companion.sdk.util.PropertyObservable;

import java.util.List;

/**
 * Discovers the boxes of the local network and keeps the paired ones. Its observable properties
 * are "PairedSTBs" and "DetectedSTBs".
 */
public interface STBManager extends PropertyObservable {

    List<PairedSTB> getPairedSTBs();

    /**
     * Pairs with the box showing the given code. The callback first asks for the names of the box
     * and of this device, then tells of the outcome.
     */
    PairRequest pairSTB(String code, PairStbCallback callback);

    void deletePairedSTB(PairedSTB stb);
}
