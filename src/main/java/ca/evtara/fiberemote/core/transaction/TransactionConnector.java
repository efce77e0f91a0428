package ca.evtara.fiberemote.core.transaction;

import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.List;

/**
 * Connector to purchase assets and get rentals
 */
public interface TransactionConnector {

    /**
     * Both calls are asynchronous and take the customer id first. Results arrive through the
     * returned promise.
     */
    SCRATCHPromise<TransactionResponse> purchaseAsset(String customerId, TransactionPurchaseAssetParameters purchaseAssetParameters);

    /**
     * get the user's rentals
     */
    SCRATCHPromise<List<RentedVodAsset>> getRentals(String customerId, String tvAccountId);
}
