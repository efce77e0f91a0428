/*
 * Holds the identifiers of one playable item as set at construction and exposes them through the
 * Playable getters. The playable type is derived once from the session type. Rights, resolution,
 * programming id, provider name and sub-provider id are fixed answers that ignore the stored
 * fields, and validity depends only on the asset id.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.rights.RightsUtils;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public class PlayableImpl implements Playable {

    private final PlayableType playableType;
    private final String serviceAccessId;
    private final String assetId;
    private final String assetName;
    private final PlaybackSessionType playbackSessionType;
    private final String providerId;
    private final String channelIdForAnalytics;
    private final int channelNumber;
    private final ProductTypeForAnalytics productTypeForAnalytics;

    /**
     * Performs no checks: any field may be null and channelNumber may take any int value, and the
     * getters return these values unchanged.
     */
    public PlayableImpl(String serviceAccessId,
                        String assetId,
                        String assetName,
                        PlaybackSessionType playbackSessionType,
                        String providerId,
                        String channelIdForAnalytics,
                        int channelNumber,
                        ProductTypeForAnalytics productTypeForAnalytics) {

        // Derived from the same argument as playbackSessionType and computed only here, so
        // getPlayableType never recomputes it and the two fields always agree.
        this.playableType = PlayableType.from(playbackSessionType);
        this.serviceAccessId = serviceAccessId;
        this.assetId = assetId;
        this.assetName = assetName;
        this.playbackSessionType = playbackSessionType;
        this.providerId = providerId;
        this.channelIdForAnalytics = channelIdForAnalytics;
        this.channelNumber = channelNumber;
        this.productTypeForAnalytics = productTypeForAnalytics;
    }

    @Override
    public RightsRegulated getRights() {
        // Always NO_ACCESS, whatever the ids passed to the constructor.
        return RightsUtils.NO_ACCESS;
    }

    @Override
    public Resolution getResolution() {
        return Resolution.UNKNOWN;
    }

    @Override
    public boolean isValid() {
        // Goes through getAssetId rather than the field, so a subclass that overrides getAssetId
        // also changes validity. For example, an asset id of "A1" makes the item valid.
        return SCRATCHStringUtils.isNotEmpty(getAssetId());
    }

    @Override
    public String getAssetId() {
        return assetId;
    }

    @Override
    public String getAssetName() {
        return assetName;
    }

    @Override
    public String getChannelIdForAnalytics() {
        return channelIdForAnalytics;
    }

    @Override
    public int getChannelNumber() {
        return channelNumber;
    }

    @Override
    public PlayableType getPlayableType() {
        return playableType;
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType() {
        return playbackSessionType;
    }

    @Override
    public ProductTypeForAnalytics getProductTypeForAnalytics() {
        return productTypeForAnalytics;
    }

    @Override
    public String getProgrammingId() {
        // Returns null, as do getProviderNameForAnalytics and getSubProviderId, since the
        // constructor takes none of these values.
        return null;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getProviderNameForAnalytics() {
        return null;
    }

    @Override
    public String getServiceAccessId() {
        return serviceAccessId;
    }

    @Override
    public String getSubProviderId() {
        return null;
    }

}
