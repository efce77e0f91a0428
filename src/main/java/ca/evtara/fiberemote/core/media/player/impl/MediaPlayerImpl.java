/*
 * Drives a media player through a MediaOutputTargetSwitcher: play, resume, suspend, stop, close
 * and destination changes go to the current output target as promise chains, and expand, collapse
 * and pip change the player's display mode. The display mode is held in the modeForPresentation
 * subject as data carrying a callback, and mode is derived by passing that data through whichever
 * output target is current. doStart hands mode back to the switcher and copies mode changes into
 * modeForPresentation. A mode change publishes new data, waits for the first callback result that
 * is not IGNORE, and on FAILURE reverts to the previous mode or closes; isSwitchingMode is true
 * while a change is in progress. Several helper function classes reach the player through a weak
 * parent and resolve a fixed default when it cannot be reached.
 */
package ca.evtara.fiberemote.core.media.player.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHDataWithCallback;
import ca.evtara.fiberemote.core.event.movetoscratch.impl.SCRATCHDataWithCallbackImpl;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTargetSwitcher;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.movetoscratch.event.SCRATCHSupplierWithWeakParent;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.utils.SerialPromiseExecutor;
import ca.evtara.fiberemote.core.utils.SerialPromiseExecutorImpl;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.util.Daemon;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHAction;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public class MediaPlayerImpl extends Daemon implements MediaPlayer {
    /**
     * Stateless, so one shared instance serves as the rejection branch wherever a failed step
     * should resolve the Boolean result as false instead of propagating the error.
     */
    private static final SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<Boolean>> RESOLVE_REJECTED_PROMISE_AS_FALSE = new ResolveRejectedPromiseAsFalse();

    /**
     * resume and close both append their work here, so both go through this one executor.
     */
    protected final SerialPromiseExecutor serialPromiseExecutor = new SerialPromiseExecutorImpl();
    /**
     * Seed for modeForPresentation, so the subject starts with HIDDEN before any mode has been
     * requested.
     */
    private final SCRATCHDataWithCallback<Mode, ModeCallbackResult> initialValue = new SCRATCHDataWithCallbackImpl<>(Mode.HIDDEN);
    /**
     * Holds the last requested display mode together with its callback. It feeds mode through the
     * current output target, and UpdateModeForPresentation waits here for the callback result of
     * each switch it publishes.
     */
    private final SCRATCHBehaviorSubject<SCRATCHDataWithCallback<Mode, ModeCallbackResult>> modeForPresentation = SCRATCHObservables.<SCRATCHDataWithCallback<Mode, ModeCallbackResult>> behaviorSubject(initialValue);
    /**
     * Set to true when switchToModeForPresentation starts and back to false when its promise
     * settles, whether it succeeds or fails.
     */
    private final SCRATCHBehaviorSubject<Boolean> isSwitchingMode = SCRATCHObservables.behaviorSubject(false);
    /**
     * Written only by SetExpandPipOnPlayAssetFeatureEnabled once doStart has subscribed, so it
     * reads false until the feature observable emits.
     */
    private boolean expandPipOnPlayAssetFeatureEnabled;
    /**
     * Owns the subscriptions tied to the current playback, such as the adult-session watcher. play
     * replaces it, and stop and close cancel it.
     */
    private SCRATCHSubscriptionManager playSubscriptionManager = new SCRATCHSubscriptionManager();

    private final MediaOutputTargetSwitcher mediaOutputTargetSwitcher;

    private final SCRATCHObservable<Mode> mode;
    private final SCRATCHObservable<SCRATCHOptional<Media>> media;
    private final Logger logger;
    private final SCRATCHObservable<Boolean> expandPipOnPlayAssetFeatureEnabledObservable;
    private final ParentalControlService parentalControlService;

    public MediaPlayerImpl(MediaOutputTargetSwitcher mediaOutputTargetSwitcher,
                           Logger logger,
                           SCRATCHObservable<Boolean> expandPipOnPlayAssetFeatureEnabledObservable,
                           ParentalControlService parentalControlService) {
        this.mediaOutputTargetSwitcher = mediaOutputTargetSwitcher;
        this.logger = logger;
        this.expandPipOnPlayAssetFeatureEnabledObservable = expandPipOnPlayAssetFeatureEnabledObservable;
        this.parentalControlService = parentalControlService;

        // Shared and de-duplicated so that mode and media run from a single subscription to the
        // switcher and skip repeated emissions of the same target.
        SCRATCHObservable<MediaOutputTarget> outputTarget = mediaOutputTargetSwitcher.currentOutputTarget().distinctUntilChanged().share();
        // switchMap moves to the newest output target, and each target's mode(...) receives the
        // requested modes from modeForPresentation, so mode is whatever the current target makes
        // of the request.
        mode = outputTarget.switchMap(new ToMediaPlayerMode(modeForPresentation.compose(MediaOutputTargetTransformers.<MediaPlayer.Mode>asData())))
                           .distinctUntilChanged()
                           .share();
        // media follows the same shared target stream, turned by
        // MediaOutputTargetTransformers.asMedia() into an optional media.
        media = outputTarget.compose(MediaOutputTargetTransformers.asMedia()).distinctUntilChanged().share();
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        // Gives the switcher the derived mode stream. The subscription is added to the daemon's
        // manager so it ends when the daemon stops.
        subscriptionManager.add(mediaOutputTargetSwitcher.attach(mode));

        // Mirrors every distinct mode back into modeForPresentation, for example when a new output
        // target maps the requested mode to a different one.
        mode.subscribe(subscriptionManager, new UpdateModePresentation());

        // Passes this player as the second argument to the consumer, which stores the latest flag
        // value in expandPipOnPlayAssetFeatureEnabled.
        expandPipOnPlayAssetFeatureEnabledObservable.subscribe(subscriptionManager, this, new SetExpandPipOnPlayAssetFeatureEnabled());
    }

    @Override
    public SCRATCHObservable<MediaOutputTarget> outputTarget() {
        return mediaOutputTargetSwitcher.currentOutputTarget();
    }

    @Override
    public SCRATCHPromise<Boolean> canSwitchTo(MediaOutputTarget.Type destination) {
        return mediaOutputTargetSwitcher.canSwitchTo(destination);
    }

    @Override
    public SCRATCHPromise<Boolean> play(PlayRequest playRequest) {
        // The new manager is created before the old one is cancelled. Every call therefore drops
        // the previous play's watcher, even when this request is refused below.
        SCRATCHSubscriptionManager newPlaySubscriptionManager = new SCRATCHSubscriptionManager();
        playSubscriptionManager.cancel();
        playSubscriptionManager = newPlaySubscriptionManager;

        Playable playable = playRequest.playable();

        // Only a PersistedVodAsset marked adult counts as adult. Any other playable takes the
        // branch that locks adult content.
        boolean isAdultPlayable = playable instanceof PersistedVodAsset && ((PersistedVodAsset) playable).isAdult();
        if (!isAdultPlayable) {
            parentalControlService.lockAdultContent();
        }
        else if (parentalControlService.isAdultSessionLocked()) {
            return SCRATCHPromise.resolved(false);
        }

        // The request's resolution override and the playable's own resolution are both handed to
        // Resolution.resolutionWithFallback, which picks the one used in the log below.
        Resolution resolution = Resolution.resolutionWithFallback(playRequest.resolutionOverride(), playable.getResolution());
        Object startingPosition = playRequest.startingPosition();
        MediaOutputTarget.Type mediaOutputTargetType = playRequest.destination();
        // The pip expansion is honoured only when the request asks for it and the feature flag is
        // on. With the flag still false before start, this is always false.
        boolean shouldExpandPip = playRequest.shouldExpandPip() && expandPipOnPlayAssetFeatureEnabled;

        // @formatter:off
        logger.d("play(\"%s - %s\", %s, %s) on %s",
                 playable.getAssetId(),
                 playable.getAssetName(),
                 resolution,
                 startingPosition == null ? "[No starting position]" : startingPosition,
                 StringUtils.toStringOrDefault(mediaOutputTargetType, "Current destination"));
        // @formatter:on

        SCRATCHPromise<MediaOutputTarget> promise;
        // With a destination, the switcher first moves to that target type. Without one, the first
        // current target is used and no switch is made.
        if (mediaOutputTargetType != null) {
            promise = mediaOutputTargetSwitcher.switchTo(mediaOutputTargetType);
        }
        else {
            promise = mediaOutputTargetSwitcher.currentOutputTarget().convert(SCRATCHPromise.<MediaOutputTarget> fromFirst());
        }

        // On success the target plays the request and may expand the player. A rejected switch or
        // target lookup resolves the play result as false.
        SCRATCHPromise<Boolean> result = promise.thenReturn(new PlayOnOutputTargetAndExpandPlayerIfNeededFunction(this, playRequest, shouldExpandPip), RESOLVE_REJECTED_PROMISE_AS_FALSE);

        if (isAdultPlayable) {
            // Only adult playback is watched. The lock state is debounced by four seconds, so a
            // lock only counts once the state has stayed the same for that long.
            parentalControlService.isAdultSessionLockedObservable()
                    .debounce(SCRATCHDuration.ofSeconds(4))
                    .subscribe(newPlaySubscriptionManager, this, new StopPlaybackIfAdultSessionIsLocked(result));
        }

        return result;
    }

    @Override
    public SCRATCHPromise<Boolean> resume() {
        logger.d("resume()");
        // ResumeSupplier reaches this player only through a weak reference. If the player is gone,
        // the queued work resolves as rejected instead of resuming.
        return serialPromiseExecutor.append(new ResumeSupplier(this));
    }

    private SCRATCHPromise<Boolean> resumeInternal() {
        final MediaOutputTargetSwitcher switcher = mediaOutputTargetSwitcher;

        // The mode is read once from its first emission, not watched.
        return mode.convert(SCRATCHPromise.<Mode> fromFirst())
                   .onSuccessReturn(new SCRATCHFunction<Mode, SCRATCHPromise<MediaOutputTarget>>() {
                       @Override
                       public SCRATCHPromise<MediaOutputTarget> apply(Mode mode) {
                           if (mode == Mode.HIDDEN) {
                               // A HIDDEN player is rejected here, but the error branch below
                               // turns that rejection into true.
                               return SCRATCHPromise.rejected(new SCRATCHError(0, "Cannot resume media player when mode is hidden."));
                           }
                           return switcher.currentOutputTarget().convert(SCRATCHPromise.<MediaOutputTarget> fromFirst());
                       }
                   })
                   .thenReturn(new SCRATCHFunction<MediaOutputTarget, SCRATCHPromise<Boolean>>() {
                                   @Override
                                   public SCRATCHPromise<Boolean> apply(MediaOutputTarget mediaOutputTarget) {
                                       // Only this branch passes on the output target's own resume
                                       // result.
                                       return mediaOutputTarget.resume();
                                   }
                               },
                               new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<Boolean>>() {
                                   @Override
                                   public SCRATCHPromise<Boolean> apply(SCRATCHOperationError mediaOutputError) {
                                       // Best effort behaviour
                                       return SCRATCHPromise.resolved(true);
                                   }
                               });
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> suspend() {
        logger.d("suspend()");
        final MediaOutputTargetSwitcher switcher = mediaOutputTargetSwitcher;
        // Unlike resume, suspend does not go through serialPromiseExecutor.
        return mode.convert(SCRATCHPromise.<Mode> fromFirst())
                   .onSuccessReturn(new SCRATCHFunction<Mode, SCRATCHPromise<SCRATCHNoContent>>() {
                       @Override
                       public SCRATCHPromise<SCRATCHNoContent> apply(Mode mode) {
                           if (mode == Mode.HIDDEN) {
                               // Best effort behaviour, when hidden there's nothing to suspend, so return resolve.
                               return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
                           }
                           // With the player shown, the first current target is suspended and its
                           // result is returned as is.
                           return switcher.currentOutputTarget().convert(SCRATCHPromise.<MediaOutputTarget> fromFirst())
                                                     .onSuccessReturn(new SCRATCHFunction<MediaOutputTarget, SCRATCHPromise<SCRATCHNoContent>>() {
                                                         @Override
                                                         public SCRATCHPromise<SCRATCHNoContent> apply(MediaOutputTarget mediaOutputTarget) {
                                                             return mediaOutputTarget.suspend();
                                                         }
                                                     });
                       }
                   });
    }

    @Override
    public SCRATCHPromise<Boolean> setDestination(final MediaOutputTarget.Type destination) {
        logger.d("setDestination() --> destination = [%s]", destination);
        // The target returned by the switch is ignored. A successful switch gives true and a
        // rejected one gives false.
        return mediaOutputTargetSwitcher.switchTo(destination).thenReturn(new SCRATCHFunction<MediaOutputTarget, SCRATCHPromise<Boolean>>() {
            @Override
            public SCRATCHPromise<Boolean> apply(MediaOutputTarget mediaOutputTarget) {
                return SCRATCHPromise.resolved(true);
            }
        }, RESOLVE_REJECTED_PROMISE_AS_FALSE);
    }

    @Override
    public SCRATCHPromise<Boolean> stop() {
        logger.d("stop()");
        // Cancels the adult-session watcher first, so it cannot close the player while stop is in
        // progress.
        playSubscriptionManager.cancel();
        return mediaOutputTargetSwitcher.currentOutputTarget()
                                        .convert(SCRATCHPromise.<MediaOutputTarget> fromFirst())
                                        .onSuccessReturn(new SCRATCHFunction<MediaOutputTarget, SCRATCHPromise<SCRATCHNoContent>>() {
                                            @Override
                                            public SCRATCHPromise<SCRATCHNoContent> apply(MediaOutputTarget mediaOutputTarget) {
                                                return mediaOutputTarget.stop();
                                            }
                                        })
                                        .onSuccessReturn(new SwitchToModeFunction<>(this, Mode.HIDDEN));
    }

    @Override
    public SCRATCHPromise<Boolean> close() {
        // The empty reason is used only in the log line of close(String).
        return close("");
    }

    @Override
    public SCRATCHPromise<Boolean> close(String reason) {
        logger.d("close() - %s", reason);
        // The cancel happens right away, while the close itself is queued on serialPromiseExecutor
        // behind any pending resume or close.
        playSubscriptionManager.cancel();
        return serialPromiseExecutor.append(new CloseSupplier(this));
    }

    private SCRATCHPromise<Boolean> closeInternal() {
        // The current target is closed first and the player then moves to HIDDEN. This is the same
        // order stop uses, but with close instead of stop.
        return mediaOutputTargetSwitcher.currentOutputTarget()
                                        .convert(SCRATCHPromise.<MediaOutputTarget> fromFirst())
                                        .onSuccessReturn(new FallbackDestinationSuccess())
                                        .onSuccessReturn(new SwitchToModeFunction<>(this, Mode.HIDDEN));
    }

    @Override
    public SCRATCHPromise<Boolean> expand() {
        logger.d("expand()");
        return switchToMode(Mode.EXPANDED);
    }

    @Override
    public SCRATCHPromise<Boolean> collapse() {
        logger.d("collapse()");
        return switchToMode(Mode.COLLAPSED);
    }

    @Override
    public SCRATCHPromise<Boolean> pip() {
        logger.d("pip()");
        return switchToMode(Mode.PIP);
    }

    private SCRATCHPromise<Boolean> switchToExpandedModeIfNeeded(final MediaOutputTarget.Type type, final boolean shouldExpandPip) {
        final Logger logger = this.logger;
        return mode.convert(SCRATCHPromise.<Mode> fromFirst())
                   .onSuccessReturn(new SCRATCHFunction<Mode, SCRATCHPromise<Boolean>>() {
                       @Override
                       public SCRATCHPromise<Boolean> apply(Mode mode) {
                           // Example: HIDDEN expands. PIP with shouldExpandPip true expands, while
                           // PIP with it false falls through to the no-expand branch and resolves
                           // false. EXPANDED and COLLAPSED resolve false.
                           switch (mode) {
                               case HIDDEN:
                                   logger.d("Need to expand player --> current mode = [%s] - mediaOutputTargetType = [%s]", mode, type);
                                   return switchToMode(Mode.EXPANDED);
                               case PIP:
                                   if (shouldExpandPip) {
                                       logger.d("Need to expand player --> current mode = [%s] - mediaOutputTargetType = [%s]", mode, type);
                                       return switchToMode(Mode.EXPANDED);
                                   }
                                   // $FALL-THROUGH$
                               case EXPANDED:
                                   // $FALL-THROUGH$
                               case COLLAPSED:
                                   logger.d("No need to expand player --> current mode = [%s] - mediaOutputTargetType = [%s]", mode, type);
                                   return SCRATCHPromise.resolved(false);
                               default:
                                   // Reached only for a Mode value outside the four cases handled
                                   // above.
                                   throw new UnexpectedEnumValueException(mode);
                           }
                       }
                   });
    }

    private SCRATCHPromise<Boolean> switchToMode(Mode newMode) {
        logger.d("switchToMode() --> newMode = [%s]", newMode);
        // The current mode is read first, so that SwitchToModeForPresentation can skip the switch
        // when the player is already in newMode.
        return mode.convert(SCRATCHPromise.<Mode> fromFirst())
                   .onSuccessReturn(new SwitchToModeForPresentation(newMode, logger, this));
    }

    private SCRATCHPromise<Boolean> switchToModeForPresentation(final Mode newMode, final Mode currentMode) {
        // Copied to a local variable so the onSettled action below can reset it.
        final SCRATCHBehaviorSubject<Boolean> localIsSwitchingMode = isSwitchingMode;

        logger.d("switchToModeForPresentation newMode: %s, currentMode: %s", newMode, currentMode);

        // Raised before any async step and lowered in onSettled, so observers see true for the
        // whole switch, including a revert chained from UpdateModeForPresentation.
        localIsSwitchingMode.notifyEvent(true);

        // Asks the current target what newMode becomes on it, and falls back to currentMode if the
        // target cannot be obtained. That mode is then published, and the chain waits for its
        // callback. A rejection at the publish step resolves false.
        SCRATCHPromise<Boolean> result = mediaOutputTargetSwitcher.currentOutputTarget()
                                                                  .convert(SCRATCHPromise.<MediaOutputTarget> fromFirst())
                                                                  .thenReturn(new ResolveModeForPresentation(newMode), new FallbackToCurrentMode(currentMode))
                                                                  .thenReturn(new UpdateModeForPresentation(currentMode, modeForPresentation, this, logger), RESOLVE_REJECTED_PROMISE_AS_FALSE)
                                                                  .onSettled(new SCRATCHAction() {
                                                                      @Override
                                                                      public void run() {
                                                                          localIsSwitchingMode.notifyEvent(false);
                                                                      }
                                                                  });

        return result;
    }

    /**
     * Queued by close(String). It turns into closeInternal when the player is still reachable, or
     * into a rejected promise when it is not.
     */
    private static class CloseSupplier extends SCRATCHSupplierWithWeakParent<SCRATCHPromise<Boolean>, MediaPlayerImpl> {

        public CloseSupplier(MediaPlayerImpl parent) {
            super(parent);
        }

        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            return SCRATCHPromise.rejected(new SCRATCHError(0, "Reference to MediaPlayerImpl was null"));
        }

        @Override
        protected SCRATCHPromise<Boolean> getWithStrongParent(MediaPlayerImpl player) {
            return player.closeInternal();
        }
    }

    /**
     * Queued by resume(). It turns into resumeInternal when the player is still reachable, or into
     * a rejected promise when it is not.
     */
    private static class ResumeSupplier extends SCRATCHSupplierWithWeakParent<SCRATCHPromise<Boolean>, MediaPlayerImpl> {

        public ResumeSupplier(MediaPlayerImpl parent) {
            super(parent);
        }

        @Override
        protected SCRATCHPromise<Boolean> getWithStrongParent(MediaPlayerImpl player) {
            return player.resumeInternal();
        }

        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            return SCRATCHPromise.rejected(new SCRATCHError(0, "Reference to MediaPlayerImpl was null"));
        }
    }

    @Override
    public SCRATCHObservable<Boolean> isSwitchingMode() {
        // Exposed as the subject itself, so subscribers get the current flag straight away and
        // then every change to it.
        return isSwitchingMode;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Media>> media() {
        return media;
    }

    @Override
    public SCRATCHObservable<Mode> mode() {
        return mode;
    }

    @Override
    public SCRATCHObservable<SCRATCHDataWithCallback<Mode, ModeCallbackResult>> modeForPresentation() {
        return modeForPresentation;
    }

    /**
     * Feeds newMode to the target as a one-value stream and takes the first mode the target emits,
     * which may differ from newMode.
     */
    private static class ResolveModeForPresentation implements SCRATCHFunction<MediaOutputTarget, SCRATCHPromise<Mode>> {
        private final Mode newMode;

        private ResolveModeForPresentation(Mode newMode) {
            this.newMode = newMode;
        }

        @Override
        public SCRATCHPromise<Mode> apply(MediaOutputTarget mediaOutputTarget) {
            return mediaOutputTarget.mode(SCRATCHObservables.just(newMode))
                                    .convert(SCRATCHPromise.<Mode> fromFirst());
        }
    }

    /**
     * Drops IGNORE, so the wait in UpdateModeForPresentation settles only on a result that counts.
     */
    private static class FilterOutIgnoredCallbacks implements SCRATCHFilter<ModeCallbackResult> {
        @Override
        public boolean passesFilter(ModeCallbackResult modeCallbackResult) {
            return modeCallbackResult != ModeCallbackResult.IGNORE;
        }
    }

    private static class MapToResult implements SCRATCHFunction<SCRATCHDataWithCallback<Mode, ModeCallbackResult>, SCRATCHObservable<ModeCallbackResult>> {
        @Override
        public SCRATCHObservable<ModeCallbackResult> apply(SCRATCHDataWithCallback<Mode, ModeCallbackResult> modeDataWithCallback) {
            // Needs every value in modeForPresentation to be a SCRATCHDataWithCallbackImpl. Each
            // value this class publishes, the initial one included, is of that type.
            return ((SCRATCHDataWithCallbackImpl<Mode, ModeCallbackResult>) modeDataWithCallback).result();
        }
    }

    /**
     * Acts on the callback result of a published mode: FAILURE reverts, and any other result
     * resolves true.
     */
    private static class ResolveOrFallbackToCurrentMode extends SCRATCHFunctionWithWeakParent<ModeCallbackResult, SCRATCHPromise<Boolean>, MediaPlayerImpl> {
        private final Mode currentMode;
        private final Logger logger;

        private ResolveOrFallbackToCurrentMode(Mode currentMode, MediaPlayerImpl strongParent, Logger logger) {
            super(strongParent);
            this.currentMode = currentMode;
            this.logger = logger;
        }

        @Override
        protected SCRATCHPromise<Boolean> apply(ModeCallbackResult modeCallbackResult, MediaPlayerImpl strongParent) {
            logger.d("ResolveOrFallbackToCurrentMode input: %s", modeCallbackResult);
            if (modeCallbackResult == ModeCallbackResult.FAILURE) {
                // Reverting to HIDDEN is done by close, not by switchToMode, so the output target
                // is closed as well. Any other previous mode is switched back to through
                // switchToMode.
                if (currentMode == Mode.HIDDEN) {
                    return strongParent.close("ResolveOrFallbackToCurrentMode");
                }
                else {
                    return strongParent.switchToMode(currentMode);
                }
            }
            return SCRATCHPromise.resolved(true);
        }

        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            // Resolves false when the player cannot be reached.
            return SCRATCHPromise.resolved(false);
        }
    }

    private static class UpdateModeForPresentation extends SCRATCHFunctionWithWeakParent<Mode, SCRATCHPromise<Boolean>, MediaPlayerImpl> {
        private final Mode currentMode;
        private final SCRATCHBehaviorSubject<SCRATCHDataWithCallback<Mode, ModeCallbackResult>> modeForPresentation;
        private final Logger logger;

        private UpdateModeForPresentation(Mode currentMode,
                                          SCRATCHBehaviorSubject<SCRATCHDataWithCallback<Mode, ModeCallbackResult>> modeForPresentation,
                                          MediaPlayerImpl strongParent,
                                          Logger logger) {
            super(strongParent);
            this.currentMode = currentMode;
            this.modeForPresentation = modeForPresentation;
            this.logger = logger;
        }

        @Override
        protected SCRATCHPromise<Boolean> apply(Mode mode, MediaPlayerImpl strongParent) {
            logger.d("UpdateModeForPresentation input: %s", mode);

            // A fresh data object is published for each switch, so its callback result belongs to
            // this request alone.
            SCRATCHDataWithCallbackImpl<Mode, ModeCallbackResult> data = new SCRATCHDataWithCallbackImpl<>(mode);
            modeForPresentation.notifyEvent(data);

            logger.d("UpdateModeForPresentation after modeForPresentation.notifyEvent(data);");

            // switchMap follows the latest value in the subject. If another mode is published
            // before this one's callback answers, the result of the newer data is the one awaited.
            return modeForPresentation.switchMap(new MapToResult())
                                      .filter(new FilterOutIgnoredCallbacks())
                                      .convert(SCRATCHPromise.<ModeCallbackResult> fromFirst())
                                      .onSuccessReturn(new ResolveOrFallbackToCurrentMode(currentMode, strongParent, logger));
        }

        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            return SCRATCHPromise.resolved(false);
        }
    }

    private static class FallbackToCurrentMode implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<Mode>> {
        private final Mode currentMode;

        public FallbackToCurrentMode(Mode currentMode) {
            this.currentMode = currentMode;
        }

        @Override
        public SCRATCHPromise<Mode> apply(SCRATCHOperationError mediaOutputError) {
            // Keeps the chain going with the mode the player had before, so
            // UpdateModeForPresentation publishes that mode again instead of the requested one.
            return SCRATCHPromise.resolved(currentMode);
        }
    }

    private static class SwitchToModeForPresentation extends SCRATCHFunctionWithWeakParent<Mode, SCRATCHPromise<Boolean>, MediaPlayerImpl> {
        private final Mode newMode;
        private final Logger logger;

        public SwitchToModeForPresentation(Mode newMode, Logger logger, MediaPlayerImpl strongParent) {
            super(strongParent);
            this.newMode = newMode;
            this.logger = logger;
        }

        @Override
        protected SCRATCHPromise<Boolean> apply(Mode oldMode, MediaPlayerImpl strongParent) {
            // Example: expand() while already EXPANDED logs at info level and resolves true, with
            // no change to isSwitchingMode or modeForPresentation.
            if (oldMode == newMode) {
                // Best effort behaviour
                logger.i("MediaPlayer already [%s]", newMode);
                return SCRATCHPromise.resolved(true);
            }

            // oldMode becomes the currentMode that later revert logic falls back to.
            return strongParent.switchToModeForPresentation(newMode, oldMode);
        }

        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            // this function wasn't able to reach the strong parent because it's weak to avoid memory leaks
            return SCRATCHPromise.resolved(false);
        }
    }

    private static class ToMediaPlayerMode implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<Mode>> {

        private final SCRATCHObservable<Mode> requestedMediaPlayerMode;

        private ToMediaPlayerMode(SCRATCHObservable<Mode> requestedMediaPlayerMode) {
            this.requestedMediaPlayerMode = requestedMediaPlayerMode;
        }

        @Override
        public SCRATCHObservable<Mode> apply(MediaOutputTarget mediaOutputTarget) {
            // Called once for each output target by the switchMap in the constructor.
            return mediaOutputTarget.mode(requestedMediaPlayerMode);
        }

    }

    /**
     * Its input value is ignored. It only chains a switch to a fixed mode after an earlier step,
     * as stop and closeInternal do with HIDDEN.
     */
    private static class SwitchToModeFunction<T> extends SCRATCHFunctionWithWeakParent<T, SCRATCHPromise<Boolean>, MediaPlayerImpl> {
        private final Mode mode;

        SwitchToModeFunction(MediaPlayerImpl strongParent, Mode mode) {
            super(strongParent);
            this.mode = mode;
        }

        @Override
        protected SCRATCHPromise<Boolean> apply(T ignored, MediaPlayerImpl strongParent) {
            return strongParent.switchToMode(mode);
        }

        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            return SCRATCHPromise.resolved(false);
        }
    }

    private static class FallbackDestinationSuccess implements SCRATCHFunction<MediaOutputTarget, SCRATCHPromise<SCRATCHNoContent>> {
        @Override
        public SCRATCHPromise<SCRATCHNoContent> apply(MediaOutputTarget mediaOutputTarget) {
            // Closes the output target that was current when closeInternal ran.
            return mediaOutputTarget.close();
        }
    }

    /**
     * Subscribed only for adult playback, with the player passed as its second argument.
     */
    private static class StopPlaybackIfAdultSessionIsLocked implements SCRATCHConsumer2<Boolean,MediaPlayerImpl> {
        private final SCRATCHPromise<Boolean> playPromise;

        public StopPlaybackIfAdultSessionIsLocked(SCRATCHPromise<Boolean> playPromise) {
            this.playPromise = playPromise;
        }

        @Override
        public void accept(Boolean isAdultSessionLocked, final MediaPlayerImpl mediaPlayer) {
            // A false value does nothing. When locked, the close waits until the play promise has
            // settled, whether it succeeded or failed.
            if (isAdultSessionLocked) {
                playPromise.onSettled(new SCRATCHAction() {
                    @Override
                    public void run() {
                        // Its promise is not used, and the close is queued on
                        // serialPromiseExecutor like any other close.
                        mediaPlayer.close("StopPlaybackIfAdultSessionIsLocked");
                    }
                });
            }
        }
    }

    private static class PlayOnOutputTargetAndExpandPlayerIfNeededFunction extends SCRATCHFunctionWithWeakParent<MediaOutputTarget, SCRATCHPromise<Boolean>, MediaPlayerImpl> {
        private final PlayRequest playRequest;
        private final boolean shouldExpandPip;

        PlayOnOutputTargetAndExpandPlayerIfNeededFunction(MediaPlayerImpl strongParent, PlayRequest playRequest, boolean shouldExpandPip) {
            super(strongParent);
            this.playRequest = playRequest;
            this.shouldExpandPip = shouldExpandPip;
        }

        @Override
        protected SCRATCHPromise<Boolean> apply(MediaOutputTarget mediaOutputTarget, MediaPlayerImpl strongParent) {
            // The mode step runs only after the target has resolved its play.
            return mediaOutputTarget.play(playRequest).onSuccessReturn(new SwitchToExpandedModeIfNeeded(strongParent, mediaOutputTarget, shouldExpandPip));
        }

        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            return SCRATCHPromise.resolved(false);
        }

        /**
         * Holds the player directly. It is built inside apply, so the player is already known to
         * be reachable there.
         */
        private static class SwitchToExpandedModeIfNeeded implements SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>> {
            private final MediaPlayerImpl strongParent;
            private final MediaOutputTarget mediaOutputTarget;
            private final boolean shouldExpandPip;

            SwitchToExpandedModeIfNeeded(MediaPlayerImpl strongParent, MediaOutputTarget mediaOutputTarget, boolean shouldExpandPip) {
                this.strongParent = strongParent;
                this.mediaOutputTarget = mediaOutputTarget;
                this.shouldExpandPip = shouldExpandPip;
            }

            @Override
            public SCRATCHPromise<Boolean> apply(Boolean input) {
                // A play resolved false skips the mode step and stays false. A play resolved true
                // runs the mode step, and its outcome is replaced by true once that step succeeds.
                if (input) {
                    return strongParent.switchToExpandedModeIfNeeded(mediaOutputTarget.type(), shouldExpandPip).onSuccessReturn(new SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>>() {
                        @Override
                        public SCRATCHPromise<Boolean> apply(Boolean input) {
                            return SCRATCHPromise.resolved(true);
                        }
                    });
                }
                else {
                    return SCRATCHPromise.resolved(false);
                }
            }
        }
    }

    @SuppressWarnings("all")
    private class UpdateModePresentation implements SCRATCHConsumer<Mode> {
        @Override
        public void accept(Mode mode) {
            // Compares against the data last published, so a mode that came from
            // modeForPresentation itself is not published again as a new data object.
            if(mode != modeForPresentation.getLastResult().getData()){
                // The new data carries its own callback.
                modeForPresentation.notifyEventIfChanged(new SCRATCHDataWithCallbackImpl<>(mode));
            }
        }
    }

    @SuppressWarnings("all")
    private class SetExpandPipOnPlayAssetFeatureEnabled implements SCRATCHConsumer2<Boolean, MediaPlayerImpl> {
        @Override
        public void accept(Boolean featureEnabled, MediaPlayerImpl mediaPlayer) {
            // Written on the instance passed by the subscription, which doStart sets to this
            // player.
            mediaPlayer.expandPipOnPlayAssetFeatureEnabled = featureEnabled;
        }
    }

    private static class ResolveRejectedPromiseAsFalse implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<Boolean>> {
        @Override
        public SCRATCHPromise<Boolean> apply(SCRATCHOperationError mediaOutputError) {
            // The error is dropped. The caller only sees false, not the reason for the failure.
            return SCRATCHPromise.resolved(false);
        }
    }
}
