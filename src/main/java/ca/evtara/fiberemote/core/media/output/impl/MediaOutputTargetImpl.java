/*
 * Gives media output targets a shared play flow: canPlay runs first, and a can-play error is shown
 * to the user (toast or card navigation). That error is then turned into its own decision about
 * whether to start anyway. When play is allowed, EPG channels are first recorded and tuned on the
 * handheld service, then the subclass's doPlay does the actual playback.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.utils.SerialPromiseExecutor;
import ca.evtara.fiberemote.core.utils.SerialPromiseExecutorImpl;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategyErrorPresenter;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

/* package */ abstract class MediaOutputTargetImpl implements MediaOutputTarget {
    protected final Logger logger = LoggerFactory.withName(getClass()).build();
    protected final SerialPromiseExecutor serialPromiseExecutor = new SerialPromiseExecutorImpl();
    private final HandheldService handheldService;
    private final CanPlayStrategyErrorPresenter canPlayStrategyErrorPresenter;

    MediaOutputTargetImpl(HandheldService handheldService, CanPlayStrategyErrorPresenter canPlayStrategyErrorPresenter) {
        this.handheldService = handheldService;
        this.canPlayStrategyErrorPresenter = canPlayStrategyErrorPresenter;
    }

    @Override
    public final SCRATCHPromise<Boolean> play(PlayRequest playRequest) {

        // Order matters: onError only presents the error, and onErrorReturn converts it into a
        // boolean. onSuccessReturn therefore receives either canPlay's result or that boolean, so
        // an error whose flag is true still reaches DoPlayIfAllowed as true.
        return canPlay(playRequest)
            .onError(new CanPlayStrategyErrorPresenter.PresentErrorToUser(
                    canPlayStrategyErrorPresenter,
                    playRequest.playable(),
                    CanPlayStrategyErrorPresenter.Option.CAN_TOAST,
                    CanPlayStrategyErrorPresenter.Option.CAN_NAVIGATE_TO_CARD))
            .onErrorReturn(new ShouldTryToStartPlaybackInError())
            .onSuccessReturn(new DoPlayIfAllowed(this, logger, playRequest));

    }

    /**
     * Callers must pass an EpgChannel; the only caller checks instanceof first. The channel is
     * stored as last watched before it is tuned by channel number.
     */
    private void setTunedChannel(Playable playable) {
        EpgChannel channel = (EpgChannel) playable;
        handheldService.setLastWatchedChannel((EpgChannel) playable);
        handheldService.getTuningService().tuneChannelNumber(channel.getChannelNumber());
    }

    protected abstract SCRATCHPromise<Boolean> doPlay(PlayRequest playRequest);

    private static class ShouldTryToStartPlaybackInError implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<Boolean>> {
        @Override
        public SCRATCHPromise<Boolean> apply(SCRATCHOperationError error) {
            // Assumes every canPlay error is a CanPlayStrategy.Error; any other error type raises
            // ClassCastException here.
            return SCRATCHPromise.resolved(((CanPlayStrategy.Error) error).shouldStartPlaybackInError());
        }
    }

    /**
     * Reaches the target through SCRATCHFunctionWithWeakParent; when the superclass falls back to
     * defaultValue, the result is false and doPlay is not called.
     */
    private static class DoPlayIfAllowed extends SCRATCHFunctionWithWeakParent<Boolean, SCRATCHPromise<Boolean>, MediaOutputTargetImpl> {
        private final Logger logger;
        private final PlayRequest playRequest;

        /* package */ DoPlayIfAllowed(MediaOutputTargetImpl parent, Logger logger, PlayRequest playRequest) {
            super(parent);
            this.logger = logger;
            this.playRequest = playRequest;
        }

        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            return SCRATCHPromise.resolved(false);
        }

        @Override
        protected SCRATCHPromise<Boolean> apply(Boolean canPlay, MediaOutputTargetImpl player) {
            Playable playable = playRequest.playable();
            logger.d("Do play if allowed '%s' [%s] - can play : %s", playable.getAssetId(), playable.getPlaybackSessionType(), canPlay);

            // A refused play resolves to false without tuning or calling doPlay.
            if (!canPlay) {
                return SCRATCHPromise.resolved(false);
            } else {
                if (playable instanceof EpgChannel) {
                    player.setTunedChannel(playable);
                }
                return player.doPlay(playRequest);
            }
        }
    }
}
