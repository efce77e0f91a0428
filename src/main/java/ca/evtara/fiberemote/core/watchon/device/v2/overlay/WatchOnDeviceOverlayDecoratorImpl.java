/*
 * Builds the player overlay for playback on this device from a stream of media output targets. The
 * constructor first derives shared flags from that stream: whether a page placeholder or an error
 * placeholder is showing, whether the player state allows controls, and whether the player is
 * fullscreen. It then wraps the factory's buttons so their visibility and enabled state follow
 * those flags, and composes the overlay visibility stream. That stream gets player mode and
 * picture-in-picture changes, and interaction events that the show, hide and toggle methods and
 * the progress bar send through the interaction helper. Attaching registers the decorator for
 * integration tests and listens to progress bar touch tracking for as long as the attach lasts.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaPlayerProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSeekableProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSkipButton;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestComponentRegistration;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerButtonFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerStatusLabelFactory;
import ca.evtara.fiberemote.core.media.transfomers.MapOutputTargetToObservable;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.watchon.cast.CastState;
import ca.evtara.fiberemote.core.watchon.device.v2.MediaPlayerOverlayInteractionType;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class WatchOnDeviceOverlayDecoratorImpl extends SCRATCHAttachableMultipleTimes implements WatchOnDeviceOverlayDecorator {

    /**
     * Player states in which wrapped controls are reported as disabled. isControlsEnabled maps
     * each player state to false when it matches any entry here, so PLAY_READY gives false and a
     * state not listed gives true.
     */
    private static final Collection<VideoPlayerState> STATES_WHERE_BUTTONS_ARE_DISABLED = TiCollectionsUtils.setOf(new VideoPlayerState[]{
            VideoPlayerState.NONE,
            VideoPlayerState.INITIALIZING,
            VideoPlayerState.INIT_COMPLETED,
            VideoPlayerState.DEVICE_REGISTERED,
            VideoPlayerState.PLAY_READY
    });

    /**
     * Fed to both skip buttons. Combined with isOverlayVisible, it keeps the progress bar updating
     * while a skip is under way even if the overlay is hidden.
     */
    private final SCRATCHEvent<Boolean> onSkipEvent = SCRATCHObservables.event(false);
    /**
     * Owns the one-shot preference reads made by hideOverlay, so those subscriptions do not depend
     * on the attach manager.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup();
    /**
     * Controls whether the progress bar tracks playable progress. It starts as constant true and
     * is switched to the real condition at the end of the constructor, once isOverlayVisible
     * exists.
     */
    protected final SCRATCHSwitchObservable<Boolean> updateProgressBarPlayableProgressSwitch = new SCRATCHSwitchObservable<>(SCRATCHObservables.justTrue());

    /**
     * Kept protected so subclasses can derive their own streams from the same output target.
     */
    protected final SCRATCHObservable<MediaOutputTarget> mediaOutputTarget;
    private final ApplicationPreferences applicationPreferences;
    private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
    protected final PlayableImageFlowFactory playableImageFlowFactory;
    private final IntegrationTestComponentRegistration<WatchOnDeviceOverlayDecorator> integrationTestComponentRegistration;

    /**
     * The next four flags are built once and shared so that every wrapped button reuses one
     * upstream subscription.
     */
    private final SCRATCHObservable<Boolean> isPagePlaceholderVisible;
    private final SCRATCHObservable<Boolean> isPlaybackErrorPagePlaceholderVisible;
    private final SCRATCHObservable<Boolean> isControlsEnabled;
    private final SCRATCHObservable<Boolean> isFullscreenObservable;

    private final MetaButtonEx closeButton;
    private final MetaButtonEx collapseButton;
    private final MetaButtonEx toggleCardSectionsButton;
    private final MetaButtonEx playOnButton;
    private final MetaButtonEx accessibilityToggleOverlayButton;
    private final MetaLabel channelUpDownLabel;
    private final MetaButtonEx channelUpButton;
    private final MetaButtonEx channelDownButton;
    private final MetaButtonEx lastChannelButton;
    private final MetaButtonEx restartButton;
    private final MetaButtonEx toggleClosedCaptioningButton;
    private final MetaButtonEx toggleFullscreenButton;
    private final MetaSkipButton skipBackButton;
    private final MetaSkipButton skipForwardButton;
    private final MetaButtonEx playPauseButton;
    private final MetaButtonEx playButton;
    private final MetaButtonEx pauseButton;
    private final MetaButtonEx previousButton;
    private final MetaButtonEx nextButton;
    private final MetaButtonEx recordButton;
    private final MetaPlayerProgressBar progressBar;
    private final MetaLabel channelNumberLabel;
    private final MetaLabel titleLabel;

    /**
     * These streams are built in the constructor and handed out unchanged by the accessors below.
     */
    private final SCRATCHObservable<List<String>> debugInformation;
    private final SCRATCHObservable<CardStatusLabel> statusLabel;
    private final SCRATCHObservable<String> playableInformationAccessibleDescription;
    private final SCRATCHObservable<Boolean> isOverlayVisible;
    private final SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable;

    /**
     * Statement order matters here. The wrap helpers read isPagePlaceholderVisible,
     * isPlaybackErrorPagePlaceholderVisible, isControlsEnabled and onSkipEvent from fields, so
     * those must be assigned before any button is wrapped, or the wrappers would receive null. The
     * progress bar switch can only get its delegate after isOverlayVisible has been built.
     */
    public WatchOnDeviceOverlayDecoratorImpl(SCRATCHObservable<MediaPlayer.Mode> playerModeObservable,
                                             SCRATCHObservable<MediaOutputTarget> mediaOutputTarget,
                                             AccessibilityService accessibilityService,
                                             SCRATCHTimerFactory timerFactory,
                                             MediaPlayerButtonFactory buttonFactory,
                                             ApplicationPreferences applicationPreferences,
                                             SCRATCHDispatchQueue uiThreadDispatchQueue,
                                             MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
                                             MediaPlayerStatusLabelFactory statusLabelFactory,
                                             PlayableImageFlowFactory playableImageFlowFactory,
                                             IntegrationTestComponentRegistration<WatchOnDeviceOverlayDecorator> integrationTestComponentRegistration) {
        this.mediaOutputTarget = mediaOutputTarget;
        this.applicationPreferences = applicationPreferences;
        this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        this.playableImageFlowFactory = playableImageFlowFactory;
        this.integrationTestComponentRegistration = integrationTestComponentRegistration;

        // distinctUntilChanged stops wrappers from reacting to repeated equal values, and share
        // lets all of them use one subscription.
        isPagePlaceholderVisible = mediaOutputTarget
                .compose(MediaOutputTargetTransformers.asIsPagePlaceholderVisible())
                .distinctUntilChanged()
                .share();

        isPlaybackErrorPagePlaceholderVisible = mediaOutputTarget
                .compose(MediaOutputTargetTransformers.asIsPlaybackErrorPagePlaceholderVisible())
                .distinctUntilChanged()
                .share();

        // Converts each player state into a controls-enabled flag using the disabled-state set,
        // then drops repeats.
        isControlsEnabled = mediaOutputTarget
                .compose(MediaOutputTargetTransformers.asVideoPlayerState())
                .map(SCRATCHMappers.isNotEqualToAnyOf(STATES_WHERE_BUTTONS_ARE_DISABLED))
                .distinctUntilChanged()
                .share();

        // Passed to the fullscreen toggle so it can reflect the current mode. Unlike the other
        // flags it is shared without removing duplicates.
        isFullscreenObservable = mediaOutputTarget
                .compose(MediaOutputTargetTransformers.asIsFullscreen())
                .share();

        closeButton = buttonFactory.closeButton();
        collapseButton = buttonFactory.collapseButton();
        toggleCardSectionsButton = buttonFactory.toggleCardSectionsButton();
        playOnButton = buttonFactory.playOnButton();
        // The accessibility toggle takes the error placeholder flag rather than the general
        // placeholder flag, and constant true as its enabled stream.
        accessibilityToggleOverlayButton = wrapAsOverlayVisibilityButtonHiddenOnError(buttonFactory.accessibilityToggleOverlayButton());

        channelUpDownLabel = buttonFactory.channelUpDownLabel();
        // The channel buttons, closed captioning and fullscreen toggles use
        // wrapAsOverlayVisibilityEnabledButton. It passes constant false as the placeholder flag
        // and constant true as the enabled flag, so player state has no effect on them.
        channelUpButton = wrapAsOverlayVisibilityEnabledButton(buttonFactory.channelUpButton());
        channelDownButton = wrapAsOverlayVisibilityEnabledButton(buttonFactory.channelDownButton());
        lastChannelButton = wrapAsOverlayVisibilityEnabledButton(buttonFactory.lastChannelButton());

        // Restart, play and pause, skip, previous, next and record all follow both the page
        // placeholder flag and isControlsEnabled.
        restartButton = wrapAsOverlayVisibilityButtonHiddenOnPagePlaceholder(buttonFactory.restartButton());

        toggleClosedCaptioningButton = wrapAsOverlayVisibilityEnabledButton(buttonFactory.toggleClosedCaptioningButton());
        toggleFullscreenButton = wrapAsOverlayVisibilityEnabledButton(buttonFactory.toggleFullscreenButton(isFullscreenObservable));

        // The skip buttons are requested for EXPANDED mode and also receive onSkipEvent and the
        // timer factory.
        skipBackButton = wrapAsOverlayVisibilitySkipButtonHiddenOnPagePlaceholder(buttonFactory.skipBackButton(MediaPlayer.Mode.EXPANDED), timerFactory);
        skipForwardButton = wrapAsOverlayVisibilitySkipButtonHiddenOnPagePlaceholder(buttonFactory.skipForwardButton(MediaPlayer.Mode.EXPANDED), timerFactory);

        playPauseButton = wrapAsOverlayVisibilityButtonHiddenOnPagePlaceholder(buttonFactory.playPauseButton(MediaPlayer.Mode.EXPANDED));
        playButton = wrapAsOverlayVisibilityButtonHiddenOnPagePlaceholder(buttonFactory.playButton(MediaPlayer.Mode.EXPANDED));
        pauseButton = wrapAsOverlayVisibilityButtonHiddenOnPagePlaceholder(buttonFactory.pauseButton(MediaPlayer.Mode.EXPANDED));

        previousButton = wrapAsOverlayVisibilityButtonHiddenOnPagePlaceholder(buttonFactory.previousButton());
        nextButton = wrapAsOverlayVisibilityButtonHiddenOnPagePlaceholder(buttonFactory.nextButton());

        recordButton = wrapAsOverlayVisibilityButtonHiddenOnPagePlaceholder(buttonFactory.recordButton());

        // The progress bar reads the switch output, so swapping the delegate later changes its
        // input without recreating the bar.
        progressBar = buttonFactory.progressBar(updateProgressBarPlayableProgressSwitch.output());

        channelNumberLabel = buttonFactory.channelNumberLabel();
        titleLabel = buttonFactory.titleLabel();

        debugInformation = mediaOutputTarget.compose(MediaOutputTargetTransformers.asDebugInformation());
        // The status label is produced from the media carried by the current output target.
        statusLabel = statusLabelFactory.create(mediaOutputTarget.compose(MediaOutputTargetTransformers.asMedia()));

        // Rebuilt when the status, title or channel description changes. The 100 ms debounce
        // merges a burst of near-simultaneous changes into one evaluation: three updates arriving
        // 20 ms apart give a single description about 100 ms after the last one.
        playableInformationAccessibleDescription = SCRATCHObservableCombineLatest.builder()
                .append(statusLabel)
                .append(titleLabel.accessibleDescription())
                .append(channelNumberLabel.accessibleDescription())
                .buildEx()
                .debounce(SCRATCHDuration.ofMillis(100))
                .map(new PlayableInformationAccessibleDescription(statusLabel, channelNumberLabel.accessibleDescription(), titleLabel.accessibleDescription()))
                .distinctUntilChanged()
                .share();

        // Pairs "mode is not EXPANDED" with "picture-in-picture is active" and reduces them with
        // anyIsTrue. For example, EXPANDED without picture-in-picture gives false, and
        // IsOverlayVisibleMapper then builds a full visibility stream. Any other mode, or
        // picture-in-picture, gives true, which forces the overlay hidden. switchMap drops the
        // previous visibility stream each time that flag changes.
        isOverlayVisible = new SCRATCHObservableCombinePair<>(
                playerModeObservable.map(SCRATCHMappers.isNotEqualTo(MediaPlayer.Mode.EXPANDED)),
                mediaOutputTarget.compose(MediaOutputTargetTransformers.asIsPictureInPictureActive()))
                .map(Mappers.anyIsTrue())
                .distinctUntilChanged()
                .switchMap(new IsOverlayVisibleMapper(isPagePlaceholderVisible,
                        mediaOutputTarget,
                        accessibilityService,
                        mediaPlayerOverlayInteractionHelper,
                        progressBar,
                        timerFactory,
                        applicationPreferences, uiThreadDispatchQueue))
                .distinctUntilChanged()
                .share();

        // The progress bar updates while a skip is signalled or the overlay is visible. For
        // example, a hidden overlay with a skip event of true still gives true. The default of
        // false gives the pair a value before any skip happens.
        updateProgressBarPlayableProgressSwitch.setDelegate(new SCRATCHObservableCombinePair<>(onSkipEvent.defaultValueOnSubscription(false), isOverlayVisible).map(Mappers.anyIsTrue()));

        // Read by hideOverlay so that the NEVER_HIDE accessibility setting can veto ordinary
        // hides.
        accessibilityHidePlayerOverlayDelayTypeObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE);
    }

    /**
     * The wrapper gets the error placeholder stream as its placeholder flag and constant true as
     * its enabled flag.
     */
    private MetaButtonEx wrapAsOverlayVisibilityButtonHiddenOnError(MetaButtonEx original) {
        return new OverlayVisibilityMetaButton<MetaButtonEx>(original, mediaPlayerOverlayInteractionHelper,
                isPlaybackErrorPagePlaceholderVisible,
                SCRATCHObservables.justTrue());
    }

    /**
     * The wrapper gets the general page placeholder flag and the player-state-based enabled flag.
     */
    private MetaButtonEx wrapAsOverlayVisibilityButtonHiddenOnPagePlaceholder(MetaButtonEx original) {
        return new OverlayVisibilityMetaButton<MetaButtonEx>(original, mediaPlayerOverlayInteractionHelper,
                isPagePlaceholderVisible,
                isControlsEnabled);
    }

    /**
     * Same inputs as the page placeholder wrapper, plus the shared skip event and a timer factory
     * for the skip button wrapper.
     */
    private MetaSkipButton wrapAsOverlayVisibilitySkipButtonHiddenOnPagePlaceholder(MetaSkipButton original, SCRATCHTimerFactory timerFactory) {
        return new OverlayVisibilityMetaSkipButton<MetaSkipButton>(original, mediaPlayerOverlayInteractionHelper,
                isPagePlaceholderVisible,
                isControlsEnabled,
                onSkipEvent,
                timerFactory);
    }

    /**
     * The wrapper gets constants, so the button's state does not depend on placeholders or player
     * state.
     */
    private MetaButtonEx wrapAsOverlayVisibilityEnabledButton(MetaButtonEx original) {
        return new OverlayVisibilityMetaButton<MetaButtonEx>(original, mediaPlayerOverlayInteractionHelper,
                SCRATCHObservables.justFalse(),
                SCRATCHObservables.justTrue());
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager manager) {
        // The parent attach runs first. Everything subscribed below is bound to the given manager
        // and ends when this attach is released.
        super.doAttach(manager);

        integrationTestComponentRegistration.register(this, manager);

        // The callback is static and receives the decorator as its second argument, so the
        // subscription holds no reference of its own to this instance.
        progressBar.trackingTouchEvent().subscribe(manager, this, new TrackingTouchEventCallback());
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        // Goes through the protected getter so that a subclass overriding it also changes what
        // isVisible returns.
        return getWatchOnDeviceOverlayVisibilityObservable();
    }

    @Override
    public SCRATCHObservable<Boolean> shouldDisplayPlayerDebugInformation() {
        // Reads the playback debug mode preference as a live stream rather than a single value.
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEBUG_MODE);
    }

    @Override
    public void toggleOverlay() {
        // Show, hide, toggle and reset do not change visibility directly. They emit interaction
        // types that the visibility stream built in IsOverlayVisibleMapper consumes through
        // overlayInteractionEvent.
        mediaPlayerOverlayInteractionHelper.overlayInteraction(MediaPlayerOverlayInteractionType.TOGGLE_OVERLAY);
    }

    @Override
    public void resetHideOverlayDelay() {
        mediaPlayerOverlayInteractionHelper.overlayInteraction(MediaPlayerOverlayInteractionType.RESET_HIDE_OVERLAY_DELAY);
    }

    @Override
    public void showOverlay() {
        mediaPlayerOverlayInteractionHelper.overlayInteraction(MediaPlayerOverlayInteractionType.SHOW_OVERLAY);
    }

    @Override
    public void hideOverlay() {
        // The lambda uses this local copy, so it does not capture the decorator itself.
        final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper = this.mediaPlayerOverlayInteractionHelper;

        // first() reads the current delay type once. The hide is sent only when that value arrives
        // and is not NEVER_HIDE, so under that setting this call does nothing.
        accessibilityHidePlayerOverlayDelayTypeObservable.first().subscribe(subscriptionManager, accessibilityHidePlayerOverlayDelayType -> {
            if (accessibilityHidePlayerOverlayDelayType != AccessibilityHidePlayerOverlayDelayType.NEVER_HIDE) {
                mediaPlayerOverlayInteractionHelper.overlayInteraction(MediaPlayerOverlayInteractionType.HIDE_OVERLAY);
            }
        });
    }

    @Override
    public void forceHideOverlay() {
        // Unlike hideOverlay, this sends HIDE_OVERLAY without checking the accessibility delay
        // preference.
        mediaPlayerOverlayInteractionHelper.overlayInteraction(MediaPlayerOverlayInteractionType.HIDE_OVERLAY);
    }

    @Override
    public MetaButtonEx accessibilityToggleOverlayButton() {
        return accessibilityToggleOverlayButton;
    }

    @Override
    public MetaButtonEx channelDownButton() {
        return channelDownButton;
    }

    @Override
    public MetaLabel channelInformationLabel() {
        return channelNumberLabel;
    }

    @Override
    public MetaButtonEx channelUpButton() {
        return channelUpButton;
    }

    @Override
    public MetaButtonEx closeButton() {
        return closeButton;
    }

    @Override
    public MetaButtonEx collapseButton() {
        return collapseButton;
    }

    @Override
    public SCRATCHObservable<List<String>> debugInformation() {
        return debugInformation;
    }

    /**
     * The stream behind isVisible, kept protected so subclasses can replace or decorate it.
     */
    protected SCRATCHObservable<Boolean> getWatchOnDeviceOverlayVisibilityObservable() {
        return isOverlayVisible;
    }

    @Override
    public MetaButtonEx lastChannelButton() {
        return lastChannelButton;
    }

    @Override
    public MetaButtonEx nextButton() {
        return nextButton;
    }

    @Override
    public void onShortcutPlaybackAction(ShortcutPlaybackAction action, boolean pressed, boolean repeat) {
        // does nothing
    }

    @Override
    public MetaButtonEx pauseButton() {
        return pauseButton;
    }

    @Override
    public MetaButtonEx playButton() {
        return playButton;
    }

    @Override
    public MetaButtonEx playOnButton() {
        return playOnButton;
    }

    @Override
    public MetaButtonEx playPauseButton() {
        return playPauseButton;
    }

    @Override
    public SCRATCHObservable<String> playableInformationAccessibleDescription() {
        return playableInformationAccessibleDescription;
    }

    @Override
    public MetaButtonEx previousButton() {
        return previousButton;
    }

    @Override
    public MetaPlayerProgressBar progressBar() {
        return progressBar;
    }

    @Override
    public MetaButtonEx recordButton() {
        return recordButton;
    }

    @Override
    public MetaButtonEx restartButton() {
        return restartButton;
    }

    @Override
    public MetaSkipButton skipBackButton() {
        return skipBackButton;
    }

    @Override
    public MetaSkipButton skipForwardButton() {
        return skipForwardButton;
    }

    @Override
    public SCRATCHObservable<CardStatusLabel> statusLabel() {
        return statusLabel;
    }

    @Override
    public MetaLabel titleLabel() {
        return titleLabel;
    }

    @Override
    public MetaButtonEx toggleCardSectionsButton() {
        return toggleCardSectionsButton;
    }

    @Override
    public MetaButtonEx toggleClosedCaptioningButton() {
        return toggleClosedCaptioningButton;
    }

    @Override
    public MetaButtonEx toggleFullscreenButton() {
        return toggleFullscreenButton;
    }

    /**
     * Turns progress bar drags into overlay interactions. Starting a drag sends SEEK_BAR, and
     * stopping or cancelling one resets the hide delay so the hide countdown starts again after
     * the drag. Other touch events are ignored.
     */
    private static class TrackingTouchEventCallback implements SCRATCHConsumer2<MetaSeekableProgressBar.TouchEvent, WatchOnDeviceOverlayDecoratorImpl> {
        @Override
        public void accept(MetaSeekableProgressBar.TouchEvent trackingTouchEvent, WatchOnDeviceOverlayDecoratorImpl watchOnDeviceOverlayDecorator) {
            switch (trackingTouchEvent) {
                case START_TRACKING:
                    watchOnDeviceOverlayDecorator.mediaPlayerOverlayInteractionHelper.overlayInteraction(MediaPlayerOverlayInteractionType.SEEK_BAR);
                    break;
                case CANCEL_TRACKING:
                case STOP_TRACKING:
                    watchOnDeviceOverlayDecorator.resetHideOverlayDelay();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the spoken description of what is playing from the latest combined values. Each value
     * is looked up by the observable instance passed to the constructor, so the instances appended
     * to the combine-latest builder must be the ones handed in here.
     */
    public static class PlayableInformationAccessibleDescription implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String> {

        private final SCRATCHObservable<CardStatusLabel> statusLabel;
        private final SCRATCHObservable<String> channelNumberAccessibleDescription;
        private final SCRATCHObservable<String> titleAccessibleDescription;

        public PlayableInformationAccessibleDescription(SCRATCHObservable<CardStatusLabel> statusLabel,
                                                        SCRATCHObservable<String> channelNumberAccessibleDescription,
                                                        SCRATCHObservable<String> titleAccessibleDescription) {
            this.statusLabel = statusLabel;
            this.channelNumberAccessibleDescription = channelNumberAccessibleDescription;
            this.titleAccessibleDescription = titleAccessibleDescription;
        }

        @Override
        public String apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            // Joins three strings in a fixed order: the status label's localized text, then the
            // channel number description, then the title description.
            return StringUtils.joinStringsWithCommaSeparator(Arrays.asList(
                    latestValues.from(statusLabel).getLocalizedString().get(),
                    latestValues.from(channelNumberAccessibleDescription),
                    latestValues.from(titleAccessibleDescription)
            ));
        }
    }

    /**
     * Chooses the overlay visibility stream from the combined "not expanded or picture-in-picture"
     * flag and creates a new visibility stream each time that flag becomes false.
     */
    private static class IsOverlayVisibleMapper implements SCRATCHFunction<Boolean, SCRATCHObservable<Boolean>> {

        /**
         * Only the first visibility stream this mapper builds starts visible. getAndSet(false)
         * hands out true once, so later rebuilds, for example after leaving picture-in-picture,
         * start hidden. A call with true does not use up this flag.
         */
        private final AtomicBoolean isInitiallyVisible = new AtomicBoolean(true);
        private final SCRATCHObservable<Boolean> isPagePlaceholderVisible;
        private final SCRATCHObservable<MediaOutputTarget> mediaOutputTarget;
        private final AccessibilityService accessibilityService;
        private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
        private final MetaPlayerProgressBar progressBar;
        private final SCRATCHTimerFactory timerFactory;
        private final ApplicationPreferences applicationPreferences;
        private final SCRATCHDispatchQueue uiThreadDispatchQueue;

        public IsOverlayVisibleMapper(SCRATCHObservable<Boolean> isPagePlaceholderVisible,
                                      SCRATCHObservable<MediaOutputTarget> mediaOutputTarget,
                                      AccessibilityService accessibilityService,
                                      MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
                                      MetaPlayerProgressBar progressBar,
                                      SCRATCHTimerFactory timerFactory,
                                      ApplicationPreferences applicationPreferences,
                                      SCRATCHDispatchQueue uiThreadDispatchQueue) {
            this.isPagePlaceholderVisible = isPagePlaceholderVisible;
            this.mediaOutputTarget = mediaOutputTarget;
            this.accessibilityService = accessibilityService;
            this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
            this.progressBar = progressBar;
            this.timerFactory = timerFactory;
            this.applicationPreferences = applicationPreferences;
            this.uiThreadDispatchQueue = uiThreadDispatchQueue;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(Boolean isPictureInPictureActive) {
            // True means the overlay is not shown at all, so no timers or interaction listeners
            // are set up.
            if (isPictureInPictureActive) {
                return SCRATCHObservables.justFalse();
            }

            // Built from the current output target streams, the interaction events, progress bar
            // touches, accessibility state and the two accessibility delay preferences, which are
            // passed as live streams. The mobile hide delay is read once with getInt at this
            // point, so a change to it only takes effect when the stream is next rebuilt.
            final SCRATCHObservable<Boolean> overlayVisibilityObservable = new WatchOnDeviceOverlayVisibilityObservable(isInitiallyVisible.getAndSet(false),
                    mediaOutputTarget.compose(MediaOutputTargetTransformers.asVideoPlayerState()),
                    mediaOutputTarget.compose(MediaOutputTargetTransformers.asPagePlaceholder()),
                    mediaPlayerOverlayInteractionHelper.overlayInteractionEvent(),
                    progressBar.trackingTouchEvent(),
                    accessibilityService,
                    timerFactory,
                    applicationPreferences.observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE),
                    applicationPreferences.observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_CUSTOM_DELAY_IN_MS),
                    applicationPreferences.getInt(FonseApplicationPreferenceKeys.HIDE_PLAYBACK_OVERLAY_DELAY_IN_MILLIS_MOBILE)
            );

            // Visibility values are delivered on the UI dispatch queue. They are gated by a flag
            // derived from the placeholder and output target, with Boolean.TRUE given as the
            // transformer's fallback value.
            return overlayVisibilityObservable
                    .observeOn(uiThreadDispatchQueue)
                    .compose(SCRATCHTransformers.onlyWhenWithFallback(
                            isPagePlaceholderVisible
                                    .switchMap(new IsPagePlaceholderVisibleToShouldHideOverlayAfterDelayMapper(mediaOutputTarget))
                                    .distinctUntilChanged(),
                            Boolean.TRUE));
        }

        /**
         * Computes the gating flag: constant true while a page placeholder is visible, otherwise a
         * value that depends on the kind of output target.
         */
        private static class IsPagePlaceholderVisibleToShouldHideOverlayAfterDelayMapper implements SCRATCHFunction<Boolean, SCRATCHObservable<Boolean>> {

            private final SCRATCHObservable<MediaOutputTarget> mediaOutputTarget;

            public IsPagePlaceholderVisibleToShouldHideOverlayAfterDelayMapper(SCRATCHObservable<MediaOutputTarget> mediaOutputTarget) {
                this.mediaOutputTarget = mediaOutputTarget;
            }

            @Override
            public SCRATCHObservable<Boolean> apply(Boolean isPagePlaceholderVisible) {
                // switchMap on the placeholder flag means that each change replaces the
                // output-target-based stream with this constant, or rebuilds that stream.
                if (isPagePlaceholderVisible) {
                    return SCRATCHObservables.justTrue();
                } else {
                    return mediaOutputTarget.compose(new MapOutputTarget());
                }
            }

            /**
             * Gives one gating stream for each type of output target, chosen by the base class
             * from the current target.
             */
            private static class MapOutputTarget extends MapOutputTargetToObservable<Boolean> {

                @Override
                public SCRATCHObservable<Boolean> observableForDevice(DeviceOutputTarget deviceOutputTarget) {
                    // On the device, the flag is true while external playback is inactive and
                    // false while it is active.
                    return deviceOutputTarget.isExternalPlaybackActive().map(SCRATCHMappers.isFalse());
                }

                @Override
                public SCRATCHObservable<Boolean> observableForChromecast(ChromeCastOutputTarget chromeCastOutputTarget) {
                    // On Chromecast, the flag is true only in READY_TO_CAST. Every other cast
                    // state gives false.
                    return chromeCastOutputTarget.state().map(SCRATCHMappers.isEqualTo(CastState.READY_TO_CAST));
                }

                @Override
                public SCRATCHObservable<Boolean> observableForStb(StbOutputTarget stbOutputTarget) {
                    // On a set-top box output target the flag is always false.
                    return SCRATCHObservables.justFalse();
                }
            }
        }
    }
}
