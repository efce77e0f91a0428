/*
 * Contract for per-asset transaction state, purchases and the rental list. Status and rental
 * queries return observables of SCRATCHStateData, while purchaseAsset and refresh return one-shot
 * promises.
 */
package ca.evtara.fiberemote.core.transaction;

import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface TransactionService extends Serializable {

    /**
     * Two overloads accept either a UniversalAssetId or a plain string id.
     */
    SCRATCHObservable<SCRATCHStateData<TransactionStatus>> transactionStatus(UniversalAssetId assetId);

    SCRATCHObservable<SCRATCHStateData<TransactionStatus>> transactionStatus(String assetId);

    @Deprecated
    /**
     * Returns true if the asset is rented
     */
    SCRATCHObservable<SCRATCHStateData<Boolean>> isRented(String assetId);

    SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> rentedVodAsset(String assetId);

    /**
     * Takes a search result item or a VodAsset instead of an id, with one overload for each source
     * type.
     */
    SCRATCHObservable<SCRATCHStateData<TransactionStatus>> universalOrAssetTransactionStatus(AssetSearchResultItem assetSearchResultItem);

    SCRATCHObservable<SCRATCHStateData<TransactionStatus>> universalOrAssetTransactionStatus(VodAsset vodAsset);

    /**
     * Needs only asset and offer ids; no TV account is passed here, unlike the connector's
     * purchase call.
     */
    SCRATCHPromise<TransactionResponse> purchaseAsset(String assetId, String offerId);

    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> rentals();

    /**
     * Returns the rented assets as a promise, while rentals() exposes VodAsset entries as an
     * observable.
     */
    SCRATCHPromise<List<RentedVodAsset>> refresh();
}
