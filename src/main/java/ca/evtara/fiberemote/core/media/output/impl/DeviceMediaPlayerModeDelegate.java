/*
 * Adjusts a requested media player mode to what the device supports. Each requested mode is logged
 * and mapped through switchMap: HIDDEN and EXPANDED pass through unchanged, while COLLAPSED and
 * PIP are replaced by the best mode in the current supported set. Because switchMap follows the
 * latest request, a change in supported modes re-evaluates only while the last request was
 * COLLAPSED or PIP. Repeated results are dropped before the final log.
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
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Set;

public class DeviceMediaPlayerModeDelegate implements MediaPlayerModeDelegate
{

    private final Logger logger = LoggerFactory.withName(getClass()).build();

    /**
     * Read only when a collapsed or picture-in-picture mode is requested, never for hidden or
     * expanded.
     */
    private final SCRATCHObservable<Set<MediaPlayer.Mode>> supportedModes;

    public DeviceMediaPlayerModeDelegate(SCRATCHObservable<Set<MediaPlayer.Mode>> supportedModes)
    {
        this.supportedModes = supportedModes;
    }

    @Override
    public SCRATCHObservable<MediaPlayer.Mode> wrapMode(SCRATCHObservable<MediaPlayer.Mode> wrapped)
    {
        final Logger logger = this.logger;
        return wrapped
                .doOnEvent(new SCRATCHConsumer<MediaPlayer.Mode>()
                {
                    @Override
                    public void accept(MediaPlayer.Mode value)
                    {
                        logger.d("ToDeviceMediaPlayerMode input: %s", value);
                    }
                })
                .switchMap(new ToDeviceMediaPlayerMode(supportedModes))
                .distinctUntilChanged()
                .doOnEvent(new SCRATCHConsumer<MediaPlayer.Mode>()
                {
                    @Override
                    public void accept(MediaPlayer.Mode value)
                    {
                        logger.d("ToDeviceMediaPlayerMode wrapped: %s", value);
                    }
                });
    }

    private static class ToDeviceMediaPlayerMode implements SCRATCHFunction<MediaPlayer.Mode, SCRATCHObservable<MediaPlayer.Mode>>
    {
        private final SCRATCHObservable<Set<MediaPlayer.Mode>> supportedModes;

        public ToDeviceMediaPlayerMode(SCRATCHObservable<Set<MediaPlayer.Mode>> supportedModes)
        {
            this.supportedModes = supportedModes;
        }

        @Override
        public SCRATCHObservable<MediaPlayer.Mode> apply(MediaPlayer.Mode input)
        {
            // Any mode outside these four throws UnexpectedEnumValueException instead of being
            // silently passed on.
            switch (input)
            {
                case COLLAPSED:
                case PIP:
                    return toMode();
                case HIDDEN:
                case EXPANDED:
                    return SCRATCHObservables.just(input);
                default:
                    throw new UnexpectedEnumValueException(input);
            }
        }

        private SCRATCHObservable<MediaPlayer.Mode> toMode()
        {
            // Follows the supported-modes stream, so the resulting mode updates whenever that set
            // changes.
            return supportedModes.map(new ToModeMapper());
        }

        private static class ToModeMapper implements SCRATCHFunction<Set<MediaPlayer.Mode>, MediaPlayer.Mode>
        {
            @Override
            public MediaPlayer.Mode apply(Set<MediaPlayer.Mode> supportedModes)
            {
                // Preference order is COLLAPSED, then PIP, then HIDDEN; a set of {PIP, EXPANDED}
                // yields PIP, and an empty set yields HIDDEN.
                if (supportedModes.contains(MediaPlayer.Mode.COLLAPSED))
                {
                    return MediaPlayer.Mode.COLLAPSED;
                }
                else if (supportedModes.contains(MediaPlayer.Mode.PIP))
                {
                    return MediaPlayer.Mode.PIP;
                }
                else
                {
                    return MediaPlayer.Mode.HIDDEN;
                }
            }
        }
    }
}
