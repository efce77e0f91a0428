/*
 * Builds download asset ids. Recordings are keyed by recording id alone, and VOD assets by asset
 * id plus a DRM provider name. The observable variant builds a new VOD id each time the
 * provider-name stream emits a success.
 */
package ca.evtara.fiberemote.core.downloadandgo.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.io.Serializable;

public final class DownloadAssetUniqueIdFactory implements Serializable {

    public static DownloadAssetUniqueId createFrom(RecordingAsset recordingAsset) {
        return new RecordingAssetUniqueId(recordingAsset.getRecordingId());
    }

    public static DownloadAssetUniqueId createFrom(BaseSinglePvrItem recording) {
        return new RecordingAssetUniqueId(recording.getRecordingId());
    }

    /**
     * Delegates to the string overload, so VOD ids built from an asset and from a bare id are made
     * the same way.
     */
    public static DownloadAssetUniqueId createFrom(VodAsset vodAsset, String forcedDrmProviderName) {
        return createFrom(vodAsset.getAssetId(), forcedDrmProviderName);
    }

    public static DownloadAssetUniqueId createFrom(String vodAssetId, String forcedDrmProviderName) {
        return new VodAssetUniqueId(vodAssetId, forcedDrmProviderName);
    }

    public static SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> createFrom(final String vodAssetId, SCRATCHObservable<SCRATCHStateData<String>> defaultDrmProviderName) {
        return defaultDrmProviderName.map(new SCRATCHStateDataMapper<String, DownloadAssetUniqueId>() {
            @Override
            protected DownloadAssetUniqueId applyForSuccess(String s) {
                // Each successful provider name goes through SCRATCHStringUtils.defaultString and
                // is paired with the captured vodAssetId. The parameter is final so the anonymous
                // mapper can read it.
                return createFrom(vodAssetId, SCRATCHStringUtils.defaultString(s));
            }
        });
    }
}
