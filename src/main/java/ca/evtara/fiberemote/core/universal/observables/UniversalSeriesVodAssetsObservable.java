/*
 * Supplies the VOD assets of one season of a universal series, each paired with a display string
 * for its parental control rating, and refreshed in the background by the base class. A fetch
 * derives the merged TV account from the session configuration stream and asks the VOD v3
 * connector for the season's assets whenever that account changes. It then combines the result
 * with the parental control settings from ParentalControlService. The combined state stream
 * settles a promise whose list is wrapped as NoETagData and cached by the base class.
 */
package ca.evtara.fiberemote.core.universal.observables;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.movetoscratch.mapper.SCRATCHStateDataPairMapper;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlUtils;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.connector.VodV3Connector;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetImpl;
import ca.evtara.fiberemote.ticore.event.movetoscratch.FonsePromiseHelper;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UniversalSeriesVodAssetsObservable extends UniversalBaseObservableWithRefreshInBackground<ParentalControlSettingsConfiguration, List<VodAsset>>
{

    private final UniversalAssetId universalSeriesRootId;
    /**
     * Passed to the connector as given and fixed at construction, so one instance serves a single
     * season.
     */
    private final String seasonNumber;
    private final VodV3Connector vodV3Connector;
    private final ParentalControlService parentalControlService;
    /**
     * Source of the merged TV account used to scope each request.
     */
    private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration;
    /**
     * Empty-list default given to the base class and restored by invalidateETagData.
     */
    private static final ETagData<List<VodAsset>> DEFAULT_ETAG_DATA = new NoETagData<List<VodAsset>>(Collections.<VodAsset>emptyList());
    private static final VodAssetsAsETagData vodAssetsAsETagData = new VodAssetsAsETagData();

    public UniversalSeriesVodAssetsObservable(SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> activeParentalControlBundle,
                                              SCRATCHAlarmClock alarmClock,
                                              SCRATCHErrorHandlingStrategy errorHandlingStrategy,
                                              SCRATCHDispatchQueue notificationQueue,
                                              SCRATCHDateProvider dateProvider,
                                              SCRATCHObservable<Boolean> appForegroundState,
                                              Profiler profiler,
                                              UniversalAssetId universalSeriesRootId,
                                              String seasonNumber,
                                              VodV3Connector vodV3Connector,
                                              ParentalControlService parentalControlService,
                                              SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration,
                                              ConfigurationValue<SCRATCHDuration> refreshInterval)
    {
        // The parental control stream becomes the base class's session data, but
        // createFetchDataOperation does not read the bundle it receives and takes ratings from
        // parentalControlService instead.
        super(activeParentalControlBundle, alarmClock, errorHandlingStrategy, notificationQueue, dateProvider, appForegroundState, profiler, "UniversalSeriesVodAssets", DEFAULT_ETAG_DATA, refreshInterval);
        this.universalSeriesRootId = universalSeriesRootId;
        this.seasonNumber = seasonNumber;
        this.vodV3Connector = vodV3Connector;
        this.parentalControlService = parentalControlService;
        this.sessionConfiguration = sessionConfiguration;
    }

    @Override
    protected SCRATCHPromise<ETagData<List<VodAsset>>> createFetchDataOperation(ParentalControlSettingsConfiguration bundle, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Stamped before the account or the request resolves, so the cache expires relative to the
        // start of the fetch, and the stamp advances even if the request fails.
        this.lastFetchDate = SCRATCHOptional.ofNullable(dateProvider.now());
        // The mergedTvAccount transformer extracts the merged account state. distinctUntilChanged
        // keeps an identical state from issuing a new request, and switchMap discards the earlier
        // account's asset stream when a new one arrives. The result goes to promiseFromNonPending
        // with a ten-second duration.
        return sessionConfiguration
                .compose(SessionConfigurationTransformers.<SessionConfiguration> mergedTvAccount())
                .distinctUntilChanged()
                .switchMap(new MergedTvAccountToVodSeriesAssetsMapper(vodV3Connector, universalSeriesRootId, parentalControlService, seasonNumber))
                .convert(FonsePromiseHelper.<List<VodAsset>> promiseFromNonPending(SCRATCHDuration.ofSeconds(10L)))
                .onSuccessReturn(vodAssetsAsETagData);
    }

    /**
     * Wraps the final asset list in NoETagData inside an already resolved promise. It holds no
     * state, so one shared instance is used.
     */
    private static class VodAssetsAsETagData implements SCRATCHFunction<List<VodAsset>, SCRATCHPromise<ETagData<List<VodAsset>>>>
    {
        @Override
        public SCRATCHPromise<ETagData<List<VodAsset>>> apply(List<VodAsset> data)
        {
            return SCRATCHPromise.resolved(new NoETagData<List<VodAsset>>(data));
        }
    }

    /**
     * Turns one merged account state into a state stream of rated assets for the configured
     * season.
     */
    private static class MergedTvAccountToVodSeriesAssetsMapper implements SCRATCHFunction<SCRATCHStateData<MergedTvAccount>, SCRATCHObservable<SCRATCHStateData<List<VodAsset>>>>
    {
        private final VodV3Connector vodV3Connector;
        private final UniversalAssetId universalAssetId;
        private final ParentalControlService parentalControlService;
        private final String seasonNumber;

        MergedTvAccountToVodSeriesAssetsMapper(VodV3Connector vodV3Connector, UniversalAssetId universalAssetId, ParentalControlService parentalControlService, String seasonNumber)
        {
            this.vodV3Connector = vodV3Connector;
            this.universalAssetId = universalAssetId;
            this.parentalControlService = parentalControlService;
            this.seasonNumber = seasonNumber;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> apply(SCRATCHStateData<MergedTvAccount> input)
        {
            // Pending is checked before errors, and any other state is treated as carrying an
            // account, so getNonNullData is reached only after both checks fail.
            if (input.isPending())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<List<VodAsset>>createPending());
            }
            else if (input.hasErrors())
            {
                // Errors are forwarded with an empty asset list as their data, and no request is
                // made.
                return SCRATCHObservables.just(SCRATCHStateData.<List<VodAsset>>createWithErrors(input.getErrors(), Collections.<VodAsset>emptyList()));
            }

            final MergedTvAccount mergedTvAccount = input.getNonNullData();
            // A request is issued for every account state that is neither pending nor in error and
            // reaches the mapper. The season number and the account's services and VOD provider
            // maps scope it.
            final SCRATCHPromise<List<PersistedVodAsset>> vodAssetsBySeason = vodV3Connector.assetsBySeason(universalAssetId.getSupplier(),
                                                                                                            universalAssetId.getSupplierId(),
                                                                                                            seasonNumber,
                                                                                                            UriBuilderHelper.getMergedTvServicesParameter(mergedTvAccount),
                                                                                                            UriBuilderHelper.getMergedVodProviderMapsParameter(mergedTvAccount));
            // The asset request and the parental control settings from the service are paired as
            // state data. The pair mapper below builds rating strings from whichever settings the
            // service supplies.
            return new SCRATCHObservableCombinePair<SCRATCHStateData<List<PersistedVodAsset>>, SCRATCHStateData<ParentalControlSettingsConfiguration>>(
                        FonsePromiseHelper.promiseToScratchStateData(vodAssetsBySeason, Collections.<PersistedVodAsset>emptyList()),
                        parentalControlService.parentalControlSettings()
                    )
                    .map(new PersistedVodAssetsAndParentalControlBundleStateDataMapper());
        }

        /**
         * Builds the final VodAsset list from the asset list and the parental control settings of
         * a state-data pair.
         */
        private static class PersistedVodAssetsAndParentalControlBundleStateDataMapper extends SCRATCHStateDataPairMapper<List<PersistedVodAsset>, ParentalControlSettingsConfiguration, List<VodAsset>>
        {
            @Override
            protected List<VodAsset> apply(List<PersistedVodAsset> model, ParentalControlSettingsConfiguration bundle)
            {
                // Sized to the input so the list never resizes, and an empty input gives an empty
                // list.
                final List<VodAsset> vodAssets = new ArrayList<VodAsset>(model.size());
                for (PersistedVodAsset persistedVodAsset : model)
                {
                    // Each asset's rating identifier is turned into a display string using the
                    // parental control bundle from the current settings.
                    final String rating = ParentalControlUtils.getDisplayStringForRatingIdentifier(bundle.getParentalControlBundle(), persistedVodAsset.getRatingIdentifier());
                    // The fetched order is kept, with one VodAsset per persisted asset.
                    vodAssets.add(new VodAssetImpl(persistedVodAsset, rating));
                }
                // Returned as an unmodifiable view, so holders of the cached list cannot change it
                // through this reference.
                return Collections.unmodifiableList(vodAssets);
            }
        }
    }
}
