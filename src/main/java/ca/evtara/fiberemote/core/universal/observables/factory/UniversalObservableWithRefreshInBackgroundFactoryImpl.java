/*
 * Builds the observables declared by the factory interface, creating a new instance on each call
 * with no caching, so two calls with the same asset id give two independent observables. The
 * constructor only stores its fifteen dependencies. Every method hands the same alarm clock, error
 * handling strategy, dispatch queue, date provider, network permission observable, profiler and
 * refresh interval to the observable it creates. The methods differ in the connector they pass and
 * in the first argument, an upstream observable: parental control settings, a fixed success,
 * combined account info, or the session configuration reduced to its merged TV account.
 */
package ca.evtara.fiberemote.core.universal.observables.factory;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v4.EpgV4Connector;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.universal.UniversalSeriesProgramSchedulesObservableWithBackgroundRefresh;
import ca.evtara.fiberemote.core.universal.UniversalSingleAssetProgramSchedulesObservableWithBackgroundRefresh;
import ca.evtara.fiberemote.core.universal.connector.VodV4Connector;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.observables.UniversalLiveSeriesInfoObservable;
import ca.evtara.fiberemote.core.universal.observables.UniversalSeriesInfoObservable;
import ca.evtara.fiberemote.core.universal.observables.UniversalSeriesVodAssetsObservable;
import ca.evtara.fiberemote.core.universal.observables.UniversalSingleAssetPersistedVodAssetsObservable;
import ca.evtara.fiberemote.core.vod.connector.VodV3Connector;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;
import ca.evtara.fiberemote.ticore.TiMappers;
import ca.evtara.fiberemote.ticore.profiler.Profiler;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.List;

public class UniversalObservableWithRefreshInBackgroundFactoryImpl implements UniversalObservableWithRefreshInBackgroundFactory {
    /**
     * No argument is checked here; each is kept as given for the lifetime of the factory and
     * shared by all observables it builds.
     */
    public UniversalObservableWithRefreshInBackgroundFactoryImpl(SCRATCHAlarmClock alarmClock,
                                                                 SCRATCHErrorHandlingStrategy errorHandlingStrategy,
                                                                 SCRATCHDispatchQueue dispatchQueue,
                                                                 SCRATCHDateProvider dateProvider,
                                                                 SCRATCHObservable<Boolean> allowNetworkOperations,
                                                                 Profiler profiler,
                                                                 VodV3Connector vodV3Connector,
                                                                 VodV4Connector vodV4Connector,
                                                                 EpgV3Connector epgV3Connector,
                                                                 EpgV4Connector epgV4Connector,
                                                                 AuthenticationService authenticationService,
                                                                 ParentalControlService parentalControlService,
                                                                 SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration,
                                                                 ConfigurationValue<SCRATCHDuration> refreshInterval,
                                                                 CoreBoolean isPreOrderMockData) {
        this.alarmClock = alarmClock;
        this.errorHandlingStrategy = errorHandlingStrategy;
        this.dispatchQueue = dispatchQueue;
        this.dateProvider = dateProvider;
        this.allowNetworkOperation = allowNetworkOperations;
        this.profiler = profiler;
        this.vodV3Connector = vodV3Connector;
        this.vodV4Connector = vodV4Connector;
        this.epgV3Connector = epgV3Connector;
        this.epgV4Connector = epgV4Connector;
        this.authenticationService = authenticationService;
        this.parentalControlService = parentalControlService;
        this.sessionConfiguration = sessionConfiguration;
        this.refreshInterval = refreshInterval;
        this.isPreOrderMockData = isPreOrderMockData;
    }

    private final SCRATCHAlarmClock alarmClock;
    private final SCRATCHErrorHandlingStrategy errorHandlingStrategy;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final SCRATCHDateProvider dateProvider;
    /**
     * The field name is singular although the constructor parameter is plural; it is passed
     * unchanged to all six built observables.
     */
    private final SCRATCHObservable<Boolean> allowNetworkOperation;
    private final Profiler profiler;
    private final VodV3Connector vodV3Connector;
    private final VodV4Connector vodV4Connector;
    private final EpgV3Connector epgV3Connector;
    private final EpgV4Connector epgV4Connector;
    private final AuthenticationService authenticationService;
    /**
     * Used in two ways: its parental control settings observable feeds the two VOD asset methods
     * and the live series info method, and the series VOD assets observable also receives the
     * service itself.
     */
    private final ParentalControlService parentalControlService;
    /**
     * Passed as is to the two VOD asset observables, and composed with the merged TV account
     * transformer for series info and both program schedule observables.
     */
    private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration;
    /**
     * One refresh interval setting is passed to every observable this factory creates; none gets
     * its own.
     */
    private final ConfigurationValue<SCRATCHDuration> refreshInterval;
    /**
     * Only the persisted VOD assets observable receives this flag.
     */
    private final CoreBoolean isPreOrderMockData;


    @Override
    public SCRATCHObservable<SCRATCHStateData<List<PersistedVodAsset>>> createSingleAssetPersistedVodAssetsObservable(UniversalAssetId universalAssetId, StoreType storeType) {
        // Uses the V4 VOD connector and the session configuration as is. Parental control settings
        // are read from the service on each call and given as the first argument, and the store
        // type and pre-order mock flag come last.
        return new UniversalSingleAssetPersistedVodAssetsObservable(parentalControlService.parentalControlSettings(), alarmClock, errorHandlingStrategy, dispatchQueue, dateProvider, allowNetworkOperation, profiler, universalAssetId, vodV4Connector, sessionConfiguration, refreshInterval, storeType, isPreOrderMockData);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> createSeriesVodAssetsObservable(UniversalAssetId universalAssetId, String seasonNumber) {
        // Unlike the persisted variant, this uses the V3 VOD connector, adds the season number,
        // and passes the parental control service alongside its settings observable.
        return new UniversalSeriesVodAssetsObservable(parentalControlService.parentalControlSettings(), alarmClock, errorHandlingStrategy, dispatchQueue, dateProvider, allowNetworkOperation, profiler, universalAssetId, seasonNumber, vodV3Connector, parentalControlService, sessionConfiguration, refreshInterval);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> createSeriesInfoObservable(UniversalAssetId universalAssetId) {
        // The first argument is built from a constant success state holding the shared no-content
        // value, so unlike the VOD asset observables this one is not given parental control
        // settings.
        SCRATCHStateData<SCRATCHNoContent> scratchStateDataSuccess = SCRATCHStateData.createSuccess(SCRATCHNoContent.sharedInstance());
        // Pairs the V4 VOD connector with the session configuration reduced by the merged TV
        // account transformer; each call composes a new derived observable from the shared session
        // configuration.
        return new UniversalSeriesInfoObservable(SCRATCHObservables.just(scratchStateDataSuccess), alarmClock, errorHandlingStrategy, dispatchQueue, dateProvider, allowNetworkOperation, profiler, universalAssetId, vodV4Connector, sessionConfiguration.compose(SessionConfigurationTransformers.mergedTvAccount()), refreshInterval);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<LiveSeriesInfo>>> createLiveSeriesInfoObservable(UniversalAssetId universalAssetId) {
        // Active TV account info and parental control settings are combined into a pair. The first
        // mapping keeps only the account info and the second wraps it as a success state. This
        // upstream goes with the V4 EPG connector and no session configuration.
        return new UniversalLiveSeriesInfoObservable(
                new SCRATCHObservableCombinePair<>(authenticationService.currentActiveTvAccountInfo(), parentalControlService.parentalControlSettings())
                        .map(Mappers.firstValueOfPairValue())
                        .map(TiMappers.asSuccessStateData()),
                alarmClock,
                errorHandlingStrategy,
                dispatchQueue,
                dateProvider,
                allowNetworkOperation,
                profiler,
                universalAssetId,
                epgV4Connector,
                refreshInterval);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<ProgramSchedule>>> createSingleAssetLiveProgramScheduleObservable(UniversalAssetId universalAssetId) {
        // Uses the V3 EPG connector with the merged TV account session configuration. The asset id
        // comes before the connector and the profiler after it, an argument order unlike that of
        // the VOD observables.
        return new UniversalSingleAssetProgramSchedulesObservableWithBackgroundRefresh(
                sessionConfiguration.compose(SessionConfigurationTransformers.mergedTvAccount()),
                alarmClock,
                errorHandlingStrategy,
                dispatchQueue,
                dateProvider,
                allowNetworkOperation,
                universalAssetId,
                epgV3Connector,
                profiler,
                refreshInterval);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<ProgramSchedule>>> createSeriesLiveProgramScheduleObservable(UniversalAssetId universalAssetId) {
        // Receives exactly the same arguments as the single asset schedule method; only the class
        // of the observable built differs.
        return new UniversalSeriesProgramSchedulesObservableWithBackgroundRefresh(
                sessionConfiguration.compose(SessionConfigurationTransformers.mergedTvAccount()),
                alarmClock,
                errorHandlingStrategy,
                dispatchQueue,
                dateProvider,
                allowNetworkOperation,
                universalAssetId,
                epgV3Connector,
                profiler,
                refreshInterval);
    }
}
