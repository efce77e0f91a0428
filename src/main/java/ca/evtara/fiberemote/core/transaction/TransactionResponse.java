/*
 * Purchase result: the bought asset's id and the grant token returned with it.
 */
package ca.evtara.fiberemote.core.transaction;

public interface TransactionResponse {

    String getAssetId();

    String getGrantToken();

}
