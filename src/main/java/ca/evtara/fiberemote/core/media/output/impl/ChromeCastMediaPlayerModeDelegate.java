/*
 * Adjusts the media player mode stream while casting to Chromecast. wrapMode logs each incoming
 * mode and, through switchMap, passes EXPANDED straight through. COLLAPSED, HIDDEN and PIP are
 * replaced by a mode derived from two boolean streams: whether the cast state is CASTING or
 * RECONNECTING, and whether media is present. The inner ToChromecastMediaPlayerMode picks the path
 * per mode, and its ModeMapper turns the latest pair of booleans into HIDDEN or COLLAPSED. Repeats
 * are dropped before the result is logged again and returned.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.media.output.remote.MediaPlayerModeDelegate;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.watchon.cast.CastState;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.Collection;

public class ChromeCastMediaPlayerModeDelegate implements MediaPlayerModeDelegate
{

    /**
     * Cast states that count as active for the first boolean; any other state maps to false.
     */
    private static final Collection<CastState> ACTIVE_STATE_WITHOUT_MEDIA = TiCollectionsUtils.setOf(CastState.CASTING, CastState.RECONNECTING);
    private final Logger logger = LoggerFactory.withName(getClass()).build();

    private final SCRATCHObservable<Boolean> isActiveStateWithoutMedia;
    private final SCRATCHObservable<Boolean> isMediaPresent;

    public ChromeCastMediaPlayerModeDelegate(SCRATCHObservable<CastState> selectedState, SCRATCHObservable<Boolean> isMediaPresent)
    {
        // Both CASTING and RECONNECTING map to true, so a move from CASTING to RECONNECTING emits
        // true only once because of distinctUntilChanged.
        this.isActiveStateWithoutMedia = selectedState.map(SCRATCHMappers.isEqualToAnyOf(ACTIVE_STATE_WITHOUT_MEDIA)).distinctUntilChanged();
        this.isMediaPresent = isMediaPresent;
    }

    @Override
    public SCRATCHObservable<MediaPlayer.Mode> wrapMode(SCRATCHObservable<MediaPlayer.Mode> modeObservable)
    {

        // switchMap drops the previous mode's inner stream when a new mode arrives, so a later
        // EXPANDED stops the combined booleans from steering the result. The closing
        // distinctUntilChanged keeps a new inner stream from re-sending the mode just emitted,
        // such as COLLAPSED followed by COLLAPSED.
        return modeObservable.doOnEvent(new SCRATCHConsumer<MediaPlayer.Mode>()
                                        {
                                            @Override
                                            public void accept(MediaPlayer.Mode mode)
                                            {
                                                logger.d("ToChromecastMediaPlayerMode input: %s", mode);
                                            }
                                        }
        ).switchMap(new ToChromecastMediaPlayerMode(isActiveStateWithoutMedia, isMediaPresent))
                .distinctUntilChanged().doOnEvent(new SCRATCHConsumer<MediaPlayer.Mode>()
                                                                     {
                                                                         @Override
                                                                         public void accept(MediaPlayer.Mode mode)
                                                                         {
                                                                             logger.d("ToChromecastMediaPlayerMode wrapped: %s", mode);
                                                                         }
                                                                     }
        );
    }

    private static class ToChromecastMediaPlayerMode implements SCRATCHFunction<MediaPlayer.Mode, SCRATCHObservable<MediaPlayer.Mode>>
    {

        private final SCRATCHObservable<Boolean> isActiveStateWithoutMedia;
        private final SCRATCHObservable<Boolean> isMediaPresent;

        public ToChromecastMediaPlayerMode(SCRATCHObservable<Boolean> activeStateWithoutMedia, SCRATCHObservable<Boolean> isMediaPresent)
        {
            isActiveStateWithoutMedia = activeStateWithoutMedia;
            this.isMediaPresent = isMediaPresent;
        }

        @Override
        public SCRATCHObservable<MediaPlayer.Mode> apply(MediaPlayer.Mode incomming)
        {
            // PIP never reaches the output as PIP: like COLLAPSED and HIDDEN, it becomes HIDDEN or
            // COLLAPSED. Any Mode value beyond these four ends in UnexpectedEnumValueException.
            switch (incomming)
            {
                case EXPANDED:
                    return SCRATCHObservables.just(incomming);
                case COLLAPSED:
                case HIDDEN:
                case PIP:
                    return toMode();
                default:
                    throw new UnexpectedEnumValueException(incomming);
            }
        }

        private SCRATCHObservable<MediaPlayer.Mode> toMode()
        {
            // Each call builds a new combined stream from the two shared observables; the same two
            // objects are later used as keys to read the latest values back.
            return new SCRATCHObservableCombineLatest.Builder()
                    .append(isActiveStateWithoutMedia)
                    .append(isMediaPresent)
                    .buildEx()
                    .map(new ModeMapper(isActiveStateWithoutMedia, isMediaPresent));
        }

        private static class ModeMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, MediaPlayer.Mode>
        {

            private final SCRATCHObservable<Boolean> isActiveStateWithoutMedia;
            private final SCRATCHObservable<Boolean> isMediaPresent;

            public ModeMapper(SCRATCHObservable<Boolean> isActiveStateWithoutMedia, SCRATCHObservable<Boolean> isMediaPresent)
            {
                this.isActiveStateWithoutMedia = isActiveStateWithoutMedia;
                this.isMediaPresent = isMediaPresent;
            }

            @Override
            public MediaPlayer.Mode apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
            {
                // Hidden only when the cast state is not active and no media is present
                boolean isActualCasting = !latestValues.from(isActiveStateWithoutMedia) && !latestValues.from(isMediaPresent);
                // Worked cases: state CASTING with no media gives COLLAPSED; any other state with
                // media present gives COLLAPSED; any other state with no media gives HIDDEN.
                return isActualCasting ? MediaPlayer.Mode.HIDDEN : MediaPlayer.Mode.COLLAPSED;
            }
        }
    }
}
