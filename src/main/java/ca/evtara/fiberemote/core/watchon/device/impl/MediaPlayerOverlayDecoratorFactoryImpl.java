/*
 * Chooses and builds the watch-on-device overlay decorator for the platform the app is running on.
 * `newInstance` pulls every dependency from the application service factory once, and the private
 * constructor only stores them. `newWatchOnDeviceOverlayDecorator` then switches on the current
 * platform and passes a platform-specific subset of those dependencies to the mobile, web or TV
 * decorator. Only the TV branch uses the notification dispatcher observable: it flattens it into a
 * stream of interactive notifications. The media player's mode and output target are read from the
 * player on every call rather than once at construction.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dialChannel.DialChannelUseCase;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestComponentRegistration;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerButtonFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerPanelsFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerStatusLabelFactory;
import ca.evtara.fiberemote.core.playback.notification.PlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.dispatcher.PlayerInteractiveNotificationDispatcher;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.watchon.device.MediaPlayerOverlayDecoratorFactory;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.mobile.MobileWatchOnDeviceOverlayDecoratorImpl;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.FeedbackPromiseFactory;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecoratorImpl;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.web.WebWatchOnDeviceOverlayDecoratorImpl;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

/**
 * Holds the dependencies shared by all three platform decorators. It is built only through
 * `newInstance`, because the constructor is private.
 */
public class MediaPlayerOverlayDecoratorFactoryImpl implements MediaPlayerOverlayDecoratorFactory
{
    private final AccessibilityService accessibilityService;
    private final SCRATCHTimerFactory timerFactory;
    private final MediaPlayerButtonFactory mediaPlayerButtonFactory;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHDispatchQueue uiThreadDispatchQueue;
    private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
    private final MediaPlayerStatusLabelFactory mediaPlayerStatusLabelFactory;
    private final PlayableImageFlowFactory playableImageFlowFactory;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final MediaPlayerPanelsFactory mediaPlayerPanelsFactory;
    private final MediaPlayer mediaPlayer;
    private final HandheldService handheldService;
    private final FeedbackPromiseFactory feedbackPromiseFactory;
    private final DialChannelUseCase dialChannelUseCase;
    /**
     * Comes from the `watchOnDeviceOverlayDecorator` field of the integration test registrations,
     * and is handed unchanged to every platform decorator.
     */
    private final IntegrationTestComponentRegistration<WatchOnDeviceOverlayDecorator> integrationTestComponentRegistration;
    private final RecentlyWatchedService recentlyWatchedService;

    /**
     * Only stores its arguments. The parameter order here must match the argument order in
     * `newInstance`, which differs from the order the fields are declared in.
     */
    private MediaPlayerOverlayDecoratorFactoryImpl(
            MediaPlayer mediaPlayer,
            AccessibilityService accessibilityService,
            SCRATCHTimerFactory timerFactory,
            MediaPlayerButtonFactory mediaPlayerButtonFactory,
            ApplicationPreferences applicationPreferences,
            SCRATCHDispatchQueue uiThreadDispatchQueue,
            MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
            MediaPlayerStatusLabelFactory mediaPlayerStatusLabelFactory,
            PlayableImageFlowFactory playableImageFlowFactory,
            MediaPlayerPanelsFactory mediaPlayerPanelsFactory,
            SCRATCHObservable<SessionConfiguration> sessionConfiguration,
            IntegrationTestComponentRegistration<WatchOnDeviceOverlayDecorator> integrationTestComponentRegistration,
            HandheldService handheldService,
            RecentlyWatchedService recentlyWatchedService,
            FeedbackPromiseFactory feedbackPromiseFactory,
            DialChannelUseCase dialChannelUseCase)
    {
        this.mediaPlayer = mediaPlayer;
        this.accessibilityService = accessibilityService;
        this.timerFactory = timerFactory;
        this.mediaPlayerButtonFactory = mediaPlayerButtonFactory;
        this.applicationPreferences = applicationPreferences;
        this.uiThreadDispatchQueue = uiThreadDispatchQueue;
        this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        this.mediaPlayerStatusLabelFactory = mediaPlayerStatusLabelFactory;
        this.playableImageFlowFactory = playableImageFlowFactory;
        this.mediaPlayerPanelsFactory = mediaPlayerPanelsFactory;
        this.sessionConfiguration = sessionConfiguration;
        this.integrationTestComponentRegistration = integrationTestComponentRegistration;
        this.handheldService = handheldService;
        this.recentlyWatchedService = recentlyWatchedService;
        this.feedbackPromiseFactory = feedbackPromiseFactory;
        this.dialChannelUseCase = dialChannelUseCase;
    }

    /**
     * Resolves each dependency with one `provide...` call on the given factory. What the factory
     * returns for repeated calls decides whether different instances of this class share those
     * services.
     */
    public static MediaPlayerOverlayDecoratorFactory newInstance(ApplicationServiceFactory applicationServiceFactory)
    {
        return new MediaPlayerOverlayDecoratorFactoryImpl(
                applicationServiceFactory.provideMediaPlayer(),
                applicationServiceFactory.provideAccessibilityService(),
                applicationServiceFactory.provideMediaPlayerTimerFactory(),
                applicationServiceFactory.provideMediaPlayerButtonFactory(),
                applicationServiceFactory.provideApplicationPreferences(),
                applicationServiceFactory.provideUiThreadDispatchQueue(),
                applicationServiceFactory.provideMediaPlayerOverlayInteractionHelper(),
                applicationServiceFactory.provideMediaPlayerStatusLabelFactory(),
                applicationServiceFactory.providePlayableImageFlowFactory(),
                applicationServiceFactory.provideMediaPlayerPanelsFactory(),
                applicationServiceFactory.provideSessionConfiguration(),
                applicationServiceFactory.provideIntegrationTestComponentRegistrations().watchOnDeviceOverlayDecorator,
                applicationServiceFactory.provideHandheldService(),
                applicationServiceFactory.provideRecentlyWatchedService(),
                applicationServiceFactory.provideFeedbackPromiseFactory(),
                applicationServiceFactory.provideDialChannelUseCase());
    }

    /**
     * Creates a new decorator on each call; nothing built here is cached or reused between calls.
     */
    @Override
    public WatchOnDeviceOverlayDecorator newWatchOnDeviceOverlayDecorator(SCRATCHObservable<PlayerInteractiveNotificationDispatcher> playerInteractiveNotificationDispatcherObservable)
    {
        // The platform is read at call time, so the same factory instance can return a different
        // decorator type if the current platform changes between calls.
        switch(CorePlatform.getCurrentPlatform())
        {
            // The mobile decorator gets the smallest set: the media player's mode and output
            // target plus the nine common dependencies. It gets no handheld, recently-watched,
            // panels, feedback or dial-channel services, and the notification dispatcher argument
            // is ignored.
            case MOBILE:
                return new MobileWatchOnDeviceOverlayDecoratorImpl(
                        mediaPlayer.mode(),
                        mediaPlayer.outputTarget(),
                        accessibilityService,
                        timerFactory,
                        mediaPlayerButtonFactory,
                        applicationPreferences,
                        uiThreadDispatchQueue,
                        mediaPlayerOverlayInteractionHelper,
                        mediaPlayerStatusLabelFactory,
                        playableImageFlowFactory,
                        integrationTestComponentRegistration
                );
            // The web decorator gets the mobile set plus the handheld service and the recently
            // watched service. The notification dispatcher argument is ignored here too.
            case WEB:
                return new WebWatchOnDeviceOverlayDecoratorImpl(
                        mediaPlayer.mode(),
                        mediaPlayer.outputTarget(),
                        accessibilityService,
                        timerFactory,
                        mediaPlayerButtonFactory,
                        applicationPreferences,
                        uiThreadDispatchQueue,
                        mediaPlayerOverlayInteractionHelper,
                        mediaPlayerStatusLabelFactory,
                        playableImageFlowFactory,
                        integrationTestComponentRegistration,
                        handheldService,
                        recentlyWatchedService);

            // Only this branch reads `playerInteractiveNotificationDispatcherObservable`. It is
            // also the only branch that passes the panels factory, the feedback promise factory
            // and the dial-channel use case.
            case TV:
                // `switchMap` makes the resulting stream follow only the latest dispatcher. When
                // the outer observable emits a new dispatcher, notifications from the previous
                // dispatcher stop being forwarded and the new dispatcher's
                // `playerInteractiveNotification()` stream takes over.
                SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotificationObservable = playerInteractiveNotificationDispatcherObservable.switchMap(new SCRATCHFunction<PlayerInteractiveNotificationDispatcher, SCRATCHObservable<PlayerInteractiveNotification>>()
                {
                    @Override
                    public SCRATCHObservable<PlayerInteractiveNotification> apply(PlayerInteractiveNotificationDispatcher playerInteractiveNotificationDispatcher)
                    {
                        // Maps one dispatcher to its own notification stream; the `switchMap`
                        // above subscribes to whatever this returns.
                        return playerInteractiveNotificationDispatcher.playerInteractiveNotification();
                    }
                });

                // The TV decorator takes the longest argument list. The flattened notification
                // observable sits between the playable image flow factory and the panels factory,
                // so its position must be kept if the constructor changes.
                TvWatchOnDeviceOverlayDecoratorImpl tvWatchOnDeviceOverlayDecorator = new TvWatchOnDeviceOverlayDecoratorImpl(
                        mediaPlayer.mode(),
                        mediaPlayer.outputTarget(),
                        accessibilityService,
                        timerFactory,
                        mediaPlayerButtonFactory,
                        applicationPreferences,
                        uiThreadDispatchQueue,
                        mediaPlayerOverlayInteractionHelper,
                        mediaPlayerStatusLabelFactory,
                        playableImageFlowFactory,
                        playerInteractiveNotificationObservable,
                        mediaPlayerPanelsFactory,
                        integrationTestComponentRegistration,
                        handheldService,
                        recentlyWatchedService,
                        feedbackPromiseFactory,
                        dialChannelUseCase);
                return tvWatchOnDeviceOverlayDecorator;
            default:
                // Reached for any platform value other than `MOBILE`, `WEB` or `TV`. The platform
                // is read again here, and that value is the one reported in the exception.
                throw new UnexpectedEnumValueException(CorePlatform.getCurrentPlatform());
        }
    }
}
