/*
 * Groups a master tv account with extra accounts and keeps parallel lists of their ids, services,
 * call signs, vod provider maps and channel maps. Index i of each list describes the same account,
 * and index 0 is the master. Secondary ids hold every id except the master's. Accounts added after
 * construction are skipped when an account with the same TvService is already present, while those
 * passed to the constructor are taken as given. Getters return read-only views of the internal
 * lists.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MergedTvAccountImpl implements MergedTvAccount {
    private final TvAccount masterTvAccount;
    private final List<TvAccount> mergedTvAccounts;
    private final List<String> mergedTvAccountIds;
    private final List<String> secondaryTvAccountIds;
    private final List<TvService> mergedTvServices;
    private final List<Set<String>> mergedSubscribedCallSigns;
    private final List<String> mergedVodProviderMaps;
    private final List<String> mergedChannelMaps;

    public MergedTvAccountImpl(TvAccount masterTvAccount) {
        this(masterTvAccount, Collections.<TvAccount> emptyList());
    }

    public MergedTvAccountImpl(TvAccount masterTvAccount, List<TvAccount> additionalTvAccounts) {
        this.masterTvAccount = masterTvAccount;
        // One slot for the master plus one per additional account. The secondary list needs no
        // slot for the master because its id is removed right after being added.
        int listsSize = additionalTvAccounts.size() + 1;

        mergedTvAccounts = new ArrayList<>(listsSize);
        mergedTvAccountIds = new ArrayList<>(listsSize);
        secondaryTvAccountIds = new ArrayList<>(additionalTvAccounts.size());
        mergedTvServices = new ArrayList<>(listsSize);
        mergedSubscribedCallSigns = new ArrayList<>(listsSize);
        mergedVodProviderMaps = new ArrayList<>(listsSize);
        mergedChannelMaps = new ArrayList<>(listsSize);

        // The master TvAccount is part of the merged lists but not of the secondary ids
        addTvAccount(masterTvAccount);
        // addTvAccount also writes the master id into the secondary list, and that id sits at
        // index 0 because the list was empty before.
        secondaryTvAccountIds.remove(0);

        for (TvAccount additionalTvAccount : additionalTvAccounts) {
            addTvAccount(additionalTvAccount);
        }
    }

    public void addMergedTvAccount(TvAccount tvAccount) {
        // For example, with a master on service A, adding an account on A is ignored, while an
        // account on B is appended to every list and its id becomes a secondary id. Only the
        // service is compared, not the account id.
        if (!mergedTvAccountsContainsTvServiceOfTypePatch(tvAccount.getTvService())) {
            addTvAccount(tvAccount);
        }
    }

    private void addTvAccount(TvAccount tvAccount) {
        // All seven lists are appended together so their indexes stay aligned; the master is the
        // only account whose secondary id is removed.
        mergedTvAccounts.add(tvAccount);
        mergedTvAccountIds.add(tvAccount.getTvAccountId());
        secondaryTvAccountIds.add(tvAccount.getTvAccountId());
        mergedTvServices.add(tvAccount.getTvService());
        mergedSubscribedCallSigns.add(tvAccount.getSubscribedCallSigns());
        mergedVodProviderMaps.add(tvAccount.getVodProviderMap());
        mergedChannelMaps.add(tvAccount.getChannelMap());
    }

    private boolean mergedTvAccountsContainsTvServiceOfTypePatch(TvService tvService) {
        boolean found = false;
        for (TvAccount tvAccount : mergedTvAccounts) {
            if (tvAccount.getTvService() == tvService) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public List<String> getMergedTvAccountIds() {
        // Collections.unmodifiableList is a view, so callers see accounts added later through
        // addMergedTvAccount but cannot modify the lists themselves.
        return Collections.unmodifiableList(mergedTvAccountIds);
    }

    @Override
    public List<String> getSecondaryTvAccountIds() {
        return Collections.unmodifiableList(secondaryTvAccountIds);
    }

    @Override
    public List<TvService> getMergedTvServices() {
        return Collections.unmodifiableList(mergedTvServices);
    }

    @Override
    public List<Set<String>> getMergedSubscribedCallSigns() {
        return Collections.unmodifiableList(mergedSubscribedCallSigns);
    }

    @Override
    public List<String> getMergedVodProviderMaps() {
        return Collections.unmodifiableList(mergedVodProviderMaps);
    }

    @Override
    public List<String> getMergedChannelMaps() {
        return Collections.unmodifiableList(mergedChannelMaps);
    }

    @Override
    public List<TvAccount> getMergedTvAccounts() {
        return Collections.unmodifiableList(mergedTvAccounts);
    }

    @Override
    public String toString() {
        return "MergedTvAccountImpl{" + "mergedTvAccounts=" + mergedTvAccounts + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MergedTvAccountImpl that = (MergedTvAccountImpl) o;

        // Equality and hash use only the merged account list, since every other list is filled
        // from those same accounts.
        return mergedTvAccounts.equals(that.mergedTvAccounts);

    }

    @Override
    public int hashCode() {
        return mergedTvAccounts.hashCode();
    }

    @Override
    public TvAccount getMasterTvAccount() {
        return masterTvAccount;
    }

}
