/*
 * Groups a flat list of TV accounts into merged accounts in two passes. The first pass makes a
 * master entry for each account with no mergeable ids, keyed by account id in input order. The
 * second pass attaches each remaining account to every master whose id it lists. Because all
 * masters exist before any attaching starts, a mergeable account may come before its master in the
 * input. The result lists only the masters.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.MergedTvAccountsFactory;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MergedTvAccountsFactoryImpl implements MergedTvAccountsFactory
{
    @Override
    public List<MergedTvAccount> createMergedTvAccounts(List<TvAccount> tvAccounts)
    {
        return decorateAndMergeTvAccounts(tvAccounts);
    }

    private List<MergedTvAccount> decorateAndMergeTvAccounts(List<TvAccount> tvAccounts)
    {
        Map<String, MergedTvAccountImpl> mappedTvAccounts = new LinkedHashMap<String, MergedTvAccountImpl>();
        List<TvAccount> mergeableTvAccounts = new ArrayList<TvAccount>();

        for (TvAccount tvAccount : tvAccounts)
        {
            // An account whose mergeable list is empty becomes a master; if two masters share an
            // id, the later one replaces the earlier value but keeps the first one's position in
            // the LinkedHashMap.
            if (tvAccount.getMergeableWithIds().isEmpty())
            {
                mappedTvAccounts.put(tvAccount.getTvAccountId(), new MergedTvAccountImpl(tvAccount));
            }
            else
            {
                mergeableTvAccounts.add(tvAccount);
            }
        }

        for (TvAccount tvAccount : mergeableTvAccounts)
        {
            // An account listing two known master ids is added to both masters, so it can appear
            // in more than one merged account.
            for (String masterTvAccountId : tvAccount.getMergeableWithIds())
            {
                MergedTvAccountImpl masterTvAccount = mappedTvAccounts.get(masterTvAccountId);
                // Ids that name no master are skipped, so an account listing only unknown ids
                // appears nowhere in the result.
                if (masterTvAccount != null)
                {
                    masterTvAccount.addMergedTvAccount(tvAccount);
                }
            }
        }

        List<MergedTvAccount> mergedTvAccounts = new ArrayList<MergedTvAccount>();
        mergedTvAccounts.addAll(mappedTvAccounts.values());
        return mergedTvAccounts;
    }
}
