/*
 * Returns a TransactionService chosen by an adult flag, a store type or an asset excerpt.
 */
package ca.evtara.fiberemote.core.transaction;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.vod.entity.BaseVodAssetExcerpt;

public interface TransactionServiceProvider {
    TransactionService get(boolean isAdult);

    TransactionService get(StoreType storeType);

    TransactionService get(BaseVodAssetExcerpt item);
}
