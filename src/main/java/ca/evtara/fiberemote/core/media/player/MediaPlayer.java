/*
 * Declares the contract for a media player. Its observables report the presentation mode, whether
 * a mode switch is under way, the output target and the current media. Its promise-returning
 * methods start playback, check or set the output destination, close, resume, stop or suspend, and
 * move between pip, expanded and collapsed modes.
 */
package ca.evtara.fiberemote.core.media.player;

import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHDataWithCallback;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface MediaPlayer {

    interface Provider {
        MediaPlayer get();
    }

    enum Mode {
        HIDDEN,
        EXPANDED,
        COLLAPSED,
        PIP
    }

    /**
     * Specifies the result of a mode change request.
     * SUCCESS: The mode change was successful.
     * FAILURE: The mode change failed.
     * IGNORE: The mode change was ignored.
     */
    enum ModeCallbackResult {
        SUCCESS,
        FAILURE,
        IGNORE;
    }

    /**
     * Each emitted mode carries a callback that takes a ModeCallbackResult, so whoever presents
     * the mode can report whether the change succeeded, failed or was ignored.
     */
    SCRATCHObservable<SCRATCHDataWithCallback<Mode, ModeCallbackResult>> modeForPresentation();

    SCRATCHObservable<Mode> mode();

    SCRATCHObservable<Boolean> isSwitchingMode();

    SCRATCHObservable<MediaOutputTarget> outputTarget();

    SCRATCHObservable<SCRATCHOptional<Media>> media();

    SCRATCHPromise<Boolean> play(PlayRequest playRequest);

    SCRATCHPromise<Boolean> canSwitchTo(MediaOutputTarget.Type destination);

    SCRATCHPromise<Boolean> setDestination(MediaOutputTarget.Type destination);

    SCRATCHPromise<Boolean> close(String reason);

    SCRATCHPromise<Boolean> close();

    SCRATCHPromise<Boolean> pip();

    SCRATCHPromise<Boolean> expand();

    SCRATCHPromise<Boolean> collapse();

    SCRATCHPromise<Boolean> resume();

    SCRATCHPromise<Boolean> stop();

    SCRATCHPromise<SCRATCHNoContent> suspend();

}
