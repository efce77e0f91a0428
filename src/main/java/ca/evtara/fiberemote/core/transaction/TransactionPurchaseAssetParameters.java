/*
 * Purchase request body: the identifiers of the asset and the offer to buy.
 */
package ca.evtara.fiberemote.core.transaction;

public interface TransactionPurchaseAssetParameters {

    String assetId();

    String offerId();

}
