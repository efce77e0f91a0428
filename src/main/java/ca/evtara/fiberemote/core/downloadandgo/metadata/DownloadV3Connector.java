package ca.evtara.fiberemote.core.downloadandgo.metadata;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Every call is scoped by tvAccountId and udid. Recordings are identified by npvrDownloadId and
 * VOD assets by assetId. The two checkOut overloads are chosen by the static type of the request
 * body, so passing an untyped null for the body does not compile.
 */
public interface DownloadV3Connector {

    /**
     * NPVR asset checkout operation used to start the download.
     */
    SCRATCHOperation<RecordingAssetCheckOut> checkOut(String tvAccountId, String udid, RecordingAssetCheckoutRequestBody recordingAssetCheckoutRequest);


    /**
     * VOD Asset checkout operation used to start the download.
     */
    SCRATCHOperation<VodAssetCheckOut> checkOut(String tvAccountId, String udid, VodAssetCheckoutRequestBody vodAssetCheckoutRequest);

    /**
     * Used to return previously checked-out assets back to the system, thus releasing any rights.
     */
    SCRATCHOperation<SCRATCHNoContent> checkInRecordingAsset(String tvAccountId, String udid, String npvrDownloadId);

    /**
     * Used to return previously checked-out assets back to the system, thus releasing any rights.
     */
    SCRATCHOperation<SCRATCHNoContent> checkInVodAsset(String tvAccountId, String udid, String assetId);

    /**
     * Used to return an updated checkOut of a checked-out recording.
     */
    SCRATCHOperation<RecordingAssetCheckOut> refreshRecordingAssetCheckOutToken(String tvAccountId, String udid, String npvrDownloadId);

    /**
     * Renew the VOD license of an asset (download).
     */
    SCRATCHOperation<VodAssetCheckOut> renewVodAssetLicense(String tvAccountId, String udid, String assetId,
                                                            VodAssetRenewLicenseRequestBody vodAssetRenewLicenseRequestBody);

    /**
     * Used to return an updated checkOut of a checked-out VOD asset.
     */
    SCRATCHOperation<VodAssetCheckOut> refreshVodAssetCheckOutToken(String tvAccountId, String udid, String assetId);
}
