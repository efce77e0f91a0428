/*
 * Read-only view of a VOD checkout request: TV account id and asset id.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

public interface VodAssetCheckoutRequestBody {


    String tvAccountId();

    String vodAssetId();
}
