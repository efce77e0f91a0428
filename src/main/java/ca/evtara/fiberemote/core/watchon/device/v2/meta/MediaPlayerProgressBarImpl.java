/*
 * Builds the reactive model behind a media player's seek bar: playable progress, playback
 * position, player state and playback speed are turned into observable percentages, time labels,
 * buffer bounds, accessibility text and feedback images that a view binds to. A drag flows through
 * startTracking, seek and stopTracking, and stopTracking runs one seek from the first combined
 * value of the seek action and progress data, with a live-session branch that converts the bar
 * position into an absolute one. Keyboard shortcuts are mapped to playback actions, and the
 * resulting feedback image replaces the player-state image for HIDE_FEEDBACK_DELAY through
 * indicatorFeedbackSwitch. The announcement subscriptions and the letPlatformSeek binding exist
 * only between doAttach and doDetach, and doDetach also cancels the hide timer and any pending
 * one-shot seek.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.meta;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.accessibility.AccessibleValueWrapper;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaPlayerProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSeekableProgressBar;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.media.control.action.MediaControlSeekAction;
import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlSeekAction;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.core.movetoscratch.consumer.SCRATCHConsumerWithWeakParent;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutService;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutsToActionsMap;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceControllerObservable;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.FeedbackPromiseFactory;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.InputFeedback;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerStateTransformers;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackPositionValues;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackPositionValuesTransformers;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Serves as the seekable progress bar model and also as a keyboard handler, intercepting seek
 * shortcuts unless the platform is allowed to seek on its own.
 */
public class MediaPlayerProgressBarImpl extends SCRATCHAttachableOnce implements MetaPlayerProgressBar
{

    /**
     * How long a shortcut feedback image stays in the switch before HideFeedbackTimer hands the
     * switch back to the player-state feed; each new feedback restarts this wait.
     */
    public static final SCRATCHDuration HIDE_FEEDBACK_DELAY = SCRATCHDuration.ofMillis(1500);

    /**
     * Pause and speed changes often arrive together, so the player-state announcement waits this
     * long for the pair to settle and then speaks once.
     */
    private static final SCRATCHDuration ANNOUNCE_PLAYER_STATE_DEBOUNCE_DURATION = SCRATCHDuration.ofMillis(150);

    /**
     * Sentinel meaning no seek is pending; every check compares it with equals, so a boxed -1 from
     * any source matches.
     */
    private static final Integer NO_SEEK_POSITION = -1;
    /**
     * Actions that make handleKeyboardShortcut emit START_TRACKING, unless letPlatformSeek is
     * true, in which case the key is left to the platform and nothing here runs.
     */
    private static final Set<ShortcutPlaybackAction> SHORTCUT_PLAYBACK_ACTIONS_AUTHORIZING_SEEK = TiCollectionsUtils.setOf(
            ShortcutPlaybackAction.SKIP_BACK,
            ShortcutPlaybackAction.SKIP_FORWARD,
            ShortcutPlaybackAction.PLAY_PAUSE,
            ShortcutPlaybackAction.FAST_FORWARD,
            ShortcutPlaybackAction.REWIND);
    /**
     * After a skip the bar emits STOP_TRACKING and consumes the key if the shortcut map did not
     * handle it.
     */
    private static final Set<ShortcutPlaybackAction> SHORTCUT_PLAYBACK_ACTIONS_SKIP_BACK_OR_SKIP_FORWARD = TiCollectionsUtils.setOf(
            ShortcutPlaybackAction.SKIP_BACK,
            ShortcutPlaybackAction.SKIP_FORWARD);
    /**
     * Same treatment as skips: STOP_TRACKING is emitted and an unhandled key is still consumed
     * while the platform is not seeking.
     */
    private static final Set<ShortcutPlaybackAction> SHORTCUT_PLAYBACK_ACTIONS_REWIND_OR_FAST_FORWARD = TiCollectionsUtils.setOf(
            ShortcutPlaybackAction.FAST_FORWARD,
            ShortcutPlaybackAction.REWIND);
    /**
     * Overlay images that a PLAY_RESUMED state clears; any other visible image, or a gone one, is
     * left as it is.
     */
    private static final Set<InputFeedback.Image> IMAGES_THAT_SHOW_OVERLAY = TiCollectionsUtils.setOf(
            InputFeedback.Image.PAUSE,
            InputFeedback.Image.FAST_FORWARD,
            InputFeedback.Image.FAST_FORWARDX2,
            InputFeedback.Image.FAST_FORWARDX3,
            InputFeedback.Image.FAST_FORWARDX4,
            InputFeedback.Image.REWIND,
            InputFeedback.Image.REWINDX2,
            InputFeedback.Image.REWINDX3,
            InputFeedback.Image.REWINDX4);

    /**
     * Touch events published to the view; both the tracking methods and the keyboard handler emit
     * START_TRACKING and STOP_TRACKING here.
     */
    private final SCRATCHEvent<MetaSeekableProgressBar.TouchEvent> trackingTouchEvent = SCRATCHObservables.event();
    /**
     * Pending seek target on the bar's seconds scale, starting at NO_SEEK_POSITION; startTracking
     * and seek write it, cancelTracking clears it, and IsSeekingMapper clears it once playback has
     * reached it.
     */
    private final SCRATCHBehaviorSubject<Integer> seekPositionInSeconds = SCRATCHObservables.behaviorSubject(NO_SEEK_POSITION);
    /**
     * True from startTracking until stopTracking or cancelTracking; seek() refuses to run while it
     * is false.
     */
    private final SCRATCHBehaviorSubject<Boolean> isTracking = SCRATCHObservables.behaviorSubject(false);
    /**
     * Bound in doAttach to paused, seek enabled and normal speed all at once; when true, seek
     * shortcuts are not intercepted.
     */
    private final BindableBoolean letPlatformSeek = new BindableBoolean(false);
    /**
     * Atomic flag shared by reference with PlayerStateAnnouncement, so
     * enablePlaybackStateChangeAnnouncements takes effect on the next debounced emission without
     * resubscribing.
     */
    private final AtomicBoolean announcePlaybackStateChanges = new AtomicBoolean(false);

    /**
     * Feedback image derived from player state and playback speed; it is created with no initial
     * value and is filled by VideoPlayerStateAndPlaybackSpeedCallback.
     */
    private final SCRATCHBehaviorSubject<VisibilityDecorator<InputFeedback.Image>> feedbackFromVideoPlayerState = SCRATCHObservables.behaviorSubject();
    /**
     * Its output feeds feedback(); the delegate is either a one-value stream with a shortcut image
     * or feedbackFromVideoPlayerState, and notifyFeedback, the hide timer and updateFeedbackImage
     * swap between them.
     */
    private final SCRATCHSwitchObservable<VisibilityDecorator<InputFeedback.Image>> indicatorFeedbackSwitch = new SCRATCHSwitchObservable<>(feedbackFromVideoPlayerState);

    /**
     * feedback() uses this stream through Transformers.orElse and falls back to the switch output
     * otherwise.
     */
    private final SCRATCHObservable<SCRATCHOptional<VisibilityDecorator<InputFeedback.Image>>> mockPlayableInputFeedbackImage;

    /**
     * Read once, synchronously, in executeSeekAction to pick the live or non-live seek branch; a
     * null value takes the non-live branch.
     */
    private final SCRATCHObservable<Boolean> isLivePlaybackSession;

    private final FeedbackPromiseFactory feedbackPromiseFactory;

    private final SCRATCHTimerFactory timerFactory;

    private final AccessibilityService accessibilityService;

    /**
     * The latest hide timer; it is canceled before a new one is created and on detach, so at most
     * the last scheduled one remains.
     */
    private SCRATCHTimer hideFeedbackTimer;

    /**
     * Holds the latest one-shot seek subscription, so that it ends when the bar is detached.
     */
    private SCRATCHSubscriptionManager pendingSeekSubscriptionManager;

    /**
     * Pending until progress arrives and gated by isPlaybackSessionActive; nearly every other
     * stream here is derived from it, and mappers turn non-success states into "" or 0.
     */
    private final SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress;
    /**
     * False while progress is pending or failed, whatever the caller's seek flag says; exposed
     * through isSeekable().
     */
    private final SCRATCHObservable<Boolean> isSeekEnabled;
    /**
     * Only present, deduplicated absolute positions reach here, so the live seek callback can
     * unbox the value without a null check.
     */
    private final SCRATCHObservable<Integer> absolutePositionInSeconds;
    private final SCRATCHObservable<Boolean> isEnabled;
    private final CrashlyticsAdapter crashlyticsAdapter;
    /**
     * One seek action per media output target; executing it reports an analytics event and then
     * delegates to the target's seek control.
     */
    private final SCRATCHObservable<MediaControlSeekAction> seekAction;
    private final SCRATCHObservable<Boolean> shouldHideIndicatorWhenNotFocused;
    private final SCRATCHObservable<Float> seekProgressPercentage;
    private final SCRATCHObservable<Float> progressPercentage;
    private final SCRATCHObservable<Float> bufferStartPercentage;
    private final SCRATCHObservable<Float> bufferEndPercentage;
    private final SCRATCHObservable<Integer> maxValue;
    private final AccessibleValueWrapper<String> startTimeValue;
    private final AccessibleValueWrapper<String> currentTimeValue;
    private final AccessibleValueWrapper<String> endTimeValue;
    private final SCRATCHObservable<String> startTime;
    private final SCRATCHObservable<String> currentTime;
    private final SCRATCHObservable<String> endTime;
    private final SCRATCHObservable<Boolean> indicatorIsVisible;
    private final SCRATCHObservable<Boolean> videoPlayerIsPaused;
    private final SCRATCHObservable<String> leftSpeedIndicator;
    private final SCRATCHObservable<String> rightSpeedIndicator;
    private final SCRATCHObservable<Boolean> shouldShowBuffer;
    /**
     * The upper bound used to clamp non-live seeks when the buffer is shown.
     */
    private final SCRATCHObservable<Integer> maxSeekPosition;

    private final SCRATCHObservable<VideoPlayerState> videoPlayerState;

    /**
     * Speed from the device controller, where 0 is normal playback, negative values rewind and
     * positive values fast-forward at that multiplier; it emits only while a controller is
     * present.
     */
    private final SCRATCHObservable<Integer> playbackSpeedObservable;

    private final SCRATCHObservable<String> accessibleDescription;

    private final SCRATCHObservable<String> accessibleValue;

    private final PlaybackShortcutsToActionsMap playbackShortcutsToActionsMap;

    /**
     * Builds every derived stream up front from the inputs and registers the keyboard shortcut
     * mappings; the subscriptions with side effects are made later, in doAttach.
     */
    public MediaPlayerProgressBarImpl(SCRATCHObservable<MediaOutputTarget> mediaOutputTarget,
                                      MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
                                      SCRATCHObservable<Boolean> isDisabled,
                                      SCRATCHObservable<Boolean> isSeekEnabled,
                                      SCRATCHObservable<Boolean> isLivePlaybackSession,
                                      SCRATCHObservable<Boolean> isPlaybackSessionActive,
                                      SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> playbackPositionValues,
                                      SCRATCHObservable<SCRATCHOptional<Playable>> playable,
                                      PlayableProgressFactory playableProgressFactory,
                                      DateProvider dateProvider,
                                      SCRATCHObservable<VideoPlayerState> videoPlayerState,
                                      PlaybackShortcutService playbackShortcutService,
                                      FeedbackPromiseFactory feedbackPromiseFactory,
                                      SCRATCHTimerFactory timerFactory,
                                      CrashlyticsAdapter crashlyticsAdapter,
                                      SCRATCHObservable<SCRATCHOptional<VisibilityDecorator<InputFeedback.Image>>> mockPlayableInputFeedbackImage,
                                      AccessibilityService accessibilityService)
    {
        super();
        this.mockPlayableInputFeedbackImage = mockPlayableInputFeedbackImage;
        this.isLivePlaybackSession = isLivePlaybackSession;
        this.feedbackPromiseFactory = feedbackPromiseFactory;
        this.timerFactory = timerFactory;
        this.accessibilityService = accessibilityService;

        // The pending default on subscription gives each new subscriber a non-success value at
        // once, so labels start as "" and percentages as 0 instead of waiting for real progress.
        this.playableProgress = playableProgressFactory
                .playableProgress()
                .compose(SCRATCHTransformers.onlyWhen(isPlaybackSessionActive))
                .defaultValueOnSubscription(SCRATCHStateData.<PlayableProgress>createPending());

        // switchMap re-reads the caller's seek flag only while progress is a success with data,
        // and otherwise switches to a constant false.
        this.isSeekEnabled = playableProgress
                .switchMap(new IsSeekEnabledMapper(isSeekEnabled))
                .distinctUntilChanged()
                .share();

        // Absent positions are filtered out before unwrapping, so a gap in playback position keeps
        // the last absolute value rather than emitting null.
        this.absolutePositionInSeconds = playbackPositionValues
                .compose(PlaybackPositionValuesTransformers.asAbsolutePositionInSeconds())
                .filter(SCRATCHFilters.<Integer>isPresent())
                .map(Mappers.<Integer>getOptional())
                .distinctUntilChanged()
                .share();

        // isDisabled is inverted into isEnabled, deduplicated both before and after the inversion.
        this.isEnabled = isDisabled
                .distinctUntilChanged()
                .map(SCRATCHMappers.isEqualTo(false))
                .distinctUntilChanged()
                .share();

        this.crashlyticsAdapter = crashlyticsAdapter;
        // A new seek action wrapper is created for each emitted output target, binding seeks and
        // analytics to that target.
        this.seekAction = mediaOutputTarget
                .map(new MediaOutputTargetToMediaControlSeekAction(mediaPlayerEventsAnalyticsReporter))
                .share();

        // False only when the playable is an EpgChannel; an empty optional maps to null, which is
        // not an instance, so it gives true.
        this.shouldHideIndicatorWhenNotFocused = playable.map(new AsIndicatorVisibilityWhenNotFocused())
                .distinctUntilChanged()
                .share();

        // Emits only while a valid seek position exists and progress has data; for example a seek
        // position of 900 on a bar whose max is 3600 gives 0.25.
        this.seekProgressPercentage = new SCRATCHObservableCombinePair<>(
                playableProgress
                        .filter(SCRATCHFilters.<PlayableProgress>isSuccess())
                        .map(SCRATCHMappers.<PlayableProgress>getData()),
                seekPositionInSeconds
                        .filter(new ValidSeekPositionFilter()))
                .map(new SeekProgressPercentageMapper())
                .distinctUntilChanged()
                .share();

        // Combines seek position, progress data and tracking into a seeking flag; IsSeekingMapper
        // may itself write NO_SEEK_POSITION back into seekPositionInSeconds once playback has
        // caught up.
        SCRATCHObservable<Boolean> isSeeking = new SCRATCHObservableCombineTriple<>(
                seekPositionInSeconds,
                playableProgress
                        .filter(SCRATCHFilters.<PlayableProgress>isSuccess())
                        .map(SCRATCHMappers.<PlayableProgress>getData()),
                isTracking)
                .map(new IsSeekingMapper(seekPositionInSeconds))
                .distinctUntilChanged()
                .share();

        // While seeking, the thumb follows the seek percentage; otherwise it follows playback
        // progress, and switchMap drops the previous source on each flip.
        this.progressPercentage = isSeeking
                .switchMap(new ProgressPercentageMapper(
                        seekProgressPercentage,
                        playableProgress))
                .distinctUntilChanged()
                .share();

        this.bufferStartPercentage = playableProgress
                .map(new ProgressToBufferStartPercentageMapper())
                .distinctUntilChanged()
                .share();

        this.bufferEndPercentage = playableProgress
                .map(new ProgressToBufferEndPercentageMapper())
                .distinctUntilChanged()
                .share();

        this.maxValue = playableProgress
                .map(new ProgressToMaxValueMapper())
                .distinctUntilChanged()
                .share();

        // Each time wrapper carries three streams built from the same progress: the visible label,
        // the accessible description and the accessible value.
        this.startTimeValue = new AccessibleValueWrapper<>(
                playableProgress.map(new ProgressToStartTimeMapper()).distinctUntilChanged().share(),
                playableProgress.map(new ProgressToStartTimeAccessibleDescriptionMapper()).distinctUntilChanged().share(),
                playableProgress.map(new ProgressToStartTimeAccessibleValueMapper()).distinctUntilChanged().share());

        // The label and accessible value follow the seek position while seeking, formatted by the
        // progress formatters, while the description comes from playback progress in both cases.
        this.currentTimeValue = new AccessibleValueWrapper<>(
                isSeeking.switchMap(new ProgressToCurrentTimeMapper(playableProgress, seekPositionInSeconds, false)).distinctUntilChanged().share(),
                playableProgress.map(new ProgressToCurrentTimeAccessibleDescriptionMapper()).distinctUntilChanged().share(),
                isSeeking.switchMap(new ProgressToCurrentTimeMapper(playableProgress, seekPositionInSeconds, true)).distinctUntilChanged().share());

        this.endTimeValue = new AccessibleValueWrapper<>(
                playableProgress.map(new ProgressToEndTimeMapper()).distinctUntilChanged().share(),
                playableProgress.map(new ProgressToEndTimeAccessibleDescriptionMapper()).distinctUntilChanged().share(),
                playableProgress.map(new ProgressToEndTimeAccessibleValueMapper()).distinctUntilChanged().share());

        // The plain label streams are unwrapped so indicatorIsVisible and the public getters can
        // use them directly.
        this.startTime = startTimeValue.get();
        this.currentTime = currentTimeValue.get();
        this.endTime = endTimeValue.get();

        // The indicator is visible only when the current time label is non-empty, so pending
        // progress hides it.
        this.indicatorIsVisible = currentTime.map(new isIndicatorVisibleMapper())  // show indicator when the current time is known
                .distinctUntilChanged()
                .share();

        // Paused state is deduplicated but not shared; it feeds letPlatformSeek, the state
        // announcement and the public getter.
        this.videoPlayerIsPaused = videoPlayerState.compose(VideoPlayerStateTransformers.asIsPaused())
                .distinctUntilChanged();

        this.leftSpeedIndicator = playableProgress.map(new ProgressToLeftSpeedIndicatorMapper()).distinctUntilChanged().share();
        this.rightSpeedIndicator = playableProgress.map(new ProgressToRightSpeedIndicatorMapper()).distinctUntilChanged().share();

        // Whether buffer bounds apply depends only on the playable and the current time from
        // dateProvider; see PlayableToShouldShowBufferMapper.
        this.shouldShowBuffer = playable
                .map(new PlayableToShouldShowBufferMapper(dateProvider))
                .distinctUntilChanged()
                .share();

        this.maxSeekPosition = playableProgress
                .map(new MaxSeekPositionMapper())
                .distinctUntilChanged()
                .share();

        this.videoPlayerState = videoPlayerState;

        // When the output target changes, switchMap moves to the new controller's speed, and
        // targets with no controller produce no speed at all.
        this.playbackSpeedObservable =
                WatchOnDeviceControllerObservable.from(mediaOutputTarget)
                        .filter(SCRATCHFilters.<WatchOnDeviceController>isPresent())
                        .map(Mappers.<WatchOnDeviceController>getOptional())
                        .switchMap(new SCRATCHFunction<WatchOnDeviceController, SCRATCHObservable<Integer>>()
                        {
                            @Override
                            public SCRATCHObservable<Integer> apply(WatchOnDeviceController controller)
                            {
                                return controller.playbackSpeed();
                            }
                        });

        // AccessibleDescriptionMapper reads values back out of LatestValues by the observable
        // instance, so it must be handed the same three instances that were appended to the
        // builder.
        this.accessibleDescription = SCRATCHObservableCombineLatest.builder()
                .append(currentTimeValue.accessibleDescription())
                .append(videoPlayerState)
                .append(playbackSpeedObservable)
                .buildEx()
                .map(new AccessibleDescriptionMapper(playbackSpeedObservable, currentTimeValue.accessibleDescription(), videoPlayerState))
                .distinctUntilChanged()
                .share();

        // The accessible value is blank while the speed is altered and is the current time value
        // at normal speed; unlike the other streams it is neither deduplicated nor shared.
        this.accessibleValue = SCRATCHObservableCombineLatest.builder()
                .append(currentTimeValue.accessibleValue())
                .append(playbackSpeedObservable)
                .buildEx()
                .map(new AccessibleValueMapper(playbackSpeedObservable, currentTimeValue.accessibleValue()));

        // The map routes both halves of a shortcut: it turns a key into a playback action and runs
        // that action through the playback shortcut service.
        this.playbackShortcutsToActionsMap = new PlaybackShortcutsToActionsMap(playbackShortcutService);

        // Pressing the d-pad center toggles play and pause.
        playbackShortcutsToActionsMap.addAction(
                ShortcutPlaybackAction.PLAY_PAUSE,
                KeyboardShortcutImpl.builder()
                        .keyCode(KeyboardShortcut.Keycode.DPAD_CENTER)
                        .state(KeyboardShortcut.State.PRESSED)
                        .build());
        // Both non-repeating and repeating left presses map to SKIP_BACK, so holding the key keeps
        // skipping back.
        playbackShortcutsToActionsMap.addAction(
                ShortcutPlaybackAction.SKIP_BACK,
                KeyboardShortcutImpl.builder()
                        .keyCode(KeyboardShortcut.Keycode.DPAD_LEFT)
                        .state(KeyboardShortcut.State.PRESSED)
                        .isRepeating(false)
                        .build(),
                KeyboardShortcutImpl.builder()
                        .keyCode(KeyboardShortcut.Keycode.DPAD_LEFT)
                        .state(KeyboardShortcut.State.PRESSED)
                        .isRepeating(true)
                        .build());
        // Right presses, held or not, map to SKIP_FORWARD in the same way.
        playbackShortcutsToActionsMap.addAction(
                ShortcutPlaybackAction.SKIP_FORWARD,
                KeyboardShortcutImpl.builder()
                        .keyCode(KeyboardShortcut.Keycode.DPAD_RIGHT)
                        .state(KeyboardShortcut.State.PRESSED)
                        .isRepeating(false)
                        .build(),
                KeyboardShortcutImpl.builder()
                        .keyCode(KeyboardShortcut.Keycode.DPAD_RIGHT)
                        .state(KeyboardShortcut.State.PRESSED)
                        .isRepeating(true)
                        .build());
        // The media fast-forward key maps to FAST_FORWARD.
        playbackShortcutsToActionsMap.addAction(
                ShortcutPlaybackAction.FAST_FORWARD,
                KeyboardShortcutImpl.builder()
                        .keyCode(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD)
                        .state(KeyboardShortcut.State.PRESSED)
                        .build());
        // The media rewind key maps to REWIND.
        playbackShortcutsToActionsMap.addAction(
                ShortcutPlaybackAction.REWIND,
                KeyboardShortcutImpl.builder()
                        .keyCode(KeyboardShortcut.Keycode.MEDIA_REWIND)
                        .state(KeyboardShortcut.State.PRESSED)
                        .build());
    }

    /**
     * Every subscription made here is tied to subscriptionManager, so all of them end when the bar
     * detaches.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // The callback receives this bar as its parent together with a child subscription manager,
        // which it uses for the subscription it opens on PLAY_RESUMED.
        SCRATCHObservableCombineLatest
                .builder()
                .append(videoPlayerState)
                .append(playbackSpeedObservable)
                .buildEx()
                .subscribeWithChildSubscriptionManager(subscriptionManager,
                        this,
                        new VideoPlayerStateAndPlaybackSpeedCallback(videoPlayerState, playbackSpeedObservable));

        // Normal speed means a speed of exactly 0.
        SCRATCHObservable<Boolean> isNormalSpeed = playbackSpeedObservable
                .map(SCRATCHMappers.isEqualTo(0))
                .distinctUntilChanged();

        // For example, paused at normal speed with progress loaded gives true, and the d-pad is
        // left to the platform; any fast-forward or rewind makes it false.
        letPlatformSeek.bindTo(new SCRATCHObservableCombineTriple<>(
                        videoPlayerIsPaused,
                        isSeekEnabled,
                        isNormalSpeed)
                        .map(Mappers.areAllTrue()),
                subscriptionManager);

        // While the speed is altered, the accessible current time is spoken periodically; see
        // TimeAnnouncementWhilePlaybackSpeedIsAltered.
        new SCRATCHObservableCombinePair<>(playbackSpeedObservable, currentTimeValue.accessibleValue())
                .subscribe(subscriptionManager, new TimeAnnouncementWhilePlaybackSpeedIsAltered(accessibilityService));

        // The pair is debounced so that a pause arriving together with a speed reset yields one
        // announcement.
        new SCRATCHObservableCombinePair<>(videoPlayerIsPaused, isNormalSpeed)
                .debounce(ANNOUNCE_PLAYER_STATE_DEBOUNCE_DURATION)
                .subscribe(subscriptionManager, new PlayerStateAnnouncement(announcePlaybackStateChanges, accessibilityService));

    }

    /**
     * Cancels the hide timer and any one-shot seek still waiting for its values before the base
     * class ends the attach-time subscriptions.
     */
    @Override
    protected void doDetach()
    {
        SCRATCHCancelableUtil.safeCancel(hideFeedbackTimer);
        SCRATCHCancelableUtil.safeCancel(pendingSeekSubscriptionManager);
        super.doDetach();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_PROGRESS_BAR);
    }

    /**
     * Derived from the identity hash code of this instance, not from any of its content.
     */
    @Override
    public String viewId()
    {
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        // The bar reports itself as visible unconditionally; hiding the indicator is handled by
        // indicatorIsVisible instead.
        return SCRATCHObservables.justTrue();
    }

    /**
     * The position is published before tracking turns on, and START_TRACKING is emitted last,
     * after both values are set.
     */
    @Override
    public void startTracking(final Integer seekPositionInSeconds)
    {
        this.seekPositionInSeconds.notifyEventIfChanged(seekPositionInSeconds);
        // Uses notifyEvent rather than notifyEventIfChanged, so a repeated start still pushes true
        // through isSeeking.
        this.isTracking.notifyEvent(true);
        trackingTouchEvent.notifyEventIfChanged(MetaSeekableProgressBar.TouchEvent.START_TRACKING);
    }

    /**
     * Runs a seek only when a drag was in progress with a real position, then emits STOP_TRACKING
     * and clears tracking in that order.
     */
    @Override
    public void stopTracking()
    {
        // The seek position is not reset here; with tracking off, IsSeekingMapper keeps isSeeking
        // true until playback comes within its margin, so the thumb stays on the target meanwhile.
        Integer seekPositionInSeconds = this.seekPositionInSeconds.getLastResult();
        // Checks null as well as the sentinel before unboxing the position into the seek.
        if (isTracking.getLastResult()
                && seekPositionInSeconds != null
                && !seekPositionInSeconds.equals(NO_SEEK_POSITION))
        {
            executeSeekAction(seekPositionInSeconds);
        }
        trackingTouchEvent.notifyEventIfChanged(MetaSeekableProgressBar.TouchEvent.STOP_TRACKING);
        doneTracking();
    }

    /**
     * Starts a one-shot subscription that executes a single seek once the needed values are
     * available.
     */
    private void executeSeekAction(final Integer seekPositionInSeconds) {
        // The live flag is captured once, now; a later change does not redirect a seek that is
        // already pending.
        Boolean isLivePlaybackSession = SCRATCHObservableUtil.captureInnerValueOrNull(this.isLivePlaybackSession);
        // A fresh manager is created for each seek; the callbacks receive the AtomicReference and
        // set it to null after executing.
        AtomicReference<SCRATCHSubscriptionManager> seekActionSubscriptionManager = new AtomicReference<>(new SCRATCHSubscriptionManager());
        // Storing the manager in the field lets doDetach cancel a seek that is still waiting for
        // its values.
        pendingSeekSubscriptionManager = seekActionSubscriptionManager.get();
        if (Boolean.TRUE.equals(isLivePlaybackSession))
        {
            // Only successful progress with data is passed on, so the live callback can read
            // percentages without null checks.
            SCRATCHObservable<PlayableProgress> playableProgress = this.playableProgress
                    .filter(SCRATCHFilters.<PlayableProgress>isSuccess())
                    .map(SCRATCHMappers.<PlayableProgress>getData());
            // first() limits this subscription to the first combined value, so one release
            // produces one seek call.
            SCRATCHObservableCombineLatest
                    .builder()
                    .append(seekAction)
                    .append(playableProgress)
                    .append(absolutePositionInSeconds)
                    .buildEx()
                    .first()
                    .subscribe(
                            seekActionSubscriptionManager.get(),
                            new ExecuteLiveSeekActionCallback(seekActionSubscriptionManager,
                                    seekAction,
                                    playableProgress,
                                    absolutePositionInSeconds,
                                    seekPositionInSeconds));
        } else
        {
            // A non-live seek needs shouldShowBuffer and maxSeekPosition so that it can clamp a
            // target beyond the buffer.
            SCRATCHObservableCombineLatest.builder()
                    .append(seekAction)
                    .append(shouldShowBuffer)
                    .append(maxSeekPosition)
                    .buildEx()
                    .first()
                    .subscribe(seekActionSubscriptionManager.get(),
                            new ExecuteSeekActionCallback(
                                    seekActionSubscriptionManager,
                                    seekPositionInSeconds,
                                    seekAction,
                                    shouldShowBuffer,
                                    maxSeekPosition));
        }
    }

    /**
     * Resets the seek position to the sentinel without executing a seek, then emits
     * CANCEL_TRACKING and ends tracking.
     */
    @Override
    public void cancelTracking()
    {
        seekPositionInSeconds.notifyEventIfChanged(NO_SEEK_POSITION);
        trackingTouchEvent.notifyEventIfChanged(MetaSeekableProgressBar.TouchEvent.CANCEL_TRACKING);
        doneTracking();

    }

    /**
     * Only clears the tracking flag; whether the seek position is kept depends on the caller.
     */
    private void doneTracking()
    {
        isTracking.notifyEvent(false);
    }


    /**
     * Updates the seek position. Tracking must have been started before calling this method.
     *
     * @param seconds the new seek position in seconds
     */
    @Override
    public void seek(int seconds)
    {
        // Outside a drag the new position is dropped, and an IllegalStateException is recorded
        // with the crash reporter instead of being thrown.
        if (!isTracking.getLastResult())
        {
            crashlyticsAdapter.recordException(new IllegalStateException("You must call onTrackingTouchEvent(START_TRACKING) before calling seek()"), true);
            return;
        }
        seekPositionInSeconds.notifyEventIfChanged(seconds);
    }


    /**
     * A present mock image takes priority; otherwise the switch output is used, which is either
     * the player-state image or a recent shortcut image.
     */
    @Override
    public SCRATCHObservable<VisibilityDecorator<InputFeedback.Image>> feedback()
    {
        return mockPlayableInputFeedbackImage.compose(Transformers.orElse(indicatorFeedbackSwitch.output()));
    }


    /**
     * True for any non-zero speed, in either direction.
     */
    @Override
    public SCRATCHObservable<Boolean> isPlaybackSpeedAltered()
    {
        return playbackSpeedObservable.map(SCRATCHMappers.isNotEqualTo(0));
    }

    /**
     * Takes effect on the next debounced player-state emission, since the flag is read on each
     * one.
     */
    @Override
    public void enablePlaybackStateChangeAnnouncements(boolean value)
    {
        announcePlaybackStateChanges.set(value);
    }

    /**
     * Convert shortcutPlaybackAction into corresponding touch event and handle
     * input feedback from shortcutAction
     *
     * @return true if input must be intercepted, false otherwise
     */
    @Override
    public boolean handleKeyboardShortcut(final KeyboardShortcut shortcut)
    {
        // The action is looked up before anything is checked, so the same action drives the seek
        // checks, the feedback request and the STOP_TRACKING branches.
        ShortcutPlaybackAction shortcutPlaybackAction = playbackShortcutsToActionsMap.playbackActionForKeyboardShortcut(shortcut);
        // Only seek-related actions pass through the platform check; other actions go straight to
        // the map.
        if (SHORTCUT_PLAYBACK_ACTIONS_AUTHORIZING_SEEK.contains(shortcutPlaybackAction))
        {
            // Don't capture event if platform does seek action
            if (letPlatformSeek.getValue())
            {
                // Returning early also skips the feedback request, so the platform shows its own
                // response.
                return false;
            } else
            {
                // Start to track when a touch event occurs
                trackingTouchEvent.notifyEventIfChanged(MetaSeekableProgressBar.TouchEvent.START_TRACKING);
            }
        }
        // The map runs the action for this key, and its result decides the return value for
        // actions outside the two stop sets.
        final boolean alreadyHandled = playbackShortcutsToActionsMap.handleKeyboardShortcut(shortcut);

        // Handle input feedback
        feedbackPromiseFactory.fromInput(shortcutPlaybackAction, alreadyHandled, shortcut.isRepeating())
                .doOnEvent(new NotifyFeedback(this));

        // For example DPAD_LEFT while playing at normal speed: START_TRACKING, then STOP_TRACKING
        // here, and if the map did not handle it the key is still consumed.
        if (SHORTCUT_PLAYBACK_ACTIONS_SKIP_BACK_OR_SKIP_FORWARD.contains(shortcutPlaybackAction))
        {
            trackingTouchEvent.notifyEventIfChanged(MetaSeekableProgressBar.TouchEvent.STOP_TRACKING);

            if (!alreadyHandled && !letPlatformSeek.getValue())
            {
                return true;
            }
        }
        // FAST_FORWARD and REWIND follow the same pattern: STOP_TRACKING is emitted and the key is
        // consumed when unhandled.
        if (SHORTCUT_PLAYBACK_ACTIONS_REWIND_OR_FAST_FORWARD.contains(shortcutPlaybackAction))
        {
            trackingTouchEvent.notifyEventIfChanged(MetaSeekableProgressBar.TouchEvent.STOP_TRACKING);

            if (!alreadyHandled && !letPlatformSeek.getValue())
            {
                return true;
            }
        }
        // PLAY_PAUSE and non-seek actions return the map's result; PLAY_PAUSE emits START_TRACKING
        // but no STOP_TRACKING here.
        return alreadyHandled;
    }

    @Override
    public boolean handleGlobalKeyboardShortcut(KeyboardShortcut shortcut)
    {
        // Global shortcuts are never intercepted by the progress bar.
        return false;
    }

    /**
     * The bar reaches this consumer through the parent argument of SCRATCHConsumerWithWeakParent
     * rather than through a field of its own.
     */
    private static class NotifyFeedback extends SCRATCHConsumerWithWeakParent<SCRATCHOptional<InputFeedback>, MediaPlayerProgressBarImpl>
    {
        public NotifyFeedback(MediaPlayerProgressBarImpl parent)
        {
            super(parent);
        }

        @Override
        protected void accept(SCRATCHOptional<InputFeedback> inputFeedbackOptional, MediaPlayerProgressBarImpl parent)
        {
            // An empty optional means no feedback for this input, and the current image is left
            // alone.
            if (!inputFeedbackOptional.isPresent())
            {
                return;
            }

            parent.notifyFeedback(inputFeedbackOptional.get());
        }
    }

    /**
     * Shows a shortcut image for HIDE_FEEDBACK_DELAY; for example two presses one second apart
     * keep the second image until 1.5 s after the second press.
     */
    private void notifyFeedback(final InputFeedback feedback)
    {
        // The previous timer is canceled first so that an older timer cannot cut short the newer
        // image.
        SCRATCHCancelableUtil.safeCancel(hideFeedbackTimer);
        // The switch moves off the player-state feed onto a one-value stream holding the visible
        // image.
        indicatorFeedbackSwitch.setDelegate(SCRATCHObservables.just(VisibilityDecoratorImpl.visible(feedback.image())));
        hideFeedbackTimer = timerFactory.createNew();
        hideFeedbackTimer.schedule(
                new HideFeedbackTimer(indicatorFeedbackSwitch, feedbackFromVideoPlayerState),
                HIDE_FEEDBACK_DELAY.toMillis()
        );
    }

    /**
     * Maps speed multipliers -4 to -1 and 1 to 4 onto rewind and fast-forward images; 0 and any
     * other value give NONE.
     */
    private static InputFeedback.Image selectRewindOrFastForwardImage(int playbackSpeed)
    {
        InputFeedback.Image feedbackImage;
        switch (playbackSpeed)
        {
            case -1:
                feedbackImage = InputFeedback.Image.REWIND;
                break;
            case -2:
                feedbackImage = InputFeedback.Image.REWINDX2;
                break;
            case -3:
                feedbackImage = InputFeedback.Image.REWINDX3;
                break;
            case -4:
                feedbackImage = InputFeedback.Image.REWINDX4;
                break;
            case 4:
                feedbackImage = InputFeedback.Image.FAST_FORWARDX4;
                break;
            case 3:
                feedbackImage = InputFeedback.Image.FAST_FORWARDX3;
                break;
            case 2:
                feedbackImage = InputFeedback.Image.FAST_FORWARDX2;
                break;
            case 1:
                feedbackImage = InputFeedback.Image.FAST_FORWARD;
                break;
            default:
                feedbackImage = InputFeedback.Image.NONE;
                break;
        }
        return feedbackImage;
    }

    /**
     * Any positive speed reads as fast-forward and anything else as rewind; the only caller passes
     * non-zero speeds.
     */
    private static LocalizedString getRateDirectionString(int playbackSpeed)
    {
        return playbackSpeed > 0 ? CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_FAST_FORWARD
                                 : CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_REWIND;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return accessibleValue;
    }

    @Override
    public SCRATCHObservable<Float> bufferEndPercentage()
    {
        return bufferEndPercentage;
    }

    @Override
    public SCRATCHObservable<Float> bufferStartPercentage()
    {
        return bufferStartPercentage;
    }

    @Override
    public AccessibleValueWrapper<String> currentTimeValue()
    {
        return currentTimeValue;
    }

    @Override
    public AccessibleValueWrapper<String> endTimeValue()
    {
        return endTimeValue;
    }

    @Override
    public SCRATCHObservable<Boolean> indicatorIsVisible()
    {
        return indicatorIsVisible;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return isEnabled;
    }

    @Override
    public SCRATCHObservable<Boolean> isSeekable()
    {
        return isSeekEnabled;
    }

    @Override
    public SCRATCHObservable<Integer> maxValue()
    {
        return maxValue;
    }

    @Override
    public SCRATCHObservable<Float> progressPercentage()
    {
        return progressPercentage;
    }

    @Override
    public SCRATCHObservable<Boolean> shouldHideIndicatorWhenNotFocused()
    {
        return shouldHideIndicatorWhenNotFocused;
    }

    @Override
    public SCRATCHObservable<Boolean> showBuffer()
    {
        return shouldShowBuffer;
    }

    @Override
    public AccessibleValueWrapper<String> startTimeValue()
    {
        return startTimeValue;
    }

    @Override
    public SCRATCHObservable<MetaSeekableProgressBar.TouchEvent> trackingTouchEvent()
    {
        return trackingTouchEvent;
    }

    @Override
    public SCRATCHObservable<Boolean> videoPlayerIsPaused()
    {
        return videoPlayerIsPaused;
    }

    /**
     * Hides the indicator while the current time label is empty, which is the case before progress
     * succeeds.
     */
    private static class isIndicatorVisibleMapper implements SCRATCHFunction<String, Boolean>
    {
        @Override
        public Boolean apply(String currentTime)
        {
            return StringUtils.isNotEmpty(currentTime);
        }
    }

    /**
     * Derives the player-state feedback image from the latest player state and speed, remembering
     * the previous speed between calls.
     */
    private static class VideoPlayerStateAndPlaybackSpeedCallback implements SCRATCHConsumer3<SCRATCHObservableCombineLatest.LatestValues, SCRATCHSubscriptionManager, MediaPlayerProgressBarImpl>
    {

        /**
         * Speed from the previous call, starting at normal, used to detect the moment fast-forward
         * or rewind stops.
         */
        private int lastPlaybackSpeed = 0;
        private final SCRATCHObservable<VideoPlayerState> videoPlayerStateObservable;
        private final SCRATCHObservable<Integer> playbackSpeedObservable;

        private VideoPlayerStateAndPlaybackSpeedCallback(SCRATCHObservable<VideoPlayerState> videoPlayerStateObservable, SCRATCHObservable<Integer> playbackSpeedObservable)
        {
            this.videoPlayerStateObservable = videoPlayerStateObservable;
            this.playbackSpeedObservable = playbackSpeedObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, SCRATCHSubscriptionManager subscriptionManager, MediaPlayerProgressBarImpl parent)
        {
            VideoPlayerState videoPlayerState = latestValues.from(videoPlayerStateObservable);
            int playbackSpeed = latestValues.from(playbackSpeedObservable);
            // For example a speed change from 2 to 0 sets this, and the paused state then keeps
            // the previous image instead of switching to PAUSE.
            boolean isPlaybackSpeedJustStopped = lastPlaybackSpeed != 0 && playbackSpeed == 0;
            // Any altered speed shows its rewind or fast-forward image, whatever the player state.
            if (playbackSpeed != 0)
            {
                updateFeedbackImage(VisibilityDecoratorImpl.visible(MediaPlayerProgressBarImpl.selectRewindOrFastForwardImage(playbackSpeed)), parent);
            }
            else
            {
                // At normal speed the image depends on the state; states other than these three
                // leave the feedback unchanged.
                switch (videoPlayerState)
                {
                    // While initializing, the feedback image is hidden.
                    case INITIALIZING:
                        updateFeedbackImage(VisibilityDecoratorImpl.gone(), parent);
                        break;
                    case PLAY_PAUSED:
                        if (!isPlaybackSpeedJustStopped)
                        {
                            updateFeedbackImage(VisibilityDecoratorImpl.visible(InputFeedback.Image.PAUSE), parent);
                        }
                        break;
                    case PLAY_RESUMED:
                        // On resume, if the current image is a visible overlay such as PAUSE, it
                        // is replaced with gone; the subscription is tied to the child manager
                        // passed in.
                        parent.feedbackFromVideoPlayerState.subscribe(subscriptionManager, new SCRATCHConsumer<VisibilityDecorator<InputFeedback.Image>>()
                        {
                            @Override
                            public void accept(VisibilityDecorator<InputFeedback.Image> imageVisibilityDecorator)
                            {
                                if (imageVisibilityDecorator.visibility() == Visibility.VISIBLE
                                        && IMAGES_THAT_SHOW_OVERLAY.contains(imageVisibilityDecorator.data()))
                                {
                                    updateFeedbackImage(VisibilityDecoratorImpl.gone(), parent);
                                }
                            }
                        });
                        break;
                }
            }
            // Recorded after the image decision so the next call can tell whether the speed has
            // just returned to normal.
            lastPlaybackSpeed = playbackSpeed;
        }

        /**
         * Publishes the new image and points the switch back at the player-state feed, which
         * replaces a shortcut image that is still showing.
         */
        private void updateFeedbackImage(VisibilityDecorator<InputFeedback.Image> feedbackImage, MediaPlayerProgressBarImpl parent)
        {
            parent.feedbackFromVideoPlayerState.notifyEvent(feedbackImage);
            parent.indicatorFeedbackSwitch.setDelegate(parent.feedbackFromVideoPlayerState);
        }
    }

    /**
     * Lets only real seek positions through, keeping the sentinel out of percentage and seek
     * calculations.
     */
    private static class ValidSeekPositionFilter implements SCRATCHFilter<Integer>
    {
        @Override
        public boolean passesFilter(Integer position)
        {
            return !position.equals(NO_SEEK_POSITION);
        }
    }

    /**
     * Speaks the current time while fast-forwarding or rewinding, once every 15 updates of the
     * speed and time pair at an unchanged speed.
     */
    private static class TimeAnnouncementWhilePlaybackSpeedIsAltered implements SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<Integer, String>>
    {
        private int currentPlaybackSpeed = 0;
        private int count = 0;
        private final AccessibilityService accessibilityService;

        public TimeAnnouncementWhilePlaybackSpeedIsAltered(AccessibilityService accessibilityService)
        {
            this.accessibilityService = accessibilityService;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<Integer, String> value)
        {
            Integer newPlaybackSpeed = value.first();

            // A speed change resets the count, so counting starts afresh at each new speed,
            // including on return to 0.
            if (currentPlaybackSpeed != newPlaybackSpeed)
            {
                currentPlaybackSpeed = newPlaybackSpeed;
                this.count = 0;
            } else if (currentPlaybackSpeed != 0)
            {
                count++;
                // announce the time on every 15th update while the speed is altered
                if (count % 15 == 0)
                {
                    // For example at speed 2 with the time value updating each second, the time is
                    // spoken on the 15th, 30th and so on updates.
                    count = 0;
                    accessibilityService.sendAnnouncementNotification(value.second());
                }
            }
        }
    }

    /**
     * Converts a seek position into a fraction of the bar, returning 0 for missing progress, a
     * non-positive max or a null position.
     */
    private static class SeekProgressPercentageMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<PlayableProgress, Integer>, Float>
    {
        @Override
        public Float apply(SCRATCHObservableCombinePair.PairValue<PlayableProgress, Integer> pairValue)
        {
            final PlayableProgress progress = pairValue.first();
            if (progress != null)
            {
                final int maxSeekPosition = progress.getSeekBarMaxValue();
                if (maxSeekPosition > 0)
                {
                    Integer seekPosition = pairValue.second();
                    if (seekPosition != null)
                    {
                        // For example a seek position of 1800 with a max of 3600 gives 0.5.
                        return seekPosition / (float) maxSeekPosition;
                    }
                }
            }

            return 0F;
        }
    }

    /**
     * Pending, failed or empty progress gives "", which keeps the start label blank.
     */
    private static class ProgressToStartTimeMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, String>
    {
        @Override
        public String apply(SCRATCHStateData<PlayableProgress> playableProgress)
        {
            return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getStartTimeValue().get() : "";
        }
    }

    private static class ProgressToStartTimeAccessibleValueMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, String>
    {
        @Override
        public String apply(SCRATCHStateData<PlayableProgress> playableProgress)
        {
            return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getStartTimeValue().getAccessibleValue() : "";
        }
    }

    private static class ProgressToStartTimeAccessibleDescriptionMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, String>
    {
        @Override
        public String apply(SCRATCHStateData<PlayableProgress> playableProgress)
        {
            return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getStartTimeValue().getAccessibleDescription() : "";
        }
    }

    /**
     * Pending, failed or empty progress gives an empty right speed indicator.
     */
    private static class ProgressToRightSpeedIndicatorMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, String>
    {
        @Override
        public String apply(SCRATCHStateData<PlayableProgress> playableProgress)
        {
            return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getRightSpeedIndicator() : "";
        }
    }

    /**
     * The bar's max is 0 until progress succeeds with data.
     */
    private static class ProgressToMaxValueMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, Integer>
    {
        @Override
        public Integer apply(SCRATCHStateData<PlayableProgress> playableProgress)
        {
            return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getSeekBarMaxValue() : 0;
        }
    }

    /**
     * Pending, failed or empty progress gives an empty left speed indicator.
     */
    private static class ProgressToLeftSpeedIndicatorMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, String>
    {
        @Override
        public String apply(SCRATCHStateData<PlayableProgress> playableProgress)
        {
            return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getLeftSpeedIndicator() : "";
        }
    }

    private static class ProgressToEndTimeMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, String>
    {
        @Override
        public String apply(SCRATCHStateData<PlayableProgress> playableProgress)
        {
            return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getEndTimeValue().get() : "";
        }
    }

    private static class ProgressToEndTimeAccessibleValueMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, String>
    {
        @Override
        public String apply(SCRATCHStateData<PlayableProgress> playableProgress)
        {
            return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getEndTimeValue().getAccessibleValue() : "";
        }
    }

    private static class ProgressToEndTimeAccessibleDescriptionMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, String>
    {
        @Override
        public String apply(SCRATCHStateData<PlayableProgress> playableProgress)
        {
            return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getEndTimeValue().getAccessibleDescription() : "";
        }
    }

    /**
     * Chooses the current time source from the seeking flag: the formatted seek position while
     * seeking, playback progress otherwise; the flag picks the label or accessible variant.
     */
    private static class ProgressToCurrentTimeMapper implements SCRATCHFunction<Boolean, SCRATCHObservable<String>>
    {
        private final SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress;
        private final SCRATCHBehaviorSubject<Integer> seekPositionInSeconds;
        private final boolean useAccessibleValue;

        private ProgressToCurrentTimeMapper(SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress, SCRATCHBehaviorSubject<Integer> seekPositionInSeconds,
                                            boolean useAccessibleValue)
        {
            this.playableProgress = playableProgress;
            this.seekPositionInSeconds = seekPositionInSeconds;
            this.useAccessibleValue = useAccessibleValue;
        }

        @Override
        public SCRATCHObservable<String> apply(Boolean isSeeking)
        {
            SCRATCHObservable<String> result;
            // While seeking, the time tracks the seek position combined with successful progress,
            // so a pending progress delays the label.
            if (isSeeking)
            {
                result = new SCRATCHObservableCombinePair<>(
                        this.playableProgress
                                .filter(SCRATCHFilters.<PlayableProgress>isSuccess())
                                .map(SCRATCHMappers.<PlayableProgress>getData()),
                        this.seekPositionInSeconds)
                        .map(!useAccessibleValue ? new FormatCurrentTimeMapper() : new FormatCurrentTimeAccessibleMapper());
            }
            else
            {
                // Not seeking: the time comes straight from the progress, including its pending
                // state.
                result = this.playableProgress.map(!useAccessibleValue ? new CurrentTimeMapper() : new CurrentTimeAccessibleValueMapper());
            }
            return result;
        }

        /**
         * Gives the playback current time label, with a fallback on TV.
         */
        private static class CurrentTimeMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, String>
        {
            @Override
            public String apply(SCRATCHStateData<PlayableProgress> playableProgress)
            {
                if (playableProgress.isSuccess() && playableProgress.getData() != null)
                {
                    String value = playableProgress.getData().getCurrentTimeValue().get();
                    // On TV an empty current time label falls back to the start time label.
                    return CorePlatform.getCurrentPlatform() == CorePlatform.TV && value.isEmpty()
                            ? playableProgress.getData().getStartTimeValue().get()
                            : value;
                }

                return "";
            }
        }

        private static class CurrentTimeAccessibleValueMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, String>
        {
            @Override
            public String apply(SCRATCHStateData<PlayableProgress> playableProgress)
            {
                return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getCurrentTimeValue().getAccessibleValue() : "";
            }
        }

        /**
         * Formats the seek position with the progress's own formatter; the progress here has
         * passed the success filter.
         */
        private static class FormatCurrentTimeMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<PlayableProgress, Integer>, String>
        {
            @Override
            public String apply(SCRATCHObservableCombinePair.PairValue<PlayableProgress, Integer> pairValue)
            {
                Integer seekPositionInSeconds = pairValue.second();
                return pairValue.first().getCurrentTimeFormatter().apply(seekPositionInSeconds);
            }
        }

        /**
         * Same as the label variant but with the accessible formatter.
         */
        private static class FormatCurrentTimeAccessibleMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<PlayableProgress, Integer>, String>
        {
            @Override
            public String apply(SCRATCHObservableCombinePair.PairValue<PlayableProgress, Integer> pairValue)
            {
                Integer seekPositionInSeconds = pairValue.second();
                return pairValue.first().getCurrentTimeFormatterAccessible().apply(seekPositionInSeconds);
            }
        }
    }

    private static class ProgressToCurrentTimeAccessibleDescriptionMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, String>
    {
        @Override
        public String apply(SCRATCHStateData<PlayableProgress> playableProgress)
        {
            return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getCurrentTimeValue().getAccessibleDescription() : "";
        }
    }

    private static class ProgressToBufferStartPercentageMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, Float>
    {
        @Override
        public Float apply(SCRATCHStateData<PlayableProgress> playableProgress)
        {
            return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getSeekBufferStartPercentage() : 0F;
        }
    }

    private static class ProgressToBufferEndPercentageMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, Float>
    {
        @Override
        public Float apply(SCRATCHStateData<PlayableProgress> playableProgress)
        {
            return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getSeekBufferEndPercentage() : 0F;
        }
    }

    /**
     * Switches the thumb's source between the seek percentage and playback progress each time the
     * seeking flag changes.
     */
    private static class ProgressPercentageMapper implements SCRATCHFunction<Boolean, SCRATCHObservable<Float>>
    {
        private final SCRATCHObservable<Float> seekProgressPercentage;
        private final SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress;

        private ProgressPercentageMapper(SCRATCHObservable<Float> seekProgressPercentage, SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress)
        {
            this.seekProgressPercentage = seekProgressPercentage;
            this.playableProgress = playableProgress;
        }

        @Override
        public SCRATCHObservable<Float> apply(Boolean isSeeking)
        {
            SCRATCHObservable<Float> progressObservable;

            if (isSeeking)
            {
                // The seek percentage stream emits only for valid positions, so nothing new
                // arrives until a real position exists.
                progressObservable = this.seekProgressPercentage;
            } else
            {
                progressObservable = this.playableProgress.map(new PlayableProgressToProgressPercentageMapper());
            }

            return progressObservable;
        }

        private static class PlayableProgressToProgressPercentageMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, Float>
        {
            @Override
            public Float apply(SCRATCHStateData<PlayableProgress> playableProgress)
            {
                return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getProgressPercentage() : 0F;
            }
        }
    }

    /**
     * Announces paused or playing only when announcements are enabled and the speed is normal.
     */
    private static class PlayerStateAnnouncement implements SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<Boolean, Boolean>>
    {

        private final AtomicBoolean announcePlaybackStateChanges;
        private final AccessibilityService accessibilityService;

        public PlayerStateAnnouncement(AtomicBoolean announcePlaybackStateChanges, AccessibilityService accessibilityService)
        {
            this.announcePlaybackStateChanges = announcePlaybackStateChanges;
            this.accessibilityService = accessibilityService;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<Boolean, Boolean> playerStateAndPlayBackSpeedPair)
        {
            Boolean isPaused = playerStateAndPlayBackSpeedPair.first();
            Boolean isNormalPlaybackSpeed = playerStateAndPlayBackSpeedPair.second();

            // The flag is read at each emission, so disabling it silences the next debounced value
            // even while subscribed.
            if (announcePlaybackStateChanges.get() && isNormalPlaybackSpeed)
            {
                if (isPaused)
                {
                    accessibilityService.sendAnnouncementNotification(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_STATE_PAUSED.get());
                }
                else
                {
                    accessibilityService.sendAnnouncementNotification(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_STATE_PLAYING.get());
                }
            }
        }
    }

    /**
     * Decides whether buffer bounds apply to the playable: no playable gives false, restart
     * sessions give true, recordings depend on time, and anything else follows the live flag.
     */
    private static class PlayableToShouldShowBufferMapper implements SCRATCHFunction<SCRATCHOptional<Playable>, Boolean>
    {
        private final DateProvider dateProvider;

        private PlayableToShouldShowBufferMapper(DateProvider dateProvider)
        {
            this.dateProvider = dateProvider;
        }

        @Override
        public Boolean apply(SCRATCHOptional<Playable> playableOptional)
        {
            if (!playableOptional.isPresent())
            {
                return false;
            }

            Playable playable = playableOptional.get();

            // A restart session shows the buffer before any recording or live check.
            if (playable.getPlaybackSessionType().isRestartPlaybackSessionType())
            {
                return true;
            }

            if (playable instanceof RecordingAsset)
            {
                // A recording shows the buffer only while now is before its availability start; a
                // null start gives false.
                KompatInstant availabilityStartTime = ((RecordingAsset) playable).getNpvrAvailabilityStartTime();
                return availabilityStartTime != null ? dateProvider.now().compareTo(availabilityStartTime) < 0 : false;
            }

            // Other playables show the buffer only for live session types.
            return playable.getPlaybackSessionType().isLivePlaybackSessionType();
        }
    }

    /**
     * Wraps each output target in a seek action that reports analytics before seeking.
     */
    private static class MediaOutputTargetToMediaControlSeekAction implements SCRATCHFunction<MediaOutputTarget, MediaControlSeekAction>
    {
        private final MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter;

        private MediaOutputTargetToMediaControlSeekAction(MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter)
        {
            this.mediaPlayerEventsAnalyticsReporter = mediaPlayerEventsAnalyticsReporter;
        }

        @Override
        public MediaControlSeekAction apply(MediaOutputTarget input)
        {
            return new Seek(input);
        }

        /**
         * An inner class, so each Seek uses the reporter of the mapper that created it.
         */
        private class Seek extends BaseMediaControlSeekAction
        {

            private final MediaOutputTarget mediaOutputTarget;

            public Seek(MediaOutputTarget mediaOutputTarget)
            {
                this.mediaOutputTarget = mediaOutputTarget;
            }

            @Override
            public SCRATCHPromise<Boolean> execute(Integer seekPosition)
            {
                // The event is reported before the seek, so it is recorded even if the seek later
                // fails.
                mediaPlayerEventsAnalyticsReporter.reportEvent(FonseAnalyticsEventName.MEDIA_PLAYER_SEEK, mediaOutputTarget.type());

                // Returns the target's own seek promise unchanged.
                return mediaOutputTarget.controls().seek().execute(seekPosition);
            }
        }
    }

    /**
     * Pending, failed or empty progress gives a max seek position of 0.
     */
    private static class MaxSeekPositionMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, Integer>
    {
        @Override
        public Integer apply(SCRATCHStateData<PlayableProgress> playableProgress)
        {
            return playableProgress.isSuccess() && playableProgress.getData() != null ? playableProgress.getData().getMaxSeekPosition() : 0;
        }
    }

    /**
     * Decides whether the bar shows a seek position instead of playback progress, and clears the
     * position once playback has arrived there.
     */
    private static class IsSeekingMapper implements SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<Integer, PlayableProgress, Boolean>, Boolean>
    {
        private final SCRATCHBehaviorSubject<Integer> seekPositionInSeconds;
        /**
         * Set when the target equals the bar's max, so that arriving near the start of the bar
         * also counts as success; cleared once the seek completes.
         */
        private final AtomicBoolean isSeekingToTheEndOfSchedule = new AtomicBoolean(false);

        private IsSeekingMapper(SCRATCHBehaviorSubject<Integer> seekPositionInSeconds)
        {
            this.seekPositionInSeconds = seekPositionInSeconds;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineTriple.TripleValue<Integer, PlayableProgress, Boolean> tripleValue)
        {
            Integer seekPosition = tripleValue.first();
            PlayableProgress playableProgress = tripleValue.second();
            boolean isSeeking = tripleValue.third();

            // Integer is compared with int here, so the position is unboxed before the comparison.
            if (seekPosition == playableProgress.getSeekBarMaxValue())
            {
                isSeekingToTheEndOfSchedule.set(true);
            }

            // Without a pending position there is nothing to show.
            if (seekPosition.equals(NO_SEEK_POSITION))
            {
                return false;
            }

            // During a drag the seek position is shown whatever playback does.
            if (isSeeking)
            {
                return true;
            }

            // For live progress, targets outside the buffer are clamped into it; for example max
            // 3600 with buffer 0.5 to 0.9 turns 1000 into max(1800, 1000) = 1800, capped at 3240.
            int positionInSeconds = isOutOfBoundaries(seekPosition, playableProgress)
                                        ? Math.min(
                                                Math.max(
                                                        Math.round(playableProgress.getSeekBufferStartPercentage() * playableProgress.getSeekBarMaxValue()),
                                                        seekPosition),
                                                Math.round(playableProgress.getSeekBufferEndPercentage() * playableProgress.getSeekBarMaxValue())
                                        )
                                        : seekPosition;

            // should reset seekPositionInSeconds
            if (this.isPositionInAcceptableRange(positionInSeconds, playableProgress))
            {
                // Playback has reached the target, so the position is cleared and the thumb goes
                // back to following playback.
                seekPositionInSeconds.notifyEventIfChanged(NO_SEEK_POSITION);
                isSeekingToTheEndOfSchedule.set(false);
                return false;
            }

            // After release the seek position stays on screen until playback comes within the
            // margin.
            return true;
        }

        /**
         * Out of bounds means below the buffer start or at or past the buffer end on the seconds
         * scale, and only for live progress.
         */
        private boolean isOutOfBoundaries(int seekPosition, PlayableProgress playableProgress)
        {
            return (seekPosition < playableProgress.getSeekBufferStartPercentage() * playableProgress.getSeekBarMaxValue()
                    || seekPosition >= playableProgress.getSeekBufferEndPercentage() * playableProgress.getSeekBarMaxValue())
                    && this.isLive(playableProgress);
        }

        /**
         * Progress counts as live when either buffer bound is non-zero.
         */
        private boolean isLive(PlayableProgress playableProgress)
        {
            return playableProgress.getSeekBufferStartPercentage() > 0 || playableProgress.getSeekBufferEndPercentage() > 0;
        }

        private boolean isPositionInAcceptableRange(int position, PlayableProgress playableProgress)
        {
            // The tolerance is a three-hundredth of the bar with a floor of 10 seconds; for
            // example a max of 3600 gives 12 and a max of 1200 gives 10.
            int margin = Math.max(playableProgress.getSeekBarMaxValue() / 300, 10);
            // Success when the playback position is within the tolerance of the target, for
            // example 1790 against 1800 with a margin of 12.
            boolean isSeekingSuccessful = Math.abs(playableProgress.getProgressPercentage() * playableProgress.getSeekBarMaxValue() - position) <= margin;

            // After a seek to the end, a playback position within the tolerance of the bar's start
            // also counts as success.
            boolean isSeekingToTheEndSuccessful = isSeekingToTheEndOfSchedule.get() && playableProgress.getProgressPercentage() * playableProgress.getSeekBarMaxValue() <= margin;
            return isSeekingSuccessful || isSeekingToTheEndSuccessful;
        }
    }

    /**
     * Passes the caller's seek flag through only while progress is a success with data.
     */
    private static class IsSeekEnabledMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, SCRATCHObservable<Boolean>>
    {
        private final SCRATCHObservable<Boolean> isSeekEnabled;

        private IsSeekEnabledMapper(SCRATCHObservable<Boolean> isSeekEnabled)
        {
            this.isSeekEnabled = isSeekEnabled;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHStateData<PlayableProgress> playableProgress)
        {
            return playableProgress.isSuccess() && playableProgress.getData() != null
                    ? this.isSeekEnabled
                    : SCRATCHObservables.justFalse();
        }
    }

    /**
     * Returns the switch to the player-state feed, which shows whatever image that feed last
     * received.
     */
    private static class HideFeedbackTimer implements SCRATCHTimerCallback
    {
        private final SCRATCHSwitchObservable<VisibilityDecorator<InputFeedback.Image>> indicatorFeedbackSwitch;
        private final SCRATCHBehaviorSubject<VisibilityDecorator<InputFeedback.Image>> feedbackFromVideoPlayerState;

        public HideFeedbackTimer(SCRATCHSwitchObservable<VisibilityDecorator<InputFeedback.Image>> indicatorFeedbackSwitch,
                                 SCRATCHBehaviorSubject<VisibilityDecorator<InputFeedback.Image>> feedbackFromVideoPlayerState)
        {
            this.indicatorFeedbackSwitch = indicatorFeedbackSwitch;
            this.feedbackFromVideoPlayerState = feedbackFromVideoPlayerState;
        }

        @Override
        public void onTimeCompletion()
        {
            indicatorFeedbackSwitch.setDelegate(feedbackFromVideoPlayerState);
        }
    }

    /**
     * Executes a non-live seek, clamping the target into the buffer when the buffer is shown.
     */
    private static class ExecuteSeekActionCallback implements SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues>
    {
        private final AtomicReference<SCRATCHSubscriptionManager> seekActionSubscriptionManager;
        private Integer newPositionInSeconds;
        private final SCRATCHObservable<MediaControlSeekAction> seekAction;
        private final SCRATCHObservable<Boolean> shouldShowBuffer;
        private final SCRATCHObservable<Integer> maxSeekPosition;

        private ExecuteSeekActionCallback(AtomicReference<SCRATCHSubscriptionManager> seekActionSubscriptionManager,
                                          Integer newPositionInSeconds,
                                          SCRATCHObservable<MediaControlSeekAction> seekAction,
                                          SCRATCHObservable<Boolean> shouldShowBuffer,
                                          SCRATCHObservable<Integer> maxSeekPosition)
        {
            this.seekActionSubscriptionManager = seekActionSubscriptionManager;
            this.newPositionInSeconds = newPositionInSeconds;
            this.seekAction = seekAction;
            this.shouldShowBuffer = shouldShowBuffer;
            this.maxSeekPosition = maxSeekPosition;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            MediaControlSeekAction mediaControlSeekAction = latestValues.from(seekAction);
            final boolean showBuffer = latestValues.from(shouldShowBuffer);
            final int maxSeekPosition = latestValues.from(this.maxSeekPosition);
            // For example with the buffer shown, a max of 3000 and a target of 3200, the seek goes
            // to 3000; with no buffer shown it is not clamped.
            if (showBuffer && newPositionInSeconds > maxSeekPosition)
            {
                // If we seek out of the buffer, seek to the maximum seek position instead
                newPositionInSeconds = maxSeekPosition;
            }
            // The returned promise is not observed, so the outcome of the seek does not feed back
            // into the bar.
            mediaControlSeekAction.execute(newPositionInSeconds);
            seekActionSubscriptionManager.set(null);
        }
    }

    /**
     * Executes a live seek by shifting the absolute playback position by the distance moved on the
     * bar.
     */
    private static class ExecuteLiveSeekActionCallback implements SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues>
    {
        private final AtomicReference<SCRATCHSubscriptionManager> seekActionSubscriptionManager;
        private final SCRATCHObservable<MediaControlSeekAction> seekActionObservable;
        private final SCRATCHObservable<PlayableProgress> playableProgressObservable;
        private final SCRATCHObservable<Integer> absolutePositionInSecondsObservable;
        private final int newPositionInSeconds;

        private ExecuteLiveSeekActionCallback(AtomicReference<SCRATCHSubscriptionManager> seekActionSubscriptionManager,
                                              SCRATCHObservable<MediaControlSeekAction> seekAction,
                                              SCRATCHObservable<PlayableProgress> playableProgress,
                                              SCRATCHObservable<Integer> absolutePositionInSeconds,
                                              int newPositionInSeconds)
        {
            this.seekActionSubscriptionManager = seekActionSubscriptionManager;
            this.seekActionObservable = seekAction;
            this.playableProgressObservable = playableProgress;
            this.absolutePositionInSecondsObservable = absolutePositionInSeconds;
            this.newPositionInSeconds = newPositionInSeconds;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            MediaControlSeekAction mediaControlSeekAction = latestValues.from(this.seekActionObservable);
            PlayableProgress playableProgress = latestValues.from(this.playableProgressObservable);
            int absolutePositionInSeconds = latestValues.from(this.absolutePositionInSecondsObservable);
            // The current playback position on the bar's seconds scale, rounded from the progress
            // fraction.
            int startOfCurrentProgramInSeconds = Math.round(playableProgress.getProgressPercentage() * playableProgress.getSeekBarMaxValue());

            // For example max 3600 and progress 0.5 give 1800; a target of 2100 with an absolute
            // position of 50000 seeks to 50300.
            int relativeNewPositionInSeconds = newPositionInSeconds - startOfCurrentProgramInSeconds + absolutePositionInSeconds;
            mediaControlSeekAction.execute(relativeNewPositionInSeconds);
            seekActionSubscriptionManager.set(null);
        }
    }

    /**
     * Only an EpgChannel keeps the indicator shown when not focused.
     */
    private static class AsIndicatorVisibilityWhenNotFocused implements SCRATCHFunction<SCRATCHOptional<Playable>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHOptional<Playable> playableOptional)
        {
            return !(playableOptional.orElse(null) instanceof EpgChannel);
        }
    }

    /**
     * Blanks the accessible value while the speed is altered, leaving the speed description to
     * speak instead.
     */
    private static class AccessibleValueMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String>
    {
        private final SCRATCHObservable<Integer> playbackSpeedObservable;
        private final SCRATCHObservable<String> currentTime;

        public AccessibleValueMapper(SCRATCHObservable<Integer> playbackSpeedObservable, SCRATCHObservable<String> currentTime)
        {
            this.playbackSpeedObservable = playbackSpeedObservable;
            this.currentTime = currentTime;
        }

        @Override
        public String apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            int playbackSpeed = input.from(this.playbackSpeedObservable);
            String currentTime = input.from(this.currentTime);

            return (playbackSpeed != 0) ? "" : currentTime;
        }
    }

    /**
     * Describes the speed while it is altered, and otherwise the current time, prefixed with the
     * paused string when paused.
     */
    private static class AccessibleDescriptionMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String>
    {
        private final SCRATCHObservable<Integer> playbackSpeedObservable;
        private final SCRATCHObservable<String> currentTime;
        private final SCRATCHObservable<VideoPlayerState> videoPlayerState;

        public AccessibleDescriptionMapper(SCRATCHObservable<Integer> playbackSpeedObservable, SCRATCHObservable<String> currentTime, SCRATCHObservable<VideoPlayerState> videoPlayerState)
        {
            this.playbackSpeedObservable = playbackSpeedObservable;
            this.currentTime = currentTime;
            this.videoPlayerState = videoPlayerState;
        }

        @Override
        public String apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            VideoPlayerState videoPlayerStateValue = input.from(this.videoPlayerState);
            String currentTimeValue = input.from(this.currentTime);
            int playbackSpeedValue = input.from(this.playbackSpeedObservable);

            // For example a speed of -3 joins the rewind string with the multiplier string
            // formatted with 3.
            if (playbackSpeedValue != 0)
            {
                return StringUtils.joinStringsWithCommaSeparator(getRateDirectionString(playbackSpeedValue).get(),
                        CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_FAST_FORWARD_REWIND_SPEED_MULTIPLIER.getFormatted(Math.abs(playbackSpeedValue)));
            }
            else
            {
                // At normal speed only PLAY_PAUSED adds the paused prefix; every other state reads
                // the current time alone.
                return (videoPlayerStateValue == VideoPlayerState.PLAY_PAUSED) ?  StringUtils.joinStringsWithCommaSeparator(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_STATE_PAUSED.get(), currentTimeValue) : currentTimeValue;
            }
        }
    }
}
