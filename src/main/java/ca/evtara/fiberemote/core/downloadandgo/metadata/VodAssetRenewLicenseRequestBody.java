/*
 * Request body for renewing a VOD asset license, carrying only the TV account id.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

public interface VodAssetRenewLicenseRequestBody {
    String tvAccountId();
}
