/*
 * Builds the card button providers for base shows, channels, runnable integration tests and series
 * from one set of application services. newInstance pulls every dependency from an
 * ApplicationServiceFactory and hands it to the private constructor, which stores it in final
 * fields. Each new provider method then creates a fresh provider on every call, passing only the
 * subset that provider needs. Services are therefore shared across all providers made by one
 * factory, while two event observables and two integration-test preference settings are read anew
 * whenever a provider is created.
 */
package ca.evtara.fiberemote.core.card.buttons.impl;

import ca.evtara.fiberemote.core.MutableSetAdapterFromStringApplicationPreferences;
import ca.evtara.fiberemote.core.MutableSetAdapterFromStringApplicationPreferencesImpl;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.buttons.CardButtonProviderFactory;
import ca.evtara.fiberemote.core.card.buttons.base.BaseShowCardButtonsProvider;
import ca.evtara.fiberemote.core.card.buttons.base.impl.BaseShowCardButtonsProviderImpl;
import ca.evtara.fiberemote.core.card.buttons.channel.ChannelCardButtonsProvider;
import ca.evtara.fiberemote.core.card.buttons.channel.impl.ChannelCardButtonsProviderImpl;
import ca.evtara.fiberemote.core.card.buttons.integrationtest.RunnableIntegrationTestButtonsProvider;
import ca.evtara.fiberemote.core.card.buttons.integrationtest.impl.RunnableIntegrationTestButtonsProviderImpl;
import ca.evtara.fiberemote.core.card.buttons.series.SeriesCardButtonProvider;
import ca.evtara.fiberemote.core.card.buttons.series.impl.SeriesCardButtonProviderImpl;
import ca.evtara.fiberemote.core.clean.usecases.playback.GetPlayableBookmarkUseCase;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.integrationtest.FavoriteIntegrationTestsService;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestRunFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.local.impl.LocalNotificationFactory;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseUseCaseFactory;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForChannelUseCase;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class CardButtonProviderFactoryImpl implements CardButtonProviderFactory
{
    /**
     * Dependencies kept for the lifetime of the factory and passed on to providers; none is
     * reassigned after construction, and each provider method uses only some of them.
     */
    private final GetPlayableBookmarkUseCase getPlayableBookmarkUseCase;
    private final MediaPlayer mediaPlayer;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final NavigationService navigationService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final ParentalControlService parentalControlService;
    private final DateFormatter dateFormatter;
    private final ReceiversService receiversService;
    private final CardService cardService;
    private final PvrService pvrService;
    private final PpvService ppvService;
    private final Toaster toaster;
    private final DownloadAndGoAvailability downloadAndGoAvailability;
    private final LocalNotificationService localNotificationService;
    private final LocalNotificationFactory localNotificationFactory;
    private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHAlarmClock alarmClock;
    private final FavoriteService favoriteService;
    /**
     * Stored as an observable rather than a resolved value, so channel providers receive the
     * session configuration stream itself.
     */
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    /**
     * Held as the resolved use case, not as the factory that supplies it; the constructor does
     * that resolution.
     */
    private final OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase;
    private final IntegrationTestRunFactory integrationTestRunFactory;
    private final FavoriteIntegrationTestsService favoriteIntegrationTestsService;
    private final NetworkStateService networkStateService;
    private final MobileApplicationStateService mobileApplicationStateService;
    /**
     * Preference-backed set of test ids, created once in newInstance, so every integration-test
     * provider from this factory works on the same adapter instance.
     */
    private final MutableSetAdapterFromStringApplicationPreferences latestRunFailureAndIncompleteTestIds;
    private final OnScreenPurchaseRepository onScreenPurchaseRepository;

    /**
     * Private, so instances come from newInstance. Every argument is stored as is except the
     * on-screen purchase use case factory, which is only used inside this constructor.
     */
    private CardButtonProviderFactoryImpl(GetPlayableBookmarkUseCase getPlayableBookmarkUseCase,
                                          MediaPlayer mediaPlayer,
                                          MetaUserInterfaceService metaUserInterfaceService,
                                          NavigationService navigationService,
                                          PlaybackAvailabilityService playbackAvailabilityService,
                                          ParentalControlService parentalControlService,
                                          DateFormatter dateFormatter,
                                          ReceiversService receiversService,
                                          CardService cardService,
                                          PvrService pvrService,
                                          PpvService ppvService,
                                          Toaster toaster,
                                          DownloadAndGoAvailability downloadAndGoAvailability,
                                          LocalNotificationService localNotificationService,
                                          LocalNotificationFactory localNotificationFactory,
                                          MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                          ApplicationPreferences applicationPreferences,
                                          SCRATCHAlarmClock alarmClock,
                                          FavoriteService favoriteService,
                                          SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                          OnScreenPurchaseUseCaseFactory onScreenPurchaseUseCasesFactoryProvider,
                                          IntegrationTestRunFactory integrationTestRunFactory,
                                          FavoriteIntegrationTestsService favoriteIntegrationTestsService,
                                          NetworkStateService networkStateService,
                                          MobileApplicationStateService mobileApplicationStateService,
                                          MutableSetAdapterFromStringApplicationPreferences latestRunFailureAndIncompleteTestIds,
                                          OnScreenPurchaseRepository onScreenPurchaseRepository)
    {
        this.getPlayableBookmarkUseCase = getPlayableBookmarkUseCase;
        this.mediaPlayer = mediaPlayer;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.navigationService = navigationService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.parentalControlService = parentalControlService;
        this.dateFormatter = dateFormatter;
        this.receiversService = receiversService;
        this.cardService = cardService;
        this.pvrService = pvrService;
        this.ppvService = ppvService;
        this.toaster = toaster;
        this.downloadAndGoAvailability = downloadAndGoAvailability;
        this.localNotificationService = localNotificationService;
        this.localNotificationFactory = localNotificationFactory;
        this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        this.applicationPreferences = applicationPreferences;
        this.alarmClock = alarmClock;
        this.favoriteService = favoriteService;
        this.sessionConfiguration = sessionConfiguration;
        // The use case is taken from the factory once at construction, so every channel provider
        // made later receives this same instance, and the factory itself is not kept.
        this.onScreenPurchaseOfferForChannelUseCase = onScreenPurchaseUseCasesFactoryProvider.getOfferForChannelUseCase();
        this.integrationTestRunFactory = integrationTestRunFactory;
        this.favoriteIntegrationTestsService = favoriteIntegrationTestsService;
        this.networkStateService = networkStateService;
        this.mobileApplicationStateService = mobileApplicationStateService;
        this.latestRunFailureAndIncompleteTestIds = latestRunFailureAndIncompleteTestIds;
        this.onScreenPurchaseRepository = onScreenPurchaseRepository;
    }

    /**
     * Resolves all dependencies during this call, in the constructor's parameter order, and no
     * provide method is called again when providers are created later; the returned factory is
     * typed by its interface.
     */
    public static CardButtonProviderFactory newInstance(ApplicationServiceFactory applicationServiceFactory)
    {
        // The integration-test id set is the one dependency built here rather than provided: an
        // adapter over application preferences bound to the latest-run failure and incomplete test
        // ids key. Because of it, provideApplicationPreferences is called twice, once for the
        // field and once for the adapter.
        return new CardButtonProviderFactoryImpl(applicationServiceFactory.provideGetPlayableBookmarkUseCase(),
                applicationServiceFactory.provideMediaPlayer(),
                applicationServiceFactory.provideMetaUserInterfaceService(),
                applicationServiceFactory.provideNavigationService(),
                applicationServiceFactory.providePlaybackAvailabilityService(),
                applicationServiceFactory.provideParentalControlService(),
                applicationServiceFactory.provideDateFormatter(),
                applicationServiceFactory.provideReceiversService(),
                applicationServiceFactory.provideCardService(),
                applicationServiceFactory.providePvrService(),
                applicationServiceFactory.providePpvService(),
                applicationServiceFactory.provideToaster(),
                applicationServiceFactory.provideDownloadAndGoAvailability(),
                applicationServiceFactory.provideLocalNotificationService(),
                applicationServiceFactory.provideLocalNotificationFactory(),
                applicationServiceFactory.provideMetaConfirmationDialogFactory(),
                applicationServiceFactory.provideApplicationPreferences(),
                applicationServiceFactory.provideAlarmClock(),
                applicationServiceFactory.provideFavoritesService(),
                applicationServiceFactory.provideSessionConfiguration(),
                applicationServiceFactory.provideOnScreenPurchaseUseCaseFactory(),
                applicationServiceFactory.provideIntegrationTestRunFactory(),
                applicationServiceFactory.provideFavoriteIntegrationTestsService(),
                applicationServiceFactory.provideNetworkStateService(),
                applicationServiceFactory.provideMobileApplicationStateService(),
                new MutableSetAdapterFromStringApplicationPreferencesImpl(applicationServiceFactory.provideApplicationPreferences(), FonseApplicationPreferenceKeys.INTEGRATION_TESTS_LATEST_RUN_FAILURE_AND_INCOMPLETE_TESTS_IDS),
                applicationServiceFactory.provideOnScreenPurchaseRepository()
        );
    }


    /**
     * Each call returns a new base show provider wired with most of the stored services, including
     * network state, alarm clock and notification services.
     */
    @Override
    public BaseShowCardButtonsProvider newBaseShowCardButtonProvider()
    {
        // The application state changed and offer purchased observables are fetched from their
        // services on each call, so the provider receives those event streams rather than the
        // services that produce them.
        return new BaseShowCardButtonsProviderImpl(getPlayableBookmarkUseCase, mediaPlayer,
                metaUserInterfaceService, navigationService, playbackAvailabilityService,
                parentalControlService, dateFormatter, receiversService, cardService, pvrService,
                ppvService, toaster, downloadAndGoAvailability,
                localNotificationService, localNotificationFactory,
                metaConfirmationDialogFactory, applicationPreferences, alarmClock, networkStateService, mobileApplicationStateService.onApplicationStateChanged(),
                onScreenPurchaseRepository.onOfferPurchased());
    }

    /**
     * Each call returns a new channel provider; all channel providers from this factory share the
     * favorite service, the session configuration stream and the one on-screen purchase offer use
     * case resolved in the constructor.
     */
    @Override
    public ChannelCardButtonsProvider newChannelCardButtonProvider()
    {
        return new ChannelCardButtonsProviderImpl(navigationService, mediaPlayer,
                playbackAvailabilityService, favoriteService, sessionConfiguration, onScreenPurchaseOfferForChannelUseCase);
    }

    /**
     * Each call returns a new provider for running integration tests, built from the test run
     * factory, the favorite tests service and the shared id set.
     */
    @Override
    public RunnableIntegrationTestButtonsProvider newRunnableIntegrationTestButtonProvider()
    {
        // The maximum repetition count and the stop-at-failure flag are read from application
        // preferences on every call, so each provider gets the settings current at its creation,
        // while the id set adapter is the same for all of them.
        return new RunnableIntegrationTestButtonsProviderImpl(integrationTestRunFactory,
                favoriteIntegrationTestsService,
                latestRunFailureAndIncompleteTestIds,
                applicationPreferences.getInt(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_REPEATED_RUN_MAX_REPETITIONS),
                applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_REPEATED_RUN_STOP_AT_FAILURE));
    }

    /**
     * Series providers need only navigation, and a new one is created on each call.
     */
    @Override
    public SeriesCardButtonProvider newSeriesCardButtonsProvider()
    {
        return new SeriesCardButtonProviderImpl(navigationService);
    }
}
