/*
 * Turns one media player's output-target stream into the observables an expanded on-device
 * playback screen reads: fullscreen flag, page placeholder, activity indicator, overlay, playback
 * decorator and onboarding steps. Most of them go through the WatchOnDeviceController derived from
 * that same stream. createNewInstance gathers collaborators from an ApplicationServiceFactory for
 * the private constructor, which builds every derived stream and registers the overlay and record
 * key handlers. Attaching feeds overlay visibility into the current controller, attaches and
 * publishes the card sections decorator, and registers the instance for integration tests;
 * detaching asks the output target to leave fullscreen. Global keys go first to the overlay key
 * handlers and then to the playback shortcut map, and the overlay hears about every playback
 * action.
 */
package ca.evtara.fiberemote.core.watchon.device.mobile;

import ca.evtara.fiberemote.core.ExecutableWithWeakParent;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.help.KeyboardShortcutUtils;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestComponentRegistration;
import ca.evtara.fiberemote.core.media.decorator.MediaInformationDecoratorFactory;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.impl.MaxBitrateObservableFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerButtonFactory;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStep;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStepsProvider;
import ca.evtara.fiberemote.core.playback.notification.dispatcher.PlayerInteractiveNotificationDispatcher;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutService;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutsToActionsMap;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutHandlerHelper;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutImpl;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoPagePlaceHolder;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.device.AudioLanguageSelector;
import ca.evtara.fiberemote.core.watchon.device.ExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.MediaPlayerOverlayDecoratorFactory;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceControllerObservable;
import ca.evtara.fiberemote.core.watchon.device.impl.AudioLanguageSelectorImpl;
import ca.evtara.fiberemote.core.watchon.device.impl.ShouldShowActivityIndicatorObservable;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.playback.PlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.playback.PlaybackDecoratorImpl;
import ca.evtara.fiberemote.core.watchon.impl.PlayableArtworksFactory;
import ca.evtara.fiberemote.core.watchon.impl.PlayableArtworksFactoryImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.eas.EASAlertInfo;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

    /**
     * Apart from the card sections subject, every accessor returns a field built once in the
     * constructor, so all callers share the same observable instances for the object's lifetime.
     */
    public class MobileExpandedMediaPlaybackDecoratorImpl extends SCRATCHAttachableMultipleTimes implements MobileExpandedMediaPlaybackDecorator
    {
        /**
         * Holds no value until doAttach pushes the decorator, so subscribers that arrive before
         * the first attach receive nothing from it.
         */
        private final SCRATCHBehaviorSubject<CardSectionsDecorator> cardSectionsDecoratorObservable = SCRATCHObservables.behaviorSubject();
        private final SCRATCHObservable<Boolean> isFullscreen;
        /**
         * Empty optionals pass through here; the derived streams below unwrap it with
         * getWhenPresent before mapping to a controller.
         */
        private final SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> watchOnDeviceController;
        private final SCRATCHObservable<OnBoardingStep> nextOnBoardingStep;
        private final SCRATCHObservable<OnBoardingStepsProvider> onBoardingStepsProvider;
        private final SCRATCHObservable<PlayerInteractiveNotificationDispatcher> playerInteractiveNotificationDispatcher;
        private final SCRATCHObservable<PagePlaceholder> pagePlaceholder;
        private final SCRATCHObservable<PlaybackDecorator> playbackDecorator;
        /**
         * Built from the output target and the audio session's active port, and created once
         * regardless of attach state.
         */
        private final MobileExpandedMediaPlaybackDecorator.RemotePlaybackInformation remotePlaybackInformation;
        private final SCRATCHObservable<WatchOnDeviceOverlayDecorator> mediaPlayerOverlayDecorator;
        private final SCRATCHObservable<Boolean> isOverlayVisible;
        private final SCRATCHObservable<Boolean> isPagePlaceholderVisible;
        private final SCRATCHObservable<Boolean> shouldShowActivityIndicatorObservable;
        /**
         * Pairs media information for the output target with the list of slim-card buttons that
         * are currently enabled.
         */
        private final MobileExpandedMediaPlaybackDecorator.SlimCard slimCard;
        /**
         * A constant stream that wraps a single layout object built around the one overlay
         * decorator.
         */
        private final SCRATCHObservable<MobileExpandedMediaPlaybackDecorator.OverlayLayout> overlayLayout;

        private final CardSectionsDecorator cardSectionsDecorator;
        private final PlayableArtworksFactory playableArtworksFactory;
        /**
         * Holds only the four shortcuts registered in the constructor (centre, back, menu,
         * record), and both keyboard entry points consult it.
         */
        private final KeyboardShortcutHandlerHelper keyboardShortcutHandlerHelper = new KeyboardShortcutHandlerHelper();
        /**
         * Maps the playback keys to playback actions and runs them through the playback shortcut
         * service; it is filled by createPlaybackShortcutsToActionsMap.
         */
        private final PlaybackShortcutsToActionsMap playbackShortcutsToActionsMap;
        private final AudioLanguageSelector audioLanguageSelector;
        private final IntegrationTestComponentRegistration<ExpandedMediaPlaybackDecorator> integrationTestComponentRegistration;
        private final PlaybackOngoingActionService playbackOngoingActionService;
        private final SCRATCHObservable<MediaOutputTarget> mediaOutputTarget;
        private final EASMonitoringManager easMonitoringManager;

        private MobileExpandedMediaPlaybackDecoratorImpl(
                MediaPlayer mediaPlayer,
                MediaPlayerButtonFactory mediaPlayerButtonFactory,
                ApplicationSettingsHelper accessibilityHelper,
                AudioLanguageSelector audioLanguageSelector,
                CardSectionsDecorator cardSectionsDecorator,
                MediaInformationDecoratorFactory mediaInformationDecoratorFactory,
                MediaPlayerOverlayDecoratorFactory mediaPlayerOverlayDecoratorFactory,
                PlayableArtworksFactory playableArtworksFactory,
                AudioSessionManager audioSessionManager,
                ApplicationPreferences applicationPreferences,
                IntegrationTestComponentRegistration<ExpandedMediaPlaybackDecorator> integrationTestComponentRegistration,
                MaxBitrateObservableFactory maxBitrateObservableFactory,
                PlaybackShortcutService playbackShortcutService,
                PlaybackOngoingActionService playbackOngoingActionService,
                EASMonitoringManager easMonitoringManager,
                Toaster toaster,
                SCRATCHObservable<SessionConfiguration> sessionConfiguration)
        {
            this.cardSectionsDecorator = cardSectionsDecorator;
            this.playableArtworksFactory = playableArtworksFactory;
            this.audioLanguageSelector = audioLanguageSelector;
            this.integrationTestComponentRegistration = integrationTestComponentRegistration;
            this.playbackOngoingActionService = playbackOngoingActionService;
            // Captured once from the player; every stream below and setFullscreen derive from this
            // single observable.
            this.mediaOutputTarget = mediaPlayer.outputTarget();
            this.easMonitoringManager = easMonitoringManager;
            watchOnDeviceController = WatchOnDeviceControllerObservable.from(mediaOutputTarget);
            // The controller itself is exposed as the onboarding steps provider through an upcast,
            // so a new provider is emitted whenever a new controller arrives.
            onBoardingStepsProvider = watchOnDeviceController.compose(SCRATCHTransformers.<WatchOnDeviceController> getWhenPresent()).map(SCRATCHMappers.<OnBoardingStepsProvider> upCast());
            playerInteractiveNotificationDispatcher = watchOnDeviceController.compose(SCRATCHTransformers.<WatchOnDeviceController> getWhenPresent()).map(new AsPlayerInteractiveNotificationDispatcher()).share();
            // switchMap follows the step stream of the latest controller only, so steps from a
            // previous controller stop being delivered once a new one appears.
            nextOnBoardingStep = watchOnDeviceController.compose(SCRATCHTransformers.<WatchOnDeviceController> getWhenPresent()).switchMap(new AsNextOnBoardingStep()).share();
            pagePlaceholder = mediaOutputTarget.compose(MediaOutputTargetTransformers.asPagePlaceholder()).share();
            // Each controller emission builds a fresh PlaybackDecoratorImpl that is bound to that
            // controller and to the shared preferences, accessibility helper and bitrate factory.
            playbackDecorator = watchOnDeviceController.compose(SCRATCHTransformers.<WatchOnDeviceController> getWhenPresent()).map(new PlaybackDecoratorFromWatchOnDeviceController(accessibilityHelper, applicationPreferences, maxBitrateObservableFactory)).share();
            remotePlaybackInformation = new MobileExpandedMediaPlaybackDecoratorImpl_RemotePlaybackInformation(mediaOutputTarget, audioSessionManager.activePort());
            // playerInteractiveNotificationDispatcher() returns the field assigned above, so that
            // assignment must stay before this line or the overlay would receive null.
            WatchOnDeviceOverlayDecorator watchOnDeviceOverlayDecorator = mediaPlayerOverlayDecoratorFactory.newWatchOnDeviceOverlayDecorator(playerInteractiveNotificationDispatcher());
            // This one overlay instance is shared by overlayDecorator(), isOverlayVisible, the
            // overlay layout and the key handlers, so they all act on the same overlay state.
            mediaPlayerOverlayDecorator = SCRATCHObservables.just(watchOnDeviceOverlayDecorator);
            isOverlayVisible = watchOnDeviceOverlayDecorator.isVisible();
            isFullscreen = mediaOutputTarget.compose(MediaOutputTargetTransformers.asIsFullscreen()).share();
            // The cast widens the concrete layout to OverlayLayout so that just() yields the
            // observable type the field declares.
            overlayLayout = SCRATCHObservables.just((OverlayLayout) new MobileExpandedMediaPlaybackDecoratorImpl_OverlayLayout(mediaOutputTarget, mediaPlayerButtonFactory, watchOnDeviceOverlayDecorator));
            isPagePlaceholderVisible = pagePlaceholder.map(new IsPagePlaceholderVisible()).share();
            // Combines the video player state with placeholder visibility, so the indicator logic
            // can take into account whether a placeholder is already covering the page.
            shouldShowActivityIndicatorObservable = ShouldShowActivityIndicatorObservable.from(mediaOutputTarget.compose(MediaOutputTargetTransformers.asVideoPlayerState()), isPagePlaceholderVisible);
            // getSlimCardButtons reads button enabled states from the factory, so those buttons
            // must already be obtainable at construction.
            slimCard = new MobileExpandedMediaPlaybackDecoratorImpl_SlimCard((mediaInformationDecoratorFactory.from(mediaOutputTarget)), getSlimCardButtons(mediaPlayerButtonFactory));
            // Centre, back and menu all use the same handler class, which checks its keycode to
            // decide when it can run and whether to show or hide the overlay.
            keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.DPAD_CENTER, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new ExecuteOverlayVisibilityHandler(watchOnDeviceOverlayDecorator, KeyboardShortcut.Keycode.DPAD_CENTER));
            keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.BACK, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new ExecuteOverlayVisibilityHandler(watchOnDeviceOverlayDecorator, KeyboardShortcut.Keycode.BACK));
            keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.MENU, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new ExecuteOverlayVisibilityHandler(watchOnDeviceOverlayDecorator, KeyboardShortcut.Keycode.MENU));
            // The record key triggers the overlay's record button through a helper action that
            // also gets a RECORDINGS feature-enabled stream from the session configuration and the
            // toaster.
            keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.MEDIA_RECORD, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new KeyboardShortcutHandlerHelper.ExecuteRecordingButtonAction(watchOnDeviceOverlayDecorator.recordButton(), sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RECORDINGS)), toaster));
            playbackShortcutsToActionsMap = createPlaybackShortcutsToActionsMap(playbackShortcutService);
        }

        /**
         * The audio language selector and the playable artworks factory are new objects for each
         * instance, while every other collaborator comes straight from the service factory.
         */
        public static MobileExpandedMediaPlaybackDecorator createNewInstance(ApplicationServiceFactory applicationServiceFactory)
        {
            MediaPlayer mediaPlayer = applicationServiceFactory.provideMediaPlayer();
            MediaPlayerButtonFactory mediaPlayerButtonFactory = applicationServiceFactory.provideMediaPlayerButtonFactory();
            ApplicationSettingsHelper accessibilityHelper = applicationServiceFactory.provideAccessibilityHelper();
            AudioLanguageSelector audioLanguageSelector = new AudioLanguageSelectorImpl(applicationServiceFactory.provideApplicationPreferences());
            CardSectionsDecorator cardSectionsDecorator = applicationServiceFactory.provideCardSectionsDecorator();
            MediaInformationDecoratorFactory mediaInformationDecoratorFactory = applicationServiceFactory.provideMediaInformationDecoratorFactory();
            MediaPlayerOverlayDecoratorFactory mediaPlayerOverlayDecoratorFactory = applicationServiceFactory.provideMediaPlayerOverlayDecoratorFactory();
            PlayableArtworksFactory playableArtworksFactory = new PlayableArtworksFactoryImpl(applicationServiceFactory.provideArtworkService(), applicationServiceFactory.provideProgramDetailService(), applicationServiceFactory.provideLivePlaybackInformationService());
            AudioSessionManager audioSessionManager = applicationServiceFactory.provideAudioSessionManager();
            ApplicationPreferences applicationPreferences = applicationServiceFactory.provideApplicationPreferences();
            IntegrationTestComponentRegistration<ExpandedMediaPlaybackDecorator> integrationTestComponentRegistration = applicationServiceFactory.provideIntegrationTestComponentRegistrations().expandedMediaPlaybackDecorator;
            MaxBitrateObservableFactory maxBitrateObservableFactory = applicationServiceFactory.provideMaxBitrateObservableFactory();
            return new MobileExpandedMediaPlaybackDecoratorImpl(mediaPlayer, mediaPlayerButtonFactory, accessibilityHelper, audioLanguageSelector, cardSectionsDecorator, mediaInformationDecoratorFactory,
                    mediaPlayerOverlayDecoratorFactory, playableArtworksFactory, audioSessionManager, applicationPreferences, integrationTestComponentRegistration, maxBitrateObservableFactory, applicationServiceFactory.providePlaybackShortcutService(), applicationServiceFactory.providePlaybackOngoingActionManager(),
                    applicationServiceFactory.provideEasMonitoringManager(), applicationServiceFactory.provideToaster(),applicationServiceFactory.provideSessionConfiguration());
        }

        /**
         * Several keys can map to one action: SKIP_BACK answers to DPAD_LEFT, MEDIA_PREVIOUS or
         * MEDIA_SKIP_BACK, and SKIP_FORWARD answers to the three mirror keys.
         */
        private static PlaybackShortcutsToActionsMap createPlaybackShortcutsToActionsMap(PlaybackShortcutService playbackShortcutService)
        {
            PlaybackShortcutsToActionsMap playbackShortcutsToActionsMap = new PlaybackShortcutsToActionsMap(playbackShortcutService);
            playbackShortcutsToActionsMap.addAction(ShortcutPlaybackAction.SKIP_BACK,
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.DPAD_LEFT).state(KeyboardShortcut.State.PRESSED).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.MEDIA_PREVIOUS).state(KeyboardShortcut.State.PRESSED).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.MEDIA_SKIP_BACK).state(KeyboardShortcut.State.PRESSED).build());
            playbackShortcutsToActionsMap.addAction(ShortcutPlaybackAction.SKIP_FORWARD,
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.DPAD_RIGHT).state(KeyboardShortcut.State.PRESSED).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.MEDIA_NEXT).state(KeyboardShortcut.State.PRESSED).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.MEDIA_SKIP_FORWARD).state(KeyboardShortcut.State.PRESSED).build());
            playbackShortcutsToActionsMap.addAction(ShortcutPlaybackAction.REWIND,
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.MEDIA_REWIND).state(KeyboardShortcut.State.PRESSED).build());
            playbackShortcutsToActionsMap.addAction(ShortcutPlaybackAction.FAST_FORWARD,
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD).state(KeyboardShortcut.State.PRESSED).build());
            playbackShortcutsToActionsMap.addAction(ShortcutPlaybackAction.PLAY_PAUSE,
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.MEDIA_PLAY_PAUSE).state(KeyboardShortcut.State.PRESSED).build());
            // Channel up and down register both the repeating and non-repeating form of each key,
            // so a held key matches as well as a single press; the other entries leave isRepeating
            // at the builder's default.
            playbackShortcutsToActionsMap.addAction(ShortcutPlaybackAction.CHANNEL_UP,
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.DPAD_UP).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.DPAD_UP).state(KeyboardShortcut.State.PRESSED).isRepeating(true).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.CHANNEL_UP).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.CHANNEL_UP).state(KeyboardShortcut.State.PRESSED).isRepeating(true).build());
            playbackShortcutsToActionsMap.addAction(ShortcutPlaybackAction.CHANNEL_DOWN,
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.DPAD_DOWN).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.DPAD_DOWN).state(KeyboardShortcut.State.PRESSED).isRepeating(true).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.CHANNEL_DOWN).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.CHANNEL_DOWN).state(KeyboardShortcut.State.PRESSED).isRepeating(true).build());
            playbackShortcutsToActionsMap.addAction(ShortcutPlaybackAction.LAST_CHANNEL,
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.LAST_CHANNEL).state(KeyboardShortcut.State.PRESSED).build());
            return playbackShortcutsToActionsMap;
        }

        /**
         * Produces the list of slim-card buttons whose isEnabled is currently true, recomputed
         * each time any button's enabled state changes.
         */
        private SCRATCHObservable<List<MetaButtonEx>> getSlimCardButtons(MediaPlayerButtonFactory mediaPlayerButtonFactory)
        {
            final List<MetaButtonEx> buttons = Arrays.asList(
                    mediaPlayerButtonFactory.recordButton(),
                    mediaPlayerButtonFactory.restartButton());
            // The flags are collected in the same order as buttons, because AsEnabledButtons pairs
            // flag i with button i.
            final List<SCRATCHObservable<Boolean>> enabledButtonsStates = new ArrayList<SCRATCHObservable<Boolean>>(buttons.size());
            for (MetaButtonEx button : buttons)
            {
                enabledButtonsStates.add(button.isEnabled());
            }
            // Example: record disabled and restart enabled give the flags [false, true], which map
            // to a list holding only the restart button.
            return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<Boolean>(enabledButtonsStates).map(new AsEnabledButtons(buttons));
        }

        /**
         * super runs first, then the overlay visibility feed starts, then the card sections
         * decorator is attached before it is published, so subscribers receive a decorator that is
         * already attached; registration with the integration test hooks comes last.
         */
        @Override
        protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
        {
            super.doAttach(subscriptionManager);
            overlayVisibilityMonitoring(subscriptionManager);
            // The attach handle goes into the subscription manager, so detaching this object also
            // releases the card sections decorator.
            subscriptionManager.add(cardSectionsDecorator.attach());
            cardSectionsDecoratorObservable.notifyEvent(cardSectionsDecorator);
            integrationTestComponentRegistration.register(this, subscriptionManager);
        }

        /**
         * After the base detach, the output target is asked to leave fullscreen; that request
         * completes asynchronously through setFullscreen's promise.
         */
        @Override
        protected void doDetach()
        {
            super.doDetach();
            setFullscreen(false);
        }

        /**
         * Pushes the latest overlay visibility into the latest controller whenever either one
         * changes, so a newly arriving controller immediately learns the current visibility.
         */
        private void overlayVisibilityMonitoring(SCRATCHSubscriptionManager subscriptionManager)
        {
            // This local unwrapped stream is the same instance that IsOverlayVisible later uses as
            // a lookup key, so the two must not be rebuilt separately.
            SCRATCHObservable<WatchOnDeviceController> watchOnDeviceController = this.watchOnDeviceController.compose(SCRATCHTransformers.<WatchOnDeviceController>getWhenPresent());
            SCRATCHObservableCombineLatest
                    .builder()
                    .append(watchOnDeviceController)
                    .append(isOverlayVisible)
                    .buildEx()
                    .subscribe(subscriptionManager, new IsOverlayVisible(watchOnDeviceController, isOverlayVisible));
        }

        /**
         * Acts on the first output target the stream delivers after the call; if the stream never
         * emits, nothing happens. The boolean is captured by the anonymous consumer.
         */
        @Override
        public void setFullscreen(final boolean isFullscreen)
        {
            mediaOutputTarget.convert(SCRATCHPromise.<MediaOutputTarget>fromFirst()).onSuccess(new SCRATCHConsumer<MediaOutputTarget>()
            {
                @Override
                public void accept(MediaOutputTarget value)
                {
                    value.controls().setFullscreen(isFullscreen);
                }
            });
        }

        @Override
        public SCRATCHObservable<EASAlertInfo> easAlertToDisplay()
        {
            return easMonitoringManager.easAlertToDisplay();
        }

        /**
         * Builds a new background flow on each call for the requested size, driven by placeholder
         * visibility and the current output target's artworks.
         */
        @Override
        public SCRATCHObservable<ImageFlow> backgroundImageFlow(int width, int height)
        {
            return ExpandedPlaybackBackgroundImageFlow.from(isPagePlaceholderVisible, mediaOutputTarget, playableArtworksFactory, width, height);
        }

        /**
         * Only the overlay and record shortcuts are checked here; playback keys are handled solely
         * by handleGlobalKeyboardShortcut.
         */
        @Override
        public boolean handleKeyboardShortcut(KeyboardShortcut keyboardShortcut)
        {
            return keyboardShortcutHandlerHelper.handleKeyboardShortcut(keyboardShortcut);
        }

        /**
         * Processes a key in order: arrow-key special case, then the overlay and record handlers,
         * then the playback map, and finally a report to the overlay. Example: DPAD_UP with the
         * overlay hidden interrupts the ongoing action, passes over the helper, resolves to
         * CHANNEL_UP in the map, and the overlay is told the action and whether it was handled.
         */
        @Override
        public boolean handleGlobalKeyboardShortcut(KeyboardShortcut keyboardShortcut)
        {
            // Reads the overlay decorator's current value without subscribing; the result is null
            // if the stream holds no value yet.
            WatchOnDeviceOverlayDecorator overlayDecorator = SCRATCHObservableUtil.captureInnerValueOrNull(overlayDecorator());

            switch (keyboardShortcut.getKeyCode())
            {
            case DPAD_UP:
            case DPAD_DOWN:
            case DPAD_LEFT:
            case DPAD_RIGHT:
                // Any arrow key interrupts an ongoing playback action before anything else is
                // decided, even when the key then goes on to navigate a visible overlay.
                playbackOngoingActionService.interruptAction();
                // Visibility may not have emitted yet; Boolean.TRUE.equals treats that null as
                // hidden instead of unboxing it.
                Boolean visible = SCRATCHObservableUtil.captureInnerValueOrNull(isOverlayVisible);
                if (overlayDecorator != null && Boolean.TRUE.equals(visible))
                {
                    overlayDecorator.resetHideOverlayDelay();
                    // With the overlay showing, arrow keys only postpone its auto-hide and are
                    // reported as unhandled, so neither the helper nor the playback map sees them.
                    return false;
                }
                break;
            default:
                break;
            }

            if (keyboardShortcutHandlerHelper.handleGlobalKeyboardShortcut(keyboardShortcut))
            {
                // A key the overlay or record handlers consumed also interrupts any ongoing
                // playback action.
                playbackOngoingActionService.interruptAction();
                return true;
            }


            final boolean handled = playbackShortcutsToActionsMap.handleGlobalKeyboardShortcut(keyboardShortcut);

            // The overlay is notified even when the map did not handle the key, and the handled
            // flag and repeat state are passed so it can react to either case.
            if (overlayDecorator != null)
            {
                ShortcutPlaybackAction shortcutPlaybackAction = playbackShortcutsToActionsMap.playbackActionForKeyboardShortcut(keyboardShortcut);
                overlayDecorator.onShortcutPlaybackAction(shortcutPlaybackAction, handled, keyboardShortcut.isRepeating());
            }
            return handled;
        }

        @Override
        public SCRATCHObservable<CardSectionsDecorator> cardSectionsDecorator()
        {
            return cardSectionsDecoratorObservable;
        }

        @Override
        public SCRATCHObservable<Boolean> isFullscreen()
        {
            return isFullscreen;
        }

        @Override
        public SCRATCHObservable<OnBoardingStep> nextOnBoardingStep()
        {
            return nextOnBoardingStep;
        }

        @Override
        public SCRATCHObservable<OnBoardingStepsProvider> onBoardingStepsProvider()
        {
            return onBoardingStepsProvider;
        }

        @Override
        public SCRATCHObservable<WatchOnDeviceOverlayDecorator> overlayDecorator()
        {
            return mediaPlayerOverlayDecorator;
        }

        @Override
        public SCRATCHObservable<Boolean> overlayIsVisible()
        {
            return isOverlayVisible;
        }

        @Override
        public SCRATCHObservable<MobileExpandedMediaPlaybackDecorator.OverlayLayout> overlayLayout()
        {
            return overlayLayout;
        }

        @Override
        public SCRATCHObservable<PagePlaceholder> pagePlaceholder()
        {
            return pagePlaceholder;
        }

        @Override
        public SCRATCHObservable<PlaybackDecorator> playbackDecorator()
        {
            return playbackDecorator;
        }

        @Override
        public SCRATCHObservable<PlayerInteractiveNotificationDispatcher> playerInteractiveNotificationDispatcher()
        {
            return playerInteractiveNotificationDispatcher;
        }

        @Override
        public MobileExpandedMediaPlaybackDecorator.RemotePlaybackInformation remotePlaybackInformation()
        {
            return remotePlaybackInformation;
        }

        @Override
        public SCRATCHObservable<Boolean> shouldShowActivityIndicator()
        {
            return shouldShowActivityIndicatorObservable;
        }

        @Override
        public MobileExpandedMediaPlaybackDecorator.SlimCard slimCard()
        {
            return slimCard;
        }

        /**
         * Adapts each controller emission into a new PlaybackDecoratorImpl, holding the three
         * collaborators every such decorator needs.
         */
        private static class PlaybackDecoratorFromWatchOnDeviceController implements SCRATCHFunction<WatchOnDeviceController, PlaybackDecorator>
        {
            private final ApplicationSettingsHelper accessibilityHelper;
            private final ApplicationPreferences applicationPreferences;
            private final MaxBitrateObservableFactory maxBitrateObservableFactory;

            PlaybackDecoratorFromWatchOnDeviceController(ApplicationSettingsHelper accessibilityHelper,
                                                         ApplicationPreferences applicationPreferences,
                                                         MaxBitrateObservableFactory maxBitrateObservableFactory)
            {
                this.accessibilityHelper = accessibilityHelper;
                this.applicationPreferences = applicationPreferences;
                this.maxBitrateObservableFactory = maxBitrateObservableFactory;
            }

            @Override
            public PlaybackDecorator apply(WatchOnDeviceController watchOnDeviceController)
            {
                return new PlaybackDecoratorImpl(watchOnDeviceController, accessibilityHelper, applicationPreferences, maxBitrateObservableFactory);
            }
        }

        /**
         * Both null and the shared NoPagePlaceHolder instance count as no placeholder; the
         * comparison is by identity, so another instance of that class would count as visible.
         */
        private static class IsPagePlaceholderVisible implements SCRATCHFunction<PagePlaceholder, Boolean>
        {
            @Override
            public Boolean apply(PagePlaceholder pagePlaceholder)
            {
                return pagePlaceholder != null && pagePlaceholder != NoPagePlaceHolder.sharedInstance();
            }
        }

        /**
         * Forwards combined values to the controller; the two stored observables act as keys into
         * the latest-values snapshot.
         */
        private static class IsOverlayVisible implements SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues>
        {
            private final SCRATCHObservable<WatchOnDeviceController> watchOnDeviceController;
            private final SCRATCHObservable<Boolean> isOverlayVisibleObservable;

            public IsOverlayVisible(SCRATCHObservable<WatchOnDeviceController> watchOnDeviceController,
                                    SCRATCHObservable<Boolean> isOverlayVisibleObservable)
            {
                this.watchOnDeviceController = watchOnDeviceController;
                this.isOverlayVisibleObservable = isOverlayVisibleObservable;
            }

            @Override
            public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues)
            {
                // The lookups work only because these fields are the same observable instances
                // appended to the combine-latest builder.
                latestValues.from(watchOnDeviceController).notifyOverlayVisibility(latestValues.from(isOverlayVisibleObservable));
            }
        }

        /**
         * A single handler class covers three keys; the overlay decorator is handed to the
         * superclass, which passes it back into canExecute and execute.
         */
        private static class ExecuteOverlayVisibilityHandler extends ExecutableWithWeakParent<WatchOnDeviceOverlayDecorator>
        {
            private final KeyboardShortcut.Keycode keycode;

            public ExecuteOverlayVisibilityHandler(WatchOnDeviceOverlayDecorator overlayDecorator, KeyboardShortcut.Keycode keycode)
            {
                super(overlayDecorator);
                this.keycode = keycode;
            }

            /**
             * Centre and menu may run only while the overlay is hidden, back only while it is
             * visible, and any other keycode never runs.
             */
            @Override
            public SCRATCHObservable<Boolean> canExecute(WatchOnDeviceOverlayDecorator overlayDecorator)
            {
                switch (keycode)
                {
                case DPAD_CENTER:
                case MENU:
                    return overlayDecorator.isVisible().map(Mappers.isFalse());
                case BACK:
                    return overlayDecorator.isVisible();
                default:
                // fall through on purpose
                }
                return SCRATCHObservables.justFalse();
            }

            /**
             * Centre and menu show the overlay and back forces it to hide; other keycodes do
             * nothing, which matches canExecute always being false for them.
             */
            @Override
            public void execute(WatchOnDeviceOverlayDecorator overlayDecorator)
            {
                switch (keycode)
                {
                case DPAD_CENTER:
                case MENU:
                    overlayDecorator.showOverlay();
                    return;
                case BACK:
                    overlayDecorator.forceHideOverlay();
                    return;
                default:
                // fall through on purpose
                }
            }
        }

        /**
         * Exposes the dispatcher owned by each controller, so a new controller yields a new
         * dispatcher emission.
         */
        private static class AsPlayerInteractiveNotificationDispatcher implements SCRATCHFunction<WatchOnDeviceController, PlayerInteractiveNotificationDispatcher>
        {
            @Override
            public PlayerInteractiveNotificationDispatcher apply(WatchOnDeviceController watchOnDeviceController)
            {
                return watchOnDeviceController.getPlayerInteractiveNotificationDispatcher();
            }
        }


        /**
         * Returns the controller's own step stream, which the caller then flattens with switchMap.
         */
        private static class AsNextOnBoardingStep implements SCRATCHFunction<WatchOnDeviceController, SCRATCHObservable<OnBoardingStep>>
        {
            @Override
            public SCRATCHObservable<OnBoardingStep> apply(WatchOnDeviceController watchOnDeviceController)
            {
                return watchOnDeviceController.getNextOnBoardingStep();
            }
        }

        /**
         * Filters buttons by position-aligned enabled flags, so the flag list must have the same
         * order as the button list given at construction.
         */
        private static class AsEnabledButtons implements SCRATCHFunction<List<Boolean>, List<MetaButtonEx>>
        {
            private final List<MetaButtonEx> buttons;

            public AsEnabledButtons(List<MetaButtonEx> buttons)
            {
                this.buttons = buttons;
            }

            @Override
            public List<MetaButtonEx> apply(List<Boolean> in)
            {
                // Capacity is the flag count, the most buttons that can pass the filter; the
                // returned list is wrapped to be unmodifiable.
                final List<MetaButtonEx> enabledButtons = new ArrayList<MetaButtonEx>(in.size());
                for (int i = 0; i < in.size(); i++)
                {
                    if (in.get(i))
                    {
                        enabledButtons.add(buttons.get(i));
                    }
                }
                return Collections.unmodifiableList(enabledButtons);
            }
        }
    }
