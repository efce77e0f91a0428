/*
 * Plays media on the local device through a WatchOnDeviceController that is created on the first
 * play and published through a behavior subject, and exposes playback state as observables derived
 * from that subject. Play, stop, suspend and resume requests go through the inherited
 * serialPromiseExecutor. The play decision itself runs as a task on a serial queue, where the
 * `media` subject and `mediaLastPlayed` are updated. After each play, two monitors are armed. One
 * runs the AIR_PLAY or HDMI can-play strategy and can show an error placeholder and suspend
 * playback. The other, on MobilePlatform.IOS only, attaches trick-play enforcers while AIR_PLAY
 * playback or system picture-in-picture is active.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.MediaImpl;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.impl.DeviceMediaControls;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.debug.MediaPlayerDebugInformationObservable;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.media.player.PlayRequestImpl;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.core.media.transfomers.MediaPlayerTransformers;
import ca.evtara.fiberemote.core.media.trickplay.impl.MediaPlayerTrickPlayCombinedEnforcer;
import ca.evtara.fiberemote.core.media.trickplay.impl.MediaPlayerTrickPlayLivePauseBufferEnforcer;
import ca.evtara.fiberemote.core.media.trickplay.impl.MediaPlayerTrickPlayPositionOffsetEnforcer;
import ca.evtara.fiberemote.core.media.trickplay.impl.MediaPlayerTrickPlayRateEnforcer;
import ca.evtara.fiberemote.core.media.trickplay.impl.MediaPlayerTrickPlaySeekEnforcer;
import ca.evtara.fiberemote.core.movetoscratch.event.SCRATCHSupplierWithWeakParent;
import ca.evtara.fiberemote.core.movetoscratch.mapper.SCRATCHDurationMappers;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionManager;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;
import ca.evtara.fiberemote.core.transformer.PlaybackSessionToControlsConfigurationTransformer;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderBasicBuilder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoPagePlaceHolder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.PagePlaceholderImpl;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionPort;
import ca.evtara.fiberemote.core.watchon.airplay.DeviceOutputTargetDestinationScreen;
import ca.evtara.fiberemote.core.watchon.airplay.DeviceOutputTargetDestinationScreenObservable;
import ca.evtara.fiberemote.core.watchon.airplay.IsActiveAudioSessionPortMapper;
import ca.evtara.fiberemote.core.watchon.airplay.permission.impl.CanPlayStrategyExternalPlaybackUsingAudioSessionPortType;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceControllerTransformers;
import ca.evtara.fiberemote.core.watchon.device.v2.pip.MediaPlayerPictureInPictureProvider;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategyErrorPresenter;
import ca.evtara.fiberemote.core.watchon.strategy.impl.CanPlayStrategyComposite;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.LiveProgressInformation;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.tuples.SCRATCHQuadruple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Nearly every public observable is built once in the constructor from the
 * `currentWatchOnDeviceController` subject rather than from a specific controller, so the same
 * instances keep following whichever controller is current, or none, across play and stop cycles.
 */
public class DeviceOutputTargetImpl extends MediaOutputTargetImpl implements DeviceOutputTarget
{
    private final ControllerFactory controllerFactory;
    /**
     * The dispatch queue given to the constructor is wrapped in a SCRATCHSerialQueue before being
     * stored here. DoPlayMapper adds its DoPlayTask to this wrapped queue.
     */
    private final SCRATCHDispatchQueue serialQueue;
    private final ApplicationPreferences applicationPreferences;
    private final Toaster toaster;
    private final MobilePlatform mobilePlatform;
    private final SCRATCHObservable<SCRATCHApplicationState.State> applicationState;
    private final UhdAvailabilityService uhdAvailabilityService;

    /**
     * Holds the media that is currently started, and is empty after stopPlayback. doPlayInternal
     * reads its first value to tell whether something is already playing. It also feeds
     * playbackUIControlsConfiguration together with the playback session.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<Media>> media = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<Media>empty());
    /**
     * stopPlayback clears `media` but never this reference, so after a stop or suspend it still
     * holds the playable and resolution override that resume rebuilds its request from.
     */
    private final AtomicReference<SCRATCHOptional<Media>> mediaLastPlayed = new AtomicReference<>(SCRATCHOptional.<Media>empty()); // Must always be updated on serial queue task
    /**
     * Simplified player state: any non-success state data becomes VideoPlayerState.INITIALIZING,
     * and repeated equal states are dropped.
     */
    private final SCRATCHObservable<VideoPlayerState> videoPlayerState;

    /**
     * Empty until the first play creates a controller, and emptied again by stopPlayback. The
     * controller is also handed to DeviceMediaControls whenever it changes.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<WatchOnDeviceController>> currentWatchOnDeviceController = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<WatchOnDeviceController> empty());

    private final SCRATCHObservable<SCRATCHOptional<PlaybackSession>> playbackSession;
    private final SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration;
    private final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider;

    /**
     * Combined error placeholder exposed through error(). The external-output placeholder is
     * listed first in the combination, so it wins over the controller's own placeholder whenever
     * both hold one.
     */
    private final SCRATCHObservable<PagePlaceholder> pagePlaceholder;
    /**
     * Written only by the external-output monitoring code. It holds NoPagePlaceHolder except while
     * a can-play strategy failure is being shown.
     */
    private final SCRATCHBehaviorSubject<PagePlaceholder> pagePlaceholderExternalPlayback = SCRATCHObservables.behaviorSubject(NoPagePlaceHolder.sharedInstance());
    /**
     * Constant true for this target.
     */
    private final SCRATCHObservable<Boolean> isActive;
    private final SCRATCHObservable<SCRATCHStateData<SCRATCHDuration>> bookmark;
    private final SCRATCHObservable<List<String>> debugInformation;

    /**
     * isMuted and currentVolume subjects start without a value and are handed to
     * DeviceMediaControls. This class only exposes them.
     */
    private final SCRATCHBehaviorSubject<Boolean> isMutedObservable = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<Integer> currentVolumeObservable = SCRATCHObservables.behaviorSubject();
    /**
     * Starts at false and is shared with DeviceMediaControls, which receives the subject itself.
     */
    private final SCRATCHBehaviorSubject<Boolean> isFullscreenObservable = SCRATCHObservables.behaviorSubject(false);
    private final DeviceMediaControls deviceMediaControls;
    private final SCRATCHObservable<MediaPlayerPictureInPictureProvider.PictureInPictureProvider> pictureInPictureProviderObservable;
    private final SCRATCHObservable<Boolean> isPictureInPictureActiveObservable;
    private final SCRATCHObservable<DeviceOutputTargetDestinationScreen> destinationScreenObservable;
    private final SCRATCHObservable<Boolean> isExternalPlaybackActiveObservable;
    /**
     * Emits which external can-play strategy applies to the current destination screen and audio
     * port, or empty when none does. The EXTERNAL_STANDBY screen produces no emission at all.
     */
    private final SCRATCHObservable<SCRATCHOptional<CanPlayStrategy>> canPlayOnExternalOutputStrategy;
    private final SCRATCHObservable<Boolean> isAirPlayPlaybackActiveObservable;
    /**
     * Composite strategy used by canPlay: AIR_PLAY and HDMI strategies gated on their port being
     * active, followed by the on-device strategy.
     */
    private final CanPlayStrategy canPlayStrategy;
    private final SCRATCHObservable<Set<MediaPlayer.Mode>> supportedModes;
    private final DeviceMediaPlayerModeDelegate mediaPlayerModeDelegate;
    private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;

    /**
     * Both managers are replaced by a fresh instance on every start call, after the previous one
     * is cancelled. Each monitoring run therefore owns its own subscriptions, and stopping one run
     * cannot cancel the next.
     */
    private SCRATCHSubscriptionManager canPlayOnExternalOutputStrategySubscriptionManager = new SCRATCHSubscriptionManager();
    private SCRATCHSubscriptionManager trickPlayEnforcerSubscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Wires every derived observable from the current controller subject, the audio session port
     * and preferences, and creates the media controls and the mode delegate. Nothing plays until
     * doPlay is called. Inside this constructor the name `serialQueue` refers to the unwrapped
     * parameter, which is what CanPlayStrategyComposite receives further down.
     */
    public DeviceOutputTargetImpl(HandheldService handheldService,
                                   CanPlayStrategyErrorPresenter canPlayStrategyErrorPresenter,
                                   PlaybackAvailabilityService playbackAvailabilityService,
                                   ControllerFactory controllerFactory,
                                   ApplicationPreferences applicationPreferences,
                                   SCRATCHClock clock,
                                   DateProvider dateProvider,
                                   CanPlayStrategy canPlayOnDeviceStrategy,
                                   CanPlayStrategy canPlayUsingAirPlayStrategy,
                                   CanPlayStrategy canPlayUsingHdmiStrategy,
                                   SCRATCHDispatchQueue serialQueue,
                                   SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                   SCRATCHObservable<AudioSessionPort> activeAudioSessionPortObservable,
                                   SCRATCHObservable<Integer> livePauseMaximumBufferInSecondsObservable,
                                   Toaster toaster,
                                   MobilePlatform mobilePlatform,
                                   SCRATCHObservable<SCRATCHApplicationState.State> applicationState,
                                   MaxBitrateObservableFactory maxBitrateObservableFactory,
                                   RecentlyWatchedService recentlyWatchedService,
                                   PlaybackOngoingActionManager playbackOngoingActionManager,
                                   UhdAvailabilityService uhdAvailabilityService,
                                   ApplicationSettingsHelper accessibilityHelper)
    {
        super(handheldService, canPlayStrategyErrorPresenter);
        this.controllerFactory = controllerFactory;
        this.serialQueue = new SCRATCHSerialQueue(serialQueue);
        this.applicationPreferences = applicationPreferences;
        this.toaster = toaster;
        this.mobilePlatform = mobilePlatform;
        this.applicationState = applicationState;
        this.uhdAvailabilityService = uhdAvailabilityService;
        // Position, state and session observables all compose from watchOnDeviceController(),
        // which returns the subject. They therefore switch automatically when the controller is
        // replaced or removed.
        videoPlayerState = watchOnDeviceController().compose(WatchOnDeviceControllerTransformers.asPlaybackInfoProvider())
                .compose(PlaybackInfoProviderTransformers.asVideoPlayerState())
                .map(new ExtractStateDataVideoPlayerStateMapper())
                .distinctUntilChanged()
                .share();

        // The controller's configuration bundle is shared by playbackSession and the debug
        // information observable, so both use one upstream subscription.
        SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackBundle = watchOnDeviceController().compose(WatchOnDeviceControllerTransformers.asPlaybackSessionConfigurationBundle()).distinctUntilChanged().share();

        this.playbackSession = playbackBundle.map(new PlaybackSessionConfigurationBundleToPlaybackSession()).distinctUntilChanged().share();
        // UI controls configuration depends on both the session and the current media. A change in
        // either one recomputes it through the transformer.
        this.playbackUIControlsConfiguration = new SCRATCHObservableCombinePair<>(playbackSession(), this.media())
                .compose(new PlaybackSessionToControlsConfigurationTransformer(playbackAvailabilityService,dateProvider)).share();
        this.playbackInfoProvider = watchOnDeviceController().compose(WatchOnDeviceControllerTransformers.asPlaybackInfoProvider()).distinctUntilChanged().share();
        // This observable's input list order sets the placeholder priority read by
        // PagePlaceholderMapper: external playback first, then the controller's own placeholder.
        this.pagePlaceholder = new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(Arrays.asList(
                this.pagePlaceholderExternalPlayback, watchOnDeviceController().compose(WatchOnDeviceControllerTransformers.asPagePlaceholder())))
                .map(new PagePlaceholderMapper()).distinctUntilChanged().share();
        this.isActive = SCRATCHObservables.justTrue();

        // Relative raw position in seconds, used only by DeviceMediaControls. The bookmark below
        // uses the absolute position instead.
        SCRATCHObservable<SCRATCHStateData<Integer>> observableCurrentRawPositionSeconds = playbackInfoProvider.compose(PlaybackInfoProviderTransformers.asPositionInSeconds());
        // Absolute position mapped to a SCRATCHDuration on success. startWith supplies a pending
        // state holding zero seconds, so subscribers get a value before any controller reports a
        // position.
        this.bookmark = playbackInfoProvider.compose(PlaybackInfoProviderTransformers.asAbsolutePositionInSeconds())
                .map(SCRATCHMappers.mapSuccessWith(SCRATCHDurationMappers.ofSeconds())).startWith(SCRATCHStateData
                .createPending(SCRATCHDuration.ofSeconds(0)))
                .distinctUntilChanged().share();
        this.debugInformation = MediaPlayerDebugInformationObservable.from(playbackInfoProvider, playbackBundle, applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEBUG_MODE),
                sessionConfigurationObservable, watchOnDeviceController(), maxBitrateObservableFactory);

        // Skip values are observed and follow preference changes. The volume step, by contrast, is
        // read once with getInt and stays fixed for this instance.
        SCRATCHObservable<Integer> skipBackValueInSecondsObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SKIP_BACK_VALUE_IN_SECONDS);
        SCRATCHObservable<Integer> skipForwardValueInSecondsObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SKIP_FORWARD_VALUE_IN_SECONDS);
        int volumeChangePercentage = applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_VOLUME_CHANGE_PERCENTAGE);
        deviceMediaControls = new DeviceMediaControls(
                skipBackValueInSecondsObservable,
                skipForwardValueInSecondsObservable,
                volumeChangePercentage,
                observableCurrentRawPositionSeconds,
                isMutedObservable,
                currentVolumeObservable,
                isFullscreenObservable,
                videoPlayerState,
                type(),
                handheldService,
                recentlyWatchedService,
                playbackOngoingActionManager,
                accessibilityHelper);

        // The external-playback flag reported by the controller. It is one of the three inputs of
        // the destination screen computation.
        SCRATCHObservable<Boolean> isExternalPlaybackActive = currentWatchOnDeviceController.compose(MediaPlayerTransformers.asIsExternalPlaybackActive()).distinctUntilChanged().share();
        pictureInPictureProviderObservable = currentWatchOnDeviceController.compose(MediaPlayerTransformers.asPictureInPictureProvider()).distinctUntilChanged().share();
        isPictureInPictureActiveObservable = currentWatchOnDeviceController.compose(MediaPlayerTransformers.asIsPictureInPictureActive()).distinctUntilChanged().share();

        // True whenever the active audio port is not of type NONE. It is built as the negation of
        // IsActiveAudioSessionPortMapper for NONE, with repeats dropped.
        SCRATCHObservable<Boolean> isExternalAudioSessionPortActive = activeAudioSessionPortObservable.map(new IsActiveAudioSessionPortMapper(AudioSessionPort.Type.NONE)).map(SCRATCHMappers.<Boolean>isFalse()).distinctUntilChanged();
        destinationScreenObservable = DeviceOutputTargetDestinationScreenObservable.from(isExternalAudioSessionPortActive, isExternalPlaybackActive, isPictureInPictureActiveObservable).share();
        // External playback is reported as active only when the destination screen is
        // EXTERNAL_PLAYING; EXTERNAL_STANDBY counts as false here.
        isExternalPlaybackActiveObservable = destinationScreenObservable.<Boolean>map(SCRATCHMappers.isEqualTo(DeviceOutputTargetDestinationScreen.EXTERNAL_PLAYING)).share();
        // Pairs the destination screen with the raw active port so the mapper can pick a strategy
        // by port type.
        canPlayOnExternalOutputStrategy = new SCRATCHObservableCombinePair<>(destinationScreenObservable, activeAudioSessionPortObservable)
                .compose(new ActiveAudioSessionPortTypeCanPlayStrategyMapper(canPlayUsingAirPlayStrategy, canPlayUsingHdmiStrategy));
        SCRATCHObservable<Boolean> airPlayPlaybackActive = activeAudioSessionPortObservable.map(new IsActiveAudioSessionPortMapper(AudioSessionPort.Type.AIR_PLAY)).distinctUntilChanged();
        // This uses the same destination computation as the public destination screen, but with an
        // AIR_PLAY-only port flag in place of any external port. The result is true only for
        // EXTERNAL_PLAYING with an AIR_PLAY port, and the trick-play monitor reads it.
        isAirPlayPlaybackActiveObservable = DeviceOutputTargetDestinationScreenObservable.from(airPlayPlaybackActive, isExternalPlaybackActive, isPictureInPictureActiveObservable).<Boolean>map(SCRATCHMappers.isEqualTo(DeviceOutputTargetDestinationScreen.EXTERNAL_PLAYING)).share();
        SCRATCHObservable<Boolean> hdmiPlaybackActive = activeAudioSessionPortObservable.map(new IsActiveAudioSessionPortMapper(AudioSessionPort.Type.HDMI)).distinctUntilChanged();
        // Each external strategy is wrapped with the flag for its own port type. For example, the
        // HDMI strategy is paired with the HDMI-active flag. The plain on-device strategy comes
        // last in the list.
        canPlayStrategy = new CanPlayStrategyComposite(
                Arrays.asList(
                        new CanPlayStrategyExternalPlaybackUsingAudioSessionPortType(canPlayUsingAirPlayStrategy, airPlayPlaybackActive),
                        new CanPlayStrategyExternalPlaybackUsingAudioSessionPortType(canPlayUsingHdmiStrategy, hdmiPlaybackActive),
                        canPlayOnDeviceStrategy),
                serialQueue);

        // Any external screen, standby or playing, counts here. When true, SupportedModesMapper
        // offers COLLAPSED instead of PIP.
        SCRATCHObservable<Boolean> isExternalScreenActive = destinationScreenObservable.<Boolean>map(SCRATCHMappers.isEqualToAnyOf(DeviceOutputTargetDestinationScreen.EXTERNAL_STANDBY, DeviceOutputTargetDestinationScreen.EXTERNAL_PLAYING)).distinctUntilChanged();
        SCRATCHObservable<Boolean> isPictureInPictureFeatureEnabled = sessionConfigurationObservable.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PICTURE_IN_PICTURE));
        // The controller's picture-in-picture capability passes through only while the
        // PICTURE_IN_PICTURE feature is enabled in the session configuration; otherwise false is
        // used as the fallback.
        SCRATCHObservable<Boolean> isPictureInPicturePossible = currentWatchOnDeviceController.compose(MediaPlayerTransformers.asIsPictureInPicturePossible())
                .compose(SCRATCHTransformers.onlyWhenWithFallback(isPictureInPictureFeatureEnabled, false))
                .distinctUntilChanged();
        // Follows the current controller's block flag through switchMap. With no controller it is
        // false, and defaultValueOnSubscription gives false before anything is emitted.
        SCRATCHObservable<Boolean> isPictureInPictureBlockListed = currentWatchOnDeviceController.switchMap(new IsPictureInPictureBlockedOnCurrentDeviceMapper())
                .defaultValueOnSubscription(false)
                .distinctUntilChanged();
        // SupportedModesMapper reads each value back with LatestValues.from using the same
        // observable instances appended here, so the mapper and the builder must receive identical
        // references.
        this.supportedModes = new SCRATCHObservableCombineLatest.Builder()
                .append(isExternalScreenActive)
                .append(pictureInPictureProviderObservable)
                .append(isPictureInPicturePossible)
                .append(isPictureInPictureBlockListed)
                .buildEx()
                .map(new SupportedModesMapper(isExternalScreenActive, pictureInPictureProviderObservable, isPictureInPicturePossible, isPictureInPictureBlockListed))
                .distinctUntilChanged()
                .share();
        mediaPlayerModeDelegate = new DeviceMediaPlayerModeDelegate(supportedModes);

        // Live progress is computed from the playback info with the media player clock and the
        // observed live pause maximum buffer preference.
        this.liveProgressInformation = playbackInfoProvider.compose(PlaybackInfoProviderTransformers.asLiveProgressInformation(clock, livePauseMaximumBufferInSecondsObservable)).distinctUntilChanged().share();
    }
    
    /**
     * Builds an instance from the application service factory. The audio session port comes from
     * the audio session manager's active port, and the live pause buffer limit is taken as an
     * observable preference value.
     */
    public static DeviceOutputTarget newInstance(ApplicationServiceFactory serviceFactory)
    {
        return new DeviceOutputTargetImpl(serviceFactory.provideHandheldService(),
                serviceFactory.provideCanPlayStrategyErrorPresenter(),
                serviceFactory.providePlaybackAvailabilityService(),
                serviceFactory.provideControllerFactory(),
                serviceFactory.provideApplicationPreferences(),
                serviceFactory.provideMediaPlayerClock(),
                serviceFactory.provideDateProvider(),
                serviceFactory.provideCanPlayOnDeviceStrategy(),
                serviceFactory.provideCanPlayUsingAirPlayStrategy(),
                serviceFactory.provideCanPlayUsingHdmiStrategy(),
                serviceFactory.provideDispatchQueue(),
                serviceFactory.provideSessionConfiguration(),
                serviceFactory.provideAudioSessionManager().activePort(),
                serviceFactory.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_MAXIMUM_BUFFER_IN_SECONDS),
                serviceFactory.provideToaster(),
                serviceFactory.providePlatformSpecificImplementationsFactory().getMobilePlatform(),
                serviceFactory.providePlatformSpecificImplementationsFactory().provideApplicationState().getStateChangedObservable(),
                serviceFactory.provideMaxBitrateObservableFactory(),
                serviceFactory.provideRecentlyWatchedService(),
                serviceFactory.providePlaybackOngoingActionManager(),
                serviceFactory.provideUhdAvailabilityService(),
                serviceFactory.provideAccessibilityHelper());
    }
    
    /**
     * Cancels any previous run, which also resets the external placeholder, and then subscribes a
     * new monitor bound to this play request. The monitor receives this target as a weakly held
     * parent through subscribeWithChildSubscriptionManager.
     */
    private void startMonitoringCanPlayOnExternalOutputStrategy(PlayRequest playRequest)
    {
        stopMonitoringCanPlayOnExternalOutputStrategy();
        canPlayOnExternalOutputStrategySubscriptionManager = new SCRATCHSubscriptionManager();
        this.canPlayOnExternalOutputStrategy.subscribeWithChildSubscriptionManager(canPlayOnExternalOutputStrategySubscriptionManager, this, new MonitorCanPlayUsingAudioSessionPortTypeStrategy(pagePlaceholderExternalPlayback, playRequest));
    }

    /**
     * Clearing the external placeholder here removes a previously shown external-output error as
     * soon as monitoring stops, for example when a new play request arrives.
     */
    private void stopMonitoringCanPlayOnExternalOutputStrategy()
    {
        SCRATCHCancelableUtil.safeCancel(canPlayOnExternalOutputStrategySubscriptionManager);
        pagePlaceholderExternalPlayback.notifyEvent(NoPagePlaceHolder.sharedInstance());
    }

    /**
     * Arms trick-play enforcement for the current controller. The whole pipeline exists only on
     * MobilePlatform.IOS; on any other platform this method returns without touching the previous
     * subscription manager.
     */
    private void startMonitoringTrickPlayEnforcer()
    {
        if (mobilePlatform != MobilePlatform.IOS)
        {
            return;
        }

        stopMonitoringTrickPlayEnforcer();
        trickPlayEnforcerSubscriptionManager = new SCRATCHSubscriptionManager();

        // The activation debounce is read from preferences at every start, so a changed value
        // takes effect at the next play.
        long debounceOnActivationDurationInMillis = applicationPreferences.getInt(FonseApplicationPreferenceKeys.MEDIA_PLAYER_TRICK_PLAY_ENFORCER_DEBOUNCE_ON_ACTIVATION_DURATION_IN_MILLIS);

        // Native picture-in-picture means the provider is SYSTEM and picture-in-picture is active
        // at the same time. Either alone yields false.
        SCRATCHObservable<Boolean> isNativePictureInPictureActive = new SCRATCHObservableCombinePair<>(
                pictureInPictureProviderObservable.map(new IsSystemPictureInPictureProvider()),
                isPictureInPictureActiveObservable)
            .map(Mappers.areBothTrue());

        // Each distinct pair of AIR_PLAY and native picture-in-picture flags is turned into a
        // quadruple holding the controller, the two flags and a starting raw position. switchMap
        // drops a lookup still in progress when the flags change. The debounce delays activations
        // only, and MonitorTrickPlayEnforcer attaches the enforcers inside the supplied
        // subscription manager.
        SCRATCHObservableCombineLatest.builder()
                .append(isAirPlayPlaybackActiveObservable)
                .append(isNativePictureInPictureActive)
                .buildEx()
                .distinctUntilChanged()
                .switchMap(new GetLastRawPositionInSecondsOnDevice(currentWatchOnDeviceController, isAirPlayPlaybackActiveObservable, isNativePictureInPictureActive))
                .debounce(new MonitorTrickPlayEnforcerActivationDebounce(debounceOnActivationDurationInMillis))
                .subscribeWithChildSubscriptionManager(trickPlayEnforcerSubscriptionManager, this, new MonitorTrickPlayEnforcer(applicationState, playbackUIControlsConfiguration, liveProgressInformation, applicationPreferences, toaster));
    }

    /**
     * Cancelling this manager cancels the whole pipeline above, together with any combined
     * enforcer that MonitorTrickPlayEnforcer added to the manager it received.
     */
    private void stopMonitoringTrickPlayEnforcer()
    {
        SCRATCHCancelableUtil.safeCancel(trickPlayEnforcerSubscriptionManager);
    }

    @Override
    public MediaOutputTarget.Type type()
    {
        return Type.DEVICE;
    }

    /**
     * Delegates to DeviceMediaPlayerModeDelegate, which was built from supportedModes.
     */
    @Override
    public SCRATCHObservable<MediaPlayer.Mode> mode(SCRATCHObservable<MediaPlayer.Mode> modeObservable)
    {
        return mediaPlayerModeDelegate.wrapMode(modeObservable);
    }

    /**
     * Follows the current controller's flag through switchMap; with no controller it emits false.
     */
    @Override
    public SCRATCHObservable<Boolean> isEpgTimeOutsideShortBuffer()
    {
        return watchOnDeviceController().switchMap(optional -> optional
                .map(controller -> controller.isEpgTimeOutsideShortBuffer())
                .orElse(SCRATCHObservables.justFalse()));
    }

    /**
     * Runs the composite strategy's operation and ignores pending states. The first non-pending
     * state becomes the promise value, which RejectInCaseOfError then turns into a boolean or a
     * rejection.
     */
    @Override
    public SCRATCHPromise<Boolean> canPlay(PlayRequest playRequest)
    {
        Playable playable = playRequest.playable();
        logger.d("Can play '%s' (%s)", playable.getAssetId(), playable.getPlaybackSessionType());
        SCRATCHPromise<SCRATCHStateData<SCRATCHNoContent>> canPlay = SCRATCHOperationToObservableStateData.from(canPlayStrategy.canPlayOperation(playRequest))
                .filter(SCRATCHFilters.isNotPending())
                .convert(SCRATCHPromise.<SCRATCHStateData<SCRATCHNoContent>>fromFirst());
        return canPlay.onSuccessReturn(new RejectInCaseOfError());
    }

    /**
     * A state with errors rejects the promise with its first error. Any other state resolves with
     * isSuccess, so a non-pending state that is neither failed nor successful resolves to false.
     */
    private static class RejectInCaseOfError implements SCRATCHFunction<SCRATCHStateData<SCRATCHNoContent>, SCRATCHPromise<Boolean>>
    {
        @Override
        public SCRATCHPromise<Boolean> apply(SCRATCHStateData<SCRATCHNoContent> canPlayStateData)
        {
            if (canPlayStateData.hasErrors())
            {
                return SCRATCHPromise.rejected(SCRATCHCollectionUtils.first(canPlayStateData.getErrors()));
            }
            return SCRATCHPromise.resolved(canPlayStateData.isSuccess());
        }
    }

    /**
     * Both monitors are stopped right away, before the queued play runs, so a stale external error
     * placeholder and the old enforcers are gone while the new request waits. The request then
     * runs later through DoPlaySupplier on the inherited serialPromiseExecutor.
     */
    @Override
    protected SCRATCHPromise<Boolean> doPlay(PlayRequest playRequest)
    {
        Playable playable = playRequest.playable();
        logger.d("Do play '%s' (%s)", playable.getAssetId(), playable.getPlaybackSessionType());
        stopMonitoringCanPlayOnExternalOutputStrategy();
        stopMonitoringTrickPlayEnforcer();
        return serialPromiseExecutor.append(new DoPlaySupplier(this, playRequest));
    }

    /**
     * Resolves the wanted resolution from the request's override, falling back to the playable's
     * resolution, and asks the UHD availability service what can actually be used. It then waits
     * for the first pair of current media and effective resolution before handing both to
     * DoPlayMapper.
     */
    private SCRATCHPromise<Boolean> doPlayInternal(PlayRequest playRequest)
    {
        Playable playable = playRequest.playable();
        Resolution requestedResolution = Resolution.resolutionWithFallback(playRequest.resolutionOverride(), playable.getResolution());
        SCRATCHObservable<Resolution> effectiveResolutionObservable = uhdAvailabilityService.supportedResolution(playable.getPlayableType(), requestedResolution);
        SCRATCHPromise<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Media>, Resolution>> currentMediaPromise = new SCRATCHObservableCombinePair<>(media, effectiveResolutionObservable)
                .convert(SCRATCHPromise.<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Media>, Resolution>>fromFirst());

        return currentMediaPromise.onSuccessReturn(new DoPlayMapper(this, serialQueue, media, mediaLastPlayed, playRequest, requestedResolution));
    }
    
    /**
     * Turns the current media and effective resolution into a play decision that is queued on the
     * serial queue. The promise it returns resolves once the queued task reports its result.
     */
    private static class DoPlayMapper extends SCRATCHFunctionWithWeakParent<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Media>, Resolution>, SCRATCHPromise<Boolean>, DeviceOutputTargetImpl>
    {
        private final SCRATCHDispatchQueue serialQueue;
        private final SCRATCHBehaviorSubject<SCRATCHOptional<Media>> mediaObservable;
        private final AtomicReference<SCRATCHOptional<Media>> mediaLastPlayed;
        private final PlayRequest playRequest;
        private final Resolution requestedResolution;

        private DoPlayMapper(DeviceOutputTargetImpl strongParent, SCRATCHDispatchQueue serialQueue,
                SCRATCHBehaviorSubject<SCRATCHOptional<Media>> mediaObservable,
                AtomicReference<SCRATCHOptional<Media>> mediaLastPlayed, PlayRequest playRequest,
                Resolution requestedResolution)
        {
            super(strongParent);
            this.serialQueue = serialQueue;
            this.mediaObservable = mediaObservable;
            this.mediaLastPlayed = mediaLastPlayed;
            this.playRequest = playRequest;
            this.requestedResolution = requestedResolution;
        }

        @Override
        protected SCRATCHPromise<Boolean> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Media>, Resolution> value,
                DeviceOutputTargetImpl strongParent)
        {
            // Any media held by the `media` subject counts as already playing. It is empty only
            // before the first play or after stopPlayback.
            Media mediaCurrentlyPlayed = value.first().orElse(null);
            boolean isPlayableAlreadyPlaying = mediaCurrentlyPlayed != null;
            // Use the supported resolution when the requested one is not supported
            Resolution effectiveResolution = value.second();
            // When the service returns a resolution other than the requested one, the request is
            // copied with the returned resolution as its override. When both are equal, including
            // when both are null, the original request is used unchanged.
            final PlayRequest finalPlayRequest = !SCRATCHObjectUtils.nullSafeObjectEquals(requestedResolution, effectiveResolution)
                    ? PlayRequestUtils.copy(playRequest).resolutionOverride(effectiveResolution).build()
                    : playRequest;
            // Adding to the Serial Queue
            SCRATCHBehaviorSubject<Boolean> isResolvedObservable = SCRATCHObservables.behaviorSubject();
            // The comparison with `mediaLastPlayed` happens inside the task, not here, so that
            // reference is only read and written on the serial queue.
            serialQueue.add(new DoPlayTask(strongParent, mediaObservable, mediaLastPlayed, finalPlayRequest, isPlayableAlreadyPlaying, isResolvedObservable));
            return isResolvedObservable.convert(SCRATCHPromise.<Boolean>fromFirst());
        }

        /**
         * Used when the weakly held target is no longer available, so the play is treated as not
         * started rather than failed.
         */
        @Override
        protected SCRATCHPromise<Boolean> defaultValue()
        {
            return SCRATCHPromise.resolved(Boolean.FALSE);
        }

        /**
         * Holds a strong reference to the target only while the task is queued and running, so the
         * target cannot disappear between the decision and the start of playback.
         */
        private static class DoPlayTask implements SCRATCHNormalQueueTask
        {
            private final DeviceOutputTargetImpl strongParent;
            private final SCRATCHBehaviorSubject<SCRATCHOptional<Media>> mediaObservable;
            private final AtomicReference<SCRATCHOptional<Media>> mediaLastPlayed;
            private final PlayRequest playRequest;
            private final boolean isPlaybackActive;
            private final SCRATCHBehaviorSubject<Boolean> isResolvedObservable;

            DoPlayTask(DeviceOutputTargetImpl strongParent,
                    SCRATCHBehaviorSubject<SCRATCHOptional<Media>> mediaObservable,
                    AtomicReference<SCRATCHOptional<Media>> mediaLastPlayed, PlayRequest playRequest,
                    boolean isPlaybackActive, SCRATCHBehaviorSubject<Boolean> isResolvedObservable)
            {
                this.strongParent = strongParent;
                this.mediaObservable = mediaObservable;
                this.mediaLastPlayed = mediaLastPlayed;
                this.playRequest = playRequest;
                this.isPlaybackActive = isPlaybackActive;
                this.isResolvedObservable = isResolvedObservable;
            }

            @Override
            public void run()
            {
                // A request counts as already set when playback is active and either nothing was
                // recorded as last played, or the recorded media has an equal playable and an
                // equal resolution override. For example, the same playable with a high definition
                // override after a previous null override is not equal, so playback restarts.
                boolean isPlayableSetForPlayback = false;
                if (isPlaybackActive)
                {
                    Media mediaLastPlayed = this.mediaLastPlayed.get().orElse(null);
                    if (mediaLastPlayed != null)
                    {
                        isPlayableSetForPlayback = SCRATCHObjectUtils.nullSafeObjectEquals(mediaLastPlayed.playable(), playRequest.playable())
                                && SCRATCHObjectUtils.nullSafeObjectEquals(mediaLastPlayed.resolutionOverride(), playRequest.resolutionOverride());
                    }
                    else
                    {
                        // Active playback with no recorded media is treated as already set, so no
                        // restart happens.
                        isPlayableSetForPlayback = true;
                    }
                }
                // Already-set requests skip the restart but still re-arm both monitors, because
                // doPlay stopped them before this task ran.
                if (isPlayableSetForPlayback)
                {
                    strongParent.startMonitoringCanPlayOnExternalOutputStrategy(playRequest);
                    strongParent.startMonitoringTrickPlayEnforcer();
                    isResolvedObservable.notifyEventIfChanged(Boolean.TRUE);
                    return;
                }

                // The previous session on the existing controller is cleaned up before `media`
                // changes, so observers never see the new media paired with the old session.
                strongParent.cleanUpPreviousWatchOnDeviceControllerBeforeStartingPlayable();

                // `mediaLastPlayed` is written before the subject is notified. Any code reacting
                // to the new media therefore already finds the same value there, for example
                // resume.
                SCRATCHOptional<Media> mediaToPlay = SCRATCHOptional.ofNullable(MediaImpl.builder()
                        .playable(playRequest.playable())
                        .resolutionOverride(playRequest.resolutionOverride()).build());
                this.mediaLastPlayed.set(mediaToPlay);
                this.mediaObservable.notifyEventIfChanged(mediaToPlay);

                // Reuses the current controller if one exists, otherwise creates and publishes
                // one, then starts the request on it.
                strongParent.startPlayableOnWatchOnDeviceController(playRequest);

                // Monitors are armed only after playback was started, and this path always reports
                // TRUE.
                strongParent.startMonitoringCanPlayOnExternalOutputStrategy(playRequest);
                strongParent.startMonitoringTrickPlayEnforcer();
                isResolvedObservable.notifyEventIfChanged(Boolean.TRUE);
            }
        }
    }

    /**
     * Defers doPlayInternal until the serial promise executor runs this supplier. If the target is
     * gone by then, the play is rejected with an error whose code is 0.
     */
    private static class DoPlaySupplier extends SCRATCHSupplierWithWeakParent<SCRATCHPromise<Boolean>, DeviceOutputTargetImpl>
    {
        private final PlayRequest playRequest;

        public DoPlaySupplier(DeviceOutputTargetImpl strongParent, PlayRequest playRequest)
        {
            super(strongParent);
            this.playRequest = playRequest;
        }

        @Override
        protected SCRATCHPromise<Boolean> defaultValue()
        {
            return SCRATCHPromise.rejected(new SCRATCHError(0, "Reference to DeviceOutputTarget was null"));
        }

        @Override
        protected SCRATCHPromise<Boolean> getWithStrongParent(DeviceOutputTargetImpl strongParent)
        {
            return strongParent.doPlayInternal(playRequest);
        }
    }

    /**
     * Does nothing when no controller exists yet, for example before the first play.
     */
    private void cleanUpPreviousWatchOnDeviceControllerBeforeStartingPlayable()
    {
        WatchOnDeviceController watchOnDeviceController = currentWatchOnDeviceController.getLastResult().orElse(null);
        if (watchOnDeviceController != null)
        {
            watchOnDeviceController.cleanUpCurrentPlaybackSessionBeforeStartingPlayable();
        }
    }

    /**
     * A new controller is attached and published before startPlayback. The observables derived
     * from the subject and the media controls are therefore already pointing at it when playback
     * begins. An existing controller is reused as it is.
     */
    private void startPlayableOnWatchOnDeviceController(PlayRequest playRequest)
    {
        WatchOnDeviceController watchOnDeviceController = currentWatchOnDeviceController.getLastResult().orElse(null);
        if (watchOnDeviceController == null)
        {
            watchOnDeviceController = controllerFactory.newWatchOnDeviceController();
            watchOnDeviceController.attach();
            currentWatchOnDeviceController.notifyEvent(SCRATCHOptional.ofNullable(watchOnDeviceController));
            deviceMediaControls.setWatchOnDeviceController(watchOnDeviceController);
        }

        watchOnDeviceController.startPlayback(playRequest);
    }

    /**
     * Queued through the same serial promise executor as play requests, so a stop runs only after
     * earlier queued plays. The monitors are left running; close stops them.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> stop()
    {
        return serialPromiseExecutor.append(new StopPlaybackSupplier(this));
    }

    /**
     * Defers stopPlayback until the executor reaches it, and rejects when the weakly held target
     * is gone.
     */
    private static class StopPlaybackSupplier extends SCRATCHSupplierWithWeakParent<SCRATCHPromise<SCRATCHNoContent>, DeviceOutputTargetImpl>
    {
        public StopPlaybackSupplier(DeviceOutputTargetImpl strongParent)
        {
            super(strongParent);
        }

        @Override
        protected SCRATCHPromise<SCRATCHNoContent> defaultValue()
        {
            return SCRATCHPromise.rejected(new SCRATCHError(0, "WeakReference to DeviceOutputTarget was null"));
        }

        @Override
        protected SCRATCHPromise<SCRATCHNoContent> getWithStrongParent(DeviceOutputTargetImpl strongParent)
        {
            return strongParent.stopPlayback();
        }
    }

    /**
     * The controller is removed from the subject before it is stopped and detached, so derived
     * observables stop following it first. `media` is cleared but `mediaLastPlayed` is kept, which
     * lets resume restart the same media. The promise always resolves immediately.
     */
    private SCRATCHPromise<SCRATCHNoContent> stopPlayback()
    {
        WatchOnDeviceController watchOnDeviceController = currentWatchOnDeviceController.getLastResult().orElse(null);
        currentWatchOnDeviceController.notifyEvent(SCRATCHOptional.<WatchOnDeviceController> empty());

        if (watchOnDeviceController != null)
        {
            watchOnDeviceController.stopPlayable();
            watchOnDeviceController.detach();
            deviceMediaControls.setWatchOnDeviceController(null);
        }
        media.notifyEventIfChanged(SCRATCHOptional.<Media>empty());
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    /**
     * Unlike stop and suspend, close cancels both monitors synchronously before queuing the stop,
     * so no external-output error or enforcer can react after closing.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> close()
    {
        stopMonitoringCanPlayOnExternalOutputStrategy();
        stopMonitoringTrickPlayEnforcer();

        return stop();
    }

    /**
     * Suspend keeps both monitors subscribed. The external-output monitor relies on this: it
     * suspends on a strategy error and later calls resume once no external strategy applies.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> suspend()
    {
        return stop();
    }

    /**
     * Rebuilds a request from the last played media, resolving false when nothing was ever played.
     * It then compares against the current media so that playback already running is not
     * restarted.
     */
    @Override
    public SCRATCHPromise<Boolean> resume()
    {
        Media media = this.mediaLastPlayed.get().orElse(null);
        if (media == null)
        {
            return SCRATCHPromise.<Boolean>resolved(Boolean.FALSE);
        }
        PlayRequest playRequest = PlayRequestImpl.builder()
                .playable(media.playable())
                .resolutionOverride(media.resolutionOverride()).build();
        // Only the first value of the media subject is used, which is the media at the time of the
        // call.
        SCRATCHPromise<SCRATCHOptional<Media>> promise = this.media.convert(SCRATCHPromise.<SCRATCHOptional<Media>>fromFirst());
        return promise.onSuccessReturn(new CallPlayIfPlayableChanged(this, playRequest));
    }

    /**
     * Calls the inherited play only when the current media differs from the request. After a
     * suspend the media is empty, so its playable is null, differs from the request's playable,
     * and playback restarts. An unchanged media resolves false.
     */
    private static class CallPlayIfPlayableChanged extends SCRATCHFunctionWithWeakParent<SCRATCHOptional<Media>, SCRATCHPromise<Boolean>, DeviceOutputTargetImpl>
    {
        private final PlayRequest playRequest;

        private CallPlayIfPlayableChanged(DeviceOutputTargetImpl strongParent, PlayRequest playRequest)
        {
            super(strongParent);
            this.playRequest = playRequest;
        }

        @Override
        public SCRATCHPromise<Boolean> apply(SCRATCHOptional<Media> currentMedia, DeviceOutputTargetImpl strongParent)
        {
            Playable playable = currentMedia.isPresent() ? currentMedia.get().playable() : null;
            Resolution resolutionOverride = currentMedia.isPresent() ? currentMedia.get().resolutionOverride() : null;
            if (SCRATCHObjectUtils.nullSafeObjectEquals(playRequest.playable(), playable)
                    && SCRATCHObjectUtils.nullSafeObjectEquals(playRequest.resolutionOverride(), resolutionOverride))
            {
                return SCRATCHPromise.resolved(Boolean.FALSE);
            }
            return strongParent.play(playRequest);
        }

        /**
         * When the target is gone, resume simply reports that nothing was played.
         */
        @Override
        protected SCRATCHPromise<Boolean> defaultValue()
        {
            return SCRATCHPromise.resolved(Boolean.FALSE);
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHDuration>> bookmark()
    {
        return bookmark;
    }

    @Override
    public MediaControls controls()
    {
        return deviceMediaControls;
    }

    @Override
    public SCRATCHObservable<Integer> currentVolume()
    {
        return currentVolumeObservable;
    }

    @Override
    public SCRATCHObservable<List<String>> debugInformation()
    {
        return debugInformation;
    }

    @Override
    public SCRATCHObservable<DeviceOutputTargetDestinationScreen> destinationScreen()
    {
        return destinationScreenObservable;
    }

    @Override
    public SCRATCHObservable<PagePlaceholder> error()
    {
        return pagePlaceholder;
    }

    @Override
    public SCRATCHObservable<Boolean> isExternalPlaybackActive()
    {
        return isExternalPlaybackActiveObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> isFullscreen()
    {
        return isFullscreenObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> isMuted()
    {
        return isMutedObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> isPictureInPictureActive()
    {
        return isPictureInPictureActiveObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Media>> media()
    {
        return media;
    }

    @Override
    public SCRATCHObservable<MediaPlayerPictureInPictureProvider.PictureInPictureProvider> pictureInPictureProvider()
    {
        return pictureInPictureProviderObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider()
    {
        return playbackInfoProvider;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<PlaybackSession>> playbackSession()
    {
        return playbackSession;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration()
    {
        return playbackUIControlsConfiguration;
    }

    @Override
    public SCRATCHObservable<Set<MediaPlayer.Mode>> supportedModes()
    {
        return supportedModes;
    }

    @Override
    public String toString()
    {
        return "DeviceOutputTargetImpl{}";
    }

    @Override
    public SCRATCHObservable<VideoPlayerState> videoPlayerState()
    {
        return videoPlayerState;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> watchOnDeviceController()
    {
        return currentWatchOnDeviceController;
    }

    /**
     * Pending and error states both become INITIALIZING, so subscribers always get a concrete
     * state.
     */
    private static class ExtractStateDataVideoPlayerStateMapper implements SCRATCHFunction<SCRATCHStateData<VideoPlayerState>, VideoPlayerState>
    {
        @Override
        public VideoPlayerState apply(SCRATCHStateData<VideoPlayerState> videoPlayerStateStateData)
        {
            return videoPlayerStateStateData.isSuccess() ? videoPlayerStateStateData.getData() : VideoPlayerState.INITIALIZING;
        }
    }

    /**
     * An empty bundle stays empty. A present bundle is reduced to the playback session of its
     * configuration.
     */
    private static class PlaybackSessionConfigurationBundleToPlaybackSession
                    implements SCRATCHFunction<SCRATCHOptional<PlaybackSessionConfigurationBundle>, SCRATCHOptional<PlaybackSession>>
    {
        @Override
        public SCRATCHOptional<PlaybackSession> apply(SCRATCHOptional<PlaybackSessionConfigurationBundle> playbackSessionConfigurationBundle)
        {
            return playbackSessionConfigurationBundle.map(new ToPlaybackSessionMapper());
        }

        private static class ToPlaybackSessionMapper
                        implements SCRATCHFunction<PlaybackSessionConfigurationBundle, PlaybackSession>
        {
            @Override
            public PlaybackSession apply(PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle)
            {
                return playbackSessionConfigurationBundle.getPlaybackSessionConfiguration().getPlaybackSession();
            }
        }
    }

    /**
     * Chooses the external can-play strategy from the destination screen and active port.
     * EXTERNAL_STANDBY pairs are filtered out rather than mapped, so moving into standby leaves
     * the monitor's last decision and any placeholder in place.
     */
    private static class ActiveAudioSessionPortTypeCanPlayStrategyMapper implements SCRATCHObservableTransformer<SCRATCHObservableCombinePair.PairValue<DeviceOutputTargetDestinationScreen, AudioSessionPort>, SCRATCHOptional<CanPlayStrategy>>
    {
        private final CanPlayStrategy canPlayUsingAirPlayStrategy;
        private final CanPlayStrategy canPlayUsingHdmiStrategy;

        ActiveAudioSessionPortTypeCanPlayStrategyMapper(CanPlayStrategy canPlayUsingAirPlayStrategy, CanPlayStrategy canPlayUsingHdmiStrategy)
        {
            this.canPlayUsingAirPlayStrategy = canPlayUsingAirPlayStrategy;
            this.canPlayUsingHdmiStrategy = canPlayUsingHdmiStrategy;
        }

        @Override
        public SCRATCHObservable<SCRATCHOptional<CanPlayStrategy>> apply(SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<DeviceOutputTargetDestinationScreen, AudioSessionPort>> destinationScreenAndActiveAudioSessionPortPairObservable)
        {
            return destinationScreenAndActiveAudioSessionPortPairObservable
                    .filter(new IsNotExternalStandby())
                    .map(new CanPlayStrategyMapper());
        }

        private static class IsNotExternalStandby implements SCRATCHFilter<SCRATCHObservableCombinePair.PairValue<DeviceOutputTargetDestinationScreen, AudioSessionPort>>
        {
            @Override
            public boolean passesFilter(SCRATCHObservableCombinePair.PairValue<DeviceOutputTargetDestinationScreen, AudioSessionPort> videoScreenAndActiveAudioSessionPortPair)
            {
                return videoScreenAndActiveAudioSessionPortPair.first() != DeviceOutputTargetDestinationScreen.EXTERNAL_STANDBY;
            }
        }

        /**
         * This class is not static, so it can read the outer mapper's two strategies.
         */
        private class CanPlayStrategyMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<DeviceOutputTargetDestinationScreen, AudioSessionPort>, SCRATCHOptional<CanPlayStrategy>>
        {
            @Override
            public SCRATCHOptional<CanPlayStrategy> apply(SCRATCHObservableCombinePair.PairValue<DeviceOutputTargetDestinationScreen, AudioSessionPort> videoScreenAndActiveAudioSessionPortPair)
            {
                // Only EXTERNAL_PLAYING selects a strategy. For example, EXTERNAL_PLAYING with an
                // HDMI port gives the HDMI strategy, while EXTERNAL_PLAYING with a port of any
                // other type gives empty.
                if (videoScreenAndActiveAudioSessionPortPair.first() == DeviceOutputTargetDestinationScreen.EXTERNAL_PLAYING)
                {
                    AudioSessionPort activeAudioSessionPort = videoScreenAndActiveAudioSessionPortPair.second();
                    if (activeAudioSessionPort.getType() == AudioSessionPort.Type.AIR_PLAY)
                    {
                        return SCRATCHOptional.ofNullable(canPlayUsingAirPlayStrategy);
                    }
                    if (activeAudioSessionPort.getType() == AudioSessionPort.Type.HDMI)
                    {
                        return SCRATCHOptional.ofNullable(canPlayUsingHdmiStrategy);
                    }
                }
                // Any screen other than EXTERNAL_PLAYING, or an unmatched port type, means no
                // external strategy applies.
                return SCRATCHOptional.empty();
            }
        }
    }

    /**
     * Reacts to each strategy change for one play request. A present strategy is checked against
     * the request. An empty one clears a shown error and resumes playback.
     */
    private static class MonitorCanPlayUsingAudioSessionPortTypeStrategy implements SCRATCHConsumer3<SCRATCHOptional<CanPlayStrategy>, SCRATCHSubscriptionManager, DeviceOutputTargetImpl>
    {
        private final SCRATCHBehaviorSubject<PagePlaceholder> pagePlaceholderExternalPlayback;
        private final PlayRequest playRequest;

        private MonitorCanPlayUsingAudioSessionPortTypeStrategy(SCRATCHBehaviorSubject<PagePlaceholder> pagePlaceholderExternalPlayback,
                PlayRequest playRequest)
        {
            this.pagePlaceholderExternalPlayback = pagePlaceholderExternalPlayback;
            this.playRequest = playRequest;
        }

        @Override
        public void accept(SCRATCHOptional<CanPlayStrategy> canPlayStrategy, SCRATCHSubscriptionManager subscriptionManager, DeviceOutputTargetImpl strongParent)
        {
            if (canPlayStrategy.isPresent())
            {
                // A previous error is cleared before the new check starts, so the placeholder
                // shows only the outcome of the latest strategy.
                pagePlaceholderExternalPlayback.notifyEvent(NoPagePlaceHolder.sharedInstance());

                SCRATCHOperation<SCRATCHNoContent> loadPlayableOperation = canPlayStrategy.get().canPlayOperation(playRequest);
                // The operation is owned by the subscription manager, so stopping the monitor also
                // cancels a check still in progress.
                subscriptionManager.add(loadPlayableOperation);
                // The finish listener is subscribed before start, so a result produced during
                // start is still seen.
                loadPlayableOperation.didFinishEvent().subscribe(subscriptionManager, strongParent, new SetPagePlaceholderInCaseOfError(pagePlaceholderExternalPlayback));
                loadPlayableOperation.start();
            }
            else if (pagePlaceholderExternalPlayback.getLastResult() != NoPagePlaceHolder.sharedInstance())
            {
                pagePlaceholderExternalPlayback.notifyEvent(NoPagePlaceHolder.sharedInstance());
                strongParent.resume();
            }
        }

        /**
         * On failure, turns the first error into an error placeholder and suspends playback, which
         * keeps the last media so it can be resumed. That first error is cast to
         * CanPlayStrategy.Error, so strategies used here must report errors of that type.
         */
        private static class SetPagePlaceholderInCaseOfError implements SCRATCHConsumer2<SCRATCHOperationResult<SCRATCHNoContent>, DeviceOutputTargetImpl>
        {
            private final SCRATCHBehaviorSubject<PagePlaceholder> pagePlaceholderExternalPlayback;

            SetPagePlaceholderInCaseOfError(SCRATCHBehaviorSubject<PagePlaceholder> pagePlaceholderExternalPlayback)
            {
                this.pagePlaceholderExternalPlayback = pagePlaceholderExternalPlayback;
            }

            @Override
            public void accept(SCRATCHOperationResult<SCRATCHNoContent> result, DeviceOutputTargetImpl strongParent)
            {
                if (!result.hasErrors())
                {
                    return;
                }
                CanPlayStrategy.Error error = (CanPlayStrategy.Error)SCRATCHCollectionUtils.first(result.getErrors());
                PagePlaceholderBasicBuilder builder = new PagePlaceholderImpl.Builder().image(PagePlaceholder.Image.ERROR)
                        .title(error.getTitle())
                        .description(error.getMessage());
                // The suggested action becomes the placeholder button only when the error provides
                // one.
                if (error.getSuggestedAction().isPresent())
                {
                    builder.button(error.getSuggestedAction().get());
                }
                pagePlaceholderExternalPlayback.notifyEvent(builder.build());
                strongParent.suspend();
            }
        }
    }

    /**
     * Returns the first placeholder in list order that is not the NoPagePlaceHolder shared
     * instance, compared by identity. When all of them are that instance, or the list is empty, it
     * returns the shared instance.
     */
    private static class PagePlaceholderMapper implements SCRATCHFunction<List<PagePlaceholder>, PagePlaceholder>
    {
        @Override
        public PagePlaceholder apply(List<PagePlaceholder> pagePlaceholders)
        {
            for (PagePlaceholder pagePlaceholder : pagePlaceholders)
            {
                if (pagePlaceholder != NoPagePlaceHolder.sharedInstance())
                {
                    return pagePlaceholder;
                }
            }
            return NoPagePlaceHolder.sharedInstance();
        }
    }

    /**
     * Builds the set of modes the player may enter. HIDDEN and EXPANDED are always allowed.
     * COLLAPSED is added only on an external screen; otherwise PIP is added only for a HYBRID or
     * APP provider that is possible and not block-listed.
     */
    private static class SupportedModesMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Set<MediaPlayer.Mode>> {
        private final SCRATCHObservable<Boolean> isExternalScreenActive;
        private final SCRATCHObservable<MediaPlayerPictureInPictureProvider.PictureInPictureProvider> pictureInPictureProvider;
        private final SCRATCHObservable<Boolean> isPictureInPicturePossible;
        private final SCRATCHObservable<Boolean> isPictureInPictureBlockListed;

        SupportedModesMapper(SCRATCHObservable<Boolean> isExternalScreenActive, SCRATCHObservable<MediaPlayerPictureInPictureProvider.PictureInPictureProvider> pictureInPictureProvider, SCRATCHObservable<Boolean> isPictureInPicturePossible, SCRATCHObservable<Boolean> isPictureInPictureBlockListed) {
            this.isExternalScreenActive = isExternalScreenActive;
            this.pictureInPictureProvider = pictureInPictureProvider;
            this.isPictureInPicturePossible = isPictureInPicturePossible;
            this.isPictureInPictureBlockListed = isPictureInPictureBlockListed;
        }

        @Override
        public Set<MediaPlayer.Mode> apply(SCRATCHObservableCombineLatest.LatestValues values) {
            Set<MediaPlayer.Mode> result = new HashSet<>();
            result.add(MediaPlayer.Mode.HIDDEN);
            result.add(MediaPlayer.Mode.EXPANDED);
            // When an external screen is active, picture-in-picture is not considered at all. For
            // example, an external screen gives HIDDEN, EXPANDED and COLLAPSED whatever the
            // provider.
            if (values.from(isExternalScreenActive)) {
                result.add(MediaPlayer.Mode.COLLAPSED);
            }
            else {
                MediaPlayerPictureInPictureProvider.PictureInPictureProvider pictureInPictureProvider = values.from(this.pictureInPictureProvider);
                switch (pictureInPictureProvider) {
                    // SYSTEM and NONE providers add no mode. With an APP provider that is possible
                    // and not block-listed the result is HIDDEN, EXPANDED and PIP.
                    case SYSTEM:
                        break;
                    case HYBRID:
                    case APP:
                        if (values.from(isPictureInPicturePossible) && !values.from(isPictureInPictureBlockListed)) {
                            result.add(MediaPlayer.Mode.PIP);
                        }
                        break;
                    case NONE:
                        break;
                    default:
                        // Any provider value not handled above throws, so a new enum constant has
                        // to be added to this switch.
                        throw new UnexpectedEnumValueException(pictureInPictureProvider);
                }
            }
            // The set is made unmodifiable before it is shared. distinctUntilChanged on
            // supportedModes then compares sets by content.
            return Collections.unmodifiableSet(result);
        }
    }

    private static class IsSystemPictureInPictureProvider implements SCRATCHFunction<MediaPlayerPictureInPictureProvider.PictureInPictureProvider, Boolean> {
        @Override
        public Boolean apply(MediaPlayerPictureInPictureProvider.PictureInPictureProvider pictureInPictureProvider) {
            return pictureInPictureProvider == MediaPlayerPictureInPictureProvider.PictureInPictureProvider.SYSTEM;
        }
    }
    
    /**
     * Asks the controller whether picture-in-picture is blocked on this device; with no controller
     * it is never blocked.
     */
    private static class IsPictureInPictureBlockedOnCurrentDeviceMapper implements SCRATCHFunction<SCRATCHOptional<WatchOnDeviceController>, SCRATCHObservable<Boolean>> {
        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHOptional<WatchOnDeviceController> value) {
            if (value.isPresent()) {
                WatchOnDeviceController device = value.get();
                return device.isPictureInPictureBlocked();
            }
            else {
                return SCRATCHObservables.justFalse();
            }
        }
    }

    /**
     * Turns one pair of activation flags into a quadruple of controller, AIR_PLAY flag, native
     * picture-in-picture flag and a starting raw position. The controller is read from the
     * subject's last value at the moment the flags change, not from the combined values.
     */
    private static class GetLastRawPositionInSecondsOnDevice implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues,  SCRATCHObservable<SCRATCHQuadruple<WatchOnDeviceController, Boolean, Boolean, Integer>>>
    {
        private final SCRATCHBehaviorSubject<SCRATCHOptional<WatchOnDeviceController>> currentWatchOnDeviceController;
        private final SCRATCHObservable<Boolean> isAirPlayPlaybackActiveObservable;
        private final SCRATCHObservable<Boolean> isNativePictureInPictureActiveObservable;

        public GetLastRawPositionInSecondsOnDevice(SCRATCHBehaviorSubject<SCRATCHOptional<WatchOnDeviceController>> currentWatchOnDeviceController,
                SCRATCHObservable<Boolean> isAirPlayPlaybackActiveObservable,
                SCRATCHObservable<Boolean> isNativePictureInPictureActiveObservable)
        {
            this.currentWatchOnDeviceController = currentWatchOnDeviceController;
            this.isAirPlayPlaybackActiveObservable = isAirPlayPlaybackActiveObservable;
            this.isNativePictureInPictureActiveObservable = isNativePictureInPictureActiveObservable;
        }

        @Override
        public SCRATCHObservable<SCRATCHQuadruple<WatchOnDeviceController, Boolean, Boolean, Integer>> apply(SCRATCHObservableCombineLatest.LatestValues values)
        {
            WatchOnDeviceController watchOnDeviceController = currentWatchOnDeviceController.getLastResult().orElse(null);

            boolean isAirPlayPlaybackActive = values.from(isAirPlayPlaybackActiveObservable);
            boolean isNativePictureInPictureActive = values.from(isNativePictureInPictureActiveObservable);
            // A position lookup is needed only when a controller exists and at least one mode is
            // active.
            if (watchOnDeviceController != null && (isAirPlayPlaybackActive || isNativePictureInPictureActive))
            {
                SCRATCHObservable<SCRATCHStateData<Integer>> rawPositionInSecondsObservable = watchOnDeviceController.playbackInfoProviderUsedOnlyByDeviceOutputTarget()
                        .compose(PlaybackInfoProviderTransformers.asRawPositionInSeconds());
                SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundleObservable = watchOnDeviceController.playbackSessionConfigurationBundle();
                return SCRATCHObservableCombineLatest.builder()
                        .append(rawPositionInSecondsObservable)
                        .append(playbackSessionConfigurationBundleObservable)
                        .buildEx()
                        .first()
                        .map(new LastRawPositionInSecondsOnDeviceMapper(rawPositionInSecondsObservable, playbackSessionConfigurationBundleObservable, watchOnDeviceController, isAirPlayPlaybackActive, isNativePictureInPictureActive));
            }

            // With no controller, or with both modes inactive, the quadruple is emitted at once
            // with position 0. MonitorTrickPlayEnforcer ignores it in those cases.
            return SCRATCHObservables.just(SCRATCHQuadruple.with(watchOnDeviceController, isAirPlayPlaybackActive, isNativePictureInPictureActive, 0));
        }

        /**
         * Picks the starting raw position. A successful non-null reported position wins, then the
         * session bookmark when a bundle exists, and otherwise 0. For example, a pending position
         * with a bookmark of 120 gives 120.
         */
        private static class LastRawPositionInSecondsOnDeviceMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHQuadruple<WatchOnDeviceController, Boolean, Boolean, Integer>>
        {
            private final SCRATCHObservable<SCRATCHStateData<Integer>> rawPositionInSecondsObservable;
            private final SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundleObservable;
            private final WatchOnDeviceController watchOnDeviceController;
            private final boolean isAirPlayPlaybackActive;
            private final boolean isNativePictureInPictureActive;

            public LastRawPositionInSecondsOnDeviceMapper(SCRATCHObservable<SCRATCHStateData<Integer>> rawPositionInSecondsObservable,
                                                          SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundleObservable,
                                                          WatchOnDeviceController watchOnDeviceController,
                                                          boolean isAirPlayPlaybackActive,
                                                          boolean isNativePictureInPictureActive)
            {
                this.rawPositionInSecondsObservable = rawPositionInSecondsObservable;
                this.playbackSessionConfigurationBundleObservable = playbackSessionConfigurationBundleObservable;
                this.watchOnDeviceController = watchOnDeviceController;
                this.isAirPlayPlaybackActive = isAirPlayPlaybackActive;
                this.isNativePictureInPictureActive = isNativePictureInPictureActive;
            }

            @Override
            public SCRATCHQuadruple<WatchOnDeviceController, Boolean, Boolean, Integer> apply(SCRATCHObservableCombineLatest.LatestValues values)
            {
                SCRATCHStateData<Integer> rawPositionInSecondsStateData = values.from(rawPositionInSecondsObservable);
                SCRATCHOptional<PlaybackSessionConfigurationBundle> playbackSessionConfigurationBundle = values.from(playbackSessionConfigurationBundleObservable);

                int lastRawPositionInSeconds = 0;
                if (rawPositionInSecondsStateData.isSuccess() && rawPositionInSecondsStateData.getData() != null)
                {
                    lastRawPositionInSeconds = rawPositionInSecondsStateData.getData();
                }
                else if (playbackSessionConfigurationBundle.isPresent())
                {
                    lastRawPositionInSeconds = playbackSessionConfigurationBundle.get().getPlaybackSessionConfiguration().getPlaybackSession().getBookmarkInSeconds();
                }

                return SCRATCHQuadruple.with(watchOnDeviceController, isAirPlayPlaybackActive, isNativePictureInPictureActive, lastRawPositionInSeconds);
            }
        }
    }

    /**
     * Delays activations by the configured duration but passes deactivations with zero delay.
     * value1 and value2 are the AIR_PLAY and native picture-in-picture flags placed there by
     * GetLastRawPositionInSecondsOnDevice.
     */
    private static class MonitorTrickPlayEnforcerActivationDebounce implements SCRATCHFunction<SCRATCHQuadruple<WatchOnDeviceController, Boolean, Boolean, Integer>, Long>
    {
        private final long debounceOnActivationDurationInMillis;

        MonitorTrickPlayEnforcerActivationDebounce(long debounceOnActivationDurationInMillis)
        {
            this.debounceOnActivationDurationInMillis = debounceOnActivationDurationInMillis;
        }

        @Override
        public Long apply(SCRATCHQuadruple<WatchOnDeviceController, Boolean, Boolean, Integer> values)
        {
            boolean isAirPlayPlaybackActive = values.value1;
            boolean isNativePictureInPictureActive = values.value2;
            return isAirPlayPlaybackActive || isNativePictureInPictureActive ? debounceOnActivationDurationInMillis : 0;
        }
    }

    /**
     * Builds and attaches a combined trick-play enforcer for one quadruple. It registers
     * everything in the given subscription manager, so cancelling that manager detaches the
     * enforcers.
     */
    private static class MonitorTrickPlayEnforcer implements SCRATCHConsumer3<SCRATCHQuadruple<WatchOnDeviceController, Boolean, Boolean, Integer>, SCRATCHSubscriptionManager, DeviceOutputTargetImpl>
    {
        private final SCRATCHObservable<SCRATCHApplicationState.State> applicationState;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration;
        private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;
        private final ApplicationPreferences applicationPreferences;
        private final Toaster toaster;

        MonitorTrickPlayEnforcer(SCRATCHObservable<SCRATCHApplicationState.State> applicationState,
                                 SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration,
                                 SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation,
                                 ApplicationPreferences applicationPreferences,
                                 Toaster toaster)
        {
            this.applicationState = applicationState;
            this.playbackUIControlsConfiguration = playbackUIControlsConfiguration;
            this.liveProgressInformation = liveProgressInformation;
            this.applicationPreferences = applicationPreferences;
            this.toaster = toaster;
        }

        @Override
        public void accept(SCRATCHQuadruple<WatchOnDeviceController, Boolean, Boolean, Integer> watchOnDeviceControllerAndPlaybackInfo, SCRATCHSubscriptionManager subscriptionManager, DeviceOutputTargetImpl strongParent)
        {
            // Without a controller there is nothing to enforce.
            WatchOnDeviceController watchOnDeviceController = watchOnDeviceControllerAndPlaybackInfo.value0;
            if (watchOnDeviceController == null)
            {
                return;
            }

            boolean isAirPlayPlaybackActive = watchOnDeviceControllerAndPlaybackInfo.value1;
            boolean isNativePictureInPictureActive = watchOnDeviceControllerAndPlaybackInfo.value2;
            // Enforcement applies only while AIR_PLAY playback or native picture-in-picture is
            // active.
            if (!isAirPlayPlaybackActive && !isNativePictureInPictureActive)
            {
                return;
            }

            int lastRawPositionInSeconds = watchOnDeviceControllerAndPlaybackInfo.value3;

            // The rate stream ignores pending states and unwraps the data. It is shared by the
            // rate and live pause buffer enforcers.
            SCRATCHObservable<Float> playbackRateObservable = watchOnDeviceController.playbackInfoProviderUsedOnlyByDeviceOutputTarget()
                    .compose(PlaybackInfoProviderTransformers.asPlaybackRate())
                    .filter(SCRATCHFilters.isNotPending())
                    .map(SCRATCHMappers.getData());
            // skip(1) drops the first non-pending position, so enforcers only see positions
            // reported after attaching; the starting position comes from the quadruple instead.
            // share lets the seek and offset enforcers use one upstream subscription.
            SCRATCHObservable<Integer> rawPositionInSecondsObservable = watchOnDeviceController.playbackInfoProviderUsedOnlyByDeviceOutputTarget()
                    .compose(PlaybackInfoProviderTransformers.asRawPositionInSeconds())
                    .filter(SCRATCHFilters.isNotPending())
                    .skip(1)
                    .map(SCRATCHMappers.getData())
                    .share();
            // Only present bundles pass, so the session stream never emits an empty value.
            SCRATCHObservable<PlaybackSession> playbackSessionObservable = watchOnDeviceController.playbackSessionConfigurationBundle()
                    .filter(SCRATCHFilters.isPresent())
                    .map(Mappers.<PlaybackSessionConfigurationBundle>getOptional())
                    .map(new PlaybackSessionConfigurationBundleAsPlaybackSession())
                    .share();
            // As with positions, the first non-pending live progress value is dropped, so only
            // later updates reach the live pause buffer enforcer.
            SCRATCHObservable<LiveProgressInformation> liveProgressInformationObservable = liveProgressInformation
                    .filter(SCRATCHFilters.isNotPending())
                    .skip(1)
                    .map(SCRATCHMappers.getData());
            // Read from preferences at each activation and shared by every enforcer built in this
            // call.
            SCRATCHDuration enforcementDebounceDuration = SCRATCHDuration.ofMillis(applicationPreferences.getInt(FonseApplicationPreferenceKeys.MEDIA_PLAYER_TRICK_PLAY_ENFORCER_DEBOUNCE_DURATION_IN_MILLIS));

            // Enforcer order: rate, seek only under AIR_PLAY, position offset, then live pause
            // buffer.
            Collection mediaPlayerTrickPlayEnforcers = new ArrayList<>();

            mediaPlayerTrickPlayEnforcers.add(new MediaPlayerTrickPlayRateEnforcer(watchOnDeviceController, applicationState,
                    playbackUIControlsConfiguration, playbackRateObservable, enforcementDebounceDuration));

            // The seek enforcer is added only for AIR_PLAY playback and starts from the position
            // chosen earlier. Native picture-in-picture alone gets no seek enforcer.
            if (isAirPlayPlaybackActive)
            {
                mediaPlayerTrickPlayEnforcers.add(new MediaPlayerTrickPlaySeekEnforcer(watchOnDeviceController, playbackUIControlsConfiguration, rawPositionInSecondsObservable,
                        enforcementDebounceDuration, lastRawPositionInSeconds, applicationPreferences.getInt(FonseApplicationPreferenceKeys.MEDIA_PLAYER_TRICK_PLAY_SEEK_ENFORCER_POSITION_JUMP_MARGIN_TO_PREVENT_FALSE_POSITIVES_IN_SECONDS)));
            }

            mediaPlayerTrickPlayEnforcers.add(new MediaPlayerTrickPlayPositionOffsetEnforcer(watchOnDeviceController, playbackUIControlsConfiguration, playbackSessionObservable, rawPositionInSecondsObservable,
                    enforcementDebounceDuration, applicationPreferences.getInt(FonseApplicationPreferenceKeys.MEDIA_PLAYER_TRICK_PLAY_POSITION_OFFSET_ENFORCER_POSITION_JUMP_MARGIN_TO_PREVENT_FALSE_POSITIVES_IN_SECONDS)));

            mediaPlayerTrickPlayEnforcers.add(new MediaPlayerTrickPlayLivePauseBufferEnforcer(watchOnDeviceController, playbackUIControlsConfiguration, playbackSessionObservable,
                    playbackRateObservable, liveProgressInformationObservable, enforcementDebounceDuration, applicationPreferences.getInt(FonseApplicationPreferenceKeys.MEDIA_PLAYER_TRICK_PLAY_LIVE_PAUSE_BUFFER_ENFORCER_POSITION_JUMP_MARGIN_TO_PREVENT_FALSE_POSITIVES_IN_SECONDS)));

            // The handle returned by attach is added to the subscription manager, so cancellation
            // detaches the combined enforcer. A reference to the enforcer itself is added to the
            // same manager.
            MediaPlayerTrickPlayCombinedEnforcer combinedEnforcer = new MediaPlayerTrickPlayCombinedEnforcer(mediaPlayerTrickPlayEnforcers);
            subscriptionManager.add(combinedEnforcer.attach());
            subscriptionManager.add(new SCRATCHObjectReference<MediaPlayerTrickPlayCombinedEnforcer>(combinedEnforcer));
            // Each invalid-action message from the enforcers is shown to the user as a warning
            // toast.
            combinedEnforcer.invalidActionPerformedEvent().subscribe(subscriptionManager, new MakeToast(toaster));
        }

        private static class MakeToast implements SCRATCHConsumer<String>
        {
            private final Toaster toaster;

            MakeToast(Toaster toaster)
            {
                this.toaster = toaster;
            }

            @Override
            public void accept(String message)
            {
                toaster.make(new StringToastImpl(message, Toast.Style.WARNING));
            }
        }

        /**
         * Reduces a bundle to the playback session of its configuration, for the position offset
         * and live pause buffer enforcers.
         */
        private static class PlaybackSessionConfigurationBundleAsPlaybackSession implements SCRATCHFunction<PlaybackSessionConfigurationBundle, PlaybackSession>
        {
            @Override
            public PlaybackSession apply(PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle)
            {
                return playbackSessionConfigurationBundle.getPlaybackSessionConfiguration().getPlaybackSession();
            }
        }
    }
}
