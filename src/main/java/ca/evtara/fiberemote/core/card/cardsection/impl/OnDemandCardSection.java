/*
 * Fills a card section with on-demand assets related to the current playable. On attach it first
 * waits for the VOD provider collection, which is loaded once and then kept, and only then
 * subscribes to the playable. Each new playable cancels in-flight work and starts a new chain. A
 * channel first fetches its schedule to find a series id, while a VOD or recording asset goes
 * straight to the asset fetch. The provider fetch results and the universal series results are
 * merged, sorted and grouped by season into subsections. Every dead end shows the base no-result
 * sections plus, when possible, a link to the provider's page.
 */
package ca.evtara.fiberemote.core.card.cardsection.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.HyperlinkSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.impl.DynamicCardSubSectionItemForVodAsset;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.filters.availability.IsCurrentlyPlayableOnDeviceFilter;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.operation.Operation;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetHelper;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodMoviesOperation;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnDemandCardSection extends DynamicCardSectionForPlayable
{
    private final VodProvidersService           vodProvidersService;
    private final TransactionServiceProvider    transactionServiceProvider;
    private final NavigationService             navigationService;
    private final DateProvider                  dateProvider;
    private final PlaybackAvailabilityService   playbackAvailabilityService;
    private final DownloadAssetService          downloadAssetService;
    /**
     * Owns the schedule fetch, the combined asset subscription and the provider operation of the
     * current playable. It is replaced on each playable change and is null before the first one,
     * which the Validate.notNull calls rely on.
     */
    private transient SCRATCHSubscriptionManager operationsSubscriptionManager;
    private transient SCRATCHObservableCombineLatest              operationsCombineLatest;
    /**
     * Last merged and sorted asset list that was rendered; a new result equal to it is not
     * rendered again.
     */
    private transient List<VodAsset>                              vodAssets;
    /**
     * The EMPTY_COLLECTION sentinel, compared by identity, means the provider collection has not
     * been loaded yet.
     */
    private transient VodProviderCollection                       vodProviderCollection = VodProviderCollection.EMPTY_COLLECTION;
    private transient FetchVodMoviesOperation.Factory             factory;
    private transient String                                      vodPlatformKey;
    /**
     * Not transient, unlike its neighbours; set from each playable and read when building the
     * provider-page hyperlink.
     */
    private String                                                providerId;
    private String                                                subProviderId;
    private transient UniversalVodSeriesAssetsService             universalVodSeriesAssetsService;

    public OnDemandCardSection(final SCRATCHObservable<Playable> playable, final VodProvidersService vodProvidersService,
            final TransactionServiceProvider vodContentTransactionServiceProvider, final NavigationService navigationService, final DateProvider dateProvider,
            final Callback dynamicCardSubSectionItemForPlayableCallback, final PlaybackAvailabilityService playbackAvailabilityService, final DownloadAssetService downloadAssetService)
    {
        super(DynamicCardSection.DynamicType.ON_DEMAND, playable, dynamicCardSubSectionItemForPlayableCallback);
        this.vodProvidersService = vodProvidersService;
        this.transactionServiceProvider = vodContentTransactionServiceProvider;
        this.navigationService = navigationService;
        this.dateProvider = dateProvider;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.downloadAssetService = downloadAssetService;
    }

    @Override
    protected void initializeTransients()
    {
        // Transient fields are not kept by serialization, so they are rebuilt here from the
        // current service factory. Resetting the provider collection to the sentinel forces it to
        // be fetched again on the next attach.
        super.initializeTransients();
        vodProviderCollection = VodProviderCollection.EMPTY_COLLECTION;
        universalVodSeriesAssetsService = EnvironmentFactory.currentServiceFactory.provideUniversalVodSeriesAssetsService();
        vodPlatformKey = EnvironmentFactory.currentServiceFactory.provideVodStoreAvailabilityFilterFactory().createPlatformsString();
        factory = EnvironmentFactory.currentServiceFactory.provideFetchVodMoviesOperationFactory();
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager masterSubscriptionManager)
    {
        super.doAttach(masterSubscriptionManager);

        // The playable is subscribed only after the provider collection is known, so the no-result
        // hyperlink can always look up the provider.
        getVodProviderCollectionAndAttachPlayable(masterSubscriptionManager);
    }

    private void getVodProviderCollectionAndAttachPlayable(final SCRATCHSubscriptionManager subscriptionManager)
    {
        // We need vodProviderCollection below
        if (vodProviderCollection == VodProviderCollection.EMPTY_COLLECTION)
        {
            // first() after the not-pending filter delivers exactly one settled state, so the
            // playable is attached only once per attach.
            vodProvidersService.vodProviderCollection().filter(SCRATCHFilters.isNotPending()).first().subscribe(new GetVodProviderCollectionCallback(subscriptionManager, this));
        }
        else
        {
            // Already loaded in an earlier attach, so the provider request is skipped.
            attachPlayable(subscriptionManager);
        }
    }

    private void attachPlayable(final SCRATCHSubscriptionManager subscriptionManager)
    {
        // The consumer receives this section as its parent argument and forwards each playable,
        // including null, to onPlayableChanged.
        playable.subscribe(subscriptionManager, this, new OnPlayableChangedCallback());
    }

    private static class GetVodProviderCollectionCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<VodProviderCollection>, OnDemandCardSection>
    {
        private GetVodProviderCollectionCallback(final SCRATCHSubscriptionManager masterSubscriptionManager, final OnDemandCardSection parent)
        {
            super(masterSubscriptionManager, parent);
        }

        @Override
        protected void onEvent(final SCRATCHStateData<VodProviderCollection> data, final OnDemandCardSection parent)
        {
            // When the state carries no data the field becomes null. The hyperlink code checks for
            // null, and since null is not the sentinel, later attaches skip the fetch.
            parent.vodProviderCollection = data.getData();
            parent.attachPlayable(masterSubscriptionManager());
        }
    }

    @Override
    protected void doDetach()
    {
        super.doDetach();

        // Cancels the chain of the current playable so its late results cannot update a detached
        // section.
        cancelOperations();
    }

    private void cancelOperations()
    {
        // Cancels every subscription and operation registered for the current playable, including
        // the provider fetch operation started in fetchVodAssetsDetail.
        SCRATCHCancelableUtil.safeCancel(operationsSubscriptionManager);

        if (operationsCombineLatest != null)
        {
            operationsCombineLatest.cleanup();
            operationsCombineLatest = null;
        }
    }

    private void setNoVodSeries()
    {
        // Resetting to an empty list makes any later non-empty result differ from the cached one,
        // so it will be rendered.
        vodAssets = Collections.emptyList();
        setSubSections(getEmptyMessageSections());
    }

    private List<DynamicCardSubSection> getEmptyMessageSections()
    {
        final List<DynamicCardSubSection> noResultSections = getNoResultSections();
        final DynamicCardSubSection goToVodProviderSection = createVodProviderPageHyperlink();
        if (goToVodProviderSection != null)
        {
            // The base list must be mutable, since the hyperlink is appended to it in place.
            noResultSections.add(goToVodProviderSection);
        }
        return noResultSections;
    }

    private DynamicCardSubSection createVodProviderPageHyperlink()
    {
        // Before the provider collection is loaded, or when it loaded as null, no hyperlink is
        // offered.
        if (vodProviderCollection != null && vodProviderCollection != VodProviderCollection.EMPTY_COLLECTION)
        {
            final VodProvider vodProvider = vodProviderCollection.findById(providerId, subProviderId);
            if (vodProvider != null && vodProvider.isVodContentPageAvailable())
            {
                final String vodProviderName = StringUtils.defaultString(vodProvider.getName());
                // A provider with a blank or null name yields no hyperlink, because the name
                // appears in both the route and the link text.
                if (StringUtils.isNotBlank(vodProviderName))
                {
                    final String staticRouteWithQueryStringMap = RouteUtil.createVodProviderPageRoute(providerId, subProviderId, vodProviderName);
                    final String hyperlinkRecordingText = CoreLocalizedStrings.SHOWCARD_DESCRIPTION_HYPERLINK_TEXT_CHANNEL_VOD_STORE_MASK.getFormatted(vodProviderName);
                    return HyperlinkSubSectionImpl.createForRoute(hyperlinkRecordingText, staticRouteWithQueryStringMap, navigationService);
                }
            }
        }
        return null;
    }

    private static class OnPlayableChangedCallback implements SCRATCHConsumer2<Playable, OnDemandCardSection>
    {
        @Override
        public void accept(final Playable playable, final OnDemandCardSection parent)
        {
            parent.onPlayableChanged(playable);
        }
    }

    private void fetchVodAssetsForChannel(final EpgChannel epgChannel)
    {
        // Asks the channel for its schedule items starting at the current time; only the first
        // item is used later.
        final SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> fetchEpgScheduleItemObservable = epgChannel.createANewFetchEpgScheduleItemObservable(
                dateProvider.now(), 0);
        // Takes the first settled result and ties it to the operations manager, so a playable
        // change cancels it. This needs onPlayableChanged to have created the manager.
        fetchEpgScheduleItemObservable.filter(SCRATCHFilters.isNotPending()).first()
                .subscribe(Validate.notNull(operationsSubscriptionManager), this, new FetchVodAssetsForChannelCallback(epgChannel));
    }

    private static class FetchVodAssetsForChannelCallback implements SCRATCHConsumer2<SCRATCHStateData<List<EpgScheduleItem>>, OnDemandCardSection>
    {
        private final EpgChannel channel;

        private FetchVodAssetsForChannelCallback(final EpgChannel channel)
        {
            this.channel = channel;
        }

        @Override
        public void accept(final SCRATCHStateData<List<EpgScheduleItem>> data, final OnDemandCardSection observer)
        {
            observer.onVodAssetsForChannelFetched(channel, data);
        }
    }

    /**
     * Runs two asset sources in parallel and waits for both. The provider fetch is used only when
     * providerId is not blank, and the universal series lookup only for a real root id. A skipped
     * source is replaced by an immediate empty success, so the pair can still emit.
     */
    private void fetchVodAssetsDetail(final String providerId, final String subProviderId, final String seriesId, final UniversalAssetId rootUniversalId)
    {
        SCRATCHObservable<FetchVodMoviesOperation.Result> fetchVodSeriesAssetsWithProviderObservable;
        Operation fetchVodAssetsWithProviderOperation = null;

        if (StringUtils.isNotBlank(providerId))
        {
            IsCurrentlyPlayableOnDeviceFilter<VodAsset> vodAssetPlayableOnCurrentPlatformAvailabilityFilter = new IsCurrentlyPlayableOnDeviceFilter<VodAsset>(playbackAvailabilityService);
            // The operation filters its results through the current device's playability and the
            // platform key from initializeTransients, restricted to the standard store.
            fetchVodAssetsWithProviderOperation = Validate.notNull(factory).createNew(providerId, subProviderId, vodPlatformKey, vodAssetPlayableOnCurrentPlatformAvailabilityFilter, StoreType.STANDARD);

            fetchVodSeriesAssetsWithProviderObservable = fetchVodAssetsWithProviderOperation.didFinishEvent();
        }
        else
        {
            fetchVodSeriesAssetsWithProviderObservable = SCRATCHObservables.just(FetchVodMoviesOperation.Result.<VodAsset> createWithAssets(Collections.<VodAsset> emptyList()));
        }

        // A null or NO_UNIVERSAL_ID root skips the universal lookup. The channel path always
        // passes NO_UNIVERSAL_ID, so a channel relies only on the provider fetch.
        final boolean supportsUniversalId = rootUniversalId != null && !UniversalAssetId.NO_UNIVERSAL_ID.equals(rootUniversalId);
        final SCRATCHPromise<SCRATCHStateData<List<VodAsset>>> mashupVodAssetsPromise = supportsUniversalId ? getVodSeriesAssets(rootUniversalId)
                : SCRATCHPromise.resolved(SCRATCHStateData.<List<VodAsset>> createSuccess(Collections.<VodAsset> emptyList()));

        // first() makes the combined result arrive exactly once, after both sources have produced
        // a value.
        new SCRATCHObservableCombinePair<FetchVodMoviesOperation.Result, SCRATCHStateData<List<VodAsset>>>(fetchVodSeriesAssetsWithProviderObservable,
                mashupVodAssetsPromise).first().subscribe(Validate.notNull(operationsSubscriptionManager), this, new FetchVodAssetsDetail());

        if (fetchVodAssetsWithProviderOperation != null)
        {
            // Registered with the manager so a playable change or detach cancels it. It is started
            // only after the pair subscription exists, so its finish event already has a listener.
            Validate.notNull(operationsSubscriptionManager).add(fetchVodAssetsWithProviderOperation);
            fetchVodAssetsWithProviderOperation.start();
        }
    }

    private int getSeasonNumber(final VodAsset vodAsset)
    {
        // Movies share the key Integer.MIN_VALUE, which sorts before every season number; in
        // createDynamicCardSubSectionWithSeasons the movie group therefore comes first.
        return vodAsset.getShowType() == ShowType.MOVIE ? Integer.MIN_VALUE : vodAsset.getSeasonNumber();
    }

    private SCRATCHPromise<SCRATCHStateData<List<VodAsset>>> getVodSeriesAssets(final UniversalAssetId rootAssetId)
    {
        SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssetsSeriesObservable = Validate.notNull(universalVodSeriesAssetsService).allVodAssets(rootAssetId, null, null);
        // Turns the series stream into a single settled value. Any error in the chain, such as the
        // 5 second timeout, resolves to an error state instead of failing, so the combined pair
        // still emits and onVodAssetsDetailFetched just ignores these assets.
        return vodAssetsSeriesObservable
                .filter(SCRATCHFilters.<List<VodAsset>> isNotPending())
                .timeout(SCRATCHDuration.ofSeconds(5), getClass().getName())
                .first()
                .convert(SCRATCHPromise.<SCRATCHStateData<List<VodAsset>>> fromFirst())
                .onErrorReturn(e -> SCRATCHPromise.resolved(SCRATCHStateData.<List<VodAsset>> createWithError(e, null)));
    }

    private static class FetchVodAssetsDetail implements SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<FetchVodMoviesOperation.Result, SCRATCHStateData<List<VodAsset>>>, OnDemandCardSection>
    {
        @Override
        public void accept(final SCRATCHObservableCombinePair.PairValue<FetchVodMoviesOperation.Result, SCRATCHStateData<List<VodAsset>>> value, final OnDemandCardSection observer)
        {
            observer.onVodAssetsDetailFetched(value.first(), value.second());
        }
    }

    private List<DynamicCardSubSection> createDynamicCardSubSectionWithSeasons(final Map<Integer, List<DynamicCardSubSectionItem>> sections)
    {
        // Keys are sorted ascending so seasons appear in numeric order whatever order the HashMap
        // gives.
        List<Integer> keys = new ArrayList<Integer>(sections.keySet());
        Collections.sort(keys);

        final List<DynamicCardSubSection> cardSubSections = new ArrayList<DynamicCardSubSection>(keys.size());
        // hasSeasons is true only with more than one group. For example, groups for seasons 2 and
        // 1 become the keys [1, 2] with hasSeasons true, while a single season group gets
        // hasSeasons false for its title.
        final boolean hasSeasons = sections.size() > 1;
        for (final int key : keys)
        {
            cardSubSections.add(createDynamicCardSubSectionWithItems(sections.get(key), VodAssetHelper.titleForSeason(key, hasSeasons)));
        }
        return cardSubSections;
    }

    private void onPlayableChanged(final Playable playable)
    {
        // The previous chain is cancelled before a new manager is created, since the fetch methods
        // below register on the new manager and a late result from the old playable must not
        // render.
        cancelOperations();
        operationsSubscriptionManager = new SCRATCHSubscriptionManager();
        // Provider ids are stored before branching, so any no-result hyperlink points at the
        // provider of the current playable; a null playable clears them and falls through to the
        // no-result state.
        providerId = playable != null ? playable.getProviderId() : null;
        subProviderId = playable != null ? playable.getSubProviderId() : null;

        if (playable instanceof EpgChannel)
        {
            final EpgChannel epgChannel = (EpgChannel) playable;
            fetchVodAssetsForChannel(epgChannel);
        }
        else if (playable instanceof VodAsset)
        {
            final VodAsset vodAsset = (VodAsset) playable;
            // VOD and recording assets pass their series root id, which enables the universal
            // series lookup next to the provider fetch.
            fetchVodAssetsDetail(playable.getProviderId(), playable.getSubProviderId(), vodAsset.getSeriesId(), vodAsset.getSeriesRootId());
        }
        else if (playable instanceof RecordingAsset)
        {
            final RecordingAsset vodAsset = (RecordingAsset) playable;
            fetchVodAssetsDetail(playable.getProviderId(), playable.getSubProviderId(), vodAsset.getSeriesId(), vodAsset.getSeriesRootId());
        }
        else
        {
            setNoVodSeries();
        }
    }

    /**
     * Only the first schedule item is examined. An error, an empty or null list, or an item
     * without a series id all lead to the no-result state.
     */
    private void onVodAssetsForChannelFetched(final EpgChannel channel, final SCRATCHStateData<List<EpgScheduleItem>> data)
    {
        if (!data.hasErrors())
        {
            final List<EpgScheduleItem> epgScheduleItems = data.getData();

            if (epgScheduleItems != null && !epgScheduleItems.isEmpty())
            {
                final EpgScheduleItem epgScheduleItem = epgScheduleItems.get(0);
                if (epgScheduleItem.getSeriesId() != null)
                {
                    fetchVodAssetsDetail(channel.getProviderId(), channel.getSubProviderId(), epgScheduleItem.getSeriesId(), UniversalAssetId.NO_UNIVERSAL_ID);
                }
                else
                {
                    setNoVodSeries();
                }
            }
            else
            {
                setNoVodSeries();
            }
        }
        else
        {
            setNoVodSeries();
        }
    }

    private void onVodAssetsDetailFetched(final FetchVodMoviesOperation.Result fetchVodSeriesAssetsWithProviderResult, final SCRATCHStateData<List<VodAsset>> mashupVodAsset)
    {
        // Merges both sources. Universal assets are kept only when their state is a success and
        // are filtered by playability here. Provider assets are already filtered by the operation
        // and are added only when it neither failed nor was cancelled.
        List<VodAsset> allVodAssets = new ArrayList<VodAsset>();

        // Manage mashup vod assets
        if (mashupVodAsset.isSuccess())
        {
            final List<VodAsset> mashupAssets = mashupVodAsset.getNonNullData();
            if (!mashupAssets.isEmpty())
            {
                final List<VodAsset> filteredMashupAsset = FilteredList.from(mashupAssets, new IsCurrentlyPlayableOnDeviceFilter<VodAsset>(playbackAvailabilityService));
                allVodAssets.addAll(filteredMashupAsset);
            }
        }

        // Add the vod assets fetched from the provider
        if (!fetchVodSeriesAssetsWithProviderResult.hasErrors() && !fetchVodSeriesAssetsWithProviderResult.isCancelled())
        {
            allVodAssets.addAll((Collection<VodAsset>) fetchVodSeriesAssetsWithProviderResult.getSuccessValue());
        }

        // Sort episodes
        VodAssetHelper.sortInPlaceBySeasonsAndEpisodes(allVodAssets);
        // Put movies last
        VodAssetHelper.sortInPlaceMoviesLast(allVodAssets);

        if (!allVodAssets.isEmpty())
        {
            // When the merged list equals the one last rendered, nothing is rebuilt and the
            // current subsections stay.
            if (!SCRATCHObjectUtils.nullSafeObjectEquals(vodAssets, allVodAssets))
            {
                vodAssets = allVodAssets;
                final Map<Integer, List<DynamicCardSubSectionItem>> sectionItems = new HashMap<Integer, List<DynamicCardSubSectionItem>>();
                for (VodAsset vodAsset : vodAssets)
                {
                    // TVOD assets are left out of the items but remain in vodAssets. If every
                    // asset is TVOD, no subsection is built and the no-result state is shown.
                    if (vodAsset.getProductType() != ProductType.TVOD)
                    {
                        TransactionService transactionService = transactionServiceProvider.get(vodAsset);
                        DynamicCardSubSectionItemForVodAsset item = new DynamicCardSubSectionItemForVodAsset(vodAsset, transactionService, dynamicCardSubSectionItemForPlayableCallback(), downloadAssetService);
                        // Items are grouped under their season key, with one list created the
                        // first time each key is seen.
                        List<DynamicCardSubSectionItem> items = sectionItems.get(getSeasonNumber(vodAsset));
                        if (items == null)
                        {
                            items = new ArrayList<DynamicCardSubSectionItem>();
                            sectionItems.put(getSeasonNumber(vodAsset), items);
                        }
                        items.add(item);
                    }
                }

                List<DynamicCardSubSection> subSections = createDynamicCardSubSectionWithSeasons(sectionItems);
                if (subSections.size() > 0)
                {
                    setSubSections(subSections);
                }
                else
                {
                    setNoVodSeries();
                }
            }
        }
        else
        {
            setNoVodSeries();
        }
    }
}
