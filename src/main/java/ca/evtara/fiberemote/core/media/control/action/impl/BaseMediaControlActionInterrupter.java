/*
 * Lets a caller record a ShortcutPlaybackAction before running this action. The no-argument
 * execute() hands the recorded value, possibly empty, to the subclass's execute(SCRATCHOptional).
 */
package ca.evtara.fiberemote.core.media.control.action.impl;

import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public abstract class BaseMediaControlActionInterrupter extends BaseMediaControlAction {

    private SCRATCHOptional<ShortcutPlaybackAction> interruptedAction = SCRATCHOptional.empty();

    public void setInterruptedAction(ShortcutPlaybackAction action) {
        // Passing null resets the record to empty. Otherwise the value stays for every later
        // execute call until replaced.
        interruptedAction = SCRATCHOptional.ofNullable(action);
    }

    @Override
    public SCRATCHPromise<Boolean> execute() {
        return execute(interruptedAction);
    }

    public abstract SCRATCHPromise<Boolean> execute(SCRATCHOptional<ShortcutPlaybackAction> action);
}
