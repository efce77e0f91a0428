package com.evtara.cts.iptv.companion.sdk.auth;

import android.util.Log;

import com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthNzSession;
import com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthnzAccount;
import com.evtara.cts.iptv.companion.sdk.stb.PairedSTB;
import com.evtara.cts.iptv.companion.sdk.stb.impl.STBManagerImpl;
import com.evtara.cts.iptv.companion.sdk.util.PropertyObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * This class monitors the states of all Stbs paired to the current phone to notify a listener
 * when a new authentication process should be started, either because the availability of a
 * paired Stb has changed or because the list of paired Stbs has changed.
 */
public class PairingAuthStbListener implements PropertyObserver {

    /**
     * Duration after its last availability during which a paired Stb is still taken into account
     * when checking its tv account authentication
     */
    private final long pairingAuthValidityDelayMillis;

    /**
     * Interface for listener that will be notified when an authentication process has to be
     * restarted
     */
    public interface PairingAuthStateChangeListener {

        /**
         * Method to be implemented by clients user this interface to perform actions when we must
         * start a new authentication process
         *
         * @param hasBecomeAvailable true when the availability of a paired Stb has changed, false
         * when the list of paired Stbs has changed
         */
        void pairingAuthStateChanged(boolean hasBecomeAvailable);
    }

    /**
     * Listener notified when a new authentication process should be started
     */
    private PairingAuthStateChangeListener stateListener;

    private final STBManagerImpl stbManager;

    /**
     * USNs that already have this listener attached. Each STB is observed once, even if the paired
     * list changes often.
     */
    private final List<String> observedUsns;

    /**
     * Returns a snapshot array. Later pairing changes do not alter it.
     */
    public PairedSTB[] getPairedStbs() {
        final List<PairedSTB> pairedSTBs = stbManager.getPairedSTBs();
        return pairedSTBs.toArray(new PairedSTB[pairedSTBs.size()]);
    }

    public PairingAuthStbListener(STBManagerImpl stbManager, long pairingAuthValidityDelayMillis) {
        this.pairingAuthValidityDelayMillis = pairingAuthValidityDelayMillis;
        this.stbManager = stbManager;
        observedUsns = new ArrayList<String>();
        // Observes the STBs already paired at creation, since no PairedSTBs change reports them.
        for (PairedSTB pairedSTB : stbManager.getPairedSTBs()) {
            observedUsns.add(pairedSTB.getUsn());
            pairedSTB.observeProperty(this, "Available");
        }
        this.stbManager.propertyObservedManager().observeProperty(this, "PairedSTBs");
    }

    @Override
    public void propertyChanged(Object from, String propertyName, Object oldValue, Object newValue) {
        // Unchecked casts: a PairedSTBs change carries STB lists, and an Available change comes
        // from a managed STB with Boolean values.
        if (propertyName.equals("PairedSTBs")) {
            pairedSTBsChanged((List<PairedSTB>) newValue, (List<PairedSTB>) oldValue);
        } else if (propertyName.equals("Available")) {
            stbAvailabilityChanged((STBManagerImpl.ManagedPairedSTB) from, (Boolean) oldValue, (Boolean) newValue);
        }
    }

    private void stbAvailabilityChanged(STBManagerImpl.ManagedPairedSTB stb, Boolean oldValue, Boolean newValue) {
        Log.d("BellCompanionSDK", "STB: " + stb.getUsn() + " availability changed from " + oldValue + " to " + newValue);
        if (oldValue != newValue && stateListener != null) {
            stateListener.pairingAuthStateChanged(true);
        }
    }

    private void pairedSTBsChanged(List<PairedSTB> newValue, List<PairedSTB> oldValue) {
        // Starts as all observed USNs. Those still present are removed below, leaving the ones no
        // longer paired.
        final List<String> potentialObsoletedUsns = new ArrayList<String>(observedUsns);
        boolean hasOneNewSTBAvailable = false;
        for (PairedSTB stb : newValue) {
            final String currentUsn = stb.getUsn();
            if (!observedUsns.contains(currentUsn)) {
                observedUsns.add(currentUsn);
                stb.observeProperty(this, "Available");
                // A new STB that is unavailable does not trigger a notification. Its later
                // availability change is reported through the Available observer.
                hasOneNewSTBAvailable |= stb.isAvailable();
            }
            potentialObsoletedUsns.remove(currentUsn);
        }
        // Dropped USNs would be observed again if they are paired later.
        observedUsns.removeAll(potentialObsoletedUsns);
        // For example, with A and B observed and a new list of B and an available C, A is obsolete
        // and C is new, so the listener gets false.
        if (hasOneNewSTBAvailable || potentialObsoletedUsns.size() != 0 || newValue.size() < oldValue.size()) {
            if (stateListener != null) {
                stateListener.pairingAuthStateChanged(false);
            }
        }
    }

    /**
     * Checks whether the tv accounts of all paired Stbs that are (or recently were) available on
     * the current network are already authenticated in the given session.
     *
     * @param authnzSession the current authNz session
     * @param networkSsid   the name of the current LAN
     * @return true if there is at least one paired Stb and all relevant tv accounts are
     * authenticated, otherwise false
     */
    public boolean areAllPairedSTBAccountsAlreadyAuthenticated(final AuthNzSession authnzSession, final String networkSsid) {
        boolean result = false;
        // A null SSID becomes "" so equals can be called. An STB whose SSID is null never matches.
        final String currentNetworkSsid = (networkSsid != null) ? networkSsid : "";
        // No paired STBs gives false. If every paired STB is filtered out, the result stays true.
        if (stbManager.getPairedSTBs().size() != 0) {
            result = true;
            for (PairedSTB pairedSTB : stbManager.getPairedSTBs()) {
                // Stbs on another network or unavailable for too long are ignored
                if ((pairedSTB.isAvailable() ||
                        pairedSTB.getLastAvailability() + pairingAuthValidityDelayMillis > System.currentTimeMillis()) &&
                        currentNetworkSsid.equals(pairedSTB.getNetworkSSID())) {
                    boolean isAvailable = false;
                    for (AuthnzAccount account : authnzSession.getTvAccounts()) {
                        if (account.getId().equals(pairedSTB.getTvAccountId())) {
                            isAvailable = true;
                        }
                    }
                    // A single relevant STB whose tv account is missing from the session makes the
                    // result false.
                    result &= isAvailable;
                }
            }
        }
        return result;
    }

    /**
     * Setup a listener to be notified when we must start a new authentication process, as some Stbs
     * are now (or have always been) available on the LAN
     *
     * @param stateListener object to listen to state changes
     */
    public void setStateListener(PairingAuthStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }
}
