package ca.evtara.fiberemote.core.playback.subscription.impl;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.playback.subscription.PlaybackSubscriptionService;
import ca.evtara.fiberemote.core.rights.NoSubscriptionProvider;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.vod.entity.BaseVodAssetExcerpt;
import ca.evtara.fiberemote.core.vod.entity.BaseVodInfo;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.rights.AlwaysSubscribedSubscriptionProvider;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.rights.SubscriptionProvider;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class PlaybackSubscriptionServiceImpl implements PlaybackSubscriptionService {
    /**
     * Holds the last collection received, or EMPTY_COLLECTION until the first event arrives and
     * again after a failed event.
     */
    private VodProviderCollection vodProviderCollection = VodProviderCollection.EMPTY_COLLECTION;
    /**
     * Owns the subscription made in the constructor; transient, so it is left out of
     * serialization.
     */
    private transient SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final SerializableStandIn<PlaybackSubscriptionService> standIn;
    private final FilteredEpgChannelService filteredEpgChannelService;

    public PlaybackSubscriptionServiceImpl(SerializableStandIn<PlaybackSubscriptionService> standIn, final VodProvidersService vodProvidersService, FilteredEpgChannelService filteredEpgChannelService) {
        this.standIn = standIn;
        this.filteredEpgChannelService = filteredEpgChannelService;
        // Subscribing here starts updating the cached collection as soon as the service exists;
        // calls made before the first event see EMPTY_COLLECTION.
        this.subscribeToVodProvidersCollection(vodProvidersService);

    }

    private void subscribeToVodProvidersCollection(VodProvidersService vodProvidersService) {
        vodProvidersService.vodProviderCollection().subscribe(new SCRATCHBaseObservableCallback<SCRATCHStateData<VodProviderCollection>>(subscriptionManager) {

            @Override
            protected void onEvent(SCRATCHStateData<VodProviderCollection> event) {
                // A failed state resets the cache to the empty collection rather than keeping the
                // previous one.
                if(event.isSuccess()){
                    vodProviderCollection = event.getData();
                } else {
                    vodProviderCollection = VodProviderCollection.EMPTY_COLLECTION;
                }
            }
        });
    }

    @Override
    public SCRATCHOptional<String> getExternalAppIdForTvService(BaseVodInfo baseVodInfo, TvService tvService) {
        return getExternalAppIdForTvService(baseVodInfo, tvService, vodProviderCollection);
    }

    /**
     * Uses the given collection instead of the cached field; the provider is chosen by the same
     * VOD rules as the subscription check.
     */
    public SCRATCHOptional<String> getExternalAppIdForTvService(BaseVodInfo baseVodInfo, TvService tvService, VodProviderCollection vodProviderCollection) {
        final SubscriptionProvider provider = createSubscriptionProviderForVodAsset(baseVodInfo, vodProviderCollection);
        return provider.getExternalAppIdForTvService(tvService);
    }

    @Override
    public boolean isSubscribedForTvService(RightsOwner rightsOwner, TvService tvService) {
        return isSubscribedForTvService(rightsOwner, tvService, vodProviderCollection);
    }

    @Override
    public boolean isSubscribedForTvService(RightsOwner rightsOwner, TvService tvService, VodProviderCollection vodProviderCollection) {
        final SubscriptionProvider subscriptionProvider;

        // The instanceof checks run in this order, so if an owner matches more than one type, the
        // earlier branch wins.
        if (rightsOwner instanceof EpgChannel) {
            subscriptionProvider = createSubscriptionProviderForEpgChannel((EpgChannel) rightsOwner);
        } else if (rightsOwner instanceof EpgScheduleItem) {
            subscriptionProvider = createSubscriptionProviderForEpgScheduleItem((EpgScheduleItem) rightsOwner);
        } else if (rightsOwner instanceof BaseVodAssetExcerpt) {
            subscriptionProvider = createSubscriptionProviderForVodAsset((BaseVodAssetExcerpt) rightsOwner, vodProviderCollection);
        } else {
            // Any other owner type gets the shared always-subscribed provider, with no lookup.
            subscriptionProvider = AlwaysSubscribedSubscriptionProvider.SHARE_INSTANCE;
        }

        return subscriptionProvider.isSubscribedForTvService(tvService);
    }

    private SubscriptionProvider createSubscriptionProviderForEpgScheduleItem(EpgScheduleItem epgScheduleItem) {
        // Looks up the item's channel synchronously; a missing channel yields a new
        // NoSubscriptionProvider instead of null, so the caller can always query the result.
        final SubscriptionProvider subscriptionProvider = filteredEpgChannelService.getChannelByIdSync(epgScheduleItem.getChannelId());
        return subscriptionProvider == null ? new NoSubscriptionProvider() : subscriptionProvider;
    }

    private SubscriptionProvider createSubscriptionProviderForVodAsset(BaseVodInfo baseVodInfo, VodProviderCollection vodProviderCollection) {
        // TVOD items get the shared AlwaysSubscribedSubscriptionProvider without consulting the
        // provider collection.
        if(ProductType.TVOD.equals(baseVodInfo.getProductType())){
            return AlwaysSubscribedSubscriptionProvider.SHARE_INSTANCE;
        }
        // Matches on both provider id and sub-provider id; no match falls back to a new
        // NoSubscriptionProvider.
        final SubscriptionProvider subscriptionProvider = vodProviderCollection.findById(
                baseVodInfo.getProviderId(),
                baseVodInfo.getSubProviderId()
        );
        return subscriptionProvider == null ? new NoSubscriptionProvider() : subscriptionProvider;
    }

    private SubscriptionProvider createSubscriptionProviderForEpgChannel(EpgChannel epgChannel) {
        // An EpgChannel is itself a SubscriptionProvider, so it is returned as is.
        return epgChannel;
    }

    @SuppressWarnings("unused")
    protected Object writeReplace() {
        return standIn;
    }

}
