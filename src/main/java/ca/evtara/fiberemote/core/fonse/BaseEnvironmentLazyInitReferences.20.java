package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.DeviceSpecification;
import ca.evtara.fiberemote.core.DurationConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.MutableBooleanAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.statedata.FeaturesConfigurationStateDataTransformers;
import ca.evtara.fiberemote.core.card.impl.BasePvrItemShowCardFactory;
import ca.evtara.fiberemote.core.card.impl.EpgScheduleItemShowCardFactory;
import ca.evtara.fiberemote.core.card.impl.PersonExcerptCardFactory;
import ca.evtara.fiberemote.core.card.impl.RecordingAssetCardFactory;
import ca.evtara.fiberemote.core.card.impl.RouteShowCardFactory;
import ca.evtara.fiberemote.core.card.impl.cardsection.PersonScheduleItemCardSectionFactory;
import ca.evtara.fiberemote.core.card.impl.cardsection.ShowTimesCardSectionFactory;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfoProvider;
import ca.evtara.fiberemote.core.epg.impl.EpgScheduleItemViewInfoProviderImpl;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v4.EpgV4Connector;
import ca.evtara.fiberemote.core.logging.DebugInfoLoggingService;
import ca.evtara.fiberemote.core.logging.DebugInfoLoggingServiceImpl;
import ca.evtara.fiberemote.core.navigation.AdultNavigationService;
import ca.evtara.fiberemote.core.navigation.impl.AdultNavigationServiceImpl;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorProgramsSearchResultItemFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecoratorFactories;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.impl.AllCellDecoratorFactoriesImpl;
import ca.evtara.fiberemote.core.universal.connector.VodV4Connector;
import ca.evtara.fiberemote.core.universal.mappers.UniversalProgramScheduleMappers;
import ca.evtara.fiberemote.core.universal.observables.factory.UniversalObservableWithRefreshInBackgroundFactory;
import ca.evtara.fiberemote.core.universal.observables.factory.UniversalObservableWithRefreshInBackgroundFactoryImpl;
import ca.evtara.fiberemote.core.vod.connector.VodV3Connector;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.FeedbackPromiseFactory;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.FeedbackPromiseFactoryImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.PlatformIdentifier;
import ca.evtara.fiberemote.ticore.TiMappers;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.tasks.BackgroundTaskService;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the lazily created collaborators of BaseEnvironment. Each initializer receives the
 * environment as its context and gets every dependency through its provide methods, so
 * dependencies come from the environment rather than being built here.
 */
final class BaseEnvironmentLazyInitReferences {

    final LazyInitReferenceWithContext<BaseEnvironment, DebugInfoLoggingService> debugInfoLoggingService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DebugInfoLoggingService>() {
        @Override
        public DebugInfoLoggingService initialize(final BaseEnvironment context) {
            // Copying to the clipboard follows the COPY_TO_CLIPBOARD feature of the session
            // configuration. The platform factory is asked twice: once as a dependency and once
            // for its Firebase logger.
            return new DebugInfoLoggingServiceImpl(
                        context.providePlatformSpecificImplementationsFactory(),
                        context.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.COPY_TO_CLIPBOARD)),
                        context.providePlatformSpecificImplementationsFactory().provideFirebaseLogger()
                        );
        }
    });

     final LazyInitReferenceWithContext<BaseEnvironment, UniversalObservableWithRefreshInBackgroundFactory> universalObservableWithRefreshInBackgroundFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalObservableWithRefreshInBackgroundFactory>() {
        @Override
        public UniversalObservableWithRefreshInBackgroundFactory initialize(BaseEnvironment context) {
            // The refresh interval is read from the UNIVERSAL_REFRESH_INTERVAL_SECONDS preference
            // as a number of seconds. The pre-order mock is a boolean stored in application
            // preferences, not a session feature. Only server errors are retried, after the
            // default delay.
            return new UniversalObservableWithRefreshInBackgroundFactoryImpl(
                    context.provideAlarmClock(),
                    context.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                    context.provideDispatchQueue(),
                    context.provideDateProvider(),
                    context.provideAllowNetworkOperation(),
                    context.providePlatformSpecificImplementationsFactory().provideProfiler(),
                    context.provideFonseCoreScope().get(VodV3Connector.class),
                    context.provideFonseCoreScope().get(VodV4Connector.class),
                    context.provideFonseCoreScope().get(EpgV3Connector.class),
                    context.provideFonseCoreScope().get(EpgV4Connector.class),
                    context.provideAuthenticationService(),
                    context.provideParentalControlService(),
                    context.provideSessionConfigurationWithPendingState(),
                    DurationConfigurationFromApplicationPreferences.inSeconds(
                            FonseApplicationPreferenceKeys.UNIVERSAL_REFRESH_INTERVAL_SECONDS,
                            context.provideApplicationPreferences()),
                    new MutableBooleanAdapterFromApplicationPreferences(
                            context.provideApplicationPreferences(),
                            FonseApplicationPreferenceKeys.MOCK_TVOD_EST_TO_PRE_ORDER));
            }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, FeedbackPromiseFactory> feedbackPromiseFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FeedbackPromiseFactory>() {
        @Override
        public FeedbackPromiseFactory initialize(BaseEnvironment context) {
            // The playable progress is taken from the factory once, when this reference is
            // initialized, and handed to the implementation.
            return new FeedbackPromiseFactoryImpl(context.providePlayableProgressFactory().playableProgress());
        }
    });
    
    final LazyInitReferenceWithContext<BaseEnvironment, UniversalProgramScheduleMappers> universalProgramScheduleTransformer = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalProgramScheduleMappers>() {
        @Override
        public UniversalProgramScheduleMappers initialize(BaseEnvironment context) {
            return new UniversalProgramScheduleMappers(context.provideParentalControlService(), context.provideDateProvider());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, BackgroundTaskService> backgroundTaskService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, BackgroundTaskService>() {
        @Override
        public BackgroundTaskService initialize(BaseEnvironment context) {
            // The platform creates the background task service. This reference only holds what the
            // platform returns.
            return context.providePlatformSpecificImplementationsFactory().createBackgroundTaskService();
        }
    });

    /**
     * Show card factories share one long constructor argument list. This one, routeShowCardFactory
     * and recordingAssetCardFactory pass the same 21 values in the same order. A constructor
     * change must be kept in step across all of them, because several neighbouring arguments share
     * types and a swap may still compile.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, EpgScheduleItemShowCardFactory> epgScheduleItemShowCardFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgScheduleItemShowCardFactory>() {
        @Override
        public EpgScheduleItemShowCardFactory initialize(final BaseEnvironment context) {
            return new EpgScheduleItemShowCardFactory(
                    context.provideShowTimesCardSectionFactory(),
                    context.providePvrService(),
                    context.provideProgramDetailService(),
                    context.providePpvService(),
                    context.provideEpgChannelService(),
                    context.provideDateProvider(),
                    context.provideDateFormatter(),
                    context.provideDateFormatterAccessible(),
                    context.provideClock(),
                    context.provideServerTimeClock(),
                    context.provideOperationQueue(),
                    context.provideAssetCardArtworkManagerFactory(),
                    context.provideDownloadAssetService(),
                    context.provideDownloadUtil(),
                    context.provideNetworkStateService(),
                    context.provideAlarmClock(),
                    context.provideDispatchQueue(),
                    context.provideDownloadAssetCheckOutStorage(),
                    context.provideApplicationPreferences(),
                    context.provideNpvrItemAvailabilityResolver(),
                    context.provideEpgChannelTimeshiftAvailabilityPeriodFactory()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RouteShowCardFactory> routeShowCardFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RouteShowCardFactory>() {
        @Override
        public RouteShowCardFactory initialize(final BaseEnvironment context) {
            return new RouteShowCardFactory(
                    context.provideShowTimesCardSectionFactory(),
                    context.providePvrService(),
                    context.provideProgramDetailService(),
                    context.providePpvService(),
                    context.provideEpgChannelService(),
                    context.provideDateProvider(),
                    context.provideDateFormatter(),
                    context.provideDateFormatterAccessible(),
                    context.provideClock(),
                    context.provideServerTimeClock(),
                    context.provideOperationQueue(),
                    context.provideAssetCardArtworkManagerFactory(),
                    context.provideDownloadAssetService(),
                    context.provideDownloadUtil(),
                    context.provideNetworkStateService(),
                    context.provideAlarmClock(),
                    context.provideDispatchQueue(),
                    context.provideDownloadAssetCheckOutStorage(),
                    context.provideApplicationPreferences(),
                    context.provideNpvrItemAvailabilityResolver(),
                    context.provideEpgChannelTimeshiftAvailabilityPeriodFactory()
            );
        }
    });

    /**
     * Same argument list as the other show card factories, plus the on-screen purchase use case
     * factory as the last argument.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, BasePvrItemShowCardFactory> basePvrItemShowCardFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, BasePvrItemShowCardFactory>() {
        @Override
        public BasePvrItemShowCardFactory initialize(final BaseEnvironment context) {
            return new BasePvrItemShowCardFactory(
                    context.provideShowTimesCardSectionFactory(),
                    context.providePvrService(),
                    context.provideProgramDetailService(),
                    context.providePpvService(),
                    context.provideEpgChannelService(),
                    context.provideDateProvider(),
                    context.provideDateFormatter(),
                    context.provideDateFormatterAccessible(),
                    context.provideClock(),
                    context.provideServerTimeClock(),
                    context.provideOperationQueue(),
                    context.provideAssetCardArtworkManagerFactory(),
                    context.provideDownloadAssetService(),
                    context.provideDownloadUtil(),
                    context.provideNetworkStateService(),
                    context.provideAlarmClock(),
                    context.provideDispatchQueue(),
                    context.provideDownloadAssetCheckOutStorage(),
                    context.provideApplicationPreferences(),
                    context.provideNpvrItemAvailabilityResolver(),
                    context.provideEpgChannelTimeshiftAvailabilityPeriodFactory(),
                    context.provideOnScreenPurchaseUseCaseFactory()
            );
        }
    });

    /**
     * Built from the environment's programs search result cell decorator factory, the same one
     * personScheduleItemCardSectionFactory uses. The show card factories then get this section
     * factory through provideShowTimesCardSectionFactory.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, ShowTimesCardSectionFactory> showTimesCardSectionFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ShowTimesCardSectionFactory>() {
        @Override
        public ShowTimesCardSectionFactory initialize(final BaseEnvironment context) {
            return new ShowTimesCardSectionFactory(context.provideCellDecoratorProgramsSearchResultItemFactory());
        }
    });

    /**
     * The environment itself is passed as the first argument, along with services drawn from it.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, CellDecoratorFactories.All> allCellDecoratorFactories = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CellDecoratorFactories.All>() {
        @Override
        public CellDecoratorFactories.All initialize(final BaseEnvironment context) {
            return new AllCellDecoratorFactoriesImpl(context, context.provideNavigationService(),
                    context.provideEpgChannelService(),
                    context.provideArtworkService(), context.provideDateProvider(),
                    context.providePvrService(), context.provideEpgScheduleItemRecordingMarkerFactory(),
                    context.provideAlarmClock(), context.provideDownloadAssetService(), context.provideAnalyticsService(),
                    context.provideProgramDetailService(),
                    context.provideMediaPlayerOverlayInteractionHelper(), context.provideVodProvidersService(), context.provideTransactionServiceProvider(), context.provideMasterTvAccountId());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, CellDecoratorProgramsSearchResultItemFactory> cellDecoratorProgramsSearchResultItemFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CellDecoratorProgramsSearchResultItemFactory>() {
        @Override
        public CellDecoratorProgramsSearchResultItemFactory initialize(final BaseEnvironment context) {
            return new CellDecoratorProgramsSearchResultItemFactory(
                    context.providePvrService(),
                    context.providePlaybackAvailabilityService(),
                    context.provideDateProvider(),
                    context.provideDateFormatter(),
                    context.provideDateFormatterAccessible(),
                    context.provideArtworkService(),
                    context.provideNavigationService(),
                    context.provideClock()
                    );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, EpgScheduleItemViewInfoProvider.Factory> epgScheduleItemViewInfoProviderFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgScheduleItemViewInfoProvider.Factory>() {
        @Override
        public EpgScheduleItemViewInfoProvider.Factory initialize(final BaseEnvironment context) {
            // The view info provider factory uses the session configuration with its pending
            // state, so callers can tell a configuration still loading from one that is loaded.
            return new EpgScheduleItemViewInfoProviderImpl.Factory(context.provideClock(),
                    context.provideEpgChannelTimeshiftAvailabilityPeriodFactory(),
                    context.provideSessionConfigurationWithPendingState(),
                    context.providePlaybackAvailabilityService(),
                    context.providePvrService(),
                    context.provideEpgService(),
                    context.provideOperationQueue()
                    );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PersonScheduleItemCardSectionFactory> personScheduleItemCardSectionFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PersonScheduleItemCardSectionFactory>() {
        @Override
        public PersonScheduleItemCardSectionFactory initialize(final BaseEnvironment context) {
            return new PersonScheduleItemCardSectionFactory(context.provideCellDecoratorProgramsSearchResultItemFactory());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PersonExcerptCardFactory> personExcerptCardFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PersonExcerptCardFactory>() {
        @Override
        public PersonExcerptCardFactory initialize(final BaseEnvironment context) {
            return new PersonExcerptCardFactory(context.provideSearchService(),
                    context.provideArtworkService(), context.provideParentalControlService(),
                    context.provideAllCellDecoratorFactories());
        }
    });

    /**
     * Same 21 arguments in the same order as epgScheduleItemShowCardFactory, written on one line.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, RecordingAssetCardFactory> recordingAssetCardFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecordingAssetCardFactory>() {
        @Override
        public RecordingAssetCardFactory initialize(final BaseEnvironment context) {
            return new RecordingAssetCardFactory(context.provideShowTimesCardSectionFactory(), context.providePvrService(), context.provideProgramDetailService(), context.providePpvService(), context.provideEpgChannelService(), context.provideDateProvider(), context.provideDateFormatter(), context.provideDateFormatterAccessible(), context.provideClock(), context.provideServerTimeClock(), context.provideOperationQueue(), context.provideAssetCardArtworkManagerFactory(), context.provideDownloadAssetService(), context.provideDownloadUtil(), context.provideNetworkStateService(), context.provideAlarmClock(), context.provideDispatchQueue(), context.provideDownloadAssetCheckOutStorage(), context.provideApplicationPreferences(), context.provideNpvrItemAvailabilityResolver(), context.provideEpgChannelTimeshiftAvailabilityPeriodFactory());
        }
    });

    /**
     * Works out the highest streaming quality the device may use. UHD counts as supported only
     * when the device name is in the live or the VOD UHD allow-list and at least one of LIVE_4K,
     * TVOD_4K or SVOD_4K is enabled. The quality cap is the stored preference, except at home with
     * SETTINGS_IGNORE_STREAMING_QUALITY on, where it becomes ULTIMATE.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<StreamingQuality>> maxBitrateStreamingQuality = new LazyInitReferenceWithContext<>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<StreamingQuality>>() {
                @Override
                public SCRATCHObservable<StreamingQuality> initialize(final BaseEnvironment context) {
                    // The same device name is matched against both allow-lists, so a list entry
                    // must use the exact form this platform call returns.
                    final String deviceName = context.providePlatformSpecificImplementationsFactory().getDeviceName();

                    final SCRATCHObservable<Boolean> liveUhdAllowedForDevice = context.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_UHD_ALLOWED_DEVICE_LIST)
                            .map(new IsDeviceInUhdAllowedDeviceList(deviceName));

                    final SCRATCHObservable<Boolean> vodUhdAllowedForDevice = context.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_VOD_UHD_ALLOWED_DEVICE_LIST)
                            .map(new IsDeviceInUhdAllowedDeviceList(deviceName));

                    // Being listed in either allow-list is enough. The live and VOD lists are not
                    // checked separately against their matching 4K features.
                    final SCRATCHObservable<Boolean> uhdAllowedForDevice = new SCRATCHObservableCombinePair<>(liveUhdAllowedForDevice, vodUhdAllowedForDevice)
                            .map(Mappers.anyIsTrue());

                    final SCRATCHObservable<Boolean> uhd4kFeatureEnabled = context.provideSessionConfigurationWithPendingState()
                            .compose(FeaturesConfigurationStateDataTransformers.anyFeaturesEnabled(Feature.LIVE_4K, Feature.TVOD_4K, Feature.SVOD_4K))
                            .compose(Transformers.stateDataSuccessValueWithTimeoutAndDefault(SCRATCHDuration.ofSeconds(5), getClass().getName(), false));

                    // A device on an allow-list still gets no UHD unless a 4K feature is enabled,
                    // and the reverse also holds.
                    final SCRATCHObservable<Boolean> uhdSupported = new SCRATCHObservableCombinePair<>(uhdAllowedForDevice, uhd4kFeatureEnabled)
                            .map(Mappers.areBothTrue());

                    final SCRATCHObservable<StreamingQuality> maxQualityPreference = context.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY);

                    final SCRATCHObservable<Boolean> isInHome = context.provideNetworkStateService()
                            .networkType()
                            .map(NetworkType::isInHome);

                    final SCRATCHObservable<Boolean> ignoreQualitySettingEnabled = context.provideSessionConfiguration()
                            .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SETTINGS_IGNORE_STREAMING_QUALITY));

                    // Both must be true: being out of home, or having the feature off, keeps the
                    // user's quality preference in force.
                    final SCRATCHObservable<Boolean> ignoreQualityWhenInHome = new SCRATCHObservableCombinePair<>(isInHome, ignoreQualitySettingEnabled)
                            .map(TiMappers.areBothTrue());

                    final SCRATCHObservable<StreamingQuality> maxQuality = new SCRATCHObservableCombinePair<>(maxQualityPreference, ignoreQualityWhenInHome)
                            .map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<StreamingQuality, Boolean>, StreamingQuality>() {
                                @Override
                                public StreamingQuality apply(SCRATCHObservableCombinePair.PairValue<StreamingQuality, Boolean> input) {
                                    final StreamingQuality quality = input.first();
                                    // The ignore flag wins over the preference. For example, at
                                    // home with the feature on, ULTIMATE is returned whatever
                                    // quality the user picked. Out of home, or with the feature
                                    // off, the stored preference is returned as is.
                                    return (input.second() ? StreamingQuality.ULTIMATE : quality);
                                }
                            });

                    // DeviceMaxBitrateSupported receives the combined values and also the two
                    // source observables, so both must stay the same instances appended here.
                    return SCRATCHObservableCombineLatest.builder()
                            .append(uhdSupported)
                            .append(maxQuality)
                            .buildEx()
                            .map(new DeviceMaxBitrateSupported(uhdSupported, maxQuality));
                }
            });

    /**
     * Device specifications from the platform, with the current platform identifier added.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHSupplier<Map<DeviceSpecification, String>>> deviceSpecificationsSupplier = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHSupplier<Map<DeviceSpecification, String>>>() {
        @Override
        public SCRATCHSupplier<Map<DeviceSpecification, String>> initialize(final BaseEnvironment context) {
            return new SCRATCHSupplier<Map<DeviceSpecification, String>>() {
                @Override
                public Map<DeviceSpecification, String> get() {
                    // The platform map is copied before the put, so adding PLATFORM never writes
                    // into the platform's own map. A new map is built on every get(), so later
                    // changes in the platform specifications show up on the next call.
                    Map<DeviceSpecification, String> specs = new HashMap<>(context.providePlatformSpecificImplementationsFactory().deviceSpecifications());
                    // This put replaces any PLATFORM value the platform supplied, so the entry
                    // always reflects PlatformIdentifier.getCurrent().
                    specs.put(DeviceSpecification.PLATFORM, PlatformIdentifier.getCurrent().getIdentifier());
                    // Callers get a read-only view and cannot add or change specifications.
                    return Collections.unmodifiableMap(specs);
                }
            };
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AdultNavigationService> adultNavigationService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AdultNavigationService>() {
        @Override
        public AdultNavigationService initialize(final BaseEnvironment context) {
            // A pending or failed session configuration maps to FALSE, so adult content is not
            // shown until the CAN_SHOW_ADULT_CONTENT feature is confirmed enabled.
            final SCRATCHObservable<Boolean> canShowAdultContent = context.provideSessionConfigurationWithPendingState()
                    .compose(SessionConfigurationTransformers.asFeatureConfigurationWithPendingState())
                    .compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.CAN_SHOW_ADULT_CONTENT))
                    .map(Mappers.successValueOrDefault(Boolean.FALSE));
            return new AdultNavigationServiceImpl(canShowAdultContent, context.provideApplicationPreferences(), context.provideParentalControlService());
        }
    });
}
