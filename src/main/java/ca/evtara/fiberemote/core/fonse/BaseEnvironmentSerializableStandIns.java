/*
 * Collects, as static nested classes, SerializableStandIn subclasses whose doReadResolve each
 * fetches one shared object from EnvironmentFactory.currentEnvironment. None of the nested classes
 * declares fields, so what comes back is whatever the environment current at call time supplies,
 * not data saved with the object. Thirty-seven of them call one provide method directly, while
 * TransactionServiceSSI and WatchListServiceSSI instead fetch a provider and call get(false) on
 * it. Five subclasses share the SCRATCHClock type and differ only in which clock provider they
 * call, so the subclass, not the type, picks the clock. Adding another service means a new
 * subclass whose doReadResolve calls the matching provide method.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.analytics.InspectableAnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.storage.ProgramDetailStorageOperationFactory;
import ca.evtara.fiberemote.core.audio.AudioSurroundService;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonsFactory;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaDataOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DeviceSpaceUsageService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.CanAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetMetaInfoStorage;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parser.ExpressionMappingsProvider;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.section.SectionService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.stb.TuningService;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchService;
import ca.evtara.fiberemote.core.watchlist.WatchListService;

import com.dralanor.scratch.core.clock.SCRATCHClock;

/**
 * Stand-ins serialized in place of the environment's shared services. Each one resolves, on
 * deserialization, to the service of the same kind held by the current environment.
 */
final class BaseEnvironmentSerializableStandIns
{
    /**
     * Private and empty so the outer class is never instantiated; it only serves as a namespace
     * for the nested subclasses below.
     */
    private BaseEnvironmentSerializableStandIns()
    {
    }

    /**
     * Resolves to the ApplicationPreferences the current environment provides, fetched fresh on
     * each doReadResolve call.
     */
    static class ApplicationPreferencesSSI extends SerializableStandIn<ApplicationPreferences>
    {
        @Override
        protected ApplicationPreferences doReadResolve()
        {
            // If currentEnvironment is null at this point the dereference throws
            // NullPointerException, and the same holds for every doReadResolve below.
            return EnvironmentFactory.currentEnvironment.provideApplicationPreferences();
        }
    }

    /**
     * Returns the current environment's ArtworkService, looked up at the moment doReadResolve
     * runs.
     */
    static class ArtworkServiceSSI extends SerializableStandIn<ArtworkService>
    {
        @Override
        protected ArtworkService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideArtworkService();
        }
    }

    /**
     * Yields the AudioSurroundService of the environment current at call time.
     */
    static class AudioSurroundServiceSSI extends SerializableStandIn<AudioSurroundService>
    {
        @Override
        protected AudioSurroundService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideAudioSurroundService();
        }
    }

    /**
     * ControllerFactory needs no import because it sits in this same package; resolution goes
     * through provideControllerFactory on the current environment.
     */
    static class ControllerFactorySSI extends SerializableStandIn<ControllerFactory>
    {
        @Override
        protected ControllerFactory doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideControllerFactory();
        }
    }

    /**
     * First of five subclasses typed SCRATCHClock; since the type alone cannot tell the clocks
     * apart, the subclass chosen when serializing decides which provider runs, here
     * provideMediaPlayerClock.
     */
    static class MediaPlayerClockSSI extends SerializableStandIn<SCRATCHClock>
    {
        @Override
        protected SCRATCHClock doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideMediaPlayerClock();
        }
    }

    /**
     * Same SCRATCHClock type as the other clock subclasses but resolved through
     * provideForegroundAndBackgroundInteractiveClock, so using the wrong subclass would silently
     * hand back a different clock.
     */
    static class ForegroundAndBackgroundInteractiveClockSSI extends SerializableStandIn<SCRATCHClock>
    {
        @Override
        protected SCRATCHClock doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideForegroundAndBackgroundInteractiveClock();
        }
    }

    /**
     * Resolves the SCRATCHClock from provideDeviceTimeClock rather than from any of the other
     * clock providers.
     */
    static class DeviceTimeClockSSI extends SerializableStandIn<SCRATCHClock>
    {
        @Override
        protected SCRATCHClock doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideDeviceTimeClock();
        }
    }

    /**
     * Resolves the SCRATCHClock from provideServerTimeClock; keep it distinct from
     * DeviceTimeClockSSI, which reaches a different provider.
     */
    static class ServerTimeClockSSI extends SerializableStandIn<SCRATCHClock>
    {
        @Override
        protected SCRATCHClock doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideServerTimeClock();
        }
    }

    /**
     * Resolves the SCRATCHClock from provideMediaPlayerServerTimeClock, the fifth clock variant in
     * this class.
     */
    static class MediaPlayerServerTimeClockSSI extends SerializableStandIn<SCRATCHClock>
    {
        @Override
        protected SCRATCHClock doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideMediaPlayerServerTimeClock();
        }
    }

    /**
     * Returns the DownloadAssetMetaInfoStorage supplied by the current environment.
     */
    static class DownloadAssetMetaInfoStorageSSI extends SerializableStandIn<DownloadAssetMetaInfoStorage>
    {
        @Override
        protected DownloadAssetMetaInfoStorage doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideDownloadAssetMetaInfoStorage();
        }
    }

    /**
     * Typed by the general TuningService interface, yet always reached through
     * provideHandheldTuningService on the current environment.
     */
    static class HandheldTuningServiceSSI extends SerializableStandIn<TuningService>
    {
        @Override
        protected TuningService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideHandheldTuningService();
        }
    }

    /**
     * Resolves to the current environment's SectionService at the time of the call.
     */
    static class SectionServiceSSI extends SerializableStandIn<SectionService>
    {
        @Override
        protected SectionService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideSectionService();
        }
    }

    /**
     * Subclass name and provider differ: it is called AnalyticsLoggingServiceSSI but calls
     * provideAnalyticsService and is typed InspectableAnalyticsService.
     */
    static class AnalyticsLoggingServiceSSI extends SerializableStandIn<InspectableAnalyticsService>
    {
        @Override
        protected InspectableAnalyticsService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideAnalyticsService();
        }
    }

    /**
     * Typed ProgramDetailStorageOperationFactory and resolved via provideProgramDetailStorage;
     * renaming either side means updating this pairing.
     */
    static class ProgramDetailStorageSSI extends SerializableStandIn<ProgramDetailStorageOperationFactory>
    {
        @Override
        protected ProgramDetailStorageOperationFactory doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideProgramDetailStorage();
        }
    }

    /**
     * Returns the DownloadAssetMetaDataOperationFactory held by the current environment.
     */
    static class DownloadAssetMetaDataOperationFactorySSI extends SerializableStandIn<DownloadAssetMetaDataOperationFactory>
    {
        @Override
        protected DownloadAssetMetaDataOperationFactory doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideDownloadAssetMetaDataOperationFactory();
        }
    }

    /**
     * Resolves to the current environment's DeviceSpaceUsageService.
     */
    static class DeviceSpaceUsageServiceSSI extends SerializableStandIn<DeviceSpaceUsageService>
    {
        @Override
        protected DeviceSpaceUsageService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideDeviceSpaceUsageService();
        }
    }

    /**
     * Resolves to the DownloadEventsReporter the current environment provides.
     */
    static class DownloadEventsReporterSSI extends SerializableStandIn<DownloadEventsReporter>
    {
        @Override
        protected DownloadEventsReporter doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideDownloadEventsReporter();
        }
    }

    /**
     * Returns the ProgramDetailService from the current environment, a different object from the
     * storage factory resolved by ProgramDetailStorageSSI.
     */
    static class ProgramDetailServiceSSI extends SerializableStandIn<ProgramDetailService>
    {
        @Override
        protected ProgramDetailService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideProgramDetailService();
        }
    }

    /**
     * Resolves to the current environment's PpvService.
     */
    static class PpvServiceSSI extends SerializableStandIn<PpvService>
    {
        @Override
        protected PpvService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.providePpvService();
        }
    }

    /**
     * Unlike most subclasses here, this one goes through provideTransactionServiceProvider and
     * then calls get on the returned provider.
     */
    static class TransactionServiceSSI extends SerializableStandIn<TransactionService>
    {
        @Override
        protected TransactionService doReadResolve()
        {
            // The argument is fixed at false, so every resolution asks the provider the same way;
            // what the flag selects is decided inside the provider's get.
            return EnvironmentFactory.currentEnvironment.provideTransactionServiceProvider().get(false);
        }
    }

    /**
     * Calls provideFavoritesService, plural, while the subclass and type names are singular; match
     * that spelling when editing.
     */
    static class FavoriteServiceSSI extends SerializableStandIn<FavoriteService>
    {
        @Override
        protected FavoriteService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideFavoritesService();
        }
    }

    /**
     * Typed FilteredEpgChannelService and resolved via provideEpgChannelService on the current
     * environment.
     */
    static class EpgChannelServiceSSI extends SerializableStandIn<FilteredEpgChannelService>
    {
        @Override
        protected FilteredEpgChannelService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideEpgChannelService();
        }
    }

    /**
     * Resolves to the current environment's RecentlyWatchedService.
     */
    static class RecentlyWatchedServiceSSI extends SerializableStandIn<RecentlyWatchedService>
    {
        @Override
        protected RecentlyWatchedService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideRecentlyWatchedService();
        }
    }

    /**
     * Returns the ContinueEnjoyingRepository the current environment provides.
     */
    static class ContinueEnjoyingRepositorySSI extends SerializableStandIn<ContinueEnjoyingRepository>
    {
        @Override
        protected ContinueEnjoyingRepository doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideContinueEnjoyingRepository();
        }
    }

    /**
     * Resolves to the current environment's ReceiversService.
     */
    static class ReceiversServiceSSI extends SerializableStandIn<ReceiversService>
    {
        @Override
        protected ReceiversService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideReceiversService();
        }
    }

    /**
     * Resolves to the current environment's PvrService.
     */
    static class PvrServiceSSI extends SerializableStandIn<PvrService>
    {
        @Override
        protected PvrService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.providePvrService();
        }
    }

    /**
     * Returns the LocalNotificationService, a different type from the LocalNotificationFactory
     * resolved by its own subclass elsewhere in this package.
     */
    static class LocalNotificationServiceSSI extends SerializableStandIn<LocalNotificationService>
    {
        @Override
        protected LocalNotificationService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideLocalNotificationService();
        }
    }

    /**
     * Typed by the CanAddToQueueStrategy interface, while the provider called is
     * provideCanAddToQueueCompositeStrategy.
     */
    static class CanAddToQueueCompositeStrategySSI extends SerializableStandIn<CanAddToQueueStrategy>
    {
        @Override
        protected CanAddToQueueStrategy doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideCanAddToQueueCompositeStrategy();
        }
    }

    /**
     * Resolves to the DownloadAssetService of the current environment.
     */
    static class DownloadAssetServiceSSI extends SerializableStandIn<DownloadAssetService>
    {
        @Override
        protected DownloadAssetService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideDownloadAssetService();
        }
    }

    /**
     * Returns the current environment's VodProvidersService.
     */
    static class VodProvidersServiceSSI extends SerializableStandIn<VodProvidersService>
    {
        @Override
        protected VodProvidersService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideVodProvidersService();
        }
    }

    /**
     * Typed ExpressionMappingsProvider, though resolved through provideExpressionMappingsService.
     */
    static class ExpressionMappingsServiceSSI extends SerializableStandIn<ExpressionMappingsProvider>
    {
        @Override
        protected ExpressionMappingsProvider doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideExpressionMappingsService();
        }
    }

    /**
     * Second subclass that goes through a provider: it takes provideWatchListServiceProvider and
     * calls get(false), mirroring TransactionServiceSSI, so a change to one flag is worth checking
     * against the other.
     */
    static class WatchListServiceSSI extends SerializableStandIn<WatchListService>
    {
        @Override
        protected WatchListService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideWatchListServiceProvider().get(false);
        }
    }

    /**
     * Resolves to the current environment's WatchableDeviceService.
     */
    static class WatchableDeviceServiceSSI extends SerializableStandIn<WatchableDeviceService>
    {
        @Override
        protected WatchableDeviceService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideWatchableDeviceService();
        }
    }

    /**
     * Returns the WatchOnService supplied by the current environment.
     */
    static class WatchOnServiceSSI extends SerializableStandIn<WatchOnService>
    {
        @Override
        protected WatchOnService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideWatchOnService();
        }
    }

    /**
     * Resolves to the current environment's TrendingService.
     */
    static class TrendingServiceSSI extends SerializableStandIn<TrendingService>
    {
        @Override
        protected TrendingService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideTrendingService();
        }
    }

    /**
     * Returns the CardService of the current environment.
     */
    static class CardServiceSSI extends SerializableStandIn<CardService>
    {
        @Override
        protected CardService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideCardService();
        }
    }

    /**
     * Resolves to the current environment's VoiceSearchService.
     */
    static class VoiceSearchServiceSSI extends SerializableStandIn<VoiceSearchService>
    {
        @Override
        protected VoiceSearchService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideVoiceSearchService();
        }
    }

    /**
     * Returns the ParentalControlService held by the current environment.
     */
    static class ParentalControlServiceSSI extends SerializableStandIn<ParentalControlService>
    {
        @Override
        protected ParentalControlService doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideParentalControlService();
        }
    }

    /**
     * Last subclass; resolves to the RecordingCardButtonsFactory the current environment provides.
     */
    static class RecordingCardButtonsFactorySSI extends SerializableStandIn<RecordingCardButtonsFactory>
    {
        @Override
        protected RecordingCardButtonsFactory doReadResolve()
        {
            return EnvironmentFactory.currentEnvironment.provideRecordingCardButtonsFactory();
        }
    }
}
