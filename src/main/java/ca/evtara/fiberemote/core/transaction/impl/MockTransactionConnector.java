/*
 * Implements the transaction connector with promises that are already resolved and ignore their
 * arguments. A purchase yields a response built with empty asset id and grant token values, and a
 * rentals query yields an empty list.
 */
package ca.evtara.fiberemote.core.transaction.impl;

import ca.evtara.fiberemote.core.transaction.TransactionConnector;
import ca.evtara.fiberemote.core.transaction.TransactionPurchaseAssetParameters;
import ca.evtara.fiberemote.core.transaction.TransactionResponse;
import ca.evtara.fiberemote.core.transaction.TransactionResponseImpl;
import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.Collections;
import java.util.List;

public class MockTransactionConnector implements TransactionConnector
{

    @Override
    public SCRATCHPromise<TransactionResponse> purchaseAsset(String assetId, TransactionPurchaseAssetParameters parameters)
    {
        // The asset id and purchase parameters are ignored, so every purchase returns the same
        // response.
        return SCRATCHPromise.resolved(TransactionResponseImpl.builder().assetId("").grantToken("").build());
    }

    @Override
    public SCRATCHPromise<List<RentedVodAsset>> getRentals(String storeKey, String tvAccountId)
    {
        // The store key and account are ignored, so callers always see an account with no rentals.
        return SCRATCHPromise.resolved(Collections.<RentedVodAsset>emptyList());
    }
}
