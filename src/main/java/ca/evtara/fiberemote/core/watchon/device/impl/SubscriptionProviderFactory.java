/*
 * Chooses the subscription provider that governs access to a playable item. Channels act as their
 * own provider. Trailers and TVOD assets are treated as always subscribed, and other VOD assets
 * are looked up in the provider collection. Every other case falls back to the always-subscribed
 * provider.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.rights.AlwaysSubscribedSubscriptionProvider;
import ca.evtara.fiberemote.ticore.rights.SubscriptionProvider;
import ca.evtara.fiberemote.ticore.vod.ProductType;

public final class SubscriptionProviderFactory {

    /**
     * Gets the actual potential {@link ca.evtara.fiberemote.ticore.rights.SubscriptionProvider} for this
     * {@link ca.evtara.fiberemote.ticore.playback.session.Playable}
     * @return a {@link ca.evtara.fiberemote.ticore.rights.SubscriptionProvider}
     */
    static SubscriptionProvider createFromPlayable(Playable playable, VodProviderCollection vodProviderCollection) {
        // With no provider collection, every playable is treated as always subscribed, including
        // channels.
        if (vodProviderCollection != null) {
            if (playable instanceof EpgChannel) {
                return (EpgChannel) playable;
            } else if (playable instanceof PersistedVodAsset) {
                PersistedVodAsset persistedVodAsset = (PersistedVodAsset) playable;
                // A trailer counts as always subscribed whatever the asset's product type.
                if (playable.getPlaybackSessionType() == PlaybackSessionType.TRAILER) {
                    return AlwaysSubscribedSubscriptionProvider.SHARE_INSTANCE;
                } else if (!ProductType.TVOD.equals(persistedVodAsset.getProductType())) {
                    // A non-TVOD asset resolves through its provider and sub-provider ids. A TVOD
                    // asset falls through to the always-subscribed result.
                    return vodProviderCollection.findById(persistedVodAsset.getProviderId(), persistedVodAsset.getSubProviderId());
                }
            }
        }

        return AlwaysSubscribedSubscriptionProvider.SHARE_INSTANCE;
    }
}
