/*
 * Drives the pairing screens: it forwards code entry, renaming and completion requests to the
 * pairing service, and turns the service's events into listener calls on the UI thread. A pairing
 * finishes in one of two ways. If the paired box's device id already maps to a known TV account,
 * onSuccessPairing completes it at once; otherwise it stores the box's name, and the next
 * authentication session decides success or failure. The pending fields, guarded by one lock,
 * carry that state between the two steps, and whichever notify method ends the attempt clears
 * them. Subscriptions made on attach keep the current TV account and the account list up to date
 * for the lookups.
 */
package ca.evtara.fiberemote.pairing;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.app.pairing.AndroidPairingService;
import ca.evtara.fiberemote.app.pairing.PairingFailViewData;
import ca.evtara.fiberemote.app.pairing.PairingViewData;
import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.pairing.SimplePairedStb;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationMethod;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.evtara.cts.iptv.companion.sdk.stb.PairingFailureReason;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairingResult;
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class PairingController extends BaseControllerImpl implements AndroidPairingService.PairingEventListener {

    private final AndroidPairingService pairingService;
    private final WatchableDeviceService watchableDeviceService;
    private final AuthenticationService authenticationService;
    private final NetworkStateService networkStateService;
    /**
     * Guards the three pending-pairing fields, which are written from pairing service events and
     * read from authentication session updates.
     */
    private final Object lock = new Object();
    private PairingListener pairingListener;
    // pairing has 2 steps -- pair, then authenticate to retrieve the newly paired STB
    private String successPairingFriendlyNameToUseOnNextAuthenticationSuccessToCompleteThePairing = null;
    /**
     * Set together with the coupling in onSuccessPairing. notifyPairingComplete reads it to pick
     * the active device, so it must stay set until that call.
     */
    private String successPairingStbDeviceIdToUseOnNextAuthenticationSuccessToCompleteThePairing = null;
    private boolean successPairingStbTightlyCouplingToUseOnNextAuthenticationSuccessToCompleteThePairing = false;
    /**
     * The account list subscription replaces this list whole. It starts empty, so a lookup before
     * the first update finds no account instead of failing.
     */
    private List<MergedTvAccount> tvAccountList = new ArrayList<MergedTvAccount>();
    /**
     * Null until the active account subscription first reports. While it is null, any paired
     * account found in a session counts as new.
     */
    private TvAccount currentTvAccount;

    public PairingController(AndroidPairingService pairingService, WatchableDeviceService watchableDeviceService, AuthenticationService authenticationService, NetworkStateService networkStateService) {
        this.pairingService = pairingService;
        this.watchableDeviceService = watchableDeviceService;
        this.authenticationService = authenticationService;
        this.networkStateService = networkStateService;
    }

    @Override
    protected void doAttach(@NonNull SCRATCHSubscriptionManager scratchSubscriptionManager) {
        super.doAttach(scratchSubscriptionManager);

        // completes a pending pairing once a new authentication session is received
        scratchSubscriptionManager.add(authenticationService.currentAuthenticationSession().subscribe((token, status) -> {
            // A session is handled only while a friendly name is pending, and onSuccessPairing
            // stores one only when it could not complete at once; every other session is ignored
            // here.
            if (status.isSuccess()) {
                synchronized (lock) {
                    if (pairingListener != null && successPairingFriendlyNameToUseOnNextAuthenticationSuccessToCompleteThePairing != null) {
                        boolean isPairingCompleted = isPairingCompletedBasedOnSession(status.getData());
                        MergedTvAccount tvAccountFound = getKnownTvAccountForStb(successPairingStbDeviceIdToUseOnNextAuthenticationSuccessToCompleteThePairing);
                        // Both checks must pass: the session must hold a newly paired account, and
                        // the box must now map to a known account. If either fails, the attempt
                        // ends with an unknown-reason failure.
                        if (isPairingCompleted && tvAccountFound != null) {
                            changeActiveTvAccount(tvAccountFound);
                            notifyPairingComplete(successPairingFriendlyNameToUseOnNextAuthenticationSuccessToCompleteThePairing, successPairingStbTightlyCouplingToUseOnNextAuthenticationSuccessToCompleteThePairing, tvAccountFound.getMasterTvAccount());
                        } else {
                            PairingFailViewData failReponse = new PairingFailViewData(PairingFailureReason.UNKNOWN);
                            notifyPairingFailed(failReponse);
                        }
                    }
                }
            } else {
                // A failed session also ends a pending attempt with an unknown-reason failure.
                synchronized (lock) {
                    if (pairingListener != null && successPairingFriendlyNameToUseOnNextAuthenticationSuccessToCompleteThePairing != null) {
                        PairingFailViewData failReponse = new PairingFailViewData(PairingFailureReason.UNKNOWN);
                        notifyPairingFailed(failReponse);
                    }
                }
            }
        }));

        scratchSubscriptionManager.add(authenticationService.currentActiveTvAccountInfo().subscribe((token, status) -> {
            // Keeps only the master account of the active merged account.
            currentTvAccount = status.getActiveTvAccount().getMasterTvAccount();
        }));

        scratchSubscriptionManager.add(authenticationService.currentTvAccountList().subscribe((token, status) -> {
            tvAccountList = status;
        }));

        // Pairing events reach this controller only between attach and detach, because doDetach
        // unregisters it.
        pairingService.registerPairingEventListener(this);
    }

    @Override
    protected void doDetach() {
        super.doDetach();
        pairingService.unregisterPairingEventListener(this);
    }

    public void pair(PairingViewData pairingViewData) {
        // Requests made while detached are ignored, and no listener call follows.
        if (isAttached()) {
            pairingService.pair(pairingViewData.getCode());
        }
    }

    public void rename(PairingViewData pairingViewData) {
        if (isAttached()) {
            pairingService.renameStb(pairingViewData.getStbName(), pairingViewData.getStbOriginalName(), pairingViewData.getDeviceId(), pairingViewData.getTvAccountId());
        }
    }

    public void completePairing(PairingViewData pairingViewData) {
        if (isAttached()) {
            pairingService.completePairing(pairingViewData.getStbName(), pairingViewData.getDeviceName());
        }
    }

    public void closePairingScreenOnTv() {
        if (isAttached()) {
            // Sends the exit command to whichever device is active now, which may differ from the
            // box being paired.
            this.watchableDeviceService.getActiveWatchableDevice().getStbService().sendStbCommand(StbService.STBCommand.EXIT);
        }
    }

    @Override
    public void onPairCodeValidated(final PairingResult pairingResponse) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The attach check runs on the UI thread when the task executes, since the
                // controller may detach between the event and the posted call.
                if (isAttached()) {
                    pairingListener.onPairCodeValidated(new PairingViewData(pairingResponse));
                }
            }
        });
    }

    @Override
    public void onStbRenamed(final PairingResult pairingResponse) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAttached()) {
                    pairingListener.onStbRenamed(new PairingViewData(pairingResponse));
                }
            }
        });
    }

    @Override
    public void onSuccessPairing(String friendlyNameToUseOnNextAuthenticationSuccessToCompleteThePairing, String stbDeviceIdToUseOnNextAuthenticationSuccessToCompleteThePairing, boolean stbTightlyCouplingToUseOnNextAuthenticationSuccessToCompleteThePairing) {
        // Events received while detached are dropped and leave no pending state.
        if (isAttached()) {
            synchronized (lock) {
                successPairingStbDeviceIdToUseOnNextAuthenticationSuccessToCompleteThePairing = stbDeviceIdToUseOnNextAuthenticationSuccessToCompleteThePairing;
                successPairingStbTightlyCouplingToUseOnNextAuthenticationSuccessToCompleteThePairing = stbTightlyCouplingToUseOnNextAuthenticationSuccessToCompleteThePairing;
                MergedTvAccount tvAccountFound = getKnownTvAccountForStb(stbDeviceIdToUseOnNextAuthenticationSuccessToCompleteThePairing);
                if (tvAccountFound != null) {
                    // The active account is switched only when it differs, compared by TV account
                    // id; with no current account it is always switched.
                    if (currentTvAccount == null || !tvAccountFound.getMasterTvAccount().getTvAccountId().equals(currentTvAccount.getTvAccountId())) {
                        changeActiveTvAccount(tvAccountFound);
                    }
                    notifyPairingComplete(friendlyNameToUseOnNextAuthenticationSuccessToCompleteThePairing, stbTightlyCouplingToUseOnNextAuthenticationSuccessToCompleteThePairing, tvAccountFound.getMasterTvAccount());
                } else {
                    // Only this branch arms the session subscription. The device id and coupling
                    // stored above wait alongside the name until the next session.
                    successPairingFriendlyNameToUseOnNextAuthenticationSuccessToCompleteThePairing = friendlyNameToUseOnNextAuthenticationSuccessToCompleteThePairing;
                }
            }
        }
    }

    @Override
    public void onFailure(PairingFailViewData response) {
        // A failure ends any pending attempt even while detached; only the listener call is
        // skipped then.
        synchronized (lock) {
            notifyPairingFailed(response);
        }
    }

    /**
     * Scans the paired boxes whose usn equals the device id and returns the account of the first
     * one that resolves. A matching box with no account does not stop the scan. The result is null
     * when nothing matches or the list is empty.
     */
    private MergedTvAccount getKnownTvAccountForStb(String stbDeviceId) {
        List<SimplePairedStb> pairedStbList = pairingService.getPairedStbList();
        MergedTvAccount tvAccount = null;
        for (SimplePairedStb simplePairedStb : pairedStbList) {
            if (simplePairedStb.usn().equals(stbDeviceId)) {
                tvAccount = findTvAccountForPairedStb(simplePairedStb);
                if (tvAccount != null) {
                    break;
                }
            }
        }
        return tvAccount;
    }

    private MergedTvAccount findTvAccountForPairedStb(SimplePairedStb pairedStb) {
        // Iterates over a copy, so the loop sees one snapshot of the list even if the subscription
        // replaces it meanwhile.
        List<MergedTvAccount> mergedTvAccountList = new ArrayList<MergedTvAccount>(tvAccountList);
        MergedTvAccount tvAccountFound = null;
        for (MergedTvAccount mergedTvAccount : mergedTvAccountList) {
            // Matches the box's external id against the master account's external id, and the
            // first match in list order wins.
            if (pairedStb.externalId().equals(mergedTvAccount.getMasterTvAccount().getExternalId())) {
                tvAccountFound = mergedTvAccount;
                break;
            }
        }
        return tvAccountFound;
    }

    // true when the session holds a paired TV account other than the current one
    private boolean isPairingCompletedBasedOnSession(AuthenticationSession session) {
        // Example: if the current account has id A, a session holding paired accounts A and B
        // returns true through B, while a session holding only A returns false.
        if (session == null) {
            return false;
        }
        boolean isPairingCompleted = false;
        for (TvAccount tvAccount : session.getTvAccounts()) {
            if (tvAccount.getAuthenticationMethods().contains(AuthenticationMethod.PAIR) && (this.currentTvAccount == null || !this.currentTvAccount.getTvAccountId().equals(tvAccount.getTvAccountId()))) {
                isPairingCompleted = true;
                break;
            }
        }
        return isPairingCompleted;
    }

    private void notifyPairingComplete(final String stbName, final boolean tightlyCouplingPairing, TvAccount tvAccount) {
        // The device id must be read before the reset below clears it, so this call comes first.
        final WatchableDevice watchableDevice = this.watchableDeviceService.setActiveWatchableDeviceForTvAccount(successPairingStbDeviceIdToUseOnNextAuthenticationSuccessToCompleteThePairing, tvAccount);

        // pairing done - reset pending pairing state
        successPairingFriendlyNameToUseOnNextAuthenticationSuccessToCompleteThePairing = null;
        successPairingStbDeviceIdToUseOnNextAuthenticationSuccessToCompleteThePairing = null;
        successPairingStbTightlyCouplingToUseOnNextAuthenticationSuccessToCompleteThePairing = false;

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // pairingListener is read when the UI task runs, so a listener replaced in between
                // receives the call.
                pairingListener.onPairingCompleted(watchableDevice, tightlyCouplingPairing);
            }
        });
    }

    private void notifyPairingFailed(final PairingFailViewData failResponse) {
        // pairing done - reset pending pairing state
        successPairingFriendlyNameToUseOnNextAuthenticationSuccessToCompleteThePairing = null;
        successPairingStbDeviceIdToUseOnNextAuthenticationSuccessToCompleteThePairing = null;
        successPairingStbTightlyCouplingToUseOnNextAuthenticationSuccessToCompleteThePairing = false;

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAttached()) {
                    pairingListener.onPairingFail(failResponse);
                }
            }
        });
    }

    private void changeActiveTvAccount(MergedTvAccount mergedTvAccount) {
        if (mergedTvAccount != null) {
            this.authenticationService.setMergedTvAccount(mergedTvAccount);
        }
    }

    public boolean isWifiNetwork() {
        // The connection and the network type come from two separate reads of the network state,
        // and both must hold for the result to be true.
        boolean connected = this.networkStateService.getCurrentNetworkState().isConnected();
        boolean wifi = this.networkStateService.getCurrentNetworkState().getNetworkType().isWifi();
        return connected && wifi;
    }

    /**
     * The UI callbacks use the listener without a null check, so it must be set before pairing
     * events arrive.
     */
    public void setPairingListener(PairingListener listener) {
        this.pairingListener = listener;
    }

    public interface PairingListener {
        void onPairingFail(PairingFailViewData response);

        void onPairingCompleted(WatchableDevice watchableDevice, boolean tightlyCouplingPairing);

        void onPairCodeValidated(PairingViewData response);

        void onStbRenamed(PairingViewData pairingViewData);
    }
}
