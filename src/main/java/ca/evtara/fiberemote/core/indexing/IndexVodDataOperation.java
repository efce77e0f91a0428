/*
 * Builds, when constructed, one sequential chain of asynchronous steps that refreshes a search
 * index with VOD provider pages, live EPG channels and each provider's series and movies. The
 * chain opens an indexing batch keyed by a hash of the input lists. It then replaces the
 * provider-page domain and the live-channel domain. For each provider it waits for a WiFi network,
 * runs a fetch operation built by the factory and replaces that provider's series and then movies
 * domain. It ends by closing the batch with the same hash. Each step starts one operation and
 * forwards its result through the dispatcher to the next continuation.
 */
package ca.evtara.fiberemote.core.indexing;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.impl.WaitForNetworkStateOperation;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.filters.AndFilter;
import ca.evtara.fiberemote.core.filters.ChannelFilterFactory;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.route.RouteRootSection;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultNoContent;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs as a sequential operation whose final result carries no content; every step is queued on
 * the operation and dispatch queues given to the constructor.
 */
class IndexVodDataOperation extends SCRATCHSequentialOperation<SCRATCHNoContent> {
    /**
     * Fixed domain ids for the provider-page and live-channel items; the per-provider series and
     * movies domain ids are built by generateIndexDomainIdForVodProvider with the same
     * "indexDomain" prefix.
     */
    private static final String VOD_PROVIDERS_DOMAIN_ID = "indexDomain.vodProviders";
    private static final String EPG_CHANNELS_DOMAIN_ID = "indexDomain.liveChannels";

    private final Logger logger = LoggerFactory.withName(this).build();
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final NetworkStateService networkStateService;

    private final NScreenIndexingService indexingService;

    /**
     * The whole chain is assembled here, so the order of domains is fixed at construction; nothing
     * runs until the sequential operation itself is started.
     */
    IndexVodDataOperation(final PlaybackAvailabilityService playbackAvailabilityService,
                          DataToIndex dataToIndex,
                          SCRATCHOperationQueue operationQueue,
                          SCRATCHDispatchQueue dispatchQueue,
                          NScreenIndexingService indexingService,
                          VodProviderIndexingDataOperationFactory vodProviderIndexingDataOperationFactory,
                          NetworkStateService networkStateService) {
        super(SCRATCHNoContent.class, operationQueue, dispatchQueue);
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.networkStateService = Validate.notNull(networkStateService);
        this.indexingService = Validate.notNull(indexingService);

        // The hash is computed once and passed to both the opening and the closing step, so the
        // batch is begun and ended with the same key.
        String referenceHash = dataToIndex.generateReferenceHash();
        ChainedContinuation<SCRATCHNoContent, SCRATCHNoContent> lastContinuation = beginWith(beginIndexingBatch(referenceHash))
                .continueWith(indexSubscribedVodProviders(dataToIndex.vodProviders))
                .continueWith(indexEpgChannels(dataToIndex.epgChannels));

        // Each provider adds two groups of steps, series then movies. The fetch operations are
        // created now by the factory but only started when their step runs. With providers A and B
        // the order is: begin, provider pages, channels, A series, A movies, B series, B movies,
        // end.
        for (VodProvider vodProvider : dataToIndex.vodProviders) {
            ChainedContinuation<SCRATCHNoContent, SCRATCHNoContent> indexSeriesContinuation = lastContinuation;
            final String indexDomainIdForSeries = generateIndexDomainIdForVodProvider(vodProvider, "series");
            lastContinuation = continueWithIndexNewItemsFromFetchIndexItemsOperation(
                    indexSeriesContinuation,
                    vodProviderIndexingDataOperationFactory.createFetchSeriesIndexItemsOperation(vodProvider),
                    indexDomainIdForSeries);
            ChainedContinuation<SCRATCHNoContent, SCRATCHNoContent> indexMoviesContinuation = lastContinuation;
            final String indexDomainIdForMovies = generateIndexDomainIdForVodProvider(vodProvider, "movies");
            lastContinuation = continueWithIndexNewItemsFromFetchIndexItemsOperation(
                    indexMoviesContinuation,
                    vodProviderIndexingDataOperationFactory.createFetchMoviesIndexItemsOperation(vodProvider),
                    indexDomainIdForMovies);
        }
        // With an empty provider list, the closing steps follow the channel step directly.
        continueWithFlagIndexingAsCompleted(lastContinuation, referenceHash);
    }

    /**
     * Holds the two input lists; the enclosing class reads the fields directly, both for the hash
     * and for the indexing steps.
     */
    static class DataToIndex {
        private final List<VodProvider> vodProviders;
        private final List<EpgChannel> epgChannels;

        DataToIndex(final List<VodProvider> vodProviders, final List<EpgChannel> epgChannels) {
            this.vodProviders = vodProviders;
            this.epgChannels = epgChannels;
        }

        /**
         * Joins the List.hashCode of each list with a dot, so hashes 123 and -45 give "123.-45".
         * By the List contract the value depends on element order as well as on each element's
         * hashCode.
         */
        String generateReferenceHash() {
            return Integer.toString(vodProviders.hashCode()) + "." + Integer.toString(epgChannels.hashCode());
        }
    }

    /**
     * Joins the EPG root route part with the channel card route for the channel id. The false
     * argument is passed through as given.
     */
    private static String getChannelTargetRoute(final EpgChannel epgChannel) {
        final String detailRoute = RouteUtil.createChannelCardRoute(epgChannel.getId(), false);
        return RouteUtil.concatenateRoutes(RouteRootSection.EPG.getRoutePart(), detailRoute);
    }

    /**
     * Chooses between the two description masks by whether the channel is playable on this device
     * at the moment the step runs. That answer is written into the stored description.
     */
    private LocalizedString getChannelDescriptionFormat(final EpgChannel epgChannel) {
        if (playbackAvailabilityService.isCurrentlyPlayableOnDevice(epgChannel)) {
            return CoreLocalizedStrings.OS_APP_INDEXING_LIVE_CHANNEL_PLAYABLE_ON_DEVICE_DESCRIPTION_MASK;
        } else {
            return CoreLocalizedStrings.OS_APP_INDEXING_LIVE_CHANNEL_PLAYABLE_ON_TV_ONLY_DESCRIPTION_MASK;
        }
    }

    /**
     * First link of the chain, so its input type is Void and the incoming result is not read.
     */
    private SCRATCHContinuation<Void, SCRATCHNoContent> beginIndexingBatch(final String
                                                                                   referenceHash) {
        return new SCRATCHContinuation<Void, SCRATCHNoContent>() {
            @Override
            public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                SCRATCHOperation<SCRATCHNoContent> beginIndexingOperation = indexingService.beginIndexingBatch(referenceHash);
                startOperationAndDispatchResult(beginIndexingOperation, dispatcher);
            }
        };
    }

    /**
     * Builds the id from the provider id, an optional sub-provider id and the item type. Provider
     * "p1" with sub-provider "s2" and type "series" gives "indexDomain.p1-s2.series"; with a blank
     * sub-provider id it gives "indexDomain.p1.series".
     */
    private String generateIndexDomainIdForVodProvider(VodProvider vodProvider, String itemType) {
        StringBuilder builder = new StringBuilder();
        builder.append("indexDomain");
        builder.append(".").append(vodProvider.getId());
        if (StringUtils.isNotBlank(vodProvider.getSubProviderId())) {
            builder.append("-").append(vodProvider.getSubProviderId());
        }
        builder.append(".").append(itemType);
        return builder.toString();
    }

    /**
     * Ignores the previous result and builds one item per provider whose content page is
     * available; other providers are left out. The resulting list, even when empty, is handed to
     * replaceIndexItemsForDomain for the provider-page domain.
     */
    private SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent> indexSubscribedVodProviders(final List<VodProvider> subscribedVodProviders) {
        return new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>() {
            @Override
            public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                logger.d("INDEXING: Vod provider's pages");
                // Capacity is the provider count, an upper bound, since filtered-out providers add
                // nothing.
                List<IndexItem<VodProvider>> indexItems = new ArrayList<IndexItem<VodProvider>>(subscribedVodProviders.size());
                for (VodProvider vodProvider : subscribedVodProviders) {
                    if (vodProvider.isVodContentPageAvailable()) {
                        IndexItemImpl<VodProvider> indexItem = new IndexItemImpl<VodProvider>();
                        indexItem.titleField = vodProvider.getName();
                        indexItem.itemDescriptionField = CoreLocalizedStrings.OS_APP_INDEXING_VODPROVIDER_DESCRIPTION_MASK.getFormatted(vodProvider.getName());
                        String detailRoute = RouteUtil.createVodProviderPageRoute(vodProvider.getId(),
                                vodProvider.getSubProviderId(),
                                vodProvider.getName());
                        // The route is placed under the SERIES root section. It also serves as the
                        // unique id, so two providers producing the same route would share an id.
                        indexItem.targetRouteField = RouteUtil.concatenateRoutes(RouteRootSection.SERIES.getRoutePart(), detailRoute);
                        indexItem.uniqueIdField = indexItem.targetRouteField;
                        indexItem.source = vodProvider;
                        indexItems.add(indexItem);
                    }
                }
                SCRATCHOperation<SCRATCHNoContent> replaceItemsOperation = indexingService.replaceIndexItemsForDomain(VOD_PROVIDERS_DOMAIN_ID, indexItems);
                startOperationAndDispatchResult(replaceItemsOperation, dispatcher);
            }
        };
    }

    private SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent> indexEpgChannels(final List<EpgChannel> epgChannelsToIndex) {
        return new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>() {
            @Override
            public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                logger.d("INDEXING: EPG channels");
                // A channel must pass both the SUBSCRIBED and the BEST_QUALITY filter, combined
                // with AndFilter, before it is considered.
                @SuppressWarnings("unchecked")
                List<EpgChannel> filteredEpgChannels = FilteredList.from(epgChannelsToIndex,
                        AndFilter.newWithFilters(ChannelFilterFactory.Filters.SUBSCRIBED.getFilter(),
                                ChannelFilterFactory.Filters.BEST_QUALITY.getFilter()));

                List<IndexItem<EpgChannel>> indexItems = new ArrayList<IndexItem<EpgChannel>>(filteredEpgChannels.size());
                for (EpgChannel epgChannel : filteredEpgChannels) {
                    if (epgChannel.isSubscribed()) {
                        IndexItemImpl<EpgChannel> indexItem = new IndexItemImpl<EpgChannel>();
                        // Formatting with "%s" turns a null channel name into the string "null"
                        // rather than leaving the title null.
                        indexItem.titleField = String.format("%s", epgChannel.getName());
                        LocalizedString format = getChannelDescriptionFormat(epgChannel);
                        // The chosen mask is filled with the channel's display number and call
                        // sign, in that order.
                        indexItem.itemDescriptionField = format.getFormatted(epgChannel.getDisplayNumber(), epgChannel.getCallSign());
                        indexItem.targetRouteField = getChannelTargetRoute(epgChannel);
                        indexItem.uniqueIdField = indexItem.targetRouteField;
                        indexItem.source = epgChannel;
                        indexItems.add(indexItem);
                    }
                }
                SCRATCHOperation<SCRATCHNoContent> replaceItemsOperation = indexingService.replaceIndexItemsForDomain(EPG_CHANNELS_DOMAIN_ID, indexItems);
                startOperationAndDispatchResult(replaceItemsOperation, dispatcher);

            }
        };
    }

    /**
     * Appends four steps after previousContinuation: wait for WiFi, run the fetch, replace the
     * domain's items, log completion. It returns the new tail so the next group chains after it.
     * The type parameter ties the fetched item type to the list passed to the replace call.
     */
    private <T> ChainedContinuation<SCRATCHNoContent, SCRATCHNoContent> continueWithIndexNewItemsFromFetchIndexItemsOperation(ChainedContinuation<SCRATCHNoContent, SCRATCHNoContent> previousContinuation,
                                                                                                                              final SCRATCHOperation<List<IndexItem<T>>> fetchIndexItemsOperation,
                                                                                                                              final String indexDomainId) {
        return previousContinuation.continueWith(new SCRATCHContinuation<SCRATCHNoContent, NetworkState>() {
            @Override
            public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<NetworkState> dispatcher) {
                logger.d("INDEXING: Waiting for WiFi network");
                // Waits until the network state is either in-home or out-of-home WiFi, so only the
                // per-provider fetches are held back for WiFi; the provider-page and channel steps
                // have no such wait.
                WaitForNetworkStateOperation waitOperation = new WaitForNetworkStateOperation(networkStateService, NetworkType.WIFI_IN_HOME, NetworkType.WIFI_OUT_OF_HOME);
                startOperationAndDispatchResult(waitOperation, dispatcher);
            }
        }).continueWith(new SCRATCHContinuation<NetworkState, List<IndexItem<T>>>() {
            @Override
            public void then(SCRATCHOperationResult<NetworkState> result, ResultDispatcher<List<IndexItem<T>>> dispatcher) {

                logger.d("INDEXING: Starting fetching index items operation - %s", indexDomainId);
                startOperationAndDispatchResult(fetchIndexItemsOperation, dispatcher);
            }
        }).continueWith(new SCRATCHContinuation<List<IndexItem<T>>, SCRATCHNoContent>() {
            @Override
            public void then(SCRATCHOperationResult<List<IndexItem<T>>> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                // On a failed fetch the errors are forwarded and replaceIndexItemsForDomain is not
                // called, so that domain gets no replacement from this pass.
                if (result.isSuccess()) {
                    List<IndexItem<T>> indexItems = result.getSuccessValue();
                    logger.d("INDEXING: Sending items to index (count: %d) - %s", indexItems.size(), indexDomainId);
                    SCRATCHOperation<SCRATCHNoContent> replaceItemsOperation = indexingService.replaceIndexItemsForDomain(indexDomainId, indexItems);
                    startOperationAndDispatchResult(replaceItemsOperation, dispatcher);
                } else {
                    logger.e("INDEXING: Fetch data error - %s", indexDomainId);
                    dispatcher.dispatchErrors(result.getErrors());
                }
            }
        }).continueWith(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>() {
            @Override
            public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                logger.d("INDEXING: Completed indexing items operation - %s", indexDomainId);
                dispatcher.dispatchResult(SCRATCHOperationResultNoContent.success());
            }
        });
    }

    /**
     * Adds two final steps: end the batch with the same reference hash used at the start, then
     * dispatch the shared no-content success instance as the result of the whole operation.
     */
    private void continueWithFlagIndexingAsCompleted(ChainedContinuation<SCRATCHNoContent, SCRATCHNoContent> lastContinuation, final String referenceHash) {
        lastContinuation.continueWith(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>() {
            @Override
            public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                logger.d("INDEXING: Completing indexing batch");
                SCRATCHOperation<SCRATCHNoContent> endIndexingOperation = indexingService.endIndexingBatch(referenceHash);
                startOperationAndDispatchResult(endIndexingOperation, dispatcher);
            }
        }).continueWith(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>() {
            @Override
            public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                logger.d("INDEXING: All Indexing completed");
                dispatcher.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
        });
    }
}
