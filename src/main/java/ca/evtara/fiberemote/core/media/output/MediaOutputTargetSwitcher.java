package ca.evtara.fiberemote.core.media.output;

import ca.evtara.fiberemote.core.media.player.MediaPlayer;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;

/**
 * Chooses the current output target. switchTo resolves to the target actually in use, and
 * canSwitchTo tells whether a type is available.
 */
public interface MediaOutputTargetSwitcher {
    /**
     * Requests the {@link MediaOutputTargetSwitcher} to switch to an output target of the given type.
     * <p/>
     * @return a promise for the actual output target.
     */
    SCRATCHPromise<MediaOutputTarget> switchTo(MediaOutputTarget.Type type);

    /**
     * Determines if a given {@link ca.evtara.fiberemote.core.media.output.MediaOutputTarget.Type} is available to switch to.
     * @return a promise returning <code>true</code> if possible.
     */
    SCRATCHPromise<Boolean> canSwitchTo(MediaOutputTarget.Type type);

    /**
     * @return the current output target.
     */
    SCRATCHObservable<MediaOutputTarget> currentOutputTarget();

    /**
     * Attaches a {@link ca.evtara.fiberemote.core.media.player.MediaPlayer.Mode} observable to this {@link MediaOutputTargetSwitcher}.
     *
     */
    SCRATCHCancelable attach(SCRATCHObservable<MediaPlayer.Mode> mode);
}
