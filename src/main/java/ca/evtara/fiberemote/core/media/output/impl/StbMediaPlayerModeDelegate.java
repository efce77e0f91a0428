/*
 * Adapts a player-mode stream for a set-top box. HIDDEN, COLLAPSED and PIP all become COLLAPSED,
 * EXPANDED stays EXPANDED, and either turns into HIDDEN while isStbOn is false. Each input mode
 * switches to a fresh mapping over isStbOn, so later STB power changes re-emit without a new mode.
 * Repeated results are dropped, and input and output are logged at debug level.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.media.output.remote.MediaPlayerModeDelegate;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class StbMediaPlayerModeDelegate implements MediaPlayerModeDelegate {
    private final Logger logger = LoggerFactory.withName(getClass()).build();

    private final SCRATCHObservable<Boolean> isStbOn;

    public StbMediaPlayerModeDelegate(SCRATCHObservable<Boolean> isStbOn) {
        this.isStbOn = isStbOn;
    }

    @Override
    public SCRATCHObservable<MediaPlayer.Mode> wrapMode(SCRATCHObservable<MediaPlayer.Mode> input) {

        // switchMap discards the isStbOn mapping for the previous mode. distinctUntilChanged then
        // suppresses repeats; for example, HIDDEN followed by PIP both give COLLAPSED, so only one
        // is emitted.
        return input.doOnEvent(new SCRATCHConsumer<MediaPlayer.Mode>() {
            @Override
            public void accept(MediaPlayer.Mode event) {
                logger.d("ToStbMediaPlayerMode input: %s", event);
            }
        }).switchMap(new ToStbMediaPlayerMode(isStbOn)).distinctUntilChanged().doOnEvent(new SCRATCHConsumer<MediaPlayer.Mode>() {
            @Override
            public void accept(MediaPlayer.Mode event) {
                logger.d("ToStbMediaPlayerMode wrapped: %s", event);
            }
        });
    }

    private static class ToStbMediaPlayerMode implements SCRATCHFunction<MediaPlayer.Mode, SCRATCHObservable<MediaPlayer.Mode>> {

        private final SCRATCHObservable<Boolean> isStbOn;

        public ToStbMediaPlayerMode(SCRATCHObservable<Boolean> isStbOn) {
            this.isStbOn = isStbOn;
        }

        @Override
        public SCRATCHObservable<MediaPlayer.Mode> apply(MediaPlayer.Mode mode) {
            switch (mode) {
                case HIDDEN:
                case COLLAPSED:
                case PIP:
                    return toMode(MediaPlayer.Mode.COLLAPSED);
                case EXPANDED:
                    return toMode(MediaPlayer.Mode.EXPANDED);
                default:
                    // Any mode outside the four handled values throws rather than being passed
                    // through.
                    throw new UnexpectedEnumValueException(mode);
            }
        }

        private SCRATCHObservable<MediaPlayer.Mode> toMode(MediaPlayer.Mode expectedMode) {
            return isStbOn.map(new ModeMapper(expectedMode));
        }

        private static class ModeMapper implements SCRATCHFunction<Boolean, MediaPlayer.Mode> {
            private final MediaPlayer.Mode modeWhenStbIsOn;

            public ModeMapper(MediaPlayer.Mode modeWhenStbIsOn) {
                this.modeWhenStbIsOn = modeWhenStbIsOn;
            }

            @Override
            public MediaPlayer.Mode apply(Boolean isStbOn) {
                // Unboxes the Boolean, so a null emission from isStbOn throws
                // NullPointerException.
                return isStbOn ? modeWhenStbIsOn : MediaPlayer.Mode.HIDDEN;
            }
        }
    }
}
