/*
 * Simulates set-top box pairing in memory: no box is contacted, and outcomes follow fixed rules on
 * the code and names passed in. The constructor subscribes to the authentication service. It
 * caches the active master TV account and rebuilds the account view entries whenever the account
 * list changes. Each paired box is kept both in a flat list and in the associated list of the
 * account it matches. Completing a pairing, unpairing or renaming each ends in a refresh that
 * pushes the active account's non-empty entries to every list listener. Pairing outcomes go
 * separately to the pairing event listeners.
 */
package ca.evtara.fiberemote.app.pairing;

import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.pairing.SimplePairedStb;
import ca.evtara.fiberemote.core.pairing.SimplePairedStbImpl;
import ca.evtara.fiberemote.mypairings.NativeStbViewData;
import ca.evtara.fiberemote.mypairings.StbViewData;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.evtara.cts.iptv.companion.sdk.stb.PairingFailureReason;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairingResult;
import com.dralanor.scratch.core.Validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FakePairingService implements AndroidPairingService {

    /**
     * Every recorded box in the order it was added, regardless of account; getPairedStbList reads
     * from here, while per-account membership lives in each TvAccountViewData.
     */
    private final List<StbViewData> pairedSTBs = new ArrayList<>();
    /**
     * One entry per master TV account, replaced on each non-empty account list update; it may also
     * hold a placeholder account whose id and external id are "-1".
     */
    private final List<TvAccountViewData> tvAccounts = new ArrayList<>();
    private final Set<AndroidPairingService.PairingEventListener> pairingEventListeners = new HashSet<>();
    private final Set<PairingListEventListener> pairingsListListeners = new HashSet<>();
    /**
     * Null until the authentication service first reports an active account; completePairing
     * dereferences it unconditionally, and the list filters do so once any account has boxes, so
     * that report must arrive first.
     */
    private TvAccount activeTvAccount = null;

    public FakePairingService(AuthenticationService authenticationService) {
        // Each active account change caches the master account and re-notifies list listeners so
        // they see that account's boxes.
        authenticationService.currentActiveTvAccountInfo().subscribe((token, currentActiveTvAccountInfo) -> {
            activeTvAccount = currentActiveTvAccountInfo.getActiveTvAccount().getMasterTvAccount();
            refreshPairedStbList(PairingListChangeReason.REFRESHED);
        });

        authenticationService.currentTvAccountList().subscribe((token, currentTvAccountList) -> {
            List<TvAccount> currentMasterTvAccountList = new ArrayList<TvAccount>();
            for (MergedTvAccount mergedTvAccount : currentTvAccountList) {
                currentMasterTvAccountList.add(mergedTvAccount.getMasterTvAccount());
            }
            // An empty account list is ignored, leaving the previous entries and their boxes in
            // place.
            if (currentMasterTvAccountList.size() > 0) {
                // Snapshot taken before clearing so attached boxes survive the rebuild: a new
                // entry inherits every box from an old entry with the same id, while boxes of
                // accounts that disappeared leave the account lists but stay in pairedSTBs.
                List<TvAccountViewData> previousTvAccounts = new ArrayList<>(tvAccounts);
                tvAccounts.clear();
                for (TvAccount tvAccount : currentMasterTvAccountList) {
                    TvAccountViewData accountViewData = new CompanionTvAccountViewData(tvAccount);
                    for (TvAccountViewData previousAccount : previousTvAccounts) {
                        if (previousAccount.getTvAccountId().equals(accountViewData.getTvAccountId())) {
                            accountViewData.getAssociatedPairedStbList().addAll(previousAccount.getAssociatedPairedStbList());
                        }
                    }
                    tvAccounts.add(accountViewData);
                }
                refreshPairedStbList(PairingListChangeReason.REFRESHED);
            }
        });
    }

    @Override
    public void registerPairingEventListener(PairingEventListener eventListener) {
        pairingEventListeners.add(eventListener);
    }

    @Override
    public void unregisterPairingEventListener(PairingEventListener eventListener) {
        // The result of remove is checked with Validate.isTrue, so unregistering a listener that
        // was never registered fails that check.
        Validate.isTrue(pairingEventListeners.remove(eventListener), "Trying to unregister an event listener but was not previously registered.");
    }

    @Override
    public void registerPairingListListener(PairingListEventListener pairingListEventListener) {
        pairingsListListeners.add(pairingListEventListener);
        // Notifies all list listeners, not only the new one, so the newcomer receives the current
        // list at once.
        notifyTvAccountListObtained(PairingListChangeReason.REFRESHED);
    }

    @Override
    public void unregisterPairingListListener(PairingListEventListener pairingListEventListener) {
        Validate.isTrue(pairingsListListeners.remove(pairingListEventListener), "Trying to unregister an event listener but was not previously registered.");
    }

    @Override
    public void pair(String code) {
        // The outcome depends only on the code: "0000" validates and hands back a result carrying
        // that code, "9999" fails with UNKNOWN, and any other code fails with CODE_NOT_FOUND; a
        // null code throws NullPointerException from the string switch.
        switch (code) {
            case "0000":
                for (AndroidPairingService.PairingEventListener eventListener : pairingEventListeners) {
                    eventListener.onPairCodeValidated(new MyPairingResult(code));
                }
                break;
            case "9999":
                for (AndroidPairingService.PairingEventListener eventListener : pairingEventListeners) {
                    eventListener.onFailure(new PairingFailViewData(PairingFailureReason.UNKNOWN));
                }
                break;
            default:
                for (AndroidPairingService.PairingEventListener eventListener : pairingEventListeners) {
                    eventListener.onFailure(new PairingFailViewData(PairingFailureReason.CODE_NOT_FOUND));
                }
        }

    }

    @Override
    public void completePairing(String stbName, String tvAccountExternalId) {
        NativeStbViewData stb = new NativeStbViewData();
        stb.name = stbName;
        // The first box on the active account is typed PVR and later ones Remote; for example,
        // with two boxes already on the active account, a third becomes Remote.
        if (getActiveTvAccountPairedStbList().size() == 0) {
            stb.type = StbViewData.StbType.PVR;
        } else {
            stb.type = StbViewData.StbType.Remote;
        }
        // Every box gets the same usn, so usn cannot tell boxes apart here.
        stb.usn = "UniqueID";
        stb.accountId = activeTvAccount.getTvAccountId();

        // The box is stored and listeners refreshed before the outcome is chosen, so the "error"
        // path below still leaves the box paired.
        addSuccessFullPairing(stb);
        refreshPairedStbList(PairingListChangeReason.STB_ADDED);

        if (pairingEventListeners != null) {
            // A name or account external id of "error" reports an UNKNOWN failure, and anything
            // else reports success; a null account external id throws here.
            if (tvAccountExternalId.equals("error") || stbName.equals("error")) {
                for (AndroidPairingService.PairingEventListener eventListener : pairingEventListeners) {
                    eventListener.onFailure(new PairingFailViewData(PairingFailureReason.UNKNOWN));
                }
            } else {
                for (AndroidPairingService.PairingEventListener eventListener : pairingEventListeners) {
                    eventListener.onSuccessPairing("Success", "", true);
                }
            }
        }
    }

    @Override
    public void renameStb(String stbExternalId, String stbName, String pairingCode, String tvAccountExternalId) {}

    /**
     * Result handed to onPairCodeValidated: it echoes the code, reports fixed box and device names
     * with null ids, and ignores both setters and completePairRequest.
     */
    private static class MyPairingResult implements PairingResult {
        private final String code;

        MyPairingResult(String code) {
            this.code = code;
        }


        @Override
        public String getCode() {
            return code;
        }

        @Override
        public String getStbName() {
            return "Stb";
        }

        @Override
        public void setStbName(String stbName) {

        }

        @Override
        public String getTvAccountId() {
            return null;
        }

        @Override
        public String getDeviceId() {
            return "Device";
        }

        @Override
        public String getDeviceName() {
            return null;
        }

        @Override
        public void setDeviceName(String s) {

        }

        @Override
        public void completePairRequest() {
        }
    }

    /**
     * Records a box without refreshing listeners, so callers must refresh themselves, as
     * completePairing does.
     */
    public void addSuccessFullPairing(StbViewData stbViewData) {
        pairedSTBs.add(stbViewData);
        // With no accounts known yet, a placeholder account with id and external id "-1" is
        // created so the box has an account to join.
        if (tvAccounts == null || tvAccounts.size() == 0) {
            tvAccounts.add(new TvAccountViewData() {
                public final List<StbViewData> pairedStbs = new ArrayList<>();

                @Override
                public String getAddress() {
                    return "Unknown Service Address";
                }

                @Override
                public String getTvAccountId() {
                    return "-1";
                }

                @Override
                public String getExternalId() {
                    return "-1";
                }

                @Override
                public List<StbViewData> getAssociatedPairedStbList() {
                    return pairedStbs;
                }
            });
        }
        addToGoodTVAccount(stbViewData, tvAccounts);
    }

    /**
     * Places the box in the first account whose id equals a native box's accountId, or whose
     * external id equals the box's external id ignoring case. Otherwise the box goes to the "-1"
     * placeholder if one exists, and failing that it stays only in pairedSTBs. For example, with
     * accounts "A" and "B" and a native box whose accountId is "B", the box joins B's list.
     */
    private void addToGoodTVAccount(StbViewData stbViewData, List<TvAccountViewData> accounts) {
        boolean accountNotFound = true;

        for (TvAccountViewData account : accounts) {
            if ((stbViewData instanceof NativeStbViewData && account.getTvAccountId().equals(((NativeStbViewData) stbViewData).accountId))
                    || stbViewData.getExternalId().equalsIgnoreCase(account.getExternalId())) {
                account.getAssociatedPairedStbList().add(stbViewData);
                accountNotFound = false;
                break;
            }
        }
        if (accountNotFound) { // the stb does not belong to any known tvAccount
            for (TvAccountViewData account : accounts) {
                if ("-1".equalsIgnoreCase(account.getTvAccountId())) {
                    account.getAssociatedPairedStbList().add(stbViewData);
                    break;
                }
            }
        }
    }


    @Override
    public void refreshPairedStbList(PairingListChangeReason reason) {
        notifyTvAccountListObtained(reason);
    }

    private void notifyTvAccountListObtained(PairingListChangeReason reason) {
        // Each listener gets a freshly built list holding only the active account's entries that
        // have boxes, so an active account without boxes is sent as an empty list.
        for (AndroidPairingService.PairingListEventListener pairingListEventListener : pairingsListListeners) {
            pairingListEventListener.onTVAccountListObtained(getTvAccountsWithPairedSTBs(), reason);
        }
    }

    @Override
    public void unpairStb(StbViewData bellStbViewData) {
        // Removal relies on the view data's equals; the box then leaves the first account list
        // that contains it, and listeners are told STB_DELETED.
        pairedSTBs.remove(bellStbViewData);
        deleteFromTvAccount(bellStbViewData);
        refreshPairedStbList(PairingListChangeReason.STB_DELETED);
    }

    private void deleteFromTvAccount(StbViewData bellStbViewData) {
        for (TvAccountViewData tvAccountViewData : tvAccounts) {
            if (tvAccountViewData.getAssociatedPairedStbList().size() > 0) {
                if (tvAccountViewData.getAssociatedPairedStbList().remove(bellStbViewData)) {
                    break;
                }
            }
        }
    }

    /**
     * Only NativeStbViewData can be renamed; any other StbViewData type throws ClassCastException
     * at the cast.
     */
    @Override
    public void renamePairedStb(StbViewData bellStbViewData, String newName) {
        ((NativeStbViewData) bellStbViewData).name = newName;
        refreshPairedStbList(PairingListChangeReason.STB_RENAMED);
    }

    @Override
    public List<SimplePairedStb> getPairedStbList() {
        // Builds new SimplePairedStb values for every recorded box across all accounts, not only
        // the active one.
        List<SimplePairedStb> stbList = new ArrayList<>();
        for (StbViewData currentStb : pairedSTBs) {
            stbList.add(new SimplePairedStbImpl.Builder().usn(currentStb.getUsn()).externalId(currentStb.getExternalId()).friendlyName(currentStb.getName()).build());
        }
        return stbList;
    }

    /**
     * Returns the active account's own list when it has boxes, so changes to the result change
     * that account; otherwise it returns a new empty list.
     */
    public List<StbViewData> getActiveTvAccountPairedStbList() {
        List<StbViewData> pairedStbList = new ArrayList<>();
        for (TvAccountViewData tvAccountViewData : tvAccounts) {
            if (tvAccountViewData.getAssociatedPairedStbList().size() > 0) {
                if (tvAccountViewData.getTvAccountId().equals(activeTvAccount.getTvAccountId())) {
                    pairedStbList = tvAccountViewData.getAssociatedPairedStbList();
                    break;
                }
            }
        }
        return pairedStbList;
    }

    private List<TvAccountViewData> getTvAccountsWithPairedSTBs() {
        List<TvAccountViewData> tvAccountsWithPairedSTBs = new ArrayList<>();
        for (TvAccountViewData tvAccountViewData : tvAccounts) {
            if (tvAccountViewData.getAssociatedPairedStbList().size() > 0) {
                if (tvAccountViewData.getTvAccountId().equals(activeTvAccount.getTvAccountId())) {
                    tvAccountsWithPairedSTBs.add(tvAccountViewData);
                }
            }
        }
        return tvAccountsWithPairedSTBs;
    }

}
