/*
 * Adapts the companion SDK's STBManager and a pairing web-service client to AndroidPairingService.
 * It follows the active TV account and the account list from AuthenticationService. Whenever
 * either of those or the SDK's paired list changes, it rebuilds a grouped view of TV accounts,
 * each holding its paired boxes, and pushes it to list listeners. During pairing, the SDK callback
 * stores the validated PairingResult, and completePairing() fills in names and finishes the
 * request. Success, failure and rename outcomes fan out to event listeners.
 */
package ca.evtara.fiberemote.app.pairing;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.pairing.SimplePairedStb;
import ca.evtara.fiberemote.core.pairing.SimplePairedStbImpl;
import ca.evtara.fiberemote.mypairings.StbViewData;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.evtara.cts.iptv.companion.sdk.stb.PairedSTB;
import com.evtara.cts.iptv.companion.sdk.stb.PairingFailureReason;
import com.evtara.cts.iptv.companion.sdk.stb.STBManager;
import com.evtara.cts.iptv.companion.sdk.stb.listener.PairStbCallback;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.CompanionRenameStbError;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairRequest;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairingResult;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairingWSClient;
import com.evtara.cts.iptv.companion.sdk.util.PropertyObserver;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class CompanionPairingService implements AndroidPairingService, PropertyObserver {

    private final STBManager companionSdkStbManager;
    private final AuthenticationService authenticationService;
    private final PairingWSClient pairingWsClient;
    
    /**
     * Master account of the active account, replaced on each emission. Refresh keeps only the
     * listed accounts whose id equals this one's.
     */
    private TvAccount activeTvAccount;
    /**
     * Master accounts of every merged account, replaced wholesale on each emission.
     */
    private List<TvAccount> tvAccounts;
    
    private PairRequest pairRequest;
    /**
     * Only assigned when a pair code is validated and never cleared. completePairing needs it, and
     * both rename paths pass it to onStbRenamed.
     */
    private PairingResult pairingResult;
    
    /**
     * A copy-on-write set lets listeners register or unregister while a notification loop is
     * iterating; adding the same listener twice has no effect.
     */
    private final Set<PairingEventListener> pairingEventListeners = new CopyOnWriteArraySet<>();
    private final Set<PairingListEventListener> pairingsListListeners = new HashSet<>();
    
    /**
     * Last list built by refreshPairedStbList. It is null until the first refresh and is replayed
     * to listeners registering later.
     */
    private List<TvAccountViewData> tvAccountViewDataList;

    public CompanionPairingService(final STBManager companionSdkStbManager, final PairingWSClient pairingWsClient, final AuthenticationService authenticationService) {
        this.companionSdkStbManager = companionSdkStbManager;
        this.authenticationService = authenticationService;
        this.pairingWsClient = pairingWsClient;
        initialize();
    }

    protected void initialize(){
        // Each subscription triggers a refresh. Accounts only appear once both the active account
        // and the account list have arrived.
        authenticationService.currentActiveTvAccountInfo().subscribe((token, tvAccountInfo) -> {
            activeTvAccount = tvAccountInfo.getActiveTvAccount().getMasterTvAccount();
            refreshPairedStbList(PairingListChangeReason.REFRESHED);
        });

        authenticationService.currentTvAccountList().subscribe((token, mergedTvAccounts) -> {
            final List<TvAccount> tvAccountList = new ArrayList<>(mergedTvAccounts.size());
            for(MergedTvAccount mergedTvAccount : mergedTvAccounts) {
                tvAccountList.add(mergedTvAccount.getMasterTvAccount());
            }
            tvAccounts = tvAccountList;
            refreshPairedStbList(PairingListChangeReason.REFRESHED);
        });

        // propertyChanged acts only on "PairedSTBs", so changes to the detected list cause no
        // work.
        companionSdkStbManager.observeProperty(this, "DetectedSTBs");
        companionSdkStbManager.observeProperty(this, "PairedSTBs");
    }
    
    public void registerPairingEventListener(PairingEventListener listener) {
        pairingEventListeners.add(listener);
    }

    public void unregisterPairingEventListener(PairingEventListener listener) {
        // Validate.isTrue receives false when the listener was not registered.
        Validate.isTrue(pairingEventListeners.remove(listener), "Trying to unregister an event listener but was not previously registered.");
    }
    
    @Override
    public void registerPairingListListener(PairingListEventListener listener) {
        pairingsListListeners.add(listener);
        // A late registrant gets the current list right away, tagged REFRESHED. It goes to every
        // registered listener, not only the new one.
        if(tvAccountViewDataList != null) {
            notifyTvAccountListObtained(PairingListChangeReason.REFRESHED, tvAccountViewDataList);
        }
    }

    @Override
    public void unregisterPairingListListener(PairingListEventListener listener) {
        Validate.isTrue(pairingsListListeners.remove(listener), "Trying to unregister an event listener but was not previously registered.");
    }
    
    @Override
    public void pair(String pairingKey) {
        // Callback sequence: nameStbAndDevice fires once the key is accepted, and the caller must
        // then call completePairing. After that, success or failure ends the attempt.
        pairRequest = companionSdkStbManager.pairSTB(pairingKey, new PairStbCallback() {
            @Override
            public void nameStbAndDevice(PairingResult pairedResult) {
                notifyPairCodeValidatedListeners(pairedResult);
            }

            @Override
            public void success(PairedSTB pairedSTB) {
                logPairingSuccess(pairedSTB);
                // The box was renamed to the typed name after it joined the paired list.
                refreshPairedStbList(PairingListChangeReason.STB_RENAMED);
                // Any coupling other than TIGHT is reported to listeners as not tightly coupled.
                boolean tightlyCoupled = pairedSTB.getCoupling() == PairedSTB.Coupling.TIGHT;
                notifySuccessPairingListeners(pairedSTB.getFriendlyName(), pairedSTB.getUsn(), tightlyCoupled);
            }

            @Override
            public void failure(PairingFailureReason pairingFailureReason) {
                notifyFailureListeners(pairingFailureReason);
            }
        });
    }

    private void logPairingSuccess(final PairedSTB pairedSTB) {
        final AnalyticsEventParameters eventParams = new AnalyticsEventParametersImpl();
        eventParams.addParameter(FonseAnalyticsEventParamName.STB_ID, pairedSTB.getDeviceId());
        FonseAnalyticsLog.event(FonseAnalyticsEventName.ADD_STB_PAIRING, eventParams);
    }

    private void notifyPairCodeValidatedListeners(PairingResult pairingResult) {
        // The result is stored before listeners run, so a listener may call completePairing from
        // inside onPairCodeValidated.
        this.pairingResult = pairingResult;
        for (PairingEventListener listener : pairingEventListeners) {
            listener.onPairCodeValidated(pairingResult);
        }
    }
    
    private void notifySuccessPairingListeners(String friendlyName, String usn, boolean tightlyCoupled) {
        for (PairingEventListener listener : pairingEventListeners) {
            listener.onSuccessPairing(friendlyName, usn, tightlyCoupled);
        }
    }

    private void notifyFailureListeners(PairingFailureReason reason) {
        for (PairingEventListener listener : pairingEventListeners) {
            // Each listener receives its own PairingFailViewData built from the same reason.
            listener.onFailure(new PairingFailViewData(reason));
        }
    }

    @Override
    public void renameStb(String stbName, String deviceName, String deviceId, String tvAccountId) {
        // When the chosen box name equals the device name, no web call is made and listeners get
        // onStbRenamed at once.
        if (deviceName.equals(stbName)) {
            notifyStbRenamedListeners(pairingResult);
            return;
        }
        FonseAnalyticsLog.event(FonseAnalyticsEventName.SET_STB_NAME);

        final SCRATCHOperation<SCRATCHNoContent> operation = pairingWsClient.renameStb(deviceId, stbName, tvAccountId);
        operation.didFinishEvent().subscribe((token, operationResult) -> {
            if (operationResult.isSuccess()) {
                notifyStbRenamedListeners(pairingResult);
            } else if(operationResult.hasErrors()){
                // Only the first error's message is used, converted through
                // CompanionRenameStbError into a PairingFailureReason. A result that neither
                // succeeds nor has errors notifies nobody.
                notifyFailureListeners(PairingFailureReason.valueOf(CompanionRenameStbError.fromErrorMessage(operationResult.getErrors().get(0).getMessage())));
            }
        });
        operation.start();
    }
    
    private void notifyStbRenamedListeners(PairingResult pairingResult) {
        for (PairingEventListener listener : pairingEventListeners) {
            listener.onStbRenamed(pairingResult);
        }
    }
    
    @Override
    public void completePairing(String stbName, String deviceName) {
        // Throws until a pair code has been validated in this service's lifetime.
        if (pairingResult == null) {
            throw new PairCodeNotValidatedException("The pair code must be validated before calling completePairing");
        }
        pairingResult.setStbName(stbName);
        pairingResult.setDeviceName(deviceName);
        // Completing the request lets the SDK proceed; the final outcome arrives through the
        // success or failure callback registered in pair().
        pairingResult.completePairRequest();
    }
    
    /**
     * Rebuilds the grouped list from scratch. Boxes are read from the SDK, the active account is
     * kept, each box is placed under an account, empty accounts are dropped, and listeners are
     * notified. Example: accounts A (id 1, external X) and B (id 2) with active id 1, plus boxes
     * with external ids X and Y. The list starts as [A], box X joins A, and box Y matches nothing
     * and finds no "-1" account, so it is left out. The result is [A with one box].
     */
    public void refreshPairedStbList(PairingListChangeReason pairingListChangeReason) {
        List<PairedSTB> pairedSTBList = companionSdkStbManager.getPairedSTBs();

        List<StbViewData> stbViewDataList = getSTBViewDataFromPairedSTBsList(pairedSTBList);
        // A fresh list each time, so lists already handed to listeners are not altered by later
        // refreshes.
        tvAccountViewDataList = new CopyOnWriteArrayList<>();
        // If the account list or the active account has not arrived yet, the list stays empty.
        // Every box is then discarded and listeners receive an empty list.
        if (tvAccounts != null && tvAccounts.size() > 0 && activeTvAccount != null) {
            // Iterates a copy of the account list rather than the field itself.
            for (TvAccount tvAccount : new ArrayList<>(tvAccounts)) {
                if (tvAccount.getTvAccountId().equals(activeTvAccount.getTvAccountId())) {
                    TvAccountViewData tvAccountViewData = new CompanionTvAccountViewData(tvAccount);
                    tvAccountViewDataList.add(tvAccountViewData);
                }
            }
        }
        for (StbViewData stbViewData : stbViewDataList) {
            addToGoodTVAccount(stbViewData, tvAccountViewDataList);
        }
        removeEmptyTVAccounts(tvAccountViewDataList);
        notifyTvAccountListObtained(pairingListChangeReason, tvAccountViewDataList);
    }
    
    private void notifyTvAccountListObtained(PairingListChangeReason pairingListChangeReason, List<TvAccountViewData> tvAccountViewDataList) {
        for(PairingListEventListener listener : pairingsListListeners) {
            listener.onTVAccountListObtained(tvAccountViewDataList, pairingListChangeReason);
        }
    }

    private void removeEmptyTVAccounts(List<TvAccountViewData> tvAccountViewDataList) {
        // Accounts are collected first and then removed with a single removeAll call.
        List<TvAccountViewData> vaToRemove = new ArrayList<>();
        for (TvAccountViewData va : tvAccountViewDataList) {
            if (va.getAssociatedPairedStbList().size() == 0) {
                vaToRemove.add(va);
            }
        }
        tvAccountViewDataList.removeAll(vaToRemove);
    }
    
    private void addToGoodTVAccount(StbViewData stbViewData, List<TvAccountViewData> tvAccountViewDataList) {
        for(TvAccountViewData va : tvAccountViewDataList) {
            // The first account whose external id matches case-insensitively gets the box.
            if(stbViewData.getExternalId().equalsIgnoreCase(va.getExternalId())) {
                va.getAssociatedPairedStbList().add(stbViewData);
                return;
            }
        }
        // No account matches the external id: fall back to the account with id "-1"
        for (TvAccountViewData va : tvAccountViewDataList) {
            if ("-1".equalsIgnoreCase(va.getTvAccountId())) {
                va.getAssociatedPairedStbList().add(stbViewData);
                return;
            }
        }
    }
    
    @Override
    public void unpairStb(StbViewData stbViewData) {
        PairedSTB pairedSTB = getPairedStbFromUsn(stbViewData.getUsn());
        // A USN that matches no paired box is silently ignored.
        if (pairedSTB != null) {
            companionSdkStbManager.deletePairedSTB(pairedSTB);
        }
    }

    public void renamePairedStb(final StbViewData stb, String newStbName) {
        final PairedSTB pairedSTB = getPairedStbFromUsn(stb.getUsn());
        // Nothing happens, and no listener is told, when the USN matches no paired box.
        if (pairedSTB == null) {
            return;
        }

        final SCRATCHOperation<SCRATCHNoContent> operation = pairingWsClient.renameStb(pairedSTB.getDeviceId(), newStbName, pairedSTB.getTvAccountId());
        operation.didFinishEvent().subscribe((token, operationResult) -> {
            if (operationResult.isSuccess()) {
                // Listeners receive the pairingResult from the last validated pair code, which is
                // null if none was validated.
                notifyStbRenamedListeners(pairingResult);
                // The local SDK object is renamed before the refresh, so the rebuilt list shows
                // the new name.
                pairedSTB.rename(newStbName);
                refreshPairedStbList(PairingListChangeReason.STB_RENAMED);
            } else if(operationResult.hasErrors()){
                notifyFailureListeners(PairingFailureReason.valueOf(CompanionRenameStbError.fromErrorMessage(operationResult.getErrors().get(0).getMessage())));
            }
        });
        operation.start();
    }

    private PairedSTB getPairedStbFromUsn(String usn) {
        // Case-insensitive USN match against the SDK's current list; the first match wins, and
        // null means none.
        for(PairedSTB stb : companionSdkStbManager.getPairedSTBs()) {
            if (stb.getUsn().equalsIgnoreCase(usn)) {
                return stb;
            }
        }
        return null;
    }
    
    @Override
    public List<SimplePairedStb> getPairedStbList() {
        // Unlike refreshPairedStbList, no account filtering applies: every SDK box is returned,
        // with its TV account id used as the external id.
        List<SimplePairedStb> pairedStbs = new ArrayList<>();
        List<PairedSTB> companionSdkPairedStbs = companionSdkStbManager.getPairedSTBs();
        for (PairedSTB pairedSTB : companionSdkPairedStbs) {
            SimplePairedStb convertedSimplePairedStb = new SimplePairedStbImpl.Builder()
                    .usn(pairedSTB.getUsn())
                    .externalId(pairedSTB.getTvAccountId())
                    .friendlyName(pairedSTB.getFriendlyName())
                    .build();
            pairedStbs.add(convertedSimplePairedStb);
        }
        return pairedStbs;
    }

    private List<StbViewData> getSTBViewDataFromPairedSTBsList(List<PairedSTB> companionSdkPairedStbs) {
        List<StbViewData> pairedStbs = new ArrayList<>(companionSdkPairedStbs.size());
        for (PairedSTB pairedSTB : companionSdkPairedStbs) {
            StbViewData pairedStb = new CompanionPairedStbViewData(pairedSTB);
            pairedStbs.add(pairedStb);
        }
        return pairedStbs;
    }

    @Override
    public void propertyChanged(Object obj, String propertyName, Object oldValue, Object newValue) {
        // The property name is compared case-insensitively; any other property is ignored.
        if ("PairedSTBs".equalsIgnoreCase(propertyName)) {
            List<PairedSTB> oldList = (List<PairedSTB>)oldValue;
            List<PairedSTB> newList = (List<PairedSTB>)newValue;

            // The reason comes only from list sizes. Old 3 and new 2 gives STB_DELETED, and 2 to 3
            // gives STB_ADDED. Equal sizes, as after a rename, give REFRESHED.
            if (oldList.size() > newList.size()) {
                refreshPairedStbList(PairingListChangeReason.STB_DELETED);
            } else if(oldList.size() < newList.size()) {
                refreshPairedStbList(PairingListChangeReason.STB_ADDED);
            } else {
                refreshPairedStbList(PairingListChangeReason.REFRESHED);
            }
        }
    }

    /**
     * Unchecked exception thrown by completePairing when no pair code has been validated.
     */
    private static class PairCodeNotValidatedException extends RuntimeException {
        private PairCodeNotValidatedException(String s) {
            super(s);
        }
    }
}
