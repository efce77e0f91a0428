/*
 * Declares the Android pairing contract on top of PairingService. Pairing runs in two steps:
 * pair() submits a key, then completePairing() supplies the names. Rename, unpair and refresh
 * operations also exist, and none of them return results. Outcomes reach registered listeners
 * instead: PairingEventListener gets per-attempt events, and PairingListEventListener gets the
 * rebuilt account list with the reason it changed.
 */
package ca.evtara.fiberemote.app.pairing;

import ca.evtara.fiberemote.core.pairing.PairingService;
import ca.evtara.fiberemote.mypairings.StbViewData;

import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairingResult;

import java.util.List;

public interface AndroidPairingService extends PairingService {
    void pair(String pairingKey);
    
    void renamePairedStb(StbViewData stb, String newStbName);
    
    void renameStb(String stbName, String deviceName, String deviceId, String tvAccountId);
    
    /**
     * The shown implementation throws unless a pair code was validated first through
     * onPairCodeValidated.
     */
    void completePairing(String stbName, String deviceName);
    
    void registerPairingEventListener(PairingEventListener listener);
    
    void unregisterPairingEventListener(PairingEventListener listener);
    
    void registerPairingListListener(PairingListEventListener listener);
    
    void unregisterPairingListListener(PairingListEventListener listener);
    
    void unpairStb(StbViewData stb);
    
    void refreshPairedStbList(PairingListChangeReason reason);
    
    interface PairingEventListener {
        void onPairCodeValidated(PairingResult pairingResult);
        
        /**
         * The shown implementation sets tightlyCoupled to true only when the paired box reports
         * TIGHT coupling.
         */
        void onSuccessPairing(String friendlyName, String usn, boolean tightlyCoupled);

        void onStbRenamed(PairingResult pairingResult);
        
        void onFailure(PairingFailViewData failure);
    }

    interface PairingListEventListener{
        void onTVAccountListObtained(List<TvAccountViewData> tvAccountViewDataList, PairingListChangeReason pairingListChangeReason);
    }
}
