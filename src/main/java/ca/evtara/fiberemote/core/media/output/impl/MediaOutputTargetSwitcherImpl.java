/*
 * Tracks which output the media plays on (the device, a set-top box or Chromecast) and moves
 * playback between them, both automatically and on request through switchTo(Type). The shared
 * state is the currentOutputTarget subject: doAttach seeds it with the device target, and
 * Chromecast state and STB activity, observed only while the application is in the foreground,
 * drive automatic switches. Every switch reads the current target, publishes the new one at once,
 * then takes a snapshot of the old target's media, bookmark, playback session and an EPG flag.
 * From that snapshot it closes the old target and either replays the media on the new one, stores
 * a VOD bookmark first, or only closes. attach(mode) must be used instead of plain attach(),
 * because doAttach rejects a missing mode.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.NScreenLoggerLevels;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.logging.lazy.LazyLogger;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTargetSwitcher;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequestImpl;
import ca.evtara.fiberemote.core.movetoscratch.consumer.SCRATCHConsumerWithWeakParent;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.watchon.cast.CastState;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.operation.SetVodBookmarkParameterImpl;
import ca.evtara.fiberemote.ticore.vod.operation.SetVodBookmarkV3Connector;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;

import java.util.Set;

public class MediaOutputTargetSwitcherImpl extends SCRATCHAttachableOnce implements MediaOutputTargetSwitcher
{
    /**
     * Holds the active output target. It has no value until doAttach publishes the device target,
     * and canSwitchTo reads it synchronously through getLastResult. The switch chain updates it
     * directly, because the subject itself is handed to NotifyNewMediaOutputTargetAndPlayMedia.
     */
    private final SCRATCHBehaviorSubject<MediaOutputTarget> currentOutputTarget = SCRATCHObservables.behaviorSubject();

    private final DeviceOutputTarget deviceOutputTarget;

    private final StbOutputTarget stbOutputTarget;

    private final ChromeCastOutputTarget chromecastOutputTarget;

    private final SCRATCHObservable<SCRATCHApplicationState.State> applicationState;

    private final PlaybackAvailabilityService playbackAvailabilityService;

    private final Logger logger;

    /**
     * Holds the SCRATCHSerialQueue built around the constructor's queue argument, not that
     * argument itself. Both monitoring pipelines observe their events on it.
     */
    private final SCRATCHDispatchQueue serialQueue;

    private final SetVodBookmarkV3Connector bookmarkV3Connector;

    private final LiveBufferInfoStore liveBufferInfoStore;

    /**
     * Builds each output target and collaborator from the application factory. The logger is a
     * LazyLogger configured with the playback logger levels.
     */
    public static MediaOutputTargetSwitcher newInstance(ApplicationServiceFactory applicationServiceFactory)
    {
        return new MediaOutputTargetSwitcherImpl(
                DeviceOutputTargetImpl.newInstance(applicationServiceFactory),
                StbOutputTargetImpl.newInstance(applicationServiceFactory),
                ChromecastOutputTargetImpl.newInstance(applicationServiceFactory),
                applicationServiceFactory.providePlatformSpecificImplementationsFactory().provideApplicationState().getStateChangedObservable(),
                applicationServiceFactory.providePlaybackAvailabilityService(),
                new LazyLogger(LoggerFactory
                        .withName(MediaOutputTargetSwitcherImpl.class)
                        .configure(NScreenLoggerLevels.playbackLoggerConfigurator)),
                applicationServiceFactory.provideDispatchQueue(),
                applicationServiceFactory.provideSetVodBookmarkV3Connector(),
                applicationServiceFactory.provideLiveBufferInfoStore());
    }

    MediaOutputTargetSwitcherImpl(DeviceOutputTarget deviceOutputTarget,
                                  StbOutputTarget stbOutputTarget,
                                  ChromeCastOutputTarget chromecastOutputTarget,
                                  SCRATCHObservable<SCRATCHApplicationState.State> applicationState,
                                  PlaybackAvailabilityService playbackAvailabilityService,
                                  Logger logger,
                                  SCRATCHDispatchQueue serialQueue,
                                  SetVodBookmarkV3Connector bookmarkV3Connector,
                                  LiveBufferInfoStore liveBufferInfoStore)
    {
        this.deviceOutputTarget = deviceOutputTarget;
        this.stbOutputTarget = stbOutputTarget;
        this.chromecastOutputTarget = chromecastOutputTarget;
        this.applicationState = applicationState;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.logger = logger;
        // The dispatch queue passed in is wrapped here rather than stored as given, so both
        // monitoring subscriptions share one serial queue.
        this.serialQueue = new SCRATCHSerialQueue(serialQueue);
        this.bookmarkV3Connector = bookmarkV3Connector;
        this.liveBufferInfoStore = liveBufferInfoStore;
    }

    /**
     * Player mode stream, set only through attach(mode) and null until then. doAttach validates
     * it, and the NOT_CASTING branch combines it with the current target.
     */
    private SCRATCHObservable<MediaPlayer.Mode> mode;

    @Override
    public SCRATCHCancelable attach(SCRATCHObservable<MediaPlayer.Mode> mode)
    {
        // The mode has to be stored before attach() runs, since attach() leads to doAttach, which
        // fails validation while mode is null.
        this.mode = mode;
        return this.attach();
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        Validate.notNull(this.mode, "mode must be set in the attach(SCRATCHObservable<MediaPlayer.Mode> mode)");
        // Publishing the device target before subscribing gives the subject a value before any
        // cast or STB event is handled. switchTo's fromFirst and canSwitchTo's getLastResult both
        // depend on that value being present.
        currentOutputTarget.notifyEvent(deviceOutputTarget);
        monitorOutputTargetsState(subscriptionManager);
    }

    private void monitorOutputTargetsState(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Repeated identical cast states are dropped, and events are moved onto the serial queue.
        // onlyWhen only lets states through while the application state equals FOREGROUND. The
        // switcher is passed as the subscription parent and handed back to accept, rather than
        // being captured by the consumer.
        chromecastOutputTarget.state()
                .distinctUntilChanged()
                .observeOn(serialQueue)
                .compose(SCRATCHTransformers.<CastState, SCRATCHApplicationState.State>onlyWhen(applicationState, SCRATCHFilters.isEqualTo(SCRATCHApplicationState.State.FOREGROUND)))
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<CastState, MediaOutputTargetSwitcherImpl>()
                {
                    @Override
                    public void accept(CastState castState, MediaOutputTargetSwitcherImpl parent)
                    {
                        parent.onCastStateChanged(castState);
                    }
                });

        // Uses the same pipeline as the cast state: distinct values only, on the serial queue, and
        // only while in the foreground.
        stbOutputTarget.isStbActive()
                .distinctUntilChanged()
                .observeOn(serialQueue)
                .compose(SCRATCHTransformers.<Boolean, SCRATCHApplicationState.State>onlyWhen(applicationState, SCRATCHFilters.isEqualTo(SCRATCHApplicationState.State.FOREGROUND)))
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<Boolean, MediaOutputTargetSwitcherImpl>()
                {
                    @Override
                    public void accept(Boolean isStbActive, MediaOutputTargetSwitcherImpl parent)
                    {
                        parent.onStbActiveChanged(isStbActive);
                    }
                });
    }

    /**
     * Maps each cast state to a switch. NOT_CASTING may return to the device, CONNECTING moves the
     * playing media to Chromecast, and the remaining active states make Chromecast the target
     * without replaying media.
     */
    private void onCastStateChanged(CastState castState)
    {
        logger.d("Chromecast state changed to: [%s]", castState);

        switch (castState)
        {
            case NOT_CASTING:
                // Takes the first pair of current target and player mode, then lets
                // SwitchToDeviceIfCurrentIsChromecast decide. Validate.notNull fails here if the
                // switcher was attached without a mode.
                new SCRATCHObservableCombinePair<>(currentOutputTarget, Validate.notNull(mode))
                        .convert(SCRATCHPromise.<SCRATCHObservableCombinePair.PairValue<MediaOutputTarget, MediaPlayer.Mode>>fromFirst())
                        .onSuccess(new SwitchToDeviceIfCurrentIsChromecast(deviceOutputTarget, this));
                break;
            case CONNECTING:
                // Connecting is the state that carries the media over: the old target is closed
                // and the media is replayed on Chromecast.
                switchMediaTo(chromecastOutputTarget);
                break;
            case RECONNECTING:
            case CASTING:
            case READY_TO_CAST:
            case CONNECTED:
            case LOADING:
                // shouldSwitchMedia is false, so the target becomes Chromecast and the old one is
                // closed without replaying media on it. When Chromecast is already current,
                // NotifyNewMediaOutputTargetAndPlayMedia returns early and nothing else happens.
                switchTo(chromecastOutputTarget, false);
                break;
            default:
                // Any cast state not listed above throws instead of being ignored.
                throw new UnexpectedEnumValueException(castState);
        }
    }

    private void onStbActiveChanged(Boolean isStbActive)
    {
        logger.d("Is STB active changed to: [%s]", isStbActive);
        // Only a change to true moves playback to the STB. A change to false leaves the current
        // target as it is.
        if (isStbActive)
        {
            switchMediaTo(stbOutputTarget);
        }
    }

    /**
     * Switches and carries the current media over to the new target.
     */
    private SCRATCHPromise<MediaOutputTarget> switchMediaTo(MediaOutputTarget newMediaOutputTarget)
    {
        return this.switchTo(newMediaOutputTarget, true);
    }

    /**
     * Resolves with the target that is current once the chain finishes: the new target after the
     * old one is closed (and the media replayed if asked), or the existing target when it is
     * already the requested one.
     */
    private SCRATCHPromise<MediaOutputTarget> switchTo(MediaOutputTarget newMediaOutputTarget, boolean shouldSwitchMedia)
    {
        return currentOutputTarget.convert(SCRATCHPromise.<MediaOutputTarget>fromFirst())
                .onSuccessReturn(new NotifyNewMediaOutputTargetAndPlayMedia(
                        newMediaOutputTarget,
                        shouldSwitchMedia,
                        logger,
                        currentOutputTarget,
                        playbackAvailabilityService,
                        bookmarkV3Connector,
                        liveBufferInfoStore));
    }

    @Override
    public SCRATCHPromise<Boolean> canSwitchTo(MediaOutputTarget.Type type)
    {
        // DEVICE is always reported as reachable without checking media. The other two types ask
        // their target whether it can play what is playing now.
        switch (type)
        {
            case DEVICE:
                return SCRATCHPromise.resolved(true);
            case CHROMECAST:
                return canSwitchTo(chromecastOutputTarget);
            case STB:
                return canSwitchTo(stbOutputTarget);
            default:
                throw new UnexpectedEnumValueException(type);
        }
    }

    private SCRATCHPromise<Boolean> canSwitchTo(final MediaOutputTarget mediaOutputTarget)
    {
        // Reads the latest published target synchronously. A value exists only after doAttach has
        // run.
        final MediaOutputTarget currentMediaOutputTarget = currentOutputTarget.getLastResult();
        if (currentMediaOutputTarget == mediaOutputTarget)
        {
            return SCRATCHPromise.resolved(true);
        }

        logger.d("Can switch to output target [%s]?. Was [%s]",
                mediaOutputTarget.toString(),
                currentMediaOutputTarget.toString());

        // Takes one combined snapshot of the current target's media, bookmark and EPG flag, then
        // asks the candidate target's canPlay about that exact request.
        return new SCRATCHObservableCombineTriple<>(
                currentMediaOutputTarget.media(),
                currentMediaOutputTarget.bookmark(),
                currentMediaOutputTarget.isEpgTimeOutsideShortBuffer()).convert(SCRATCHPromise.<SCRATCHObservableCombineTriple.TripleValue<SCRATCHOptional<Media>, SCRATCHStateData<SCRATCHDuration>, Boolean>>fromFirst())
                .onSuccessReturn(new SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<SCRATCHOptional<Media>, SCRATCHStateData<SCRATCHDuration>, Boolean>, SCRATCHPromise<Boolean>>()
                {
                    @Override
                    public SCRATCHPromise<Boolean> apply(SCRATCHObservableCombineTriple.TripleValue<SCRATCHOptional<Media>, SCRATCHStateData<SCRATCHDuration>, Boolean> value)
                    {
                        SCRATCHOptional<Media> media = value.first();

                        if (!media.isPresent())
                        {
                            // if we play nothing, anything is possible
                            return SCRATCHPromise.resolved(true);
                        }

                        SCRATCHStateData<SCRATCHDuration> bookmark = value.second();
                        boolean isEpgTimeOutsideShortBuffer = value.third();
                        // The starting position comes straight from the bookmark data, whatever
                        // the bookmark state.
                        return mediaOutputTarget.canPlay(PlayRequestImpl
                                .builder()
                                .playable(media.get().playable())
                                .resolutionOverride(media.get().resolutionOverride())
                                .startingPosition(bookmark.getData())
                                .isEpgTimeOutsideShortBuffer(isEpgTimeOutsideShortBuffer)
                                .build()
                        );
                    }
                });
    }

    @Override
    public SCRATCHPromise<MediaOutputTarget> switchTo(final MediaOutputTarget.Type type)
    {
        // DEVICE and CHROMECAST switch immediately with media. STB first lets the STB target pick
        // a box if needed, and only then switches, through SwitchToStbIfSelected.
        switch (type)
        {
            case DEVICE:
                return switchMediaTo(deviceOutputTarget);
            case CHROMECAST:
                return switchMediaTo(chromecastOutputTarget);
            case STB:
                return stbOutputTarget.selectStbIfNeeded()
                        .onSuccessReturn(new SwitchToStbIfSelected(this, stbOutputTarget));
            default:
                throw new UnexpectedEnumValueException(type);
        }
    }

    /**
     * The function below runs only after close() succeeds. It turns the result into the new
     * target, so later steps in a chain receive the target they should act on.
     */
    private static SCRATCHPromise<MediaOutputTarget> closeCurrentOutputTarget(MediaOutputTarget currentMediaOutputTarget, final MediaOutputTarget newMediaOutputTarget)
    {
        return currentMediaOutputTarget.close().onSuccessReturn(new SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<MediaOutputTarget>>()
        {
            @Override
            public SCRATCHPromise<MediaOutputTarget> apply(SCRATCHNoContent value)
            {
                return SCRATCHPromise.<MediaOutputTarget>resolved(newMediaOutputTarget);
            }
        });
    }

    @Override
    public SCRATCHObservable<MediaOutputTarget> currentOutputTarget()
    {
        // Exposes the subject as an observable, so callers see the latest target but cannot
        // publish one.
        return currentOutputTarget;
    }

    /**
     * Decides the STB switch from the selection result. True moves the media to the STB, while
     * false rejects with NO_STB_SELECTED_ERROR. defaultValue gives the same rejection, so its
     * fallback never switches.
     */
    private static class SwitchToStbIfSelected extends SCRATCHFunctionWithWeakParent<Boolean, SCRATCHPromise<MediaOutputTarget>, MediaOutputTargetSwitcherImpl>
    {

        /**
         * One shared error instance with code 0, reused by both the rejection in apply and the one
         * in defaultValue.
         */
        private static final SCRATCHError NO_STB_SELECTED_ERROR = new SCRATCHError(0, "No stb selected");

        private final StbOutputTarget stbOutputTarget;

        SwitchToStbIfSelected(MediaOutputTargetSwitcherImpl strongParent, StbOutputTarget stbOutputTarget)
        {
            super(strongParent);
            this.stbOutputTarget = stbOutputTarget;
        }

        @Override
        protected SCRATCHPromise<MediaOutputTarget> apply(Boolean isStbSelected, MediaOutputTargetSwitcherImpl strongParent)
        {
            return isStbSelected ? strongParent.switchMediaTo(stbOutputTarget) : SCRATCHPromise.<MediaOutputTarget>rejected(NO_STB_SELECTED_ERROR);
        }

        @Override
        protected SCRATCHPromise<MediaOutputTarget> defaultValue()
        {
            return SCRATCHPromise.<MediaOutputTarget>rejected(NO_STB_SELECTED_ERROR);
        }
    }

    /**
     * Handles the end of casting. If Chromecast is the current target it switches back to the
     * device, carrying the media over only when the device supports the player mode in effect.
     */
    private static class SwitchToDeviceIfCurrentIsChromecast extends SCRATCHConsumerWithWeakParent<SCRATCHObservableCombinePair.PairValue<MediaOutputTarget, MediaPlayer.Mode>, MediaOutputTargetSwitcherImpl>
    {
        private final DeviceOutputTarget deviceOutputTarget;

        private SwitchToDeviceIfCurrentIsChromecast(DeviceOutputTarget deviceOutputTarget, MediaOutputTargetSwitcherImpl strongParent)
        {
            super(strongParent);
            this.deviceOutputTarget = deviceOutputTarget;
        }

        @Override
        protected void accept(final SCRATCHObservableCombinePair.PairValue<MediaOutputTarget, MediaPlayer.Mode> value, final MediaOutputTargetSwitcherImpl strongParent)
        {
            // When the current target is the device or the STB, the end of casting does not change
            // it.
            if (value.first().type() != MediaOutputTarget.Type.CHROMECAST)
            {
                return;
            }

            final MediaPlayer.Mode currentMode = value.second();
            // Uses only the first emitted set of supported modes.
            this.deviceOutputTarget
                    .supportedModes()
                    .convert(SCRATCHPromise.<Set<MediaPlayer.Mode>>fromFirst())
                    .onSuccess(new SCRATCHConsumer<Set<MediaPlayer.Mode>>()
                    {
                        @Override
                        public void accept(Set<MediaPlayer.Mode> supportedModes)
                        {
                            // Example: in mode M, if the device's supported set contains M,
                            // switchTo(device, true) closes Chromecast and replays the media on
                            // the device. Otherwise switchTo(device, false) closes Chromecast
                            // without replaying, and for VOD it may store the position as a
                            // bookmark first.
                            strongParent.switchTo(deviceOutputTarget, supportedModes.contains(currentMode));
                        }
                    });
        }
    }

    /**
     * Follow-up to a successful VOD bookmark write. It ignores the empty result, closes the old
     * target and resolves with the new target.
     */
    private static class SetBookmarkOperationFinished
            implements SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<MediaOutputTarget>>
    {
        private final MediaOutputTarget currentMediaOutputTarget;
        private final MediaOutputTarget newMediaOutputTarget;

        public SetBookmarkOperationFinished(MediaOutputTarget currentMediaOutputTarget, MediaOutputTarget newMediaOutputTarget)
        {
            this.currentMediaOutputTarget = currentMediaOutputTarget;
            this.newMediaOutputTarget = newMediaOutputTarget;
        }

        @Override
        public SCRATCHPromise<MediaOutputTarget> apply(SCRATCHNoContent value)
        {
            return MediaOutputTargetSwitcherImpl.closeCurrentOutputTarget(currentMediaOutputTarget, newMediaOutputTarget);
        }
    }

    /**
     * Last step of a media-carrying switch. It ignores the incoming value and plays the media on
     * the new target from the saved position, which is null when the bookmark was not a success.
     */
    private static class PlayOnNewMediaOutputTarget
            implements SCRATCHFunction<MediaOutputTarget, SCRATCHPromise<MediaOutputTarget>>
    {

        private final MediaOutputTarget newMediaOutputTarget;
        private final Media media;
        private final SCRATCHDuration startingPosition;

        public PlayOnNewMediaOutputTarget(MediaOutputTarget newMediaOutputTarget, Media media, SCRATCHDuration startingPosition)
        {
            this.newMediaOutputTarget = newMediaOutputTarget;
            this.media = media;
            this.startingPosition = startingPosition;
        }

        @Override
        public SCRATCHPromise<MediaOutputTarget> apply(MediaOutputTarget value)
        {
            // The play request carries only playable, resolution override and starting position.
            return newMediaOutputTarget.play(PlayRequestImpl
                    .builder()
                    .playable(media.playable())
                    .resolutionOverride(media.resolutionOverride())
                    .startingPosition(startingPosition)
                    .build())
                    .onSuccessReturn(new SCRATCHFunction<Boolean, SCRATCHPromise<MediaOutputTarget>>()
                    {
                        // The chain resolves with the new target whatever Boolean play returns,
                        // true or false.
                        @Override
                        public SCRATCHPromise<MediaOutputTarget> apply(Boolean value)
                        {
                            return SCRATCHPromise.<MediaOutputTarget>resolved(newMediaOutputTarget);
                        }
                    });
        }
    }

    /**
     * Runs with the target that was current when the switch began. If it equals the requested
     * target, it resolves immediately. Otherwise it publishes the new target and hands a snapshot
     * of the old target's state to CloseCurrentMediaOutPutTargetAndPlayOnNewMediaOutPutTarget.
     */
    private static class NotifyNewMediaOutputTargetAndPlayMedia
            implements SCRATCHFunction<MediaOutputTarget, SCRATCHPromise<MediaOutputTarget>>
    {

        private final MediaOutputTarget newMediaOutputTarget;
        private final boolean shouldSwitchMedia;
        private final Logger logger;
        private final SCRATCHBehaviorSubject<MediaOutputTarget> currentOutputTarget;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final SetVodBookmarkV3Connector bookmarkV3Connector;
        private final LiveBufferInfoStore liveBufferInfoStore;

        public NotifyNewMediaOutputTargetAndPlayMedia(MediaOutputTarget newMediaOutputTarget,
                                                      boolean shouldSwitchMedia,
                                                      Logger logger,
                                                      SCRATCHBehaviorSubject<MediaOutputTarget> currentOutputTarget,
                                                      PlaybackAvailabilityService playbackAvailabilityService,
                                                      SetVodBookmarkV3Connector bookmarkV3Connector,
                                                      LiveBufferInfoStore liveBufferInfoStore)
        {
            this.newMediaOutputTarget = newMediaOutputTarget;
            this.shouldSwitchMedia = shouldSwitchMedia;
            this.logger = logger;
            this.currentOutputTarget = currentOutputTarget;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.bookmarkV3Connector = bookmarkV3Connector;
            this.liveBufferInfoStore = liveBufferInfoStore;
        }

        @Override
        public SCRATCHPromise<MediaOutputTarget> apply(final MediaOutputTarget currentMediaOutputTarget)
        {
            if (newMediaOutputTarget == currentMediaOutputTarget)
            {
                logger.d("Output target is already [%s]", newMediaOutputTarget.toString());
                return SCRATCHPromise.resolved(currentMediaOutputTarget);
            }

            // This promise is built from the old target, which is captured as a parameter, so
            // publishing the new target below does not change what it reads.
            final SCRATCHPromise<Boolean> shouldMaintainBookmarkPromise = isSwitchingFromDeviceToChromecastAndEpgTimeIsOutsideOfShortBuffer(currentMediaOutputTarget, newMediaOutputTarget);

            logger.d("Will switch to output target [%s]. Was [%s]",
                    newMediaOutputTarget.toString(),
                    currentMediaOutputTarget.toString());

            // Subscribers see the new target right away, before the old target is closed or the
            // media replayed. A switch that starts in this window reads the new target and returns
            // early if it asks for the same one.
            currentOutputTarget.notifyEvent(newMediaOutputTarget);

            // These observables all come from the old target, because its media, bookmark and
            // session describe what must be carried over.
            final SCRATCHObservable<SCRATCHOptional<Media>> media = currentMediaOutputTarget.media();
            final SCRATCHObservable<SCRATCHStateData<SCRATCHDuration>> bookmark = currentMediaOutputTarget.bookmark();
            final SCRATCHObservable<SCRATCHOptional<PlaybackSession>> playbackSession = currentMediaOutputTarget.playbackSession();

            // Waits until each of the three observables and the promise has produced a value, then
            // passes the first full set on.
            return SCRATCHObservableCombineLatest
                    .builder()
                    .append(media)
                    .append(bookmark)
                    .append(playbackSession)
                    .append(shouldMaintainBookmarkPromise)
                    .buildEx()
                    .convert(SCRATCHPromise.<SCRATCHObservableCombineLatest.LatestValues>fromFirst())
                    .onSuccessReturn(new CloseCurrentMediaOutPutTargetAndPlayOnNewMediaOutPutTarget(
                            media,
                            bookmark,
                            playbackSession,
                            shouldMaintainBookmarkPromise,
                            currentMediaOutputTarget,
                            newMediaOutputTarget,
                            shouldSwitchMedia,
                            playbackAvailabilityService,
                            bookmarkV3Connector,
                            liveBufferInfoStore));
        }

        /**
         * Returns the first EPG-outside-short-buffer value from the old target only when the
         * destination is Chromecast, and false for any other destination. Downstream it arrives as
         * isEpgTimeEqualOrAfterLiveEdge and decides whether the live buffer info is saved.
         */
        private SCRATCHPromise<Boolean> isSwitchingFromDeviceToChromecastAndEpgTimeIsOutsideOfShortBuffer(MediaOutputTarget currentMediaOutputTarget, MediaOutputTarget newMediaOutputTarget)
        {
            if (newMediaOutputTarget.type() == MediaOutputTarget.Type.CHROMECAST)
            {
                return currentMediaOutputTarget.isEpgTimeOutsideShortBuffer().first()
                        .convert(SCRATCHPromise.<Boolean>fromFirst());
            }
            return SCRATCHPromise.resolved(false);
        }
    }

    /**
     * Chooses how to leave the old target, based on the snapshot and shouldSwitchMedia. It can
     * close and replay, write a VOD bookmark then close, or only close.
     */
    private static class CloseCurrentMediaOutPutTargetAndPlayOnNewMediaOutPutTarget
            implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHPromise<MediaOutputTarget>>
    {

        private final SCRATCHObservable<SCRATCHOptional<Media>> media;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHDuration>> bookmark;
        private final SCRATCHObservable<SCRATCHOptional<PlaybackSession>> playbackSession;
        private final SCRATCHObservable<Boolean> shouldMaintainBookmark;
        private final MediaOutputTarget currentMediaOutputTarget;
        private final boolean shouldSwitchMedia;
        private final MediaOutputTarget newMediaOutputTarget;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final SetVodBookmarkV3Connector bookmarkV3Connector;
        private final LiveBufferInfoStore liveBufferInfoStore;

        public CloseCurrentMediaOutPutTargetAndPlayOnNewMediaOutPutTarget(SCRATCHObservable<SCRATCHOptional<Media>> media,
                                                                          SCRATCHObservable<SCRATCHStateData<SCRATCHDuration>> bookmark,
                                                                          SCRATCHObservable<SCRATCHOptional<PlaybackSession>> playbackSession,
                                                                          SCRATCHObservable<Boolean> shouldMaintainBookmark,
                                                                          MediaOutputTarget currentMediaOutputTarget,
                                                                          MediaOutputTarget newMediaOutputTarget,
                                                                          boolean shouldSwitchMedia,
                                                                          PlaybackAvailabilityService playbackAvailabilityService,
                                                                          SetVodBookmarkV3Connector bookmarkV3Connector,
                                                                          LiveBufferInfoStore liveBufferInfoStore)

        {
            this.media = media;
            this.bookmark = bookmark;
            this.playbackSession = playbackSession;
            this.shouldMaintainBookmark = shouldMaintainBookmark;
            this.currentMediaOutputTarget = currentMediaOutputTarget;
            this.shouldSwitchMedia = shouldSwitchMedia;
            this.newMediaOutputTarget = newMediaOutputTarget;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.bookmarkV3Connector = bookmarkV3Connector;
            this.liveBufferInfoStore = liveBufferInfoStore;
        }

        @Override
        public SCRATCHPromise<MediaOutputTarget> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            final SCRATCHOptional<Media> media = latestValues.from(this.media);
            final SCRATCHStateData<SCRATCHDuration> bookmark = latestValues.from(this.bookmark);
            // Only a successful bookmark gives a position. Otherwise it is null, which blocks the
            // bookmark write and makes playback start with no position.
            final SCRATCHDuration startingPosition = bookmark.isSuccess() ? bookmark.getData() : null;
            final SCRATCHOptional<PlaybackSession> playbackSession = latestValues.from(this.playbackSession);
            // This is true only when switching to Chromecast and the old target reported EPG time
            // outside the short buffer.
            final boolean isEpgTimeEqualOrAfterLiveEdge = latestValues.from(this.shouldMaintainBookmark);

            if (media.isPresent())
            {
                // A bookmark is written only when the media is not being replayed, the old target
                // is Chromecast, there is a position and a playback session, and the playable is
                // VOD. Example: NOT_CASTING while VOD is cast at 2 min 5 s, with an unsupported
                // device mode, gives shouldSwitchMedia false, so 125 seconds is stored before
                // Chromecast is closed.
                boolean shouldUpdateBookmark = !shouldSwitchMedia
                        && currentMediaOutputTarget instanceof ChromeCastOutputTarget
                        && startingPosition != null
                        && playbackSession.isPresent()
                        && media.get().playable().getPlaybackSessionType().equals(PlaybackSessionType.VOD);

                // Order matters here. The old target is closed before the live buffer info is
                // saved and before playback starts on the new target.
                if (shouldSwitchMedia)
                {
                    return closeCurrentOutputTarget(currentMediaOutputTarget, newMediaOutputTarget)
                            .onSuccessReturn(new ResetLiveBufferInfoStoreIfNeeded(isEpgTimeEqualOrAfterLiveEdge, media.get().playable(), liveBufferInfoStore, playbackAvailabilityService))
                            .onSuccessReturn(new PlayOnNewMediaOutputTarget(newMediaOutputTarget, media.get(), startingPosition));
                }
                else if (shouldUpdateBookmark)
                {
                    final Playable playable = media.get().playable();
                    // The bookmark is stored under the best TV account that can currently play
                    // this playable on the device and is subscribed.
                    final String tvAccountId = playbackAvailabilityService.bestTvAccountCurrentlyPlayableOnDeviceAndSubscribed(playable)
                            .getTvAccountId();
                    // Cast to int, so any fraction of a second is dropped and the value must fit
                    // an int.
                    final int startingPositionInSeconds = (int) startingPosition.toSeconds();
                    final String streamingId = playbackSession.get().getStreamingId();
                    final SetVodBookmarkParameterImpl operationParameter = SetVodBookmarkParameterImpl.builder()
                            .position(startingPositionInSeconds).build();

                    // The connector operation is started and exposed as a promise. The old target
                    // is closed only after the write succeeds.
                    return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(
                            bookmarkV3Connector.setBookmark(tvAccountId, streamingId, operationParameter))
                            .onSuccessReturn(new SetBookmarkOperationFinished(currentMediaOutputTarget, newMediaOutputTarget));
                }
            }

            // Reached when nothing is playing, or when media is neither replayed nor bookmarked,
            // for example a live stream or a non-Chromecast old target without switching media. It
            // only closes the old target.
            return closeCurrentOutputTarget(currentMediaOutputTarget, newMediaOutputTarget);
        }

        /**
         * Middle step of a media-carrying switch. When the flag is set it saves live buffer info
         * for the playable under the best TV account, and it always passes the incoming new target
         * on unchanged.
         */
        private static class ResetLiveBufferInfoStoreIfNeeded implements SCRATCHFunction<MediaOutputTarget, SCRATCHPromise<MediaOutputTarget>>
        {

            private final boolean isEpgTimeEqualOrAfterLiveEdge;
            private final Playable playable;
            private final LiveBufferInfoStore liveBufferInfoStore;
            private final PlaybackAvailabilityService playbackAvailabilityService;

            public ResetLiveBufferInfoStoreIfNeeded(boolean isEpgTimeEqualOrAfterLiveEdge, Playable playable, LiveBufferInfoStore liveBufferInfoStore, PlaybackAvailabilityService playbackAvailabilityService)
            {
                this.isEpgTimeEqualOrAfterLiveEdge = isEpgTimeEqualOrAfterLiveEdge;
                this.playable = playable;
                this.liveBufferInfoStore = liveBufferInfoStore;
                this.playbackAvailabilityService = playbackAvailabilityService;
            }

            @Override
            public SCRATCHPromise<MediaOutputTarget> apply(MediaOutputTarget value)
            {
                // The flag is false for every destination other than Chromecast, so this save only
                // happens when switching to Chromecast.
                if (isEpgTimeEqualOrAfterLiveEdge)
                {
                    String tvAccountId = playbackAvailabilityService.bestTvAccountCurrentlyPlayableOnDeviceAndSubscribed(playable)
                            .getTvAccountId();
                    liveBufferInfoStore.saveWithPreviousStartTime(playable, tvAccountId);
                }
                return SCRATCHPromise.<MediaOutputTarget>resolved(value);
            }
        }
    }
}
