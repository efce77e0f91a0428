/*
 * Keeps the list of VOD assets shown for the master TV account's continue-enjoying row. A
 * background fetcher loads the assets through a connector, using a configured refresh interval and
 * session info derived from the account. Refreshes also run on request and when the app returns to
 * the foreground. The fetched persisted assets are decorated and then replaced by an error state
 * while the feature flag is false. The result is combined with the VOD provider collection and the
 * account so that only assets the playback subscription service reports as subscribed are kept.
 * Per-root and per-series-root views are built from that one shared stream and cached, and both
 * the fetcher and the foreground subscription are tied to one subscription manager.
 */
package ca.evtara.fiberemote.core.continueenjoying.impl;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.DurationConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingConnector;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.playback.subscription.PlaybackSubscriptionService;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetDecorator;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.profiler.Profiler;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.kompat.cache.Cache;
import com.dralanor.scratch.kompat.cache.LruCacheKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContinueEnjoyingRepositoryImpl implements ContinueEnjoyingRepository {

    /**
     * Error carried by the fallback state built in onlyWhen; its data is an empty list, not null.
     */
    private static final SCRATCHOperationError CONTINUE_ENJOYING_FEATURE_DISABLED_ERROR = new SCRATCHError(0, "Feature.CONTINUE_ENJOYING is disabled.");

    /**
     * Built in the constructor before anything else. The public refresh methods start its
     * operations, and every other observable here is derived from the persisted lists it emits.
     */
    private final RefreshUserDataInBackgroundObservable<ContinueEnjoyingSessionInfo, List<PersistedVodAsset>> fetchAndRefreshContinueEnjoyingInBackgroundObservable;
    /**
     * Subscribed-only list returned by vodAssets(); both filtered views are also derived from it,
     * so they share one combination pipeline.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> continueEnjoyingVodAssets;
    /**
     * Holds up to 20 per-root filtered observables, so repeat callers for one root get the same
     * shared pipeline. An evicted entry is rebuilt on its next request. Access is guarded by
     * synchronizing on this cache object.
     */
    private final Cache<UniversalAssetId, SCRATCHObservable<SCRATCHStateData<List<VodAsset>>>> filteredByRootIdMap = LruCacheKt.lruCache(20);
    /**
     * Same role as filteredByRootIdMap but keyed by series root id, with its own separate lock so
     * the two kinds of lookup never block each other.
     */
    private final Cache<UniversalAssetId, SCRATCHObservable<SCRATCHStateData<List<VodAsset>>>> filteredBySeriesRootIdMap = LruCacheKt.lruCache(20);
    /**
     * Holds the fetcher connection and the foreground subscription.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Returned from writeReplace, so serialization writes this object and none of the observables
     * or the subscription manager.
     */
    private final SerializableStandIn<ContinueEnjoyingRepository> standIn;

    /**
     * The order of steps matters here. The fetcher must exist before observableVodAssets is
     * derived from it. observableVodAssets, vodProviders and masterTvAccount must be the same
     * instances given both to the combineLatest builder and to ToSubscribedVodAssets, because the
     * mapper looks each latest value up by the observable it came from.
     */
    private ContinueEnjoyingRepositoryImpl(PlaybackSubscriptionService playbackSubscriptionService, SerializableStandIn<ContinueEnjoyingRepository> standIn,
                                           ContinueEnjoyingConnector continueEnjoyingConnector, VodAssetDecorator vodAssetDecorator,
                                           SCRATCHObservable<SCRATCHStateData<TvAccount>> masterTvAccount, SCRATCHObservable<Boolean> isContinueEnjoyingEnabled,
                                           int maxItemsToFetch, ConfigurationValue<SCRATCHDuration> refreshInterval, SCRATCHAlarmClock alarmClock,
                                           SCRATCHDispatchQueue dispatchQueue, DateProvider dateProvider,
                                           SCRATCHObservable<Boolean> allowNetworkOperation, Profiler profiler,
                                           SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviders,
                                           MobileApplicationStateService mobileApplicationStateService) {
        this.standIn = standIn;

        // The fetcher's session input is masterTvAccount mapped to session info. Its retry
        // strategy comes from the environment's current service factory, and 0.2f is passed as its
        // timeWindowFactor.
        fetchAndRefreshContinueEnjoyingInBackgroundObservable = new RefreshContinueEnjoyingInBackgroundObservable(
                masterTvAccount.compose(asContinueEnjoyingSessionInfo()),
                alarmClock,
                EnvironmentFactory.currentServiceFactory.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                dispatchQueue, continueEnjoyingConnector, maxItemsToFetch, refreshInterval, 0.2f, dateProvider,
                allowNetworkOperation, profiler
        );
        // The composed result is discarded; the call is made only to tie the fetcher to
        // subscriptionManager through Transformers.connect.
        fetchAndRefreshContinueEnjoyingInBackgroundObservable.compose(Transformers.connect(subscriptionManager));

        // Decoration runs before the feature gate. While the feature is disabled, downstream sees
        // the fallback error state with an empty list instead of decorated data.
        final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> observableVodAssets = fetchAndRefreshContinueEnjoyingInBackgroundObservable
                .compose(decorateVodAssets(vodAssetDecorator))
                .compose(onlyWhen(isContinueEnjoyingEnabled));

        // Recomputed whenever any of the three sources emits. Results are delivered on
        // dispatchQueue and shared, so every subscriber reuses one combination instead of starting
        // its own.
        continueEnjoyingVodAssets = SCRATCHObservableCombineLatest.<SCRATCHStateData<?>>builder()
                .append(observableVodAssets)
                .append(vodProviders)
                .append(masterTvAccount)
                .buildEx()
                .map(new ToSubscribedVodAssets(playbackSubscriptionService, observableVodAssets, vodProviders, masterTvAccount))
                .observeOn(dispatchQueue)
                .share();

        // Refresh each time the application comes back to the foreground (the first foreground event is ignored)
        mobileApplicationStateService.onApplicationStateChanged()
                .filter(SCRATCHFilters.isEqualTo(MobileApplicationState.FOREGROUND))
                .skip(1)
                .subscribe(subscriptionManager, this, new MobileApplicationStateConsumer());

    }

    /**
     * Maps each account state to session info. distinctUntilChanged relies on
     * ContinueEnjoyingSessionInfoImpl.equals, so an account emission with unchanged account id,
     * service key, platforms and provider map does not reach the fetcher as a new session.
     */
    private static SCRATCHObservableTransformer<SCRATCHStateData<TvAccount>, SCRATCHStateData<ContinueEnjoyingSessionInfo>> asContinueEnjoyingSessionInfo() {
        final TvAccountAsContinueEnjoyingSessionInfoMapper tvAccountAsContinueEnjoyingSessionInfoMapper = new TvAccountAsContinueEnjoyingSessionInfoMapper();

        return new SCRATCHObservableTransformer<SCRATCHStateData<TvAccount>, SCRATCHStateData<ContinueEnjoyingSessionInfo>>() {

            @Override
            public SCRATCHObservable<SCRATCHStateData<ContinueEnjoyingSessionInfo>> apply(SCRATCHObservable<SCRATCHStateData<TvAccount>> input) {
                return input.map(tvAccountAsContinueEnjoyingSessionInfoMapper).distinctUntilChanged();
            }
        };
    }

    /**
     * Delegates decoration to the decorator, then drops consecutive equal states so the later
     * combination is not recomputed for a repeated list.
     */
    private static SCRATCHObservableTransformer<SCRATCHStateData<List<PersistedVodAsset>>, SCRATCHStateData<List<VodAsset>>> decorateVodAssets(final VodAssetDecorator vodAssetDecorator) {
        return new SCRATCHObservableTransformer<SCRATCHStateData<List<PersistedVodAsset>>, SCRATCHStateData<List<VodAsset>>>() {
            @Override
            public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> apply(SCRATCHObservable<SCRATCHStateData<List<PersistedVodAsset>>> persistedVodAssetSCRATCHStateDataSCRATCHObservable) {
                return vodAssetDecorator.decorate(persistedVodAssetSCRATCHStateDataSCRATCHObservable)
                        .distinctUntilChanged();
            }
        };
    }

    /**
     * Gates the list on the allowed flag. The fallback state holds the disabled-feature error,
     * which ToSubscribedVodAssets then merges into its own error result.
     */
    private static SCRATCHObservableTransformer<SCRATCHStateData<List<VodAsset>>, SCRATCHStateData<List<VodAsset>>> onlyWhen(SCRATCHObservable<Boolean> allowed) {
        return SCRATCHTransformers.onlyWhenWithFallback(
                allowed,
                SCRATCHStateData.<List<VodAsset>>createWithError(CONTINUE_ENJOYING_FEATURE_DISABLED_ERROR, Collections.<VodAsset>emptyList())
        );
    }

    /**
     * Pulls every dependency from the factory. The master account comes from the session
     * configuration that includes a pending state, while the feature flag reads the plain session
     * configuration. The maximum item count is read as an int preference at construction, and the
     * refresh interval is a preference given in seconds.
     */
    public static ContinueEnjoyingRepository newInstance(SerializableStandIn<ContinueEnjoyingRepository> standIn,
                                                         ApplicationServiceFactory applicationServiceFactory,
                                                         Profiler profiler) {
        return new ContinueEnjoyingRepositoryImpl(
                applicationServiceFactory.providePlaybackSubscriptionService(),
                standIn,
                applicationServiceFactory.provideContinueEnjoyingConnector(),
                applicationServiceFactory.provideVodAssetDecorator(),
                applicationServiceFactory.provideSessionConfigurationWithPendingState()
                        .compose(SessionConfigurationTransformers.masterTvAccount()),
                applicationServiceFactory.provideSessionConfiguration()
                        .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.CONTINUE_ENJOYING)),
                applicationServiceFactory.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.CONTINUE_ENJOYING_MAX_ITEMS_TO_FETCH),
                DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.CONTINUE_ENJOYING_REFRESH_INTERVAL_IN_SECONDS, applicationServiceFactory.provideApplicationPreferences()),
                applicationServiceFactory.provideAlarmClock(),
                applicationServiceFactory.provideDispatchQueue(),
                applicationServiceFactory.provideDateProvider(),
                applicationServiceFactory.provideAllowNetworkOperation(),
                profiler,
                applicationServiceFactory.provideVodProvidersService().vodProviderCollection(),
                applicationServiceFactory.provideMobileApplicationStateService()
        );
    }

    /**
     * Returns the cached filtered observable for rootId, or builds and caches one. For example,
     * two calls with the same id return the same instance as long as it stays among the 20 cached
     * entries. The filtered stream drops consecutive equal lists and is shared.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssetsForRootId(final UniversalAssetId rootId) {
        synchronized (filteredByRootIdMap) {
            SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> result = filteredByRootIdMap.get(rootId);
            // On a cache miss the map and share are created inside the lock, so concurrent callers
            // for one id cannot create two pipelines.
            if (result == null) {
                result = continueEnjoyingVodAssets.map(new VodAssetFilterByRootId(rootId)).distinctUntilChanged().share();
                filteredByRootIdMap.put(rootId, result);
            }
            return result;
        }

    }

    /**
     * Same lookup-or-build pattern as vodAssetsForRootId, but filtering by series root id against
     * its own cache.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssetsForSeriesRootId(final UniversalAssetId seriesRootId) {
        synchronized (filteredBySeriesRootIdMap) {
            SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> result = filteredBySeriesRootIdMap.get(seriesRootId);
            if (result == null) {
                result = continueEnjoyingVodAssets.map(new VodAssetFilterBySeriesRootId(seriesRootId)).distinctUntilChanged().share();
                filteredBySeriesRootIdMap.put(seriesRootId, result);
            }
            return result;
        }
    }

    /**
     * The asset argument is not used. Finishing any asset triggers refreshIfNeeded, and the
     * returned promise is ignored.
     */
    @Override
    public void didFinishWatching(VodAsset vodAsset) {
        refreshIfNeeded();
    }

    /**
     * Starts the fetcher's update check and maps its outcome to no content. Whether a network
     * fetch actually happens is left to the fetcher.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> refreshIfNeeded() {
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(fetchAndRefreshContinueEnjoyingInBackgroundObservable.checkForUpdateInBackground()).map(SCRATCHMappers.toNoContent());
    }

    /**
     * Unlike refreshIfNeeded, asks the fetcher to invalidate its data before refreshing; the
     * outcome is mapped to no content.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> clearAndForceRefresh() {
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(fetchAndRefreshContinueEnjoyingInBackgroundObservable.invalidateDataAndRefresh()).map(SCRATCHMappers.toNoContent());
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets() {
        return continueEnjoyingVodAssets;
    }

    /**
     * Java serialization calls writeReplace and writes the returned standIn object in place of
     * this repository.
     */
    protected Object writeReplace() {
        return standIn;
    }

    /**
     * Fetcher subclass that supplies the connector call and resets to empty data on invalidation.
     * Its base class is given "ContinueEnjoying" as its name and DEFAULT_ETAG_DATA as its starting
     * data.
     */
    private static class RefreshContinueEnjoyingInBackgroundObservable extends RefreshUserDataInBackgroundObservable<ContinueEnjoyingSessionInfo, List<PersistedVodAsset>> {

        /**
         * An empty list with no ETag. This one shared instance serves both as the starting data
         * and as the value after invalidation.
         */
        private static final ETagData<List<PersistedVodAsset>> DEFAULT_ETAG_DATA = new NoETagData<>(Collections.<PersistedVodAsset>emptyList());
        private final ContinueEnjoyingConnector continueEnjoyingConnector;
        private final int maxItemsToFetch;

        RefreshContinueEnjoyingInBackgroundObservable(SCRATCHObservable<SCRATCHStateData<ContinueEnjoyingSessionInfo>> sessionInfoObservable, SCRATCHAlarmClock alarmClock,
                                                      SCRATCHErrorHandlingStrategy retryStrategy, SCRATCHDispatchQueue dispatchQueue, ContinueEnjoyingConnector continueEnjoyingConnector,
                                                      int maxItemsToFetch, ConfigurationValue<SCRATCHDuration> refreshInterval, float timeWindowFactor, DateProvider dateProvider,
                                                      SCRATCHObservable<Boolean> allowNetworkOperation, Profiler profiler) {
            super(sessionInfoObservable, refreshInterval, timeWindowFactor, alarmClock, retryStrategy, dispatchQueue, dateProvider, allowNetworkOperation, profiler, "ContinueEnjoying", DEFAULT_ETAG_DATA);
            this.continueEnjoyingConnector = continueEnjoyingConnector;
            this.maxItemsToFetch = maxItemsToFetch;
        }

        /**
         * Calls the connector with the session's four fields and maxItemsToFetch, and ties the
         * operation to the subscription manager passed in. Each fetched list is wrapped in
         * NoETagData, because the connector result carries no ETag.
         */
        @Override
        protected SCRATCHPromise<ETagData<List<PersistedVodAsset>>> createFetchDataOperation(ContinueEnjoyingSessionInfo sessionInfo, SCRATCHSubscriptionManager subscriptionManager) {
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(continueEnjoyingConnector.fetchContinueEnjoyingAssets(sessionInfo.tvAccountId(), sessionInfo.tvService(), sessionInfo.availableTvPlatforms(),
                    sessionInfo.vodProviderMap(), maxItemsToFetch), subscriptionManager)
                    .map(new SCRATCHFunction<List<PersistedVodAsset>, ETagData<List<PersistedVodAsset>>>() {
                        @Override
                        public ETagData<List<PersistedVodAsset>> apply(List<PersistedVodAsset> persistedVodAssets) {
                            return new NoETagData<>(persistedVodAssets);
                        }
                    });
        }

        @Override
        public void invalidateETagData() {
            // Writes the inherited field back to the empty default, so the next read sees no
            // assets until a fetch completes.
            currentETagData = DEFAULT_ETAG_DATA;
        }
    }

    /**
     * Keeps only assets whose root id equals rootId, preserving input order.
     */
    private static class VodAssetFilterByRootId extends SCRATCHStateDataMapper<List<VodAsset>, List<VodAsset>> {

        private final UniversalAssetId rootId;

        public VodAssetFilterByRootId(UniversalAssetId rootId) {
            this.rootId = rootId;
        }

        @Override
        protected List<VodAsset> applyForSuccess(List<VodAsset> vodAssets) {
            List<VodAsset> filteredVodAssets = new ArrayList<>();
            // A null input list yields an empty list rather than null.
            if (vodAssets != null) {
                for (VodAsset vodRelatedAsset : vodAssets) {
                    // A null rootId matches nothing. Because equals is called on rootId, assets
                    // whose own root id is null are simply excluded.
                    if (rootId != null && rootId.equals(vodRelatedAsset.getRootId())) {
                        filteredVodAssets.add(vodRelatedAsset);
                    }
                }
            }
            return filteredVodAssets;
        }
    }

    /**
     * Keeps only assets whose series root id equals seriesRootId, preserving input order. A null
     * input list yields an empty list.
     */
    private static class VodAssetFilterBySeriesRootId extends SCRATCHStateDataMapper<List<VodAsset>, List<VodAsset>> {

        private final UniversalAssetId seriesRootId;

        public VodAssetFilterBySeriesRootId(UniversalAssetId seriesRootId) {
            this.seriesRootId = seriesRootId;
        }

        @Override
        protected List<VodAsset> applyForSuccess(List<VodAsset> vodAssets) {
            List<VodAsset> filteredVodAssets = new ArrayList<>();
            if (vodAssets != null) {
                for (VodAsset vodAsset : vodAssets) {
                    if (seriesRootId.equals(vodAsset.getSeriesRootId())) {
                        filteredVodAssets.add(vodAsset);
                    }
                }
            }
            return filteredVodAssets;
        }
    }


    /**
     * Copies the account id, the service's key (not the service object), the service's available
     * platforms and the provider map into a new session info.
     */
    private static class TvAccountAsContinueEnjoyingSessionInfoMapper extends SCRATCHStateDataMapper<TvAccount, ContinueEnjoyingSessionInfo> {

        @Override
        protected ContinueEnjoyingSessionInfo applyForSuccess(TvAccount tvAccount) {
            return ContinueEnjoyingSessionInfoImpl.builder() //
                    .tvAccountId(tvAccount.getTvAccountId()) //
                    .tvService(tvAccount.getTvService().getKey()) //
                    .availableTvPlatforms(tvAccount.getTvService().getAvailableTvPlatforms()) //
                    .vodProviderMap(tvAccount.getVodProviderMap()) //
                    .build();
        }
    }

    /**
     * Builds the subscribed-only list from the latest decorated list, provider collection and
     * account. The three observable fields are used only as keys to read the matching latest
     * values.
     */
    private static class ToSubscribedVodAssets implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<VodAsset>>> {

        private final PlaybackSubscriptionService playbackSubscriptionService;
        private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets;
        private final SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviders;
        private final SCRATCHObservable<SCRATCHStateData<TvAccount>> masterTvAccount;

        private ToSubscribedVodAssets(PlaybackSubscriptionService playbackSubscriptionService, SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets,
                                      SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviders, SCRATCHObservable<SCRATCHStateData<TvAccount>> masterTvAccount) {
            this.playbackSubscriptionService = playbackSubscriptionService;
            this.vodAssets = vodAssets;
            this.vodProviders = vodProviders;
            this.masterTvAccount = masterTvAccount;
        }

        @Override
        public SCRATCHStateData<List<VodAsset>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<List<VodAsset>> latestvodAssets = latestValues.from(vodAssets);
            SCRATCHStateData<VodProviderCollection> latestVodProviders = latestValues.from(vodProviders);
            SCRATCHStateData<TvAccount> latestMasterTvAccount = latestValues.from(masterTvAccount);

            // Checks run in priority order: any pending input makes the whole result pending, even
            // if another input has an error.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(latestvodAssets, latestVodProviders, latestMasterTvAccount)) {
                return SCRATCHStateData.createPending();
            } else if (!SCRATCHStateDataUtils.anyStateDataHasErrors(latestvodAssets, latestVodProviders, latestMasterTvAccount)
                    && latestvodAssets.getData() != null && latestVodProviders.getData() != null && latestMasterTvAccount.getData() != null) {
                List<VodAsset> latestVodAssets = latestvodAssets.getData();
                VodProviderCollection currentVodProviders = latestVodProviders.getData();
                TvAccount tvAccount = latestMasterTvAccount.getData();
                return SCRATCHStateData.createSuccess(FilteredList.from(latestVodAssets, new SubscribedVodAssetsFilter(playbackSubscriptionService, tvAccount.getTvService(), currentVodProviders)));
            }
            // For example, with the assets and account in success but the providers in error, the
            // result carries the providers' error and null data.
            return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(latestvodAssets, latestVodProviders, latestMasterTvAccount), null);

        }

        /**
         * Keeps an asset when the playback subscription service reports it subscribed for the
         * account's TV service, given the current provider collection.
         */
        private static class SubscribedVodAssetsFilter implements ca.evtara.fiberemote.ticore.filters.Filter<VodAsset> {
            private final PlaybackSubscriptionService playbackSubscriptionService;
            private final TvService tvService;
            private final VodProviderCollection vodProviders;

            private SubscribedVodAssetsFilter(PlaybackSubscriptionService playbackSubscriptionService, TvService tvService, VodProviderCollection vodProviders) {
                this.playbackSubscriptionService = playbackSubscriptionService;
                this.tvService = tvService;
                this.vodProviders = vodProviders;
            }

            @Override
            public boolean passesFilter(VodAsset entity) {
                return playbackSubscriptionService.isSubscribedForTvService(entity, tvService, vodProviders);
            }
        }

    }

    /**
     * Receives only FOREGROUND events after the first one. The event value is ignored, and the
     * repository passed as context is asked to run refreshIfNeeded.
     */
    private static class MobileApplicationStateConsumer implements SCRATCHConsumer2<MobileApplicationState, ContinueEnjoyingRepositoryImpl> {
        @Override
        public void accept(MobileApplicationState event, ContinueEnjoyingRepositoryImpl context) {
            context.refreshIfNeeded();
        }
    }
}
