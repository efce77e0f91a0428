/*
 * Presents a set-top box as a media output target: play requests are passed to the last active
 * box's tuning service instead of being played locally, and player state is rebuilt from watch-on
 * service callbacks about what the box shows. One listener pushes those callbacks into behavior
 * subjects for playback state, progress and media. Playback state then feeds two shared derived
 * streams: the UI controls configuration, and the video player state that the media controls also
 * use. A second listener keeps a powered-on flag equal to "box on and available". That flag drives
 * the player modes and lets powerOn wait, up to a timeout, for the box to wake.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.MediaImpl;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.impl.StbMediaControls;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfigurationImpl;
import ca.evtara.fiberemote.core.playback.service.impl.NoControlEnabledPlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.TuningServiceHelper;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.stb.WatchableDeviceInfo;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceType;
import ca.evtara.fiberemote.core.stb.state.PlaybackState;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoPagePlaceHolder;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.core.watchon.impl.MediaPlayerSpeedIndicatorFormatter;
import ca.evtara.fiberemote.core.watchon.impl.PlayableProgressImpl;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategyErrorPresenter;
import ca.evtara.fiberemote.core.watchon.tv.RemoteControlInformation;
import ca.evtara.fiberemote.core.watchon.tv.impl.RemoteControlInformationImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.impl.NoPlaybackInfoProvider;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class StbOutputTargetImpl extends MediaOutputTargetImpl implements StbOutputTarget
{
    /**
     * Longest time powerOn waits for the powered-on flag to turn true. When it runs out, the
     * promise resolves with whatever the box reports at that moment: 5 seconds, or 5000 ms.
     */
    private static final long POWER_ON_WAIT_FOR_ACTIVE_STB_AWAKE_TIMEOUT_IN_MILLIS = TimeUnit.SECONDS.toMillis(5);
    /**
     * Only expanded and collapsed player modes are offered; supportedModes wraps this same set in
     * a one-value stream.
     */
    private static final Set<MediaPlayer.Mode> SUPPORTED_MODES = TiCollectionsUtils.setOf(MediaPlayer.Mode.EXPANDED, MediaPlayer.Mode.COLLAPSED);
    /**
     * Static constant streams for what a box cannot supply, returned as-is by the matching getters
     * and shared by every instance.
     */
    private static final SCRATCHObservable<SCRATCHOptional<PlaybackSession>> NO_PLAYBACK_SESSION = SCRATCHObservables.just(SCRATCHOptional.<PlaybackSession>empty());
    /**
     * The bookmark stays pending and never turns into a success or an error.
     */
    private static final SCRATCHObservable<SCRATCHStateData<SCRATCHDuration>> NO_BOOKMARK = SCRATCHObservables.just(SCRATCHStateData.<SCRATCHDuration>createPending());
    private static final SCRATCHObservable<List<String>> NO_DEBUG_INFORMATION = SCRATCHObservables.just(Collections.<String>emptyList());
    private static final SCRATCHObservable<PagePlaceholder> NO_PAGE_PLACEHOLDER = SCRATCHObservables.behaviorSubject(NoPagePlaceHolder.sharedInstance());
    /**
     * Reports success with the shared NoPlaybackInfoProvider, so consumers get a value rather than
     * a pending state.
     */
    private static final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> NO_PLAYBACK_INFO_PROVIDER = SCRATCHObservables.just(SCRATCHStateData.<PlaybackInfoProvider>createSuccess(NoPlaybackInfoProvider.sharedInstance()));


    /**
     * Latest playback state from the box. It is pending until the first watch-on callback, is
     * written only by MyWatchOnServiceListener, and is the source of both derived streams.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<PlaybackState>> playbackState = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<PlaybackState>createPending());
    /**
     * Progress bar data. It is pending until the box reports a state, and set back to pending
     * whenever a state does not come from the box.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<PlayableProgress>> playableProgress = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<PlayableProgress>createPending());
    /**
     * What is playing. doPlay sets it from the request, the listener replaces it when the box
     * changes item, and stop clears it.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<Media>> media = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<Media>empty());
    /**
     * Starts false; this class does not write it itself and only hands it to StbMediaControls and
     * to isFullscreen subscribers.
     */
    private final SCRATCHBehaviorSubject<Boolean> isFullscreenObservable = SCRATCHObservables.behaviorSubject(false);

    /**
     * Holds the cancelable that unregisters the power monitor listener, so cancelling this manager
     * detaches that listener from the watch-on service.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * The powerOn wait in progress (its timer and subscription), or null. getAndSet lets a new
     * powerOn call, the wake-up consumer and the timeout each take the manager, so it is cancelled
     * by exactly one of them.
     */
    private final AtomicReference<SCRATCHSubscriptionManager> powerOnSubscriptionManager = new AtomicReference<>();

    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final TransactionServiceProvider transactionServiceProvider;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final WatchableDeviceService watchableDeviceService;
    private final WatchOnService watchOnService;
    private final SCRATCHTimerFactory timerFactory;
    private final MetaDialogFactory metaDialogFactory;
    private final WatchOnService.Listener watchOnServiceListener;
    private final SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUiControlsConfiguration;
    private final SCRATCHObservable<VideoPlayerState> videoPlayerState;
    private final StbMediaControls mediaControls;
    private final SCRATCHObservable<SCRATCHStateData<WatchableDevice>> activeStb;
    private final SCRATCHObservable<Boolean> isStbActive;
    private final SCRATCHBehaviorSubject<Boolean> isPoweredOn;
    private final StbMediaPlayerModeDelegate mediaPlayerModeDelegate;

    /**
     * Pulls every collaborator from the factory. The factory's accessibility helper fills the
     * ApplicationSettingsHelper slot, which reaches only the media controls.
     */
    public static StbOutputTarget newInstance(ApplicationServiceFactory applicationServiceFactory)
    {
        return new StbOutputTargetImpl(
                applicationServiceFactory.provideHandheldService(),
                applicationServiceFactory.provideCanPlayStrategyErrorPresenter(),
                applicationServiceFactory.providePlaybackAvailabilityService(),
                applicationServiceFactory.provideTransactionServiceProvider(),
                applicationServiceFactory.provideMetaUserInterfaceService(),
                applicationServiceFactory.provideWatchableDeviceService(),
                applicationServiceFactory.provideWatchOnService(),
                applicationServiceFactory.provideAccessibilityHelper(),
                applicationServiceFactory.provideTimerFactory(),
                applicationServiceFactory.provideStbService(),
                applicationServiceFactory.providePvrService(),
                applicationServiceFactory.provideMetaDialogFactory());
    }

    /**
     * Order matters here: isPoweredOn must exist before the monitor listener and mode delegate use
     * it, and videoPlayerState must be built before the media controls that consume it.
     */
    StbOutputTargetImpl(HandheldService handheldService,
                        CanPlayStrategyErrorPresenter errorPresenter,
                        PlaybackAvailabilityService playbackAvailabilityService,
                        TransactionServiceProvider transactionServiceProvider,
                        MetaUserInterfaceService metaUserInterfaceService,
                        WatchableDeviceService watchableDeviceService,
                        WatchOnService watchOnService,
                        ApplicationSettingsHelper applicationSettingsHelper,
                        SCRATCHTimerFactory timerFactory,
                        StbService stbService,
                        PvrService pvrService,
                        MetaDialogFactory metaDialogFactory)
    {
        super(handheldService, errorPresenter);
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.transactionServiceProvider = transactionServiceProvider;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.watchableDeviceService = watchableDeviceService;
        this.watchOnService = watchOnService;
        this.timerFactory = timerFactory;
        this.metaDialogFactory = metaDialogFactory;

        // The listener gets the same subjects this target exposes, so box callbacks reach
        // subscribers with no further copying.
        this.watchOnServiceListener = new MyWatchOnServiceListener(this.playbackState, this.playableProgress, this.media);
        this.watchOnService.registerWatchOnServiceListener(watchOnServiceListener);

        // Each success value becomes a controls configuration through applyForSuccess; share lets
        // all subscribers use one mapping chain.
        this.playbackUiControlsConfiguration = this.playbackState.map(new PlaybackStateToPlaybackUIControlsConfigurationMapper()).share();

        // Only success values pass. Each becomes remote-control info and then a player state, and
        // subscribers see NONE until the first success. Example: a success state whose info
        // reports PLAY, while the box is on and available, yields PLAY_RESUMED.
        this.videoPlayerState = this.playbackState
                .compose(Transformers.stateDataSuccessValue())
                .map(new PlaybackStateToRemoteControlInformationMapper(pvrService))
                .map(new RemoteControlInformationToVideoPlayerStateMapper(stbService))
                .defaultValueOnSubscription(VideoPlayerState.NONE)
                .share();

        // Built after videoPlayerState because the controls take that stream.
        this.mediaControls = new StbMediaControls(stbService, watchOnService, applicationSettingsHelper, this.isFullscreenObservable, this.videoPlayerState);

        this.activeStb = this.watchableDeviceService.activeStb();
        // True when the last active device's type is one of the box types. Example: a handheld
        // device type gives false. Subscribers see false before the first device info arrives.
        this.isStbActive = this.watchableDeviceService.lastActiveWatchableDeviceInfo()
                .map(new SCRATCHFunction<WatchableDeviceInfo, Boolean>()
                {
                    @Override
                    public Boolean apply(WatchableDeviceInfo watchableDeviceInfo)
                    {
                        return WatchableDeviceType.stbs().contains(watchableDeviceInfo.getType());
                    }
                })
                .defaultValueOnSubscription(false)
                .share();

        // Seeded from the current service state so early subscribers get a value at once, using
        // the same on-and-available rule as every later update.
        this.isPoweredOn = SCRATCHObservables.<Boolean>behaviorSubject(watchOnService.isStbOn() && watchOnService.isStbAvailable());

        MonitorIsPoweredOnListener monitorIsPoweredOnListener = new MonitorIsPoweredOnListener(this.isPoweredOn, watchOnService);
        watchOnService.registerWatchOnServiceListener(monitorIsPoweredOnListener);
        // The unregistration goes into subscriptionManager, which ties the monitor listener's
        // lifetime to that manager.
        this.subscriptionManager.add(new UnregisterMonitorIsPoweredOnListenerOnCancel(watchOnService, monitorIsPoweredOnListener));

        // The delegate receives the power flag so the modes it produces can follow the box's power
        // state.
        this.mediaPlayerModeDelegate = new StbMediaPlayerModeDelegate(isPoweredOn);
    }

    @Override
    public Type type()
    {
        return Type.STB;
    }

    @Override
    public SCRATCHObservable<MediaPlayer.Mode> mode(SCRATCHObservable<MediaPlayer.Mode> mediaPlayerModeObservable)
    {
        // The box becomes the target on its own queue, which may run before the power listener
        // has heard of the device switch: the power state is read afresh, so that a stale "off"
        // does not hide the player (and leave it collapsed once the listener catches up).
        isPoweredOn.notifyEventIfChanged(watchOnService.isStbOn() && watchOnService.isStbAvailable());
        return this.mediaPlayerModeDelegate.wrapMode(mediaPlayerModeObservable);
    }

    /**
     * Short-buffer checks do not apply to a box, so this is always false.
     */
    @Override
    public SCRATCHObservable<Boolean> isEpgTimeOutsideShortBuffer()
    {
        return SCRATCHObservables.justFalse();
    }

    /**
     * Volume and mute are not reported through this target, so both getters return empty
     * observables.
     */
    @Override
    public SCRATCHObservable<Integer> currentVolume()
    {
        return SCRATCHObservables.empty();
    }

    @Override
    public SCRATCHObservable<Boolean> isMuted()
    {
        return SCRATCHObservables.empty();
    }

    /**
     * Availability is checked synchronously. ReturnErrorIfNotAllowed then turns false into a
     * rejected promise, so this promise never resolves with false.
     */
    @Override
    public SCRATCHPromise<Boolean> canPlay(PlayRequest playRequest)
    {
        return SCRATCHPromise.resolved(playbackAvailabilityService.isCurrentlyPlayableOnTv(playRequest.playable()))
                .onSuccessReturn(new ReturnErrorIfNotAllowed(playRequest));
    }

    /**
     * The media is published before tuning, so subscribers see the request at once. Then a tunable
     * device is chosen and power is requested. Power-on is not waited for, and the promise
     * resolves true whether or not anything was tuned.
     */
    @Override
    protected SCRATCHPromise<Boolean> doPlay(PlayRequest playRequest)
    {
        // The resolution override from the request is kept here; media rebuilt later from box
        // callbacks carries only the playable.
        this.media.notifyEventIfChanged(SCRATCHOptional.ofNullable((Media) MediaImpl.builder().playable(playRequest.playable()).resolutionOverride(playRequest.resolutionOverride()).build()));
        this.ensureFirstStbIsAvailable();

        // Null when no box has been active; in that case nothing is tuned, but play still resolves
        // true.
        WatchableDevice watchableDevice = this.watchableDeviceService.getLastActiveStb();
        if (watchableDevice != null)
        {
            TuningServiceHelper.tunePlayable(watchableDevice.getTuningService(),
                                             this.transactionServiceProvider,
                                             playRequest,
                                             this.getClass().getName());
        }

        return SCRATCHPromise.resolved(true);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> stop()
    {
        // Stopping only switches the active watchable device to the handheld id and clears the
        // media; no stop command is sent to the box here.
        watchableDeviceService.setActiveWatchableDevice("HANDHELD_WATCHABLE_DEVICE_ID");
        media.notifyEventIfChanged(SCRATCHOptional.<Media>empty());
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> close()
    {
        // Closing has the same effect as stopping.
        return this.stop();
    }

    @Override
    public SCRATCHObservable<Set<MediaPlayer.Mode>> supportedModes()
    {
        return SCRATCHObservables.just(SUPPORTED_MODES);
    }

    /**
     * Suspend does nothing, and resume always resolves false.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> suspend()
    {
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHPromise<Boolean> resume()
    {
        return SCRATCHPromise.resolved(false);
    }

    /**
     * Example: if the box is still off after the power command and wakes 2 s later, the monitor
     * listener sets the flag to true. WaitForStbToPowerOn then cancels the timer and resolves
     * true. If it has not woken by 5 s, the timeout resolves with the box's live on-and-available
     * state.
     */
    @Override
    public SCRATCHPromise<Boolean> powerOn()
    {
        // Any earlier wait is cancelled first, so overlapping calls never leave two timers or
        // subscriptions running.
        SCRATCHCancelableUtil.safeCancel(this.powerOnSubscriptionManager.getAndSet(null));

        if (this.watchOnService.isStbOn() && this.watchOnService.isStbAvailable())
        {
            return SCRATCHPromise.resolved(true);
        }

        // After the power command, the state is refreshed and checked again, so a box that reports
        // on straight away resolves without a timer.
        this.watchOnService.executePowerOn();
        this.watchOnService.refreshState();

        if (this.watchOnService.isStbOn() && this.watchOnService.isStbAvailable())
        {
            return SCRATCHPromise.resolved(true);
        }

        SCRATCHSubscriptionManager waitingSubscriptionManager = new SCRATCHSubscriptionManager();
        // getAndSet cancels any wait installed since the first cancel, so only this call's manager
        // stays active.
        SCRATCHCancelableUtil.safeCancel(this.powerOnSubscriptionManager.getAndSet(waitingSubscriptionManager));
        // Created without a value, so fromFirst resolves with the first value pushed: true from
        // the wake-up consumer, or the live state from the timeout.
        SCRATCHBehaviorSubject<Boolean> stbPoweredOnSubject = SCRATCHObservables.behaviorSubject();
        SCRATCHTimer timer = this.timerFactory.createNew();
        timer.schedule(new WaitForStbToPowerOnTimeout(this.powerOnSubscriptionManager, stbPoweredOnSubject, this.watchOnService), POWER_ON_WAIT_FOR_ACTIVE_STB_AWAKE_TIMEOUT_IN_MILLIS);
        // The timer sits in the same manager as the subscription, so whichever side ends the wait
        // also stops the other.
        waitingSubscriptionManager.add(timer);
        // Only a true value ends the wait early; false updates from the power flag are ignored
        // until the timeout.
        this.isPoweredOn()
                .filter(SCRATCHFilters.<Boolean>isTrue())
                .subscribe(waitingSubscriptionManager, new WaitForStbToPowerOn(this.powerOnSubscriptionManager, stbPoweredOnSubject));

        return stbPoweredOnSubject.convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    /**
     * When a choice is needed, the device selection dialog is shown and the promise resolves
     * false, whatever the user picks later; otherwise it resolves true with no dialog.
     */
    @Override
    public SCRATCHPromise<Boolean> selectStbIfNeeded()
    {
        if (this.shouldAskWhichStbToUse())
        {
            this.metaUserInterfaceService.presentMetaDialog(this.metaDialogFactory.newWatchableDeviceSelectionMetaDialog());
            return SCRATCHPromise.resolved(false);
        }
        else
        {
            return SCRATCHPromise.resolved(true);
        }
    }

    private boolean shouldAskWhichStbToUse()
    {
        // Ask only when the last active device is not a box and the active box count is not
        // exactly one. Example: handheld active with 0 or 2 active boxes asks; with exactly 1 it
        // does not. The captured value is present from subscription thanks to isStbActive's
        // default of false.
        return !Validate.notNull(SCRATCHObservableUtil.captureInnerValueOrNull(this.isStbActive)) && this.watchableDeviceService.activeStbCount() != 1;
    }

    /**
     * A device that cannot tune (the handheld, for instance) is swapped for the first box.
     * Power-on is requested only when the box is off; availability is not checked here, and the
     * power-on is not waited for.
     */
    private void ensureFirstStbIsAvailable()
    {
        if (!this.watchableDeviceService.getActiveWatchableDevice().getWatchableDeviceInfo().canTune())
        {
            this.watchableDeviceService.switchToFirstStb();
        }
        if (!this.watchOnService.isStbOn())
        {
            this.watchOnService.executePowerOn();
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<WatchableDevice>> activeStb()
    {
        // The device service's stream is returned unchanged, so subscribers follow that service
        // directly.
        return this.activeStb;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHDuration>> bookmark()
    {
        return NO_BOOKMARK;
    }

    @Override
    public MediaControls controls()
    {
        return mediaControls;
    }

    @Override
    public SCRATCHObservable<List<String>> debugInformation()
    {
        return NO_DEBUG_INFORMATION;
    }

    @Override
    public SCRATCHObservable<PagePlaceholder> error()
    {
        return NO_PAGE_PLACEHOLDER;
    }

    @Override
    public SCRATCHObservable<Boolean> isFullscreen()
    {
        return this.isFullscreenObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> isPoweredOn()
    {
        return isPoweredOn;
    }

    @Override
    public SCRATCHObservable<Boolean> isStbActive()
    {
        return this.isStbActive;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Media>> media()
    {
        return media;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress()
    {
        return playableProgress;
    }

    /**
     * No local player exists, so the info provider and session are fixed: a success with the
     * no-info provider, and an always-empty session.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider()
    {
        return NO_PLAYBACK_INFO_PROVIDER;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<PlaybackSession>> playbackSession()
    {
        return NO_PLAYBACK_SESSION;
    }

    /**
     * The subject itself is returned, so a new subscriber receives the latest box state right
     * away, or pending if no callback has arrived yet.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackState>> playbackState()
    {
        return playbackState;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration()
    {
        return this.playbackUiControlsConfiguration;
    }


    @Override
    public String toString()
    {
        // Reports no fields, so every instance prints the same text.
        return "StbOutputTargetImpl{}";
    }

    @Override
    public SCRATCHObservable<VideoPlayerState> videoPlayerState()
    {
        return this.videoPlayerState;
    }

    /**
     * Keeps the request so the rejection's button can offer to play on the device instead.
     */
    private static class ReturnErrorIfNotAllowed implements SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>>
    {
        private final PlayRequest playRequest;

        ReturnErrorIfNotAllowed(PlayRequest playRequest)
        {
            this.playRequest = playRequest;
        }

        @Override
        public SCRATCHPromise<Boolean> apply(Boolean isPlayable)
        {
            // Expects a non-null value, since the Boolean is unboxed here.
            if (isPlayable)
            {
                return SCRATCHPromise.resolved(true);
            }
            else
            {
                return SCRATCHPromise.rejected(new CanPlayStrategy.Error(
                        CoreLocalizedStrings.WATCH_ON_TV_NOT_ALLOWED_TITLE.get(),
                        CoreLocalizedStrings.WATCH_ON_TV_NOT_ALLOWED_WATCH_ON_DEVICE_MESSAGE.get(),
                        new AskUserToPlayOnDeviceButton(playRequest)));
            }
        }
    }

    /**
     * The box's power state is read when each playback state arrives, not when power changes. A
     * power change alone therefore does not recompute the video player state until the next
     * playback state is emitted.
     */
    private static class RemoteControlInformationToVideoPlayerStateMapper implements SCRATCHFunction<RemoteControlInformation, VideoPlayerState>
    {
        private final StbService stbService;

        RemoteControlInformationToVideoPlayerStateMapper(StbService stbService)
        {
            this.stbService = stbService;
        }

        @Override
        public VideoPlayerState apply(RemoteControlInformation remoteControlInformation)
        {
            if (this.stbService.isStbAvailable() && this.stbService.isStbOn())
            {
                // Any play state other than PLAY, including stopped or seeking values, maps to
                // PLAY_PAUSED.
                return remoteControlInformation.getPlayState() == RemoteControlInformation.PlayState.PLAY
                        ? VideoPlayerState.PLAY_RESUMED
                        : VideoPlayerState.PLAY_PAUSED;
            }
            else
            {
                return VideoPlayerState.NONE;
            }
        }
    }

    /**
     * Wraps each state together with the PVR service, so the remote-control info can consult
     * recording data.
     */
    private static class PlaybackStateToRemoteControlInformationMapper implements SCRATCHFunction<PlaybackState, RemoteControlInformation>
    {
        private final PvrService pvrService;

        PlaybackStateToRemoteControlInformationMapper(PvrService pvrService)
        {
            this.pvrService = pvrService;
        }

        @Override
        public RemoteControlInformation apply(PlaybackState playbackState)
        {
            return new RemoteControlInformationImpl(playbackState, pvrService);
        }
    }

    private static class PlaybackStateToPlaybackUIControlsConfigurationMapper extends SCRATCHStateDataMapper<PlaybackState, PlaybackUIControlsConfiguration>
    {
        @Override
        protected PlaybackUIControlsConfiguration applyForSuccess(PlaybackState playbackState)
        {
            // A success with a null state yields a configuration with every control disabled,
            // rather than a failure.
            if (playbackState != null)
            {
                return createPlaybackUIControlsConfiguration(playbackState);
            }
            else
            {
                return new NoControlEnabledPlaybackUIControlsConfiguration(false);
            }
        }

        private PlaybackUIControlsConfiguration createPlaybackUIControlsConfiguration(PlaybackState playbackState)
        {
            // Replay and start over never both show, and start over wins. Example: playable,
            // replayable and restartable gives start over true and replay false; playable and
            // replayable only gives replay true. Nothing is enabled when the state is not
            // playable.
            boolean isReplayEnabled = playbackState.isPlayable() && playbackState.isReplayable();
            boolean isStartOverEnabled = playbackState.isPlayable() && playbackState.isRestartable();
            return PlaybackUIControlsConfigurationImpl.builder()
                    .isFastForwardEnabled(true)
                    .isPauseEnabled(true)
                    .isRewindEnabled(true)
                    .isSkipAdvertisementEnabled(true)
                    .isSkipBackEnabled(true)
                    .isSkipForwardEnabled(true)
                    .isStopEnabled(!playbackState.isLive())
                    .isSeekEnabled(false)
                    .isStartOverEnabled(isStartOverEnabled)
                    .isReplayEnabled(isReplayEnabled && !isStartOverEnabled)
                    .isChannelChangeEnabled(true)
                    .build();
        }
    }

    /**
     * The callbacks update different subsets: an item change updates all three subjects, a time
     * change updates state and progress, and an info change updates state only. Awake changes are
     * ignored here because the monitor listener handles power.
     */
    private static class MyWatchOnServiceListener implements WatchOnService.Listener
    {
        private final SCRATCHBehaviorSubject<SCRATCHStateData<PlaybackState>> playbackState;
        private final SCRATCHBehaviorSubject<SCRATCHStateData<PlayableProgress>> playableProgress;
        private final SCRATCHBehaviorSubject<SCRATCHOptional<Media>> media;

        private MyWatchOnServiceListener(SCRATCHBehaviorSubject<SCRATCHStateData<PlaybackState>> playbackState,
                                         SCRATCHBehaviorSubject<SCRATCHStateData<PlayableProgress>> playableProgress,
                                         SCRATCHBehaviorSubject<SCRATCHOptional<Media>> media)
        {
            this.playbackState = playbackState;
            this.playableProgress = playableProgress;
            this.media = media;
        }

        @Override
        public void onAwakeStateChanged(boolean isAwake)
        {
        }

        @Override
        public void onCurrentlyPlayingItemChanged(PlaybackState playbackState)
        {
            updatePlaybackState(playbackState);
            updatePlayableProgress(playbackState);
            updateMedia(playbackState.getPlayable());
        }

        @Override
        public void onProgramTimeChange(PlaybackState playbackState)
        {
            updatePlaybackState(playbackState);
            updatePlayableProgress(playbackState);
        }

        @Override
        public void onInfoChanged(PlaybackState playbackState)
        {
            updatePlaybackState(playbackState);
        }

        private void updatePlaybackState(PlaybackState playbackState)
        {
            // Uses notifyEvent rather than the if-changed variant, so every callback re-emits the
            // state even when it equals the previous one. Progress and media use
            // notifyEventIfChanged instead.
            this.playbackState.notifyEvent(SCRATCHStateData.createSuccess(playbackState));
        }

        private void updatePlayableProgress(PlaybackState playbackState)
        {
            // States not from the box carry no progress to show, so progress goes back to pending.
            if (!playbackState.isFromStb())
            {
                this.playableProgress.notifyEventIfChanged(SCRATCHStateData.<PlayableProgress>createPending());
                return;
            }

            // Both speed indicators come from the same seek speed: the formatter gives the back
            // and forward labels separately. The duration is narrowed to int for the seek bar
            // maximum, and the percentage sets the bar position.
            this.playableProgress.notifyEventIfChanged(SCRATCHStateData
                    .<PlayableProgress>createSuccess(new PlayableProgressImpl()
                            .setStartTimeValue(playbackState.startText())
                            .setCurrentTimeValue(playbackState.currentText())
                            .setEndTimeValue(playbackState.endText())
                            .setRemainingTimeInSeconds(playbackState.getRemainingDurationInSeconds())
                            .setLeftSpeedIndicator(MediaPlayerSpeedIndicatorFormatter.getBack(playbackState.currentSeekSpeed()))
                            .setRightSpeedIndicator(MediaPlayerSpeedIndicatorFormatter.getForward(playbackState.currentSeekSpeed()))
                            .setProgressPercentage(playbackState.currentSeekBarPercentage())
                            .setSeekBarMaxValue((int) playbackState.durationInSeconds())));
        }

        private void updateMedia(Playable playable)
        {
            // A null playable clears the media; otherwise a media carrying only the playable, with
            // no resolution override, is published.
            if (playable != null)
            {
                MediaImpl media = MediaImpl.builder()
                        .playable(playable)
                        .build();
                this.media.notifyEventIfChanged(SCRATCHOptional.<Media>ofNullable(media));
            }
            else
            {
                this.media.notifyEventIfChanged(SCRATCHOptional.<Media>empty());
            }
        }
    }

    /**
     * Recomputes the power flag on item changes, info changes and awake changes. Program time
     * ticks are ignored, so frequent progress updates do not poll the service.
     */
    private static class MonitorIsPoweredOnListener implements WatchOnService.Listener
    {
        private final SCRATCHBehaviorSubject<Boolean> isPoweredOn;
        private final WatchOnService watchOnService;

        private MonitorIsPoweredOnListener(SCRATCHBehaviorSubject<Boolean> isPoweredOn, WatchOnService watchOnService)
        {
            this.isPoweredOn = isPoweredOn;
            this.watchOnService = watchOnService;
        }

        @Override
        public void onCurrentlyPlayingItemChanged(PlaybackState playbackState)
        {
            this.updateIsPoweredOn();
        }

        @Override
        public void onProgramTimeChange(PlaybackState playbackState)
        {
        }

        @Override
        public void onInfoChanged(PlaybackState playbackState)
        {
            this.updateIsPoweredOn();
        }

        @Override
        public void onAwakeStateChanged(boolean isAwake)
        {
            this.updateIsPoweredOn();
        }

        private void updateIsPoweredOn()
        {
            // The value comes from the service rather than from the callback arguments, so every
            // trigger applies the same on-and-available rule used by the constructor, mode and
            // powerOn.
            isPoweredOn.notifyEventIfChanged(watchOnService.isStbOn() && watchOnService.isStbAvailable());
        }
    }

    /**
     * Kept in subscriptionManager so that cancelling the manager unregisters the monitor listener
     * from the watch-on service.
     */
    private static class UnregisterMonitorIsPoweredOnListenerOnCancel implements SCRATCHCancelable
    {
        private final WatchOnService watchOnService;
        private final WatchOnService.Listener listener;

        private UnregisterMonitorIsPoweredOnListenerOnCancel(WatchOnService watchOnService, WatchOnService.Listener listener)
        {
            this.watchOnService = watchOnService;
            this.listener = listener;
        }

        @Override
        public void cancel()
        {
            this.watchOnService.unregisterWatchOnServiceListener(this.listener);
        }
    }

    /**
     * Runs on the first true power flag. It takes and cancels the shared wait first, stopping the
     * timer and its own subscription, and only then resolves the waiting promise with true.
     */
    private static class WaitForStbToPowerOn implements SCRATCHConsumer<Boolean>
    {
        private final AtomicReference<SCRATCHSubscriptionManager> powerOnSubscriptionManager;
        private final SCRATCHBehaviorSubject<Boolean> isPoweredOn;

        private WaitForStbToPowerOn(AtomicReference<SCRATCHSubscriptionManager> powerOnSubscriptionManager, SCRATCHBehaviorSubject<Boolean> isPoweredOn)
        {
            this.powerOnSubscriptionManager = powerOnSubscriptionManager;
            this.isPoweredOn = isPoweredOn;
        }

        @Override
        public void accept(Boolean event)
        {
            SCRATCHCancelableUtil.safeCancel(this.powerOnSubscriptionManager.getAndSet(null));
            this.isPoweredOn.notifyEvent(true);
        }
    }

    /**
     * Fires when the wait runs out. It cancels the shared wait and resolves with the live
     * on-and-available state, so a box that came up without the flag updating still reports true.
     */
    private static class WaitForStbToPowerOnTimeout implements SCRATCHTimerCallback
    {
        private final AtomicReference<SCRATCHSubscriptionManager> powerOnSubscriptionManager;
        private final SCRATCHBehaviorSubject<Boolean> isPoweredOn;
        private final WatchOnService watchOnService;

        private WaitForStbToPowerOnTimeout(AtomicReference<SCRATCHSubscriptionManager> powerOnSubscriptionManager, SCRATCHBehaviorSubject<Boolean> isPoweredOn, WatchOnService watchOnService)
        {
            this.powerOnSubscriptionManager = powerOnSubscriptionManager;
            this.isPoweredOn = isPoweredOn;
            this.watchOnService = watchOnService;
        }

        @Override
        public void onTimeCompletion()
        {
            SCRATCHCancelableUtil.safeCancel(this.powerOnSubscriptionManager.getAndSet(null));
            this.isPoweredOn.notifyEvent(this.watchOnService.isStbOn() && this.watchOnService.isStbAvailable());
        }
    }
}
