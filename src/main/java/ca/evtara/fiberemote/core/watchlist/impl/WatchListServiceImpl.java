/*
 * Keeps a VOD favorites list for one store type and lets callers add and remove entries
 * optimistically. A source of persisted favorites that refreshes in the background is decorated
 * into full assets and overlaid with pending local changes. The result is then gated so it shows
 * only while the favorites feature is on and, for the adult store, the adult session is unlocked.
 * That one shared list feeds both watchList and the id set behind isInWatchList. Add and remove
 * first edit the shared local-changes observable, then call the favorites connector for the active
 * account; they undo the local edit if the call fails and ask for a background refresh if it
 * succeeds.
 */
package ca.evtara.fiberemote.core.watchlist.impl;

import ca.evtara.fiberemote.core.DurationConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.analytics.AnalyticsContentFactory;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetDecorator;
import ca.evtara.fiberemote.core.vod.entity.VodAssetExcerpt;
import ca.evtara.fiberemote.core.watchlist.WatchListService;
import ca.evtara.fiberemote.core.watchlist.operation.AddVodFavoriteRequestBodyImpl;
import ca.evtara.fiberemote.core.watchlist.operation.VodFavoritesConnector;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.profiler.Profiler;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.event.function.SCRATCHSwitchMapStateDataMapper;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WatchListServiceImpl implements WatchListService {

    /**
     * Emitted by watchList in place of real data when favorites can't be shown; it carries an
     * empty list, so subscribers still receive a list together with the error.
     */
    private static final SCRATCHOperationError CANNOT_SHOW_CONTENT_ERROR = new SCRATCHError(0,
                    "Cannot show content. Feature.VOD_FAVORITE is disabled or adult session is locked");
    /**
     * Holds no state, so one instance serves every isInWatchList call.
     */
    private final IsVodAssetFavoriteMapper isVodAssetFavoriteMapper = new IsVodAssetFavoriteMapper();

    /**
     * Returned from writeReplace, so Java serialization writes this object instead of the service.
     */
    private final SerializableStandIn<WatchListService> standIn;
    private final VodFavoritesConnector vodFavoritesConnector;
    private final SCRATCHObservable<SCRATCHStateData<String>> activeTvAccountId;
    /**
     * Source of persisted favorites; it is also asked to check for updates after each successful
     * add or remove and on invalidateData.
     */
    private final VodFavoritesObservableWithBackgroundRefresh vodFavoritesObservableWithBackgroundRefresh;
    /**
     * Holds optimistic edits and is shared by two sides: the vodFavorites chain overlays these
     * edits, and the add and remove chains write them and undo them.
     */
    private final VodFavoritesLocalChanges.Observable localChangesObservable;
    private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodFavorites;
    /**
     * Set of asset ids of the current favorites, recomputed on each vodFavorites emission and
     * shared by every isInWatchList caller.
     */
    private final SCRATCHObservable<SCRATCHStateData<Set<String>>> vodFavoritesIds;

    private WatchListServiceImpl(SerializableStandIn<WatchListService> standIn,
                                 VodFavoritesConnector vodFavoritesConnector,
                                 VodAssetDecorator vodAssetDecorator,
                                 SCRATCHObservable<SCRATCHStateData<String>> activeTvAccountId,
                                 SCRATCHObservable<Boolean> isVodFavoritesEnabled,
                                 SCRATCHObservable<Boolean> canShowContent,
                                 VodFavoritesObservableWithBackgroundRefresh vodFavoritesObservableWithBackgroundRefresh) {
        this.standIn = standIn;
        this.vodFavoritesConnector = vodFavoritesConnector;
        this.activeTvAccountId = activeTvAccountId;
        this.vodFavoritesObservableWithBackgroundRefresh = vodFavoritesObservableWithBackgroundRefresh;
        this.localChangesObservable = new VodFavoritesLocalChanges.Observable();

        // True only while both inputs are true. For example, an adult store with the feature on
        // but the adult session locked gives false.
        final SCRATCHObservable<Boolean> canShowVodFavorites = new SCRATCHObservableCombinePair<>(isVodFavoritesEnabled, canShowContent)
                .map(Mappers.areBothTrue());

        // Order matters. Decoration turns persisted entries into VodAssets before the local
        // changes are overlaid, and gating comes last so that a hidden list replaces everything
        // with the error fallback. distinctUntilChanged drops repeated equal states, and share
        // lets every subscriber reuse this one chain.
        vodFavorites = vodFavoritesObservableWithBackgroundRefresh
                .compose(decorateVodAssets(vodAssetDecorator))
                .compose(new DecorateVodFavoritesLocalChangesTransformer(localChangesObservable))
                .compose(onlyWhen(canShowVodFavorites))
                .distinctUntilChanged()
                .share();

        vodFavoritesIds = vodFavorites.map(new AsVodAssetIdsMapper()).share();
    }

    /**
     * Watch list for the standard store, where content is always allowed, so only the
     * VOD_FAVORITES feature flag gates it.
     */
    public static WatchListService newInstance(SerializableStandIn<WatchListService> standIn,
                                               ApplicationServiceFactory applicationServiceFactory,
                                               Profiler profiler) {
        return newInstanceInternal(standIn, applicationServiceFactory, profiler, StoreType.STANDARD);
    }

    /**
     * Watch list for the adult store, which is also hidden while the parental control adult
     * session is locked.
     */
    public static WatchListService newAdultInstance(SerializableStandIn<WatchListService> standIn,
                                                    ApplicationServiceFactory applicationServiceFactory,
                                                    Profiler profiler) {
        return newInstanceInternal(standIn, applicationServiceFactory, profiler, StoreType.ADULT);
    }

    /**
     * Wires the service from factory-provided parts. storeType picks the local storage, the store
     * passed to the refresh source and the rule that gates content.
     */
    private static WatchListService newInstanceInternal(SerializableStandIn<WatchListService> standIn,
                                                        ApplicationServiceFactory applicationServiceFactory,
                                                        Profiler profiler,
                                                        StoreType storeType) {
        final SCRATCHObservable<SCRATCHStateData<String>> activeTvAccountId = applicationServiceFactory.provideMasterTvAccountId();
        // Plain session configuration, used only for the VOD_FAVORITES feature check in the
        // constructor call below.
        SCRATCHObservable<SessionConfiguration> smartCardSessionInfo = applicationServiceFactory.provideSessionConfiguration().map(SCRATCHMappers.<SessionConfiguration>upCast());
        // Session configuration that can be pending; on success each value becomes the account id
        // and PRE_ORDER flag that the refresh source needs.
        final SCRATCHObservable<SCRATCHStateData<VodFavoritesSessionInfo>> sessionInfo = applicationServiceFactory.provideSessionConfigurationWithPendingState()
                .map(SCRATCHMappers.mapSuccessWith(asSessionInfo()));
        // The refresh interval is read in seconds from preferences, and retries cover only server
        // errors, after the default delay. The MOCK_TVOD_EST_TO_PRE_ORDER preference is read once
        // here, so a later change to it doesn't reach this instance.
        final VodFavoritesObservableWithBackgroundRefresh vodFavoritesObservableWithBackgroundRefresh = new VodFavoritesObservableWithBackgroundRefresh(
                sessionInfo,
                applicationServiceFactory.provideAlarmClock(),
                applicationServiceFactory.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                applicationServiceFactory.provideVodFavoritesConnector(),
                DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.WATCHLIST_REFRESH_INTERVAL_SECONDS,
                        applicationServiceFactory.provideApplicationPreferences()),
                0.2f,
                applicationServiceFactory.provideDispatchQueue(),
                applicationServiceFactory.provideDateProvider(),
                applicationServiceFactory.provideAllowNetworkOperation(),
                VodFavoritesLocalStorageImpl.newInstance(applicationServiceFactory, storeType),
                profiler,
                storeType,
                applicationServiceFactory.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.MOCK_TVOD_EST_TO_PRE_ORDER));
        final SCRATCHObservable<Boolean> canShowContent = getCanShowContent(storeType, applicationServiceFactory.provideParentalControlService());
        return new WatchListServiceImpl(standIn,
                applicationServiceFactory.provideVodFavoritesConnector(),
                applicationServiceFactory.provideVodAssetDecorator(),
                activeTvAccountId,
                smartCardSessionInfo.compose(FeaturesConfigurationTransformers.<SessionConfiguration>isFeatureEnabled(Feature.VOD_FAVORITES)),
                canShowContent,
                vodFavoritesObservableWithBackgroundRefresh);
    }

    /**
     * Emits pending while either input is pending, merged errors while either has errors, and
     * otherwise whether the asset's id is among the favorite ids. For example, ids {a1, b2} and
     * asset b2 give success true. Repeated equal results are dropped.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isInWatchList(SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAssetStateDataObservable) {

        return new SCRATCHObservableCombinePair<>(vodAssetStateDataObservable, vodFavoritesIds)
                .map(isVodAssetFavoriteMapper)
                .distinctUntilChanged();
    }

    /**
     * Optimistic add: the asset joins the local changes before any network call, so watchList
     * shows it at once. The chain then switches to the active account id and turns it into an add
     * request for this asset. The promise settles with the first non-pending outcome; false also
     * removes the local entry again, and true asks the refresh source to check the server list.
     */
    @Override
    public SCRATCHPromise<Boolean> addToWatchList(final VodAsset vodAsset) {
        return addToLocalList(vodAsset, localChangesObservable)
                .doOnEvent(logAnalyticsEvent(FonseAnalyticsEventName.ADD_TO_WATCHLIST, vodAsset))
                .switchMap(Mappers.<SCRATCHNoContent, SCRATCHStateData<String>>switchTo(activeTvAccountId))
                .switchMap(toAddVodFavoriteOperation(vodFavoritesConnector, vodAsset))
                .filter(SCRATCHFilters.<SCRATCHNoContent>isNotPending())
                .map(SCRATCHMappers.<SCRATCHNoContent>isSuccess())
                .doOnEvent(removeFromLocalListIfOperationFailed(vodAsset, localChangesObservable))
                .doOnEvent(checkForUpdateIfOperationSucceeded(vodFavoritesObservableWithBackgroundRefresh))
                .convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    /**
     * Mirror of addToWatchList: the asset leaves the local changes first and is put back if the
     * remove call fails; success triggers a background refresh.
     */
    @Override
    public SCRATCHPromise<Boolean> removeFromWatchList(VodAsset vodAsset) {
        return removeFromLocalList(vodAsset, localChangesObservable)
                .doOnEvent(logAnalyticsEvent(FonseAnalyticsEventName.REMOVE_FROM_WATCHLIST, vodAsset))
                .switchMap(Mappers.<SCRATCHNoContent, SCRATCHStateData<String>>switchTo(activeTvAccountId))
                .switchMap(toRemoveVodFavoriteOperation(vodFavoritesConnector, vodAsset))
                .filter(SCRATCHFilters.<SCRATCHNoContent>isNotPending())
                .map(SCRATCHMappers.<SCRATCHNoContent>isSuccess())
                .doOnEvent(addToLocalListIfOperationFailed(vodAsset, localChangesObservable))
                .doOnEvent(checkForUpdateIfOperationSucceeded(vodFavoritesObservableWithBackgroundRefresh))
                .convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    /**
     * Leaves local changes alone and only asks the refresh source to check for new data.
     */
    @Override
    public void invalidateData() {
        vodFavoritesObservableWithBackgroundRefresh.checkForUpdateInBackground();
    }

    /**
     * Adult content is shown only while the adult session is not locked, and every other store
     * type, STANDARD included, is always allowed.
     */
    private static SCRATCHObservable<Boolean> getCanShowContent(final StoreType storeType,
                                                                final ParentalControlService parentalControlService) {
        switch (storeType) {
            case ADULT:
                return parentalControlService.isAdultSessionLockedObservable().map(Mappers.isFalse());
            case STANDARD:
            default:
                return SCRATCHObservables.justTrue();
        }
    }

    /**
     * Maps a successful session configuration to what the refresh source needs: the master TV
     * account id and whether PRE_ORDER is enabled.
     */
    private static SCRATCHFunction<SessionConfiguration, VodFavoritesSessionInfo> asSessionInfo() {
        return new SCRATCHFunction<SessionConfiguration, VodFavoritesSessionInfo>() {
            @Override
            public VodFavoritesSessionInfo apply(SessionConfiguration sessionConfiguration) {
                SessionConfiguration validSessionConfiguration = Validate.notNull(sessionConfiguration);
                return VodFavoritesSessionInfoImpl.builder()
                        .tvAccountId(validSessionConfiguration.getMasterTvAccount().getTvAccountId())
                        .isPreOrderFeatureEnabled(validSessionConfiguration.isFeatureEnabled(Feature.PRE_ORDER))
                        .build();
            }
        };
    }

    /**
     * While condition is false, this emits an error state that carries CANNOT_SHOW_CONTENT_ERROR
     * and an empty list in place of upstream values.
     */
    private static SCRATCHObservableTransformer<SCRATCHStateData<List<VodAsset>>, SCRATCHStateData<List<VodAsset>>> onlyWhen(final SCRATCHObservable<Boolean> condition) {
        return SCRATCHTransformers.onlyWhenWithFallback(condition, SCRATCHStateData.createWithError(CANNOT_SHOW_CONTENT_ERROR, Collections.<VodAsset>emptyList()));
    }

    /**
     * Hands the persisted favorites to the decorator, which expands them into full VodAssets, and
     * drops repeated equal results.
     */
    private static SCRATCHObservableTransformer<SCRATCHStateData<List<PersistedVodAsset>>, SCRATCHStateData<List<VodAsset>>> decorateVodAssets(final VodAssetDecorator vodAssetDecorator) {
        return new SCRATCHObservableTransformer<SCRATCHStateData<List<PersistedVodAsset>>, SCRATCHStateData<List<VodAsset>>>() {
            @Override
            public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> apply(SCRATCHObservable<SCRATCHStateData<List<PersistedVodAsset>>> vodFavorites) {
                return vodAssetDecorator.decorate(vodFavorites).distinctUntilChanged();
            }
        };
    }


    /**
     * Side effect on the single event of addToLocalList that records the asset as a local
     * favorite.
     */
    private static class AddToLocalListConsumer implements SCRATCHConsumer<SCRATCHNoContent> {
        private final VodAsset vodAsset;
        private final VodFavoritesLocalChanges.Observable localChangesObservable;

        AddToLocalListConsumer(VodAsset vodAsset, VodFavoritesLocalChanges.Observable localChangesObservable) {
            this.vodAsset = vodAsset;
            this.localChangesObservable = localChangesObservable;
        }

        @Override
        public void accept(SCRATCHNoContent noContent) {
            localChangesObservable.addToFavorites(vodAsset);
        }
    }

    /**
     * Side effect on the single event of removeFromLocalList that drops the asset from the local
     * favorites.
     */
    private static class RemoveFromLocalListConsumer implements SCRATCHConsumer<SCRATCHNoContent> {
        private final VodAsset vodAsset;
        private final VodFavoritesLocalChanges.Observable localChangesObservable;

        RemoveFromLocalListConsumer(VodAsset vodAsset, VodFavoritesLocalChanges.Observable localChangesObservable) {
            this.vodAsset = vodAsset;
            this.localChangesObservable = localChangesObservable;
        }

        @Override
        public void accept(SCRATCHNoContent noContent) {
            localChangesObservable.removeFavorites(vodAsset);
        }
    }


    /**
     * One-event observable that starts the add chain; the local add runs as that event passes,
     * before every downstream step.
     */
    private static SCRATCHObservable<SCRATCHNoContent> addToLocalList(final VodAsset vodAsset,
                                                                      final VodFavoritesLocalChanges.Observable localChangesObservable) {
        return SCRATCHObservables
                .justNoContent()
                .doOnEvent(new AddToLocalListConsumer(vodAsset, localChangesObservable));
    }

    /**
     * One-event observable that starts the remove chain, with the local removal applied as its
     * event passes.
     */
    private static SCRATCHObservable<SCRATCHNoContent> removeFromLocalList(final VodAsset vodAsset,
                                                                           final VodFavoritesLocalChanges.Observable localChangesObservable) {
        return SCRATCHObservables
                .justNoContent()
                .doOnEvent(new RemoveFromLocalListConsumer(vodAsset, localChangesObservable));
    }

    /**
     * Only the asset id is captured, read once here when the chain is built.
     */
    private static SCRATCHFunction<SCRATCHStateData<String>, SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>>> toAddVodFavoriteOperation(final VodFavoritesConnector vodFavoritesConnector,
                                                                                                                                               final VodAsset vodAsset) {
        return new ToAddVodFavoriteOperationMapper(vodFavoritesConnector, vodAsset.getAssetId());
    }

    private static SCRATCHFunction<SCRATCHStateData<String>, SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>>> toRemoveVodFavoriteOperation(final VodFavoritesConnector vodFavoritesConnector,
                                                                                                                                                  final VodAsset vodAsset) {
        return new ToRemoveVodFavoriteOperationMapper(vodFavoritesConnector, vodAsset.getAssetId());
    }

    /**
     * Used by the add chain to undo the optimistic add when the result is false.
     */
    private static SCRATCHConsumer<Boolean> removeFromLocalListIfOperationFailed(VodAsset vodAsset, VodFavoritesLocalChanges.Observable localChangesObservable) {
        return new RemoveFromLocalListIfAddOperationFailedConsumer(vodAsset, localChangesObservable);
    }

    /**
     * Used by the remove chain to restore the asset when the result is false.
     */
    private static SCRATCHConsumer<Boolean> addToLocalListIfOperationFailed(VodAsset vodAsset, VodFavoritesLocalChanges.Observable localChangesObservable) {
        return new AddToLocalListIfRemoveOperationFailedConsumer(vodAsset, localChangesObservable);
    }

    /**
     * Shared by both chains; it acts only on a true result.
     */
    private static SCRATCHConsumer<Boolean> checkForUpdateIfOperationSucceeded(final VodFavoritesObservableWithBackgroundRefresh vodFavoritesObservableWithBackgroundRefresh) {
        return new CheckForUpdateIfOperationSucceeded(vodFavoritesObservableWithBackgroundRefresh);
    }

    /**
     * Placed right after the local edit, so the event is logged before the server answers and
     * whatever the outcome.
     */
    private static SCRATCHConsumer<SCRATCHNoContent> logAnalyticsEvent(final AnalyticsEventName analyticsEventName, final VodAsset vodAsset) {
        return new LogAnalyticsEventConsumer<>(analyticsEventName, vodAsset);
    }

    /**
     * Turns a successful list into its set of asset ids, with duplicates collapsing; for example,
     * assets a1, a1, b2 give {a1, b2}. Other states go through the base mapper.
     */
    private static class AsVodAssetIdsMapper extends SCRATCHStateDataMapper<List<VodAsset>, Set<String>> {
        @Override
        protected Set<String> applyForSuccess(List<VodAsset> vodAssets) {
            Set<String> assetIds = new HashSet<>();
            for (PersistedVodAsset vodAsset : vodAssets) {
                assetIds.add(vodAsset.getAssetId());
            }
            return assetIds;
        }
    }

    /**
     * Pending is checked before errors, so if the asset is pending and the id set has an error,
     * the result is still pending.
     */
    private static class IsVodAssetFavoriteMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<VodAsset>, SCRATCHStateData<Set<String>>>, SCRATCHStateData<Boolean>> {
        @Override
        public SCRATCHStateData<Boolean> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<VodAsset>, SCRATCHStateData<Set<String>>> vodAssetStateDataSCRATCHStateDataPairValue) {
            SCRATCHStateData<VodAsset> vodAssetStateData = vodAssetStateDataSCRATCHStateDataPairValue.first();
            SCRATCHStateData<Set<String>> vodAssetIdsStateData = vodAssetStateDataSCRATCHStateDataPairValue.second();

            if (SCRATCHStateDataUtils.anyStateDataIsPending(vodAssetStateData, vodAssetIdsStateData)) {
                return SCRATCHStateData.createPending();
            } else if (SCRATCHStateDataUtils.anyStateDataHasErrors(vodAssetStateData, vodAssetIdsStateData)) {
                List<SCRATCHOperationError> errors = SCRATCHStateDataUtils.mergeStateDataErrors(vodAssetStateData, vodAssetIdsStateData);
                return SCRATCHStateData.createWithErrors(errors, false);
            } else {
                // Reached only when neither state is pending or in error, so both data values are
                // expected to be present.
                VodAssetExcerpt vodAsset = Validate.notNull(vodAssetStateData.getData());
                Set<String> favoriteIds = Validate.notNull(vodAssetIdsStateData.getData());
                return SCRATCHStateData.createSuccess(favoriteIds.contains(vodAsset.getAssetId()));
            }
        }
    }

    private static class RemoveFromLocalListIfAddOperationFailedConsumer implements SCRATCHConsumer<Boolean> {
        private final VodAsset vodAsset;
        private final VodFavoritesLocalChanges.Observable localChangesObservable;

        RemoveFromLocalListIfAddOperationFailedConsumer(final VodAsset vodAsset, final VodFavoritesLocalChanges.Observable localChangesObservable) {
            this.vodAsset = vodAsset;
            this.localChangesObservable = localChangesObservable;
        }

        @Override
        public void accept(Boolean operationSuccess) {
            if (!Validate.notNull(operationSuccess)) {
                localChangesObservable.removeFavorites(vodAsset);
            }
        }
    }

    private static class AddToLocalListIfRemoveOperationFailedConsumer implements SCRATCHConsumer<Boolean> {
        private final VodAsset vodAsset;
        private final VodFavoritesLocalChanges.Observable localChangesObservable;

        AddToLocalListIfRemoveOperationFailedConsumer(final VodAsset vodAsset, final VodFavoritesLocalChanges.Observable localChangesObservable) {
            this.vodAsset = vodAsset;
            this.localChangesObservable = localChangesObservable;
        }

        @Override
        public void accept(Boolean operationSuccess) {
            if (!Validate.notNull(operationSuccess)) {
                localChangesObservable.addToFavorites(vodAsset);
            }
        }
    }

    /**
     * Asks for a refresh only on success; failures rely on the local undo in the consumers above.
     */
    private static class CheckForUpdateIfOperationSucceeded implements SCRATCHConsumer<Boolean> {
        private final VodFavoritesObservableWithBackgroundRefresh vodFavoritesObservableWithBackgroundRefresh;

        CheckForUpdateIfOperationSucceeded(final VodFavoritesObservableWithBackgroundRefresh vodFavoritesObservableWithBackgroundRefresh) {
            this.vodFavoritesObservableWithBackgroundRefresh = vodFavoritesObservableWithBackgroundRefresh;
        }

        @Override
        public void accept(Boolean operationSuccess) {
            if (Validate.notNull(operationSuccess)) {
                vodFavoritesObservableWithBackgroundRefresh.checkForUpdateInBackground();
            }
        }
    }

    /**
     * Generic so it can follow any event type. The event value is ignored, and only the asset
     * given at construction is logged.
     */
    private static class LogAnalyticsEventConsumer<T> implements SCRATCHConsumer<T> {
        private final AnalyticsEventName analyticsEventName;
        private final VodAsset vodAsset;

        LogAnalyticsEventConsumer(final AnalyticsEventName analyticsEventName, final VodAsset vodAsset) {
            this.analyticsEventName = analyticsEventName;
            this.vodAsset = vodAsset;
        }

        @Override
        public void accept(T t) {
            FonseAnalyticsLog.event(analyticsEventName, AnalyticsContentFactory.createFrom(vodAsset));
        }
    }


    /**
     * Returns the same shared chain to every caller.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> watchList() {
        return vodFavorites;
    }

    /**
     * Java serialization hook: the standIn object is written instead of this service and its
     * observable chains.
     */
    protected Object writeReplace() {
        return standIn;
    }

    /**
     * Turns a successful account id into the add call. The connector operation is wrapped as
     * observable state data, so its pending and final states flow downstream to the isNotPending
     * filter.
     */
    private static class ToAddVodFavoriteOperationMapper extends SCRATCHSwitchMapStateDataMapper<String, SCRATCHNoContent> {
        private final VodFavoritesConnector vodFavoritesConnector;
        private final String vodAssetId;

        ToAddVodFavoriteOperationMapper(final VodFavoritesConnector vodFavoritesConnector, final String vodAssetId) {
            this.vodFavoritesConnector = vodFavoritesConnector;
            this.vodAssetId = vodAssetId;
        }

        @Override
        protected SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> processSuccess(String tvAccountId) {
            // The body carries only the asset id, and the account id is passed as a separate
            // argument.
            AddVodFavoriteRequestBodyImpl requestBody = AddVodFavoriteRequestBodyImpl.builder()
                    .assetId(vodAssetId)
                    .build();
            return SCRATCHOperationToObservableStateData.from(vodFavoritesConnector.addVodFavorite(tvAccountId, requestBody));
        }
    }

    /**
     * Works like the add mapper, except that the remove call takes the account id and the asset id
     * directly, with no request body.
     */
    private static class ToRemoveVodFavoriteOperationMapper extends SCRATCHSwitchMapStateDataMapper<String, SCRATCHNoContent> {
        private final VodFavoritesConnector vodFavoritesConnector;
        private final String vodAssetId;

        ToRemoveVodFavoriteOperationMapper(final VodFavoritesConnector vodFavoritesConnector, final String vodAssetId) {
            this.vodFavoritesConnector = vodFavoritesConnector;
            this.vodAssetId = vodAssetId;
        }

        @Override
        protected SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> processSuccess(String tvAccountId) {
            return SCRATCHOperationToObservableStateData.from(vodFavoritesConnector.removeVodFavorite(Validate.notNull(tvAccountId), vodAssetId));
        }
    }
}
