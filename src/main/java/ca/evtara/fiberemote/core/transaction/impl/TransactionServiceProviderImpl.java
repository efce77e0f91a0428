/*
 * Routes callers to one of two transaction services, adult or standard, chosen from a store type,
 * a VOD asset excerpt or a plain flag. In each of the three overloads, the adult service is chosen
 * only for a positive adult signal, and every other input gets the standard service.
 */
package ca.evtara.fiberemote.core.transaction.impl;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.vod.entity.BaseVodAssetExcerpt;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;

public class TransactionServiceProviderImpl implements TransactionServiceProvider
{

    private final TransactionService standardTransactionService;
    private final TransactionService adultTransactionService;

    public TransactionServiceProviderImpl(TransactionService standardTransactionService, TransactionService adultTransactionService)
    {
        this.standardTransactionService = standardTransactionService;
        this.adultTransactionService = adultTransactionService;
    }

    @Override
    public TransactionService get(StoreType storeType)
    {
        // Only StoreType.ADULT selects the adult service; any other value, null included, gets the
        // standard one.
        return storeType == StoreType.ADULT ? adultTransactionService : standardTransactionService;
    }

    @Override
    public TransactionService get(BaseVodAssetExcerpt vodAssetExcerpt)
    {
        // An excerpt counts as adult only if it is a PersistedVodAsset whose isAdult is true.
        // Other excerpt types and null fail the instanceof check and get the standard service.
        return vodAssetExcerpt instanceof PersistedVodAsset && ((PersistedVodAsset) vodAssetExcerpt).isAdult() ? adultTransactionService : standardTransactionService;
    }

    @Override
    public TransactionService get(boolean isAdult)
    {
        return isAdult ? adultTransactionService : standardTransactionService;
    }
}
