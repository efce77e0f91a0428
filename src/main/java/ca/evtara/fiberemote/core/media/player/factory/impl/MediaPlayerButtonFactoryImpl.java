/*
 * Builds the controls and labels of the media player overlay (buttons, skip buttons, a progress
 * bar and text labels) from one set of application services. The constructor derives a handful of
 * streams once from the player's output target, the card-section decorator and the session
 * configuration, and keeps them in fields. Each factory method then combines those shared streams
 * with plain services and preference observables to build one control. The live/on-demand split
 * comes from playbackSessionType, which is itself derived from currentPlayable. The constructor
 * therefore has to assign currentPlayable before it derives playbackSessionType.
 */
package ca.evtara.fiberemote.core.media.player.factory.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.usecases.playback.GetPlayableBookmarkUseCase;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaPlayerProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSkipButton;
import ca.evtara.fiberemote.core.dynamic.ui.ObservableMetaButtonExWrapper;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.epg.ScheduleItemForChannelService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.integrationtest.MockRepositoryImpl;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerAccessibilityToggleOverlayButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerChannelDownButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerChannelUpButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerCloseButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerCollapseButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerFastForwardButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerGuideButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerInformationButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerLastChannelButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerNextButtonLive;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerNumPadButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerPauseButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerPlayButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerPlayPauseButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerPreviousButtonLive;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerPreviousButtonOnDemand;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerRecordButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerRestartButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerRewindButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerSkipBackButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerSkipForwardButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerStopButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerToggleCardSectionsButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerToggleClosedCaptioningButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerToggleFullscreenButton;
import ca.evtara.fiberemote.core.media.player.button.MediaPlayerToggleMuteButton;
import ca.evtara.fiberemote.core.media.player.button.PlayOnMetaButton;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerButtonFactory;
import ca.evtara.fiberemote.core.media.player.factory.TitleForEpgChannelFactory;
import ca.evtara.fiberemote.core.media.player.label.MediaPlayerChannelLabel;
import ca.evtara.fiberemote.core.media.player.label.MediaPlayerChannelNumberLabel;
import ca.evtara.fiberemote.core.media.player.label.MediaPlayerChannelUpDownLabel;
import ca.evtara.fiberemote.core.media.player.label.MediaPlayerPlayableInformationLabel;
import ca.evtara.fiberemote.core.media.player.label.MediaPlayerTitleLabel;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutService;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.core.watchon.device.v2.meta.MediaPlayerProgressBarImpl;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionVisibility;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.FeedbackPromiseFactory;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackPositionValues;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.Map;

/**
 * Every factory method hands out a control wired to the fields below, so all controls made by one
 * factory watch the same media player and the same derived streams.
 */
public class MediaPlayerButtonFactoryImpl implements MediaPlayerButtonFactory
{
    /**
     * Gathers every dependency from applicationServiceFactory and passes it to the private
     * constructor. This is the only way to build the factory from outside, because the constructor
     * is private.
     */
    public static MediaPlayerButtonFactory newInstance(ApplicationServiceFactory applicationServiceFactory)
    {
        // Arguments are positional and must follow the constructor's parameter order exactly.
        // provideEpgChannelService() is passed twice, once as the filtered channel service and
        // once as the schedule-item-for-channel service. provideMetaUserInterfaceService() is also
        // passed twice, filling both userInterfaceService and metaUserInterfaceService. The
        // keyboard shortcut map comes from the platform-specific implementations factory rather
        // than from applicationServiceFactory directly.
        return new MediaPlayerButtonFactoryImpl(
                applicationServiceFactory.provideEpgChannelTimeshiftProvider(),
                applicationServiceFactory.provideGetPlayableBookmarkUseCase(),
                applicationServiceFactory.provideMediaPlayer(),
                applicationServiceFactory.provideSessionConfiguration(),
                applicationServiceFactory.provideMediaPlayerEventsAnalyticsReporter(),
                applicationServiceFactory.provideMediaPlayerOverlayInteractionHelper(),
                applicationServiceFactory.provideApplicationPreferences(),
                applicationServiceFactory.provideCardSectionsDecorator(),
                applicationServiceFactory.provideAccessibilityHelper(),
                applicationServiceFactory.provideNavigationService(),
                applicationServiceFactory.provideEpgChannelService(),
                applicationServiceFactory.provideVodProvidersService(),
                applicationServiceFactory.providePvrService(),
                applicationServiceFactory.provideCardService(),
                applicationServiceFactory.provideParentalControlService(),
                applicationServiceFactory.provideCastManager(),
                applicationServiceFactory.provideAudioSessionManager(),
                applicationServiceFactory.provideControllerFactory(),
                applicationServiceFactory.provideMetaUserInterfaceService(),
                applicationServiceFactory.provideToaster(),
                applicationServiceFactory.providePlayableProgressFactory(),
                applicationServiceFactory.provideLivePlaybackInformationService(),
                applicationServiceFactory.provideEpgChannelService(),
                applicationServiceFactory.provideReceiversService(),
                applicationServiceFactory.provideMetaUserInterfaceService(),
                applicationServiceFactory.provideMetaDialogFactory(),
                applicationServiceFactory.provideDateProvider(),
                applicationServiceFactory.provideCrashlyticsAdapter(),
                applicationServiceFactory.providePlatformSpecificImplementationsFactory().provideKeyboardShortcutToPlaybackActions(),
                applicationServiceFactory.provideAccessibilityService(),
                applicationServiceFactory.provideDateFormatterAccessible(),
                applicationServiceFactory.providePlaybackShortcutService(),
                applicationServiceFactory.provideMediaPlayerTimerFactory(),
                applicationServiceFactory.provideFeedbackPromiseFactory(),
                applicationServiceFactory.provideMockRepository(),
                applicationServiceFactory.provideTitleForEpgChannelFactory());
    }

    /**
     * Source of outputTarget(), the stream every control reads. The close and collapse buttons
     * receive the player itself instead.
     */
    private final MediaPlayer mediaPlayer;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter;
    private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
    private final ApplicationPreferences applicationPreferences;
    private final CardSectionsDecorator cardSectionsDecorator;
    /**
     * Although the type is ApplicationSettingsHelper, newInstance fills this from
     * provideAccessibilityHelper(), and it reaches only the closed-captioning button.
     */
    private final ApplicationSettingsHelper accessibilityHelper;
    private final NavigationService navigationService;
    private final FilteredEpgChannelService epgChannelService;
    private final VodProvidersService vodProvidersService;
    private final PvrService pvrService;
    private final CardService cardService;
    private final ParentalControlService parentalControlService;
    /**
     * Playback position stream derived once in the constructor and shared by the previous button,
     * the next button and the progress bar.
     */
    private final SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> playbackPositionValues;
    private final CastManager castManager;
    private final AudioSessionManager audioSessionManager;
    private final ControllerFactory controllerFactory;
    private final MetaUserInterfaceService userInterfaceService;
    private final Toaster toaster;
    private final PlayableProgressFactory playableProgressFactory;
    private final LivePlaybackInformationService livePlaybackInformationService;
    /**
     * When built by newInstance this is the same object as epgChannelService. It is used only by
     * the information button.
     */
    private final ScheduleItemForChannelService scheduleItemForChannelService;
    private final ReceiversService receiversService;
    /**
     * When built by newInstance this is the same object as userInterfaceService. The num-pad
     * button takes userInterfaceService, while the record, play-on and on-demand previous buttons
     * take this one.
     */
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final MetaDialogFactory metaDialogFactory;
    private final DateProvider dateProvider;
    /**
     * Optional current playable, empty when the output target has no media or the media has no
     * playable. Labels and several buttons read it, and playbackSessionType is derived from it.
     */
    private final SCRATCHObservable<SCRATCHOptional<Playable>> currentPlayable;
    private final SCRATCHObservable<VideoPlayerState> videoPlayerState;
    private final CrashlyticsAdapter crashlyticsAdapter;
    /**
     * Derived once and used only by the progress bar.
     */
    private final SCRATCHObservable<Boolean> isPagePlaceholderVisible;
    private final SCRATCHObservable<Boolean> isSeekEnabled;
    /**
     * True when the card sections are not visible. AsIsVisible negates the decorator's visibility
     * flag, so the value is the opposite of what that class name suggests.
     */
    private final SCRATCHObservable<Boolean> isCardSectionsHidden;
    /**
     * Shortcut bindings passed unchanged to the buttons that react to keyboard input: closed
     * captioning, fullscreen, skip, play/pause, play, pause and mute.
     */
    private final Map<ShortcutPlaybackAction, KeyboardShortcut> keyboardShortcutToPlaybackActions;
    private final AccessibilityService accessibilityService;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final PlaybackShortcutService playbackShortcutService;
    private final SCRATCHTimerFactory timerFactory;
    private final FeedbackPromiseFactory feedbackPromiseFactory;
    /**
     * Optional session type of the current playable. It is empty both when nothing plays and when
     * the playable reports no type; either case counts as not live wherever
     * AsIsLivePlaybackSessionType is applied.
     */
    private final SCRATCHObservable<SCRATCHOptional<PlaybackSessionType>> playbackSessionType;
    /**
     * Supplies the values passed to the progress bar and the channel-information and title labels.
     */
    private final MockRepositoryImpl mockRepository;
    /**
     * Timeshift feature flag read from the session configuration, passed only to the restart
     * button.
     */
    private final SCRATCHObservable<Boolean> isTimeShiftFeatureEnabled;
    /**
     * Feature flag shared by the skip, play/pause, play and pause buttons, alongside each button's
     * own show-preference.
     */
    private final SCRATCHObservable<Boolean> isPlayerControlsConfigurable;
    private final EpgChannelTimeshift.Provider epgChannelTimeshiftProvider;
    private final GetPlayableBookmarkUseCase getPlayableBookmarkUseCase;
    private final TitleForEpgChannelFactory titleForEpgChannelFactory;

    /**
     * Stores the dependencies, then derives the shared streams. Those derivations read constructor
     * arguments or already assigned fields, so moving the playbackSessionType line above the
     * currentPlayable line would dereference a null field.
     */
    private MediaPlayerButtonFactoryImpl(
            EpgChannelTimeshift.Provider epgChannelTimeshiftProvider,
            GetPlayableBookmarkUseCase getPlayableBookmarkUseCase,
            MediaPlayer mediaPlayer,
            SCRATCHObservable<SessionConfiguration> sessionConfiguration,
            MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
            MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
            ApplicationPreferences applicationPreferences,
            CardSectionsDecorator cardSectionsDecorator,
            ApplicationSettingsHelper accessibilityHelper,
            NavigationService navigationService,
            FilteredEpgChannelService epgChannelService,
            VodProvidersService vodProvidersService,
            PvrService pvrService,
            CardService cardService,
            ParentalControlService parentalControlService,
            CastManager castManager,
            AudioSessionManager audioSessionManager,
            ControllerFactory controllerFactory,
            MetaUserInterfaceService userInterfaceService,
            Toaster toaster,
            PlayableProgressFactory playableProgressFactory,
            LivePlaybackInformationService livePlaybackInformationService,
            ScheduleItemForChannelService scheduleItemForChannelService,
            ReceiversService receiversService,
            MetaUserInterfaceService metaUserInterfaceService,
            MetaDialogFactory metaDialogFactory,
            DateProvider dateProvider,
            CrashlyticsAdapter crashlyticsAdapter,
            Map<ShortcutPlaybackAction, KeyboardShortcut> keyboardShortcutToPlaybackActions,
            AccessibilityService accessibilityService,
            DateFormatterAccessible dateFormatterAccessible,
            PlaybackShortcutService playbackShortcutService,
            SCRATCHTimerFactory timerFactory,
            FeedbackPromiseFactory feedbackPromiseFactory,
            MockRepositoryImpl mockRepository,
            TitleForEpgChannelFactory titleForEpgChannelFactory)
    {
        this.epgChannelTimeshiftProvider = epgChannelTimeshiftProvider;
        this.getPlayableBookmarkUseCase = getPlayableBookmarkUseCase;
        this.mediaPlayer = mediaPlayer;
        this.sessionConfiguration = sessionConfiguration;
        this.mediaPlayerEventsAnalyticsReporter = mediaPlayerEventsAnalyticsReporter;
        this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        this.applicationPreferences = applicationPreferences;
        this.cardSectionsDecorator = cardSectionsDecorator;
        this.accessibilityHelper = accessibilityHelper;
        this.navigationService = navigationService;
        this.epgChannelService = epgChannelService;
        this.vodProvidersService = vodProvidersService;
        this.pvrService = pvrService;
        this.cardService = cardService;
        this.parentalControlService = parentalControlService;
        this.castManager = castManager;
        this.audioSessionManager = audioSessionManager;
        this.controllerFactory = controllerFactory;
        this.userInterfaceService = userInterfaceService;
        this.toaster = toaster;
        this.playableProgressFactory = playableProgressFactory;
        this.livePlaybackInformationService = livePlaybackInformationService;
        this.scheduleItemForChannelService = scheduleItemForChannelService;
        this.receiversService = receiversService;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.metaDialogFactory = metaDialogFactory;
        this.dateProvider = dateProvider;
        this.crashlyticsAdapter = crashlyticsAdapter;
        this.keyboardShortcutToPlaybackActions = keyboardShortcutToPlaybackActions;
        this.accessibilityService = accessibilityService;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.playbackShortcutService = playbackShortcutService;
        this.timerFactory = timerFactory;
        this.feedbackPromiseFactory = feedbackPromiseFactory;
        this.mockRepository = mockRepository;
        this.titleForEpgChannelFactory = titleForEpgChannelFactory;

        // Turns the output target into playback-info data and then into position values. share()
        // makes the one stored chain the stream that the previous, next and progress-bar controls
        // all subscribe to.
        this.playbackPositionValues = mediaPlayer.outputTarget().compose(MediaOutputTargetTransformers.asPlaybackInfoProvider())
                .compose(PlaybackInfoProviderTransformers.asPlaybackPositionValues())
                .share();

        // Media optional to playable optional through AsPlayable. For example, an empty media
        // stays empty, and a media whose playable() is null also becomes empty.
        this.currentPlayable = mediaPlayer.outputTarget()
                .compose(MediaOutputTargetTransformers.asMedia())
                .map(new AsPlayable())
                .share();

        // Player state shared by the play/pause, play, pause and progress-bar controls.
        this.videoPlayerState = mediaPlayer.outputTarget().compose(MediaOutputTargetTransformers.asVideoPlayerState()).share();

        // distinctUntilChanged drops repeated values, so the progress bar sees only real changes
        // of placeholder visibility.
        this.isPagePlaceholderVisible = mediaPlayer.outputTarget()
                .compose(MediaOutputTargetTransformers.asIsPagePlaceholderVisible())
                .distinctUntilChanged().share();

        // AsIsSeekEnabled yields false whenever the state holds no configuration data. Seeking
        // therefore counts as disabled until a configuration with seeking enabled arrives.
        this.isSeekEnabled = mediaPlayer.outputTarget()
                .compose(MediaOutputTargetTransformers.asPlaybackUIControlsConfiguration())
                .map(new AsIsSeekEnabled())
                .distinctUntilChanged().share();

        // Example: a CardSectionVisibility whose isVisible() is true maps to false here, meaning
        // the sections are not hidden. distinctUntilChanged suppresses repeats of the same answer.
        this.isCardSectionsHidden = cardSectionsDecorator.isCardSectionsVisible().map(new AsIsVisible())
                .distinctUntilChanged().share();

        // Depends on currentPlayable already being assigned above. distinctUntilChanged stops a
        // new playable of the same session type from re-emitting, so the live/on-demand switches
        // do not fire again for it.
        this.playbackSessionType = currentPlayable.map(new AsPlaybackSessionType())
                .distinctUntilChanged().share();

        // Both feature flags are read from the same session configuration stream, each filtered to
        // a single Feature value.
        this.isTimeShiftFeatureEnabled = sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.TIMESHIFT)).share();
        this.isPlayerControlsConfigurable = sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PLAYER_CONTROLS_CONFIGURABLE)).share();
    }

    /**
     * Each call returns a new close button fixed to FULLSCREEN mode. Unlike most buttons here, it
     * gets the player itself and not just its output target.
     */
    @Override
    public MetaButtonEx closeButton()
    {
        return new MediaPlayerCloseButton(mediaPlayer, mediaPlayerEventsAnalyticsReporter, MediaPlayerCloseButton.Mode.FULLSCREEN);
    }

    /**
     * Each call returns a new collapse button that also receives the player itself.
     */
    @Override
    public MetaButtonEx collapseButton()
    {
        return new MediaPlayerCollapseButton(mediaPlayer, mediaPlayerEventsAnalyticsReporter);
    }

    /**
     * Receives the card-section decorator so the button can toggle the same visibility that
     * isCardSectionsHidden reports.
     */
    @Override
    public MetaButtonEx toggleCardSectionsButton()
    {
        return new MediaPlayerToggleCardSectionsButton(mediaPlayer.outputTarget(), mediaPlayerEventsAnalyticsReporter, cardSectionsDecorator);
    }

    /**
     * The channel up, channel down and last-channel buttons need only the output target and the
     * analytics reporter.
     */
    @Override
    public MetaButtonEx channelUpButton()
    {
        return new MediaPlayerChannelUpButton(mediaPlayer.outputTarget(), mediaPlayerEventsAnalyticsReporter);
    }

    @Override
    public MetaButtonEx channelDownButton()
    {
        return new MediaPlayerChannelDownButton(mediaPlayer.outputTarget(), mediaPlayerEventsAnalyticsReporter);
    }

    @Override
    public MetaButtonEx lastChannelButton()
    {
        return new MediaPlayerLastChannelButton(mediaPlayer.outputTarget(), mediaPlayerEventsAnalyticsReporter);
    }

    /**
     * The restart button is the only control given the timeshift provider, the bookmark use case
     * and the timeshift feature flag. It combines them with the currently playing schedule item
     * and the shared session type.
     */
    @Override
    public MetaButtonEx restartButton()
    {
        return new MediaPlayerRestartButton(
                epgChannelTimeshiftProvider,
                getPlayableBookmarkUseCase,
                mediaPlayer.outputTarget(),
                mediaPlayerEventsAnalyticsReporter,
                livePlaybackInformationService.currentlyPlayingScheduleItem(),
                playbackSessionType,
                isTimeShiftFeatureEnabled,
                navigationService);
    }

    @Override
    public MetaButtonEx toggleClosedCaptioningButton()
    {
        // Receives the settings helper stored as accessibilityHelper, plus the shortcut map.
        return new MediaPlayerToggleClosedCaptioningButton(mediaPlayer.outputTarget(),
                                                           mediaPlayerEventsAnalyticsReporter,
                                                           accessibilityHelper,
                                                           keyboardShortcutToPlaybackActions);
    }

    @Override
    public MetaButtonEx toggleFullscreenButton(SCRATCHObservable<Boolean> isFullscreenModeObservable)
    {
        // The fullscreen state comes from the caller rather than from any field, so each call site
        // decides what fullscreen means for its screen.
        return new MediaPlayerToggleFullscreenButton(mediaPlayer.outputTarget(),
                                                     mediaPlayerEventsAnalyticsReporter,
                                                     isFullscreenModeObservable,
                                                     keyboardShortcutToPlaybackActions);
    }

    /**
     * The skip amount in seconds comes from a preference observable, so a changed preference
     * reaches existing buttons without rebuilding them. Visibility depends on both the
     * configurable-controls flag and the show-skip-back preference.
     */
    @Override
    public MetaSkipButton skipBackButton(MediaPlayer.Mode mode)
    {
        SCRATCHObservable<Integer> skipBackValueObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SKIP_BACK_VALUE_IN_SECONDS);
        return new MediaPlayerSkipBackButton(mediaPlayer.outputTarget(),
                                             mediaPlayerEventsAnalyticsReporter,
                                             mode,
                                             skipBackValueObservable,
                                             keyboardShortcutToPlaybackActions,
                                             isPlayerControlsConfigurable,
                                             applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_SKIP_BACK),
                                             playableProgressFactory.playableProgress(),
                                             accessibilityService);
    }


    /**
     * Mirrors skipBackButton but reads the forward skip amount and the show-skip-forward
     * preference. The remaining arguments match.
     */
    @Override
    public MetaSkipButton skipForwardButton(MediaPlayer.Mode mode)
    {
        SCRATCHObservable<Integer> skipForwardValueObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SKIP_FORWARD_VALUE_IN_SECONDS);
        return new MediaPlayerSkipForwardButton(mediaPlayer.outputTarget(),
                                                mediaPlayerEventsAnalyticsReporter,
                                                mode,
                                                skipForwardValueObservable,
                                                keyboardShortcutToPlaybackActions,
                                                isPlayerControlsConfigurable,
                                                applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_SKIP_FORWARD),
                                                playableProgressFactory.playableProgress(),
                                                accessibilityService);
    }


    /**
     * Shares the shared player-state stream and the show-play-pause preference with playButton and
     * pauseButton.
     */
    @Override
    public MetaButtonEx playPauseButton(MediaPlayer.Mode mode)
    {
        return new MediaPlayerPlayPauseButton(mediaPlayer.outputTarget(),
                                              mediaPlayerEventsAnalyticsReporter,
                                              mode,
                                              videoPlayerState,
                                              keyboardShortcutToPlaybackActions,
                                              isPlayerControlsConfigurable,
                                              applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_PLAY_PAUSE));
    }

    /**
     * Uses the same show-play-pause preference as playPauseButton, so one setting governs all
     * three play/pause controls.
     */
    @Override
    public MetaButtonEx playButton(MediaPlayer.Mode mode)
    {
        return new MediaPlayerPlayButton(mediaPlayer.outputTarget(),
                                         mediaPlayerEventsAnalyticsReporter,
                                         mode, videoPlayerState,
                                         keyboardShortcutToPlaybackActions,
                                         isPlayerControlsConfigurable,
                                         applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_PLAY_PAUSE));
    }

    /**
     * Takes the same inputs as playButton; only the button class differs.
     */
    @Override
    public MetaButtonEx pauseButton(MediaPlayer.Mode mode)
    {
        return new MediaPlayerPauseButton(mediaPlayer.outputTarget(),
                                          mediaPlayerEventsAnalyticsReporter,
                                          mode,
                                          videoPlayerState,
                                          keyboardShortcutToPlaybackActions,
                                          isPlayerControlsConfigurable,
                                          applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_PLAY_PAUSE));
    }

    /**
     * The recordings flag is prefixed with false by startWith, so the button gets a value at once
     * and treats recordings as off until the session configuration says otherwise. The stream is
     * built again on every call rather than kept in a field.
     */
    @Override
    public MetaButtonEx recordButton()
    {
        return new MediaPlayerRecordButton(
                mediaPlayer.outputTarget(),
                mediaPlayerEventsAnalyticsReporter,
                currentPlayable,
                sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RECORDINGS))
                                    .startWith(false),
                pvrService,
                cardService,
                parentalControlService,
                navigationService,
                toaster,
                livePlaybackInformationService.currentlyPlayingScheduleItem(),
                receiversService,
                metaUserInterfaceService);
    }

    /**
     * Combines the current playable and the currently playing schedule item, and uses
     * scheduleItemForChannelService to look up schedule items for a channel.
     */
    @Override
    public MetaButtonEx informationButton()
    {
        return new MediaPlayerInformationButton(
                mediaPlayer.outputTarget(),
                mediaPlayerEventsAnalyticsReporter,
                currentPlayable,
                livePlaybackInformationService.currentlyPlayingScheduleItem(),
                navigationService,
                cardService,
                scheduleItemForChannelService);
    }

    /**
     * Receives the EPG format preference as an observable, together with the session type and the
     * controller factory.
     */
    @Override
    public MetaButtonEx guideButton()
    {
        return new MediaPlayerGuideButton(
                mediaPlayer.outputTarget(),
                mediaPlayerEventsAnalyticsReporter,
                playbackSessionType,
                navigationService,
                controllerFactory,
                applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EPG_FORMAT));
    }

    /**
     * The rewind, fast-forward and stop buttons need only the output target and the analytics
     * reporter.
     */
    @Override
    public MetaButtonEx rewindButton()
    {
        return new MediaPlayerRewindButton(
                mediaPlayer.outputTarget(),
                mediaPlayerEventsAnalyticsReporter);
    }

    @Override
    public MetaButtonEx fastForwardButton()
    {
        return new MediaPlayerFastForwardButton(
                mediaPlayer.outputTarget(),
                mediaPlayerEventsAnalyticsReporter);
    }

    @Override
    public MetaButtonEx stopButton()
    {
        return new MediaPlayerStopButton(
                mediaPlayer.outputTarget(),
                mediaPlayerEventsAnalyticsReporter);
    }

    /**
     * Uses userInterfaceService, which newInstance fills with the same meta UI service used
     * elsewhere.
     */
    @Override
    public MetaButtonEx numPadButton()
    {
        return new MediaPlayerNumPadButton(
                mediaPlayer.outputTarget(),
                mediaPlayerEventsAnalyticsReporter,
                userInterfaceService);
    }

    /**
     * Builds both a live and an on-demand previous button on every call, then returns a wrapper
     * that exposes whichever one matches the current session type.
     */
    @Override
    public MetaButtonEx previousButton()
    {
        // Time limit in seconds, read from a preference, handed only to the live variant.
        SCRATCHObservable<Integer> limitTimeRangeToSkipToPreviousInSeconds = applicationPreferences
                .observableValue(FonseApplicationPreferenceKeys.MEDIA_PLAYER_LIMIT_TIME_TO_SKIP_TO_PREVIOUS_IN_SECONDS);

        // The live variant uses position values, live progress, the available schedule items and
        // the time limit, plus accessibility and date-formatting services.
        MetaButtonEx previousButtonLive = new MediaPlayerPreviousButtonLive(
                mediaPlayer.outputTarget(),
                mediaPlayerEventsAnalyticsReporter,
                playbackPositionValues,
                livePlaybackInformationService.liveProgressInformation(),
                livePlaybackInformationService.currentlyAvailableScheduleItems(),
                limitTimeRangeToSkipToPreviousInSeconds,
                accessibilityService,
                dateFormatterAccessible);

        // The on-demand variant needs only the output target, the UI service and the analytics
        // reporter.
        MetaButtonEx previousButtonOnDemand = new MediaPlayerPreviousButtonOnDemand(
                mediaPlayer.outputTarget(),
                metaUserInterfaceService,
                mediaPlayerEventsAnalyticsReporter);

        // AsIsLivePlaybackSessionType reduces the optional session type to a boolean, and
        // Mappers.asEitherOr picks one of the two prebuilt buttons from it. An empty session type
        // gives false.
        SCRATCHObservable<MetaButtonEx> dataObservable = playbackSessionType
                .map(new AsIsLivePlaybackSessionType())
                .map(Mappers.asEitherOr(previousButtonLive, previousButtonOnDemand));

        // The wrapper presents the stream of chosen buttons as a single MetaButtonEx.
        return new ObservableMetaButtonExWrapper(dataObservable);
    }

    /**
     * Same switching scheme as previousButton, but only live sessions get a working button.
     */
    @Override
    public MetaButtonEx nextButton()
    {

        // The live next button also receives the stream saying whether live playback is
        // time-shifted.
        MetaButtonEx nextButtonLive = new MediaPlayerNextButtonLive(
                mediaPlayer.outputTarget(),
                mediaPlayerEventsAnalyticsReporter,
                playbackPositionValues,
                livePlaybackInformationService.isLivePlaybackTimeShifted(),
                livePlaybackInformationService.liveProgressInformation(),
                livePlaybackInformationService.currentlyAvailableScheduleItems(),
                accessibilityService,
                dateFormatterAccessible);

        // Shared no-op button used for every session that is not live, including an empty session
        // type.
        MetaButtonEx nextButtonOnDemand = MetaButtonEx.None.sharedInstance();

        // Example: an on-demand playable, or no playable at all, maps to false, which selects the
        // no-op button.
        SCRATCHObservable<MetaButtonEx> dataObservable = playbackSessionType
                .map(new AsIsLivePlaybackSessionType())
                .map(Mappers.asEitherOr(nextButtonLive, nextButtonOnDemand));

        return new ObservableMetaButtonExWrapper(dataObservable);
    }

    /**
     * Needs the shortcut map on top of the output target and reporter.
     */
    @Override
    public MetaButtonEx toggleMuteButton()
    {
        return new MediaPlayerToggleMuteButton(mediaPlayer.outputTarget(), mediaPlayerEventsAnalyticsReporter, keyboardShortcutToPlaybackActions);
    }

    @Override
    public MetaButtonEx playOnButton()
    {
        // SCRATCHMappers.upCast() widens the session configuration stream's element type to what
        // the play-on button expects. The dialog factory, cast manager and audio session manager
        // are used by this button only.
        return new PlayOnMetaButton(mediaPlayer.outputTarget(),
                                    audioSessionManager, sessionConfiguration.map(SCRATCHMappers.upCast()),
                                    metaUserInterfaceService,
                                    metaDialogFactory,
                                    castManager,
                                    mediaPlayerEventsAnalyticsReporter);
    }

    /**
     * Given the overlay interaction helper, which no other control here receives.
     */
    @Override
    public MetaButtonEx accessibilityToggleOverlayButton()
    {
        return new MediaPlayerAccessibilityToggleOverlayButton(mediaPlayer.outputTarget(),
                                                               mediaPlayerEventsAnalyticsReporter,
                                                               mediaPlayerOverlayInteractionHelper);
    }

    /**
     * The caller controls label visibility; every other input comes from fields or services. The
     * live flag is derived afresh from playbackSessionType on each call.
     */
    @Override
    public MetaPlayerProgressBar progressBar(SCRATCHObservable<Boolean> isLabelVisible)
    {
        // The progress bar receives the whole factory object playableProgressFactory, whereas the
        // skip buttons each get one playableProgress() from it.
        return new MediaPlayerProgressBarImpl(
                mediaPlayer.outputTarget(),
                mediaPlayerEventsAnalyticsReporter,
                isPagePlaceholderVisible,
                isSeekEnabled,
                playbackSessionType.map(new AsIsLivePlaybackSessionType()),
                isLabelVisible,
                playbackPositionValues,
                currentPlayable,
                playableProgressFactory,
                dateProvider,
                videoPlayerState,
                playbackShortcutService,
                feedbackPromiseFactory,
                timerFactory,
                crashlyticsAdapter,
                mockRepository.mockPlayableInputFeedbackImage(),
                accessibilityService);
    }

    /**
     * Resolves the channel number from the current playable through the filtered channel service.
     */
    @Override
    public MetaLabel channelNumberLabel()
    {
        return MediaPlayerChannelNumberLabel.from(currentPlayable, epgChannelService);
    }

    /**
     * Depends only on the session type.
     */
    @Override
    public MetaLabel channelUpDownLabel()
    {
        return MediaPlayerChannelUpDownLabel.from(playbackSessionType);
    }

    /**
     * Receives both the channel and VOD provider services, so it can describe either kind of
     * playable. isCardSectionsHidden is passed in as well.
     */
    @Override
    public MetaLabel channelInformationLabel()
    {
        return MediaPlayerPlayableInformationLabel.from(
                currentPlayable,
                epgChannelService,
                vodProvidersService,
                isCardSectionsHidden,
                mockRepository.mockPlayerChannelInformation());
    }

    /**
     * Combines the current playable, the currently playing schedule item and parental control when
     * producing the title.
     */
    @Override
    public MetaLabel titleLabel()
    {
        return MediaPlayerTitleLabel.from(currentPlayable, isCardSectionsHidden, livePlaybackInformationService.currentlyPlayingScheduleItem(),
                parentalControlService, mockRepository.mockPlayerTitle(), titleForEpgChannelFactory);
    }

    /**
     * Uses MediaPlayerChannelLabel with inputs close to those of channelInformationLabel, but
     * without the card-section flag.
     */
    @Override
    public MetaLabel playableInformationLine1()
    {
        return MediaPlayerChannelLabel.from(
                currentPlayable,
                vodProvidersService,
                epgChannelService,
                mockRepository.mockPlayerChannelInformation());
    }

    /**
     * Built from exactly the same inputs as titleLabel, so this line shows what a title label
     * would show.
     */
    @Override
    public MetaLabel playableInformationLine2()
    {
        return MediaPlayerTitleLabel.from(currentPlayable, isCardSectionsHidden, livePlaybackInformationService.currentlyPlayingScheduleItem(),
                parentalControlService, mockRepository.mockPlayerTitle(), titleForEpgChannelFactory);
    }

    /**
     * Maps an optional playable to its optional session type, keeping emptiness. It never throws
     * for an empty input because it checks presence first.
     */
    private static class AsPlaybackSessionType implements SCRATCHFunction<SCRATCHOptional<Playable>, SCRATCHOptional<PlaybackSessionType>>
    {
        @Override
        public SCRATCHOptional<PlaybackSessionType> apply(SCRATCHOptional<Playable> playableOptional)
        {
            // get() is only reached when a value is present.
            if (!playableOptional.isPresent())
            {
                return SCRATCHOptional.empty();
            }
            // ofNullable turns a playable whose session type is null into an empty optional rather
            // than a present null.
            return SCRATCHOptional.ofNullable(playableOptional.get().getPlaybackSessionType());
        }
    }

    /**
     * Converts the output target's optional media into an optional playable.
     */
    private static class AsPlayable implements SCRATCHFunction<SCRATCHOptional<Media>, SCRATCHOptional<Playable>>
    {
        @Override
        public SCRATCHOptional<Playable> apply(SCRATCHOptional<Media> media)
        {
            // Example: a present media with a non-null playable gives a present optional; an empty
            // media, or a media whose playable() is null, gives empty.
            return media.isPresent() ? SCRATCHOptional.ofNullable(media.get().playable()) : SCRATCHOptional.<Playable>empty();
        }
    }

    /**
     * Despite the name, it returns true when the sections are hidden. It feeds
     * isCardSectionsHidden.
     */
    private static class AsIsVisible implements SCRATCHFunction<CardSectionVisibility, Boolean>
    {
        @Override
        public Boolean apply(CardSectionVisibility cardSectionVisibility)
        {
            return !cardSectionVisibility.isVisible();
        }
    }

    /**
     * Reduces a state wrapper around the controls configuration to a single seek flag.
     */
    private static class AsIsSeekEnabled implements SCRATCHFunction<SCRATCHStateData<PlaybackUIControlsConfiguration>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHStateData<PlaybackUIControlsConfiguration> playbackUIControlsConfigurationSCRATCHStateData)
        {
            PlaybackUIControlsConfiguration data = playbackUIControlsConfigurationSCRATCHStateData.getData();
            // A state without data maps to false rather than throwing, so seeking stays off until
            // a configuration is present.
            return data != null && data.isSeekEnabled();
        }
    }

    /**
     * Treats an empty optional as not live. The previous and next buttons and the progress bar all
     * rely on that default.
     */
    private static class AsIsLivePlaybackSessionType implements SCRATCHFunction<SCRATCHOptional<PlaybackSessionType>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHOptional<PlaybackSessionType> playbackSessionTypeSCRATCHOptional)
        {
            // Example: an empty optional short-circuits to false; a present type returns its own
            // isLivePlaybackSessionType() answer.
            return playbackSessionTypeSCRATCHOptional.isPresent() && playbackSessionTypeSCRATCHOptional.get().isLivePlaybackSessionType();
        }
    }
}
