/*
 * Builds the TV form of the watch-on-device overlay on top of the shared base decorator. The
 * constructor wires every stream once from the media output target, preferences, interaction
 * events and dial-channel visibility, and most accessors just return those fields. One shared
 * HIDDEN/FULL visibility-mode stream decides whether the base overlay, the panels and the progress
 * bar updates are active. A shortcut action goes to the base class first, may then ask the
 * interaction helper to hide the overlay, and is finally turned into feedback that shows at once
 * and is hidden later by a one-shot timer kept in hideFeedbackTimer.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.MutableIntAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.dialChannel.DialChannelUseCase;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestComponentRegistration;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.button.MetaButtonHiddenWhenDisabledWrapper;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerButtonFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerPanelsFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerStatusLabelFactory;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.movetoscratch.consumer.SCRATCHConsumerWithWeakParent;
import ca.evtara.fiberemote.core.playback.notification.PlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceControllerObservable;
import ca.evtara.fiberemote.core.watchon.device.v2.MediaPlayerOverlayInteractionType;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecoratorImpl;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayMappers;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class TvWatchOnDeviceOverlayDecoratorImpl extends WatchOnDeviceOverlayDecoratorImpl implements TvWatchOnDeviceOverlayDecorator
{
    /**
     * A press of an action in this set never hides the overlay; a press of any other action hides
     * it unless the accessibility delay type is NEVER_HIDE.
     */
    private static final Set<ShortcutPlaybackAction> SHORTCUT_PLAYBACK_ACTIONS_SHOW_OVERLAY = TiCollectionsUtils.setOf(ShortcutPlaybackAction.REWIND, ShortcutPlaybackAction.FAST_FORWARD, ShortcutPlaybackAction.PLAY_PAUSE);

    private final FeedbackPromiseFactory feedbackPromiseFactory;
    private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
    private final SCRATCHTimerFactory timerFactory;

    private final SCRATCHObservable<List<HorizontalFlowPanel>> panels;
    /**
     * Holds at most one pending hide-feedback timer. notifyFeedback and doDetach empty it with
     * getAndSet(null) before cancelling, and ScheduleHideFeedbackTimer stores a new timer only
     * while the slot is empty.
     */
    private final AtomicReference<SCRATCHTimer> hideFeedbackTimer = new AtomicReference<SCRATCHTimer>();
    private final MetaButtonEx informationButton;
    private final MetaButtonEx guideButton;
    private final PlayableInformation playableInformation;
    private final HandheldService handheldService;
    /**
     * Latest feedback, wrapped as visible or gone; PlayableInformationImpl reads it and
     * feedbackVisible derives a boolean from it.
     */
    private final SCRATCHBehaviorSubject<VisibilityDecorator<PlayableInformation.Feedback>> feedbackObservable = SCRATCHObservables.behaviorSubject();
    private final SCRATCHObservable<SCRATCHOptional<Media>> media;
    private final SCRATCHObservable<Boolean> isPlaybackSpeedAltered;
    private final SCRATCHObservable<String> playableInformationAccessibleDescription;
    private final SCRATCHObservable<SCRATCHOptional<Media>> lastPlayedMedia;

    /**
     * Keeps the one-shot subscriptions made by applyOverlayInteractionForAction.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHideOverlayDelayTypeObservable;
    private final SCRATCHObservable<Integer> hideFeedbackDelayInSeconds;
    private final SCRATCHObservable<TvWatchOnDeviceOverlayVisibilityMode> overlayVisibilityModeObservable;


    public TvWatchOnDeviceOverlayDecoratorImpl(SCRATCHObservable<MediaPlayer.Mode> modeObservable,
                                               SCRATCHObservable<MediaOutputTarget> mediaObservable,
                                               AccessibilityService accessibilityService,
                                               SCRATCHTimerFactory timerFactory,
                                               MediaPlayerButtonFactory buttonFactory,
                                               ApplicationPreferences applicationPreferences,
                                               SCRATCHDispatchQueue mainDispatchQueue,
                                               MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
                                               MediaPlayerStatusLabelFactory statusLabelFactory,
                                               PlayableImageFlowFactory playableImageFlowFactory,
                                               SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotificationObservable,
                                               MediaPlayerPanelsFactory panelsFactory,
                                               IntegrationTestComponentRegistration<WatchOnDeviceOverlayDecorator> testComponentRegistration,
                                               HandheldService handheldService,
                                               RecentlyWatchedService recentlyWatchedService,
                                               FeedbackPromiseFactory feedbackPromiseFactory,
                                               DialChannelUseCase dialChannelUseCase)
    {
        super(modeObservable, mediaObservable, accessibilityService, timerFactory, buttonFactory, applicationPreferences, mainDispatchQueue, mediaPlayerOverlayInteractionHelper, statusLabelFactory, playableImageFlowFactory, testComponentRegistration);

        this.timerFactory = timerFactory;
        this.informationButton = buttonFactory.informationButton();
        this.guideButton = buttonFactory.guideButton();

        // Media view of the output target, reused for the session-type flags, the
        // playable-information countdown, the channel logos and the last-played media.
        media = mediaObservable.compose(MediaOutputTargetTransformers.asMedia());

        this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        this.handheldService = handheldService;
        this.feedbackPromiseFactory = feedbackPromiseFactory;
        hideFeedbackDelayInSeconds = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_TV_FEEDBACK_DISPLAY_DELAY_IN_SECONDS);

        accessibilityHideOverlayDelayTypeObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE);

        // Player state stream, used only as an input to the visibility-mode computation below.
        SCRATCHObservable videoPlayerStateObservable = mediaObservable.compose(MediaOutputTargetTransformers.asVideoPlayerState());

        // Absent controllers are filtered out, so nothing is emitted for them. switchMap follows
        // the speed flag of whichever controller is current and drops the previous one.
        isPlaybackSpeedAltered = WatchOnDeviceControllerObservable.from(mediaObservable)
                .filter(SCRATCHFilters.isPresent())
                .map(Mappers.getOptional())
                .switchMap(new AsIsPlaybackSpeedAltered());

        // Merges player state, interaction events, interactive notifications, the TV hide delay,
        // speed changes, dial-channel visibility and the accessibility delay settings into a
        // HIDDEN or FULL mode. The result is delivered on the main queue with repeats dropped, and
        // share lets the panels, the progress bar, the playable information and the base class use
        // one upstream subscription.
        overlayVisibilityModeObservable = TvWatchOnDeviceOverlayVisibilityObservable.from(videoPlayerStateObservable, //
                        mediaPlayerOverlayInteractionHelper.overlayInteractionEvent(), //
                        playerInteractiveNotificationObservable, //
                        timerFactory, //
                        new MutableIntAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.HIDE_PLAYBACK_OVERLAY_DELAY_IN_MILLIS_TV), //
                        isPlaybackSpeedAltered, //
                        dialChannelUseCase.isVisible(), //
                        accessibilityHideOverlayDelayTypeObservable, //
                        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_CUSTOM_DELAY_IN_MS), //
                        accessibilityService)
                .observeOn(mainDispatchQueue)
                .distinctUntilChanged()
                .share();

        // This flag and the timeshift one below are false when no media is present; the panels
        // factory uses them to know which session type is playing.
        SCRATCHObservable<Boolean> isLiveSessionPlayingObservable = media //
                .map(new IsLivePlaybackSessionTypeMapper()) //
                .distinctUntilChanged();

        SCRATCHObservable<Boolean> isTimeshiftSessionPlayingObservable = media //
                .map(new IsTimeshiftPlaybackSessionTypeMapper()) //
                .distinctUntilChanged();

        // True for every mode except HIDDEN; it drives the panels, the progress bar updates and
        // part of the playable-information visibility.
        SCRATCHObservable<Boolean> overlayNotHiddenObservable = overlayVisibilityModeObservable //
                .map(SCRATCHMappers.isNotEqualTo(TvWatchOnDeviceOverlayVisibilityMode.HIDDEN)) //
                .distinctUntilChanged();

        this.panels = panelsFactory.create(isLiveSessionPlayingObservable, isTimeshiftSessionPlayingObservable, overlayNotHiddenObservable);

        // Joins the two line descriptions with a comma and debounces for 100 ms, so changing both
        // lines yields one description instead of two. Repeated strings are then dropped.
        playableInformationAccessibleDescription = new SCRATCHObservableCombinePair<>( //
                buttonFactory.playableInformationLine1().accessibleDescription(), //
                buttonFactory.playableInformationLine2().accessibleDescription() //
        ).map(Mappers.joinStringsPairWithCommaSeparator()) //
                .debounce(SCRATCHDuration.ofMillis(100)) //
                .distinctUntilChanged() //
                .share();

        // used for channel logo for last watched channels
        SCRATCHObservable<EpgChannel> lastWatchedChannelObservable = recentlyWatchedService.lastWatchedChannelObservable();
        // Emits only once both the media and the last watched channel have a value; the mapper
        // picks which of them feeds the last-channel logo.
        lastPlayedMedia = SCRATCHObservableCombineLatest.builder() //
                .append(media) //
                .append(lastWatchedChannelObservable) //
                .buildEx() //
                .map(WatchOnDeviceOverlayMappers.asLastMedia(media, lastWatchedChannelObservable));

        // Progress bar updates run only while the overlay is not HIDDEN.
        updateProgressBarPlayableProgressSwitch.setDelegate(overlayNotHiddenObservable);

        // False until the first feedback arrives, then follows whether the latest feedback is
        // visible or gone.
        SCRATCHObservable<Boolean> feedbackVisible = feedbackObservable
                .map(VisibilityDecorator.IsVisibleMapper.sharedInstance())
                .defaultValueOnSubscription(false);

        // Each new media or change of the delay preference restarts the countdown through
        // switchMap, and any earlier countdown is dropped. For example, with a delay of 5, the
        // stream emits true at once and false 5 s later, unless the media changes first.
        SCRATCHObservable<Boolean> playableInformationVisibleObservable = new SCRATCHObservableCombinePair<>( //
                        media.distinctUntilChanged(),
                        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_TV_PLAYABLE_INFORMATION_DISPLAY_DELAY_IN_SECONDS) //
                ) //
                .switchMap(new ShowPlayableInformationForNewMedia()) //
                .distinctUntilChanged() //
                .defaultValueOnSubscription(false);

        SCRATCHObservable<Boolean> visibleObservable = isVisible().defaultValueOnSubscription(false);

        // The block is shown when any of the three values passed to anyIsTrue is true. The
        // overlay-not-hidden stream is combined but not tested, so on its own it never makes the
        // block visible; it has no default, so nothing is emitted until the mode has a value.
        SCRATCHObservable<Boolean> visibility = SCRATCHObservableCombineLatest.builder() //
                .append(playableInformationVisibleObservable) //
                .append(visibleObservable) //
                .append(feedbackVisible) //
                .append(overlayNotHiddenObservable) //
                .buildEx() //
                .map(Mappers.anyIsTrue(playableInformationVisibleObservable, visibleObservable, feedbackVisible));

        playableInformation = new PlayableInformationImpl( //
                visibility, //
                buttonFactory.playableInformationLine1(), //
                buttonFactory.playableInformationLine2(), //
                playableImageFlowFactory, //
                media, //
                feedbackObservable); //
    }

    @Override
    protected void doDetach()
    {
        // Cancelling the pending timer before the base detach stops a later gone event from
        // reaching the feedback subject after detach.
        SCRATCHCancelableUtil.safeCancel(hideFeedbackTimer.getAndSet(null));
        super.doDetach();
    }

    @Override
    protected SCRATCHObservable<Boolean> getWatchOnDeviceOverlayVisibilityObservable()
    {
        // The base class counts the overlay as visible only in FULL mode.
        return overlayVisibilityModeObservable //
                .map(SCRATCHMappers.isEqualTo(TvWatchOnDeviceOverlayVisibilityMode.FULL));
    }

    @Override
    public MetaButtonEx recordButton()
    {
        // The record button is shown only while it is enabled, rather than appearing disabled.
        return MetaButtonHiddenWhenDisabledWrapper.wrap(super.recordButton());
    }

    @Override
    public void onShortcutPlaybackAction(final ShortcutPlaybackAction action, boolean pressed, boolean repeat)
    {
        super.onShortcutPlaybackAction(action, pressed, repeat);
        // Order: the base class handles the action, then the overlay may be hidden, then feedback
        // is requested. The feedback promise calls notifyFeedback only when it yields a value.
        applyOverlayInteractionForAction(action, pressed);
        feedbackPromiseFactory.from(action, pressed, repeat)
                .doOnEvent(new NotifyFeedback(this));
    }

    private void applyOverlayInteractionForAction(final ShortcutPlaybackAction action, final boolean pressed)
    {
        // first() reads the current accessibility delay type a single time for this press. For
        // example, pressing an action outside the set with any type other than NEVER_HIDE hides
        // the overlay, while a release (pressed false) or a press of PLAY_PAUSE leaves the overlay
        // as it is.
        accessibilityHideOverlayDelayTypeObservable.first().subscribe(subscriptionManager, type ->
        {
            if (action != null
                    && pressed
                    && !SHORTCUT_PLAYBACK_ACTIONS_SHOW_OVERLAY.contains(action)
                    && type != AccessibilityHidePlayerOverlayDelayType.NEVER_HIDE)
            {
                mediaPlayerOverlayInteractionHelper.overlayInteraction(MediaPlayerOverlayInteractionType.HIDE_OVERLAY);
            }
        });
    }

    @Override
    public void notifyFeedback(final PlayableInformation.Feedback feedback)
    {
        // Emptying the slot first is what lets the new timer be stored, since compareAndSet(null,
        // …) fails while an old timer is still held. As a result, each new feedback restarts the
        // hide delay.
        SCRATCHCancelableUtil.safeCancel(hideFeedbackTimer.getAndSet(null));

        feedbackObservable.notifyEvent(VisibilityDecoratorImpl.visible(feedback));

        // Reads the delay preference once. For example, with a delay of 3, the feedback is visible
        // now and gone 3000 ms later, unless newer feedback arrives first.
        hideFeedbackDelayInSeconds.convert(SCRATCHPromise.<Integer>fromFirst())
                .doOnEvent(new ScheduleHideFeedbackTimer(this, timerFactory, feedbackObservable));
    }

    @Override
    public SCRATCHObservable<ImageFlow> channelUpLogoImageFlow(int width, int height)
    {
        // Each call builds a new logo stream by mapping the current media through the overlay
        // mappers with the handheld service; the down variant below works the same way.
        return playableImageFlowFactory.contentProviderLogoFor(media.map(WatchOnDeviceOverlayMappers.asChannelUpLogoImageFlow(handheldService)), width, height);
    }

    @Override
    public SCRATCHObservable<ImageFlow> channelDownLogoImageFlow(int width, int height)
    {
        return playableImageFlowFactory.contentProviderLogoFor(media.map(WatchOnDeviceOverlayMappers.asChannelDownLogoImageFlow(handheldService)), width, height);
    }

    @Override
    public SCRATCHObservable<ImageFlow> lastChannelLogoImageFlow(int width, int height)
    {
        // Reuses the combined last-played media stream built in the constructor, so this logo
        // follows both the media and the last watched channel.
        return playableImageFlowFactory.contentProviderLogoFor(lastPlayedMedia, width, height);
    }

    @Override
    public MetaButtonEx guideButton()
    {
        return guideButton;
    }

    @Override
    public MetaButtonEx informationButton()
    {
        return informationButton;
    }

    @Override
    public SCRATCHObservable<Boolean> isPlaybackSpeedAltered()
    {
        return isPlaybackSpeedAltered;
    }

    @Override
    public SCRATCHObservable<List<HorizontalFlowPanel>> panels()
    {
        return panels;
    }

    @Override
    public PlayableInformation playableInformation()
    {
        return playableInformation;
    }

    @Override
    public SCRATCHObservable<String> playableInformationAccessibleDescription()
    {
        return playableInformationAccessibleDescription;
    }

    /**
     * Without media, the result is false at once; with media, it is true until the first interval
     * tick, then false.
     */
    private static class ShowPlayableInformationForNewMedia implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Media>, Integer>, SCRATCHObservable<Boolean>>
    {
        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Media>, Integer> pair)
        {
            SCRATCHOptional<Media> mediaOptional = pair.first();
            SCRATCHDuration durationToShowInformation = SCRATCHDuration.ofSeconds(pair.second());

            if (!mediaOptional.isPresent())
            {
                return SCRATCHObservables.justFalse();
            }

            return SCRATCHObservables
                    .interval(durationToShowInformation)
                    .first()
                    .map(Mappers.toFalse())
                    .startWith(true);
        }
    }

    /**
     * Timer callback that hides the feedback by pushing a gone value. It holds only the subject,
     * not the decorator.
     */
    private static class HideFeedbackTimer implements SCRATCHTimerCallback
    {
        private final SCRATCHBehaviorSubject<VisibilityDecorator<PlayableInformation.Feedback>> feedbackObservable;

        public HideFeedbackTimer(SCRATCHBehaviorSubject<VisibilityDecorator<PlayableInformation.Feedback>> feedbackObservable)
        {
            this.feedbackObservable = feedbackObservable;
        }

        @Override
        public void onTimeCompletion()
        {
            feedbackObservable.notifyEvent(VisibilityDecoratorImpl.<PlayableInformation.Feedback>gone());
        }
    }

    /**
     * An empty optional means the action produced no feedback, so nothing is shown.
     */
    private static class NotifyFeedback extends SCRATCHConsumerWithWeakParent<SCRATCHOptional<PlayableInformation.Feedback>, TvWatchOnDeviceOverlayDecoratorImpl>
    {
        public NotifyFeedback(TvWatchOnDeviceOverlayDecoratorImpl parent)
        {
            super(parent);
        }

        @Override
        protected void accept(SCRATCHOptional<PlayableInformation.Feedback> feedbackOptional, TvWatchOnDeviceOverlayDecoratorImpl parent)
        {
            if (feedbackOptional.isPresent())
            {
                parent.notifyFeedback(feedbackOptional.get());
            }
        }
    }

    private static class ScheduleHideFeedbackTimer extends SCRATCHConsumerWithWeakParent<Integer, TvWatchOnDeviceOverlayDecoratorImpl>
    {
        private final SCRATCHTimerFactory timerFactory;
        private final SCRATCHBehaviorSubject<VisibilityDecorator<PlayableInformation.Feedback>> feedbackObservable;

        public ScheduleHideFeedbackTimer(TvWatchOnDeviceOverlayDecoratorImpl parent,
                                         SCRATCHTimerFactory timerFactory,
                                         SCRATCHBehaviorSubject<VisibilityDecorator<PlayableInformation.Feedback>> feedbackObservable)
        {
            super(parent);
            this.timerFactory = timerFactory;
            this.feedbackObservable = feedbackObservable;
        }

        @Override
        protected void accept(Integer delay, TvWatchOnDeviceOverlayDecoratorImpl parent)
        {
            // A timer is created on every call but scheduled only if the slot is still empty; a
            // timer that loses the compareAndSet is never scheduled. The delay is given in seconds
            // and converted to milliseconds, so 2 becomes 2000.
            SCRATCHTimer timer = timerFactory.createNew();
            if (parent.hideFeedbackTimer.compareAndSet(null, timer))
            {
                timer.schedule(new HideFeedbackTimer(feedbackObservable), TimeUnit.SECONDS.toMillis(delay));
            }
        }
    }

    private static class IsLivePlaybackSessionTypeMapper implements SCRATCHFunction<SCRATCHOptional<Media>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHOptional<Media> value)
        {
            // False when no media is present; otherwise it reports the session type of the current
            // playable.
            return value.isPresent() && value.get().playable().getPlaybackSessionType().isLivePlaybackSessionType();
        }
    }

    private static class IsTimeshiftPlaybackSessionTypeMapper implements SCRATCHFunction<SCRATCHOptional<Media>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHOptional<Media> value)
        {
            return value.isPresent() && value.get().playable().getPlaybackSessionType().isTimeshiftPlaybackSessionType();
        }
    }

    /**
     * Used by switchMap so the speed flag always follows the current controller.
     */
    private static class AsIsPlaybackSpeedAltered implements SCRATCHFunction<WatchOnDeviceController, SCRATCHObservable<Boolean>>
    {
        @Override
        public SCRATCHObservable<Boolean> apply(WatchOnDeviceController value)
        {
            return value.isPlaybackSpeedAltered();
        }
    }
}
