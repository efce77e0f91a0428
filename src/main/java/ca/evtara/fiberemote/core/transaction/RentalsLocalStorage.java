/*
 * Loads, saves and clears stored rental lists by user account id; save returns the stored info.
 */
package ca.evtara.fiberemote.core.transaction;

import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;

import java.util.List;

public interface RentalsLocalStorage {
    RentalsStorageInfo load(String userAccountId);
    RentalsStorageInfo save(List<RentedVodAsset> rentedVodAssets, String userAccountId);
    void clear(String userAccountId);
}
