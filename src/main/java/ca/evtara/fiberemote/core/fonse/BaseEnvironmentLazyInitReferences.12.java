package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.buttons.interstitial.BaseVodInfoWithExternalSubscriptionFinder;
import ca.evtara.fiberemote.core.card.buttons.interstitial.BaseVodInfoWithExternalSubscriptionFinderImpl;
import ca.evtara.fiberemote.core.fonse.route.ConfigurationRouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.EnvironmentChangerRouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.LoginRouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.RootRouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.RouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.ScreenshotTestsRouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.play.PlaySupplierRouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.play.PlayVodAssetRouteCommandRunner;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporterImpl;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastSenderMessageFactory;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.impl.CastSenderMessageFactoryImpl;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.BlockDownloadedAssetCastingStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.BlockOutOfHomeAndLimitedInternetCastingStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.CheckRentedAssetStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.DisregardParentalControlsWhileCastingStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.HasRightsToCastStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.HasRightsToCastUhdStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.NpvrAvailabilityStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.OnDeviceNetworkAvailabilityStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.PauseBufferCastingStrategy;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.core.watchon.strategy.impl.CanPlayStrategyComposite;
import ca.evtara.fiberemote.core.watchon.uhd.permission.impl.CanPlayUhdStrategy;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.playback.store.PostCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PostDeleteStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PreCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.operations.DefaultPostCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.operations.DefaultPostDeleteStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.operations.no.NoPreCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import java.util.List;

/**
 * Holds lazily initialised references built from a BaseEnvironment, such as canPlay strategies,
 * route command runners, and streaming session operation factories.
 */
/*package-private*/ final class BaseEnvironmentLazyInitReferences
{
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, CastSenderMessageFactory> castSenderMessageFactory =
                new LazyInitReferenceWithContext<>
                (new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CastSenderMessageFactory>()
                {
                    @Override
                    public CastSenderMessageFactory initialize(final BaseEnvironment baseEnvironment)
                    {
                        // The locale language is read once, when this initializer runs, and passed
                        // in as a plain string. A locale change after that point is not seen by
                        // this factory.
                        return new CastSenderMessageFactoryImpl(baseEnvironment.provideApplicationPreferences(), baseEnvironment.provideAuthenticationParameters(), LocaleService.Current.LOCALE.getLanguage(), baseEnvironment.environmentKey);
                    }
                });

    /**
     * This canPlay strategy will compose all canPlay rules to apply when Casting to a Chromecast.
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, CanPlayStrategy> canPlayUsingChromecastStrategy =
                new LazyInitReferenceWithContext<>
                (new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CanPlayStrategy>()
                {
                    @Override
                    public CanPlayStrategy initialize(final BaseEnvironment baseEnvironment)
                    {
                        // The composite receives the rule list together with the environment's
                        // dispatch queue. The list is built inside this initializer, from the
                        // environment passed in.
                        return new CanPlayStrategyComposite(getStrategies(baseEnvironment), baseEnvironment.provideDispatchQueue());
                    }

                    // Helper for initialize only. It builds a new list, with new strategy
                    // instances, each time it is called.
                    private List<CanPlayStrategy> getStrategies(BaseEnvironment baseEnvironment)
                    {
                        // Chromecast has the widest set of rules here. Compared with AirPlay, it
                        // adds parental-control handling while casting, NPVR availability with a
                        // TOAST interaction and pause-buffer handling. Each strategy that offers
                        // to play on the device gets its own AskUserToPlayOnDeviceButtonProvider.
                        return TiCollectionsUtils.listOf(
                                    new DisregardParentalControlsWhileCastingStrategy(
                                            baseEnvironment.provideApplicationPreferences(),
                                            baseEnvironment.provideParentalControlService(),
                                            baseEnvironment.provideNavigationService()),

                                    new BlockDownloadedAssetCastingStrategy(
                                            new AskUserToPlayOnDeviceButtonProvider(),
                                            RemoteOutputTargetSelector.Type.CHROMECAST.getDisplayName() ),

                                    new BlockOutOfHomeAndLimitedInternetCastingStrategy(
                                            new AskUserToPlayOnDeviceButtonProvider(),
                                            new AskUserToPlayOnChromecastProvider(baseEnvironment.provideApplicationPreferences()),
                                            RemoteOutputTargetSelector.Type.CHROMECAST.getDisplayName(),
                                            baseEnvironment.provideSessionConfiguration(),
                                            baseEnvironment.provideNetworkStateService().networkType().map(SCRATCHMappers.isEqualTo(NetworkType.WIFI_IN_HOME)),
                                            baseEnvironment.providePlaybackAvailabilityService(),
                                            baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OUT_OF_HOME_LIMITED_WARNINGS_ACCEPTED_COUNT),
                                            baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OUT_OF_HOME_MAX_LIMITED_WARNINGS_TO_ACCEPT)
                                    ),
                                    new HasRightsToCastUhdStrategy(RemoteOutputTargetSelector.Type.CHROMECAST.getDisplayName(), baseEnvironment.provideUhdAvailabilityService()),
                                    new HasRightsToCastStrategy(
                                            new AskUserToPlayOnDeviceButtonProvider(),
                                            RemoteOutputTargetSelector.Type.CHROMECAST.getDisplayName(),
                                            PlaybackAvailabilityService.Target.CHROMECAST,
                                            baseEnvironment.providePlaybackAvailabilityService()),
                                    new CheckRentedAssetStrategy(baseEnvironment.provideTransactionServiceProvider(), SCRATCHObservables.<Boolean>justFalse()),
                                    new NpvrAvailabilityStrategy(
                                            NpvrAvailabilityStrategy.UserInteractionStrategy.TOAST,
                                            baseEnvironment.provideNpvrItemAvailabilityResolver(),
                                            baseEnvironment.provideSessionConfigurationWithPendingState()),
                                    new PauseBufferCastingStrategy(
                                            baseEnvironment.provideMetaUserInterfaceService(),
                                            baseEnvironment.provideMetaConfirmationDialogFactory()));
                    }
                });

    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, RouteCommandRunner> routeCommandRunner = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RouteCommandRunner>()
    {
        @Override
        public RouteCommandRunner initialize(final BaseEnvironment baseEnvironment)
        {
            RootRouteCommandRunner rootRouteCommandRunner = new RootRouteCommandRunner();
            // Each string is the key under which a sub-runner is registered on the root runner.
            // Renaming a key changes which route command reaches that runner.
            rootRouteCommandRunner.appendSubCommandRunner("screenshotTests", new ScreenshotTestsRouteCommandRunner(
                    baseEnvironment.provideIntegrationTestService(),
                    baseEnvironment.provideIntegrationTestRunFactory(),
                    baseEnvironment.provideDeviceSpecificationsSupplier()));
            // The configuration route works directly on the application preferences.
            rootRouteCommandRunner.appendSubCommandRunner("config", new ConfigurationRouteCommandRunner(baseEnvironment.provideApplicationPreferences()));
            // The environment route receives the debug repository and the environment names known
            // to this environment.
            rootRouteCommandRunner.appendSubCommandRunner("environment", new EnvironmentChangerRouteCommandRunner(
                baseEnvironment.provideDebugRepository(),
                baseEnvironment.getEnvironmentNames()));
            // The login route needs the session configuration and the authentication service, plus
            // password encryption, navigation and controller creation.
            rootRouteCommandRunner.appendSubCommandRunner("login", new LoginRouteCommandRunner(
                    baseEnvironment.provideSessionConfiguration(),
                    baseEnvironment.provideAuthenticationService(),
                    baseEnvironment.providePasswordEncryptionUseCase(),
                    baseEnvironment.provideNavigationService(),
                    baseEnvironment.provideControllerFactory()));
            // The root runner is returned with all four sub-runners already registered.
            return rootRouteCommandRunner;
        }
    });

    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, RouteCommandRunner> playRouteCommandRunner = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RouteCommandRunner>()
    {
        @Override
        public RouteCommandRunner initialize(final BaseEnvironment baseEnvironment)
        {
            // Play routes get their own root runner, so "supplier" and "vodAsset" are registered
            // separately from the keys in routeCommandRunner.
            RootRouteCommandRunner rootRouteCommandRunner = new RootRouteCommandRunner();
            rootRouteCommandRunner.appendSubCommandRunner("supplier", new PlaySupplierRouteCommandRunner(
                    baseEnvironment.provideUniversalSmartPlayActionUseCase(),
                    baseEnvironment.provideEpgService(),
                    baseEnvironment.provideNavigationService()));
            rootRouteCommandRunner.appendSubCommandRunner("vodAsset", new PlayVodAssetRouteCommandRunner(
                    baseEnvironment.providePlayableService(),
                    baseEnvironment.providePlaybackAvailabilityService(),
                    baseEnvironment.provideNavigationService()));
            // The play root runner is returned with both sub-runners already registered.
            return rootRouteCommandRunner;
        }
    });

    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, BaseVodInfoWithExternalSubscriptionFinder> externalAppIdFinder =
          new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, BaseVodInfoWithExternalSubscriptionFinder>()
          {
              @Override
              public BaseVodInfoWithExternalSubscriptionFinder initialize(final BaseEnvironment baseEnvironment)
              {
                  // The finder receives only the master TV account derived from the session
                  // configuration stream, including its pending state, not the whole
                  // configuration.
                  return new BaseVodInfoWithExternalSubscriptionFinderImpl(baseEnvironment.provideSessionConfigurationWithPendingState().compose(SessionConfigurationTransformers.masterTvAccount()));
              }
          });

    /**
     * This canPlay strategy will compose all canPlay rules to apply when using AirPlay.
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, CanPlayStrategy> canPlayUsingAirPlayStrategy =
        new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CanPlayStrategy>()
        {
            @Override
            public CanPlayStrategy initialize(final BaseEnvironment baseEnvironment)
            {
                // Same composite shape as the Chromecast strategy, but with the AirPlay rule list
                // and the environment's dispatch queue.
                return new CanPlayStrategyComposite(getStrategies(baseEnvironment), baseEnvironment.provideDispatchQueue());
            }

            // Helper for initialize only. It builds a new list, with new strategy instances, each
            // time it is called.
            private List<CanPlayStrategy> getStrategies(BaseEnvironment baseEnvironment)
            {
                // One AudioSessionManager is fetched and shared by the three
                // AskUserToStopAirPlayButtonProvider instances below. That keeps them working
                // against the same audio session.
                AudioSessionManager audioSessionManager = baseEnvironment.provideAudioSessionManager();
                // Unlike the Chromecast list, this list has no parental-control, NPVR or
                // pause-buffer strategy. The out-of-home strategy also receives
                // provideIsInternetUnlimited(), which the Chromecast and HDMI variants do not
                // pass.
                return TiCollectionsUtils.listOf(
                    new BlockDownloadedAssetCastingStrategy(
                        new AskUserToStopAirPlayButtonProvider(audioSessionManager),
                        RemoteOutputTargetSelector.Type.AIR_PLAY.getDisplayName()),

                    new BlockOutOfHomeAndLimitedInternetCastingStrategy(
                        new AskUserToStopAirPlayButtonProvider(audioSessionManager),
                        new AskUserToPlayOnAirplayProvider(baseEnvironment.provideApplicationPreferences()),
                        RemoteOutputTargetSelector.Type.AIR_PLAY.getDisplayName(),
                        baseEnvironment.provideSessionConfiguration(),
                        baseEnvironment.provideNetworkStateService().networkType().map(SCRATCHMappers.isEqualTo(NetworkType.WIFI_IN_HOME)),
                        baseEnvironment.providePlaybackAvailabilityService(),
                        baseEnvironment.provideIsInternetUnlimited(),
                        baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OUT_OF_HOME_LIMITED_WARNINGS_ACCEPTED_COUNT),
                        baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OUT_OF_HOME_MAX_LIMITED_WARNINGS_TO_ACCEPT)
                    ),
                    new HasRightsToCastUhdStrategy(RemoteOutputTargetSelector.Type.AIR_PLAY.getDisplayName(), baseEnvironment.provideUhdAvailabilityService()),
                    new HasRightsToCastStrategy(
                        new AskUserToStopAirPlayButtonProvider(audioSessionManager),
                        RemoteOutputTargetSelector.Type.AIR_PLAY.getDisplayName(),
                        PlaybackAvailabilityService.Target.AIR_PLAY,
                        baseEnvironment.providePlaybackAvailabilityService()),
                    new CheckRentedAssetStrategy(baseEnvironment.provideTransactionServiceProvider(), SCRATCHObservables.<Boolean>justFalse()));

            }});

    /**
     * This canPlay strategy will compose all canPlay rules to apply when using hdmi.
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, CanPlayStrategy> canPlayUsingHdmiStrategy =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CanPlayStrategy>()
            {
                @Override
                public CanPlayStrategy initialize(final BaseEnvironment baseEnvironment)
                {
                    // Same composite shape as the other remote-output strategies, fed with the
                    // HDMI rule list.
                    return new CanPlayStrategyComposite(getStrategies(baseEnvironment), baseEnvironment.provideDispatchQueue());
                }

                // Helper for initialize only. It builds a new list each time it is called.
                private List<CanPlayStrategy> getStrategies(BaseEnvironment baseEnvironment)
                {
                    // HDMI offers no suggested action. Every button provider is the shared None
                    // instance, and the target name is the localized HDMI string, read once when
                    // this list is built.
                    return TiCollectionsUtils.listOf(
                        new BlockOutOfHomeAndLimitedInternetCastingStrategy(
                            CanPlayStrategy.SuggestedActionButtonProvider.None.sharedInstance(),
                            CanPlayStrategy.SuggestedActionButtonProvider.None.sharedInstance(),
                            TiCoreLocalizedStrings.HDMI.get(),
                            baseEnvironment.provideSessionConfiguration(),
                            baseEnvironment.provideNetworkStateService().networkType().map(SCRATCHMappers.isEqualTo(NetworkType.WIFI_IN_HOME)),
                            baseEnvironment.providePlaybackAvailabilityService(),
                            baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OUT_OF_HOME_LIMITED_WARNINGS_ACCEPTED_COUNT),
                            baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OUT_OF_HOME_MAX_LIMITED_WARNINGS_TO_ACCEPT)
                        ),
                        new HasRightsToCastStrategy(
                            CanPlayStrategy.SuggestedActionButtonProvider.None.sharedInstance(),
                            TiCoreLocalizedStrings.HDMI.get(),
                            PlaybackAvailabilityService.Target.AIR_PLAY,
                            baseEnvironment.providePlaybackAvailabilityService()));

                }});

    /**
     * This canPlay strategy will compose all canPlay rules that needs to pass before allowing playback.
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, CanPlayStrategy> canPlayOnDeviceStrategy =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CanPlayStrategy>()
            {
                @Override
                public CanPlayStrategy initialize(final BaseEnvironment baseEnvironment)
                {
                    // Composes the rules that must pass before playback on the device itself,
                    // using the environment's dispatch queue.
                    return new CanPlayStrategyComposite(getStrategies(baseEnvironment), baseEnvironment.provideDispatchQueue());
                }

                // Helper for initialize only. It builds the flag and the rule list each time it is
                // called.
                private List<CanPlayStrategy> getStrategies(BaseEnvironment baseEnvironment)
                {
                    // True only while both CASTING_RECEIVER and CAN_PAIR_WITH_A_RECEIVER are
                    // enabled in the session configuration. Only success values of the
                    // pending-state stream pass through stateDataSuccessValue, so this flag does
                    // not change while the configuration is pending or failed. The remote-output
                    // strategies pass justFalse to CheckRentedAssetStrategy instead, so this flag
                    // only affects on-device playback.
                    SCRATCHObservable<Boolean> castingFeaturesEnabled =
                            baseEnvironment
                            .provideSessionConfigurationWithPendingState()
                            .compose(Transformers.stateDataSuccessValue())
                            .compose(FeaturesConfigurationTransformers.allFeaturesEnabled(Feature.CASTING_RECEIVER, Feature.CAN_PAIR_WITH_A_RECEIVER));

                    // The first rule comes from the platform-specific factory, so the
                    // channel-subscription check differs per platform. The other rules are built
                    // the same way on every platform.
                    return TiCollectionsUtils.listOf(
                        baseEnvironment.providePlatformSpecificImplementationsFactory().provideEpgChannelIsNotSubscribedStrategy(baseEnvironment.provideAuthenticationService()),
                        new OnDeviceNetworkAvailabilityStrategy(baseEnvironment.providePlaybackAvailabilityService(), baseEnvironment.provideDispatchQueue(), baseEnvironment.provideSessionConfigurationWithPendingState()),
                        new CheckRentedAssetStrategy(baseEnvironment.provideTransactionServiceProvider(), castingFeaturesEnabled),
                        new NpvrAvailabilityStrategy(
                            NpvrAvailabilityStrategy.UserInteractionStrategy.ASK_USER,
                            baseEnvironment.provideNpvrItemAvailabilityResolver(),
                            baseEnvironment.provideSessionConfigurationWithPendingState()),
                        new CanPlayUhdStrategy(baseEnvironment.provideUhdAvailabilityService(), baseEnvironment.provideSessionConfigurationWithPendingState()));
                }
            });


    /**
     * Used to report analytics about media player events
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerEventsAnalyticsReporter> mediaPlayerEventsAnalyticsReporter =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerEventsAnalyticsReporter>() {
                @Override
                public MediaPlayerEventsAnalyticsReporter initialize(final BaseEnvironment baseEnvironment) {
                    // The reporter is built only from the environment's analytics service.
                    return new MediaPlayerEventsAnalyticsReporterImpl(baseEnvironment.provideAnalyticsService());
                }
            });

    /**
     * Used to create PreCreateStreamingSessionOperations
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, PreCreateStreamingSessionOperationFactory> preCreateStreamingSessionOperationFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PreCreateStreamingSessionOperationFactory>() {
                @Override
                public PreCreateStreamingSessionOperationFactory initialize(final BaseEnvironment baseEnvironment) {
                    // The pre-create step uses the No variant of the factory. To add work before a
                    // streaming session is created, replace the factory here.
                    return new NoPreCreateStreamingSessionOperationFactory();
                }
            });

    /**
     * Used to create PostCreateStreamingSessionOperations, configured from the ApplicationPreferences
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, PostCreateStreamingSessionOperationFactory> postCreateStreamingSessionOperationFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PostCreateStreamingSessionOperationFactory>() {
                @Override
                public PostCreateStreamingSessionOperationFactory initialize(final BaseEnvironment baseEnvironment) {
                    // Preferences are fetched once, and each key below is handed over as an
                    // observable rather than a current value. The debug overrides and fake-error
                    // switches are therefore read through their observables, not frozen when the
                    // factory is built.
                    final ApplicationPreferences applicationPreferences = baseEnvironment.provideApplicationPreferences();
                    // Argument order must match the
                    // DefaultPostCreateStreamingSessionOperationFactory constructor. Several
                    // arguments share a type, so a swap may still compile.
                    return new DefaultPostCreateStreamingSessionOperationFactory(
                            baseEnvironment.provideLocalPlaybackBookmarkService(),
                            baseEnvironment.provideDateProvider(),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_UNIX_TIMESTAMP_IN_SECONDS),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_AFTER_DELAY_IN_SECONDS),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_CERTIFICATE_URL_OVERRIDE),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LICENSE_URL_OVERRIDE),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_CONSTANT),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_ENABLED),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_POST_ERROR_WS_INTERACTION_ENABLED),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_POST_ERROR_UNKNOWN_ENABLED),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PLAYBACK_START_TIMEOUT_ENABLED)
                    );
                }
            });

    /**
     * Used to create PostDeleteStreamingSessionOperations
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, PostDeleteStreamingSessionOperationFactory> postDeleteStreamingSessionOperationFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PostDeleteStreamingSessionOperationFactory>() {
                @Override
                public PostDeleteStreamingSessionOperationFactory initialize(final BaseEnvironment baseEnvironment) {
                    // Post-delete operations use the local playback bookmark service, also passed
                    // to the post-create factory above.
                    return new DefaultPostDeleteStreamingSessionOperationFactory(baseEnvironment.provideLocalPlaybackBookmarkService());
                }
            });

}
