/*
 * Names three fixed sets of application states in which a timer may run: every state, foreground
 * alone, or foreground plus interactive background. Each set is built once, when its constant
 * initializes.
 */
package ca.evtara.fiberemote.core.state;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.Set;

public enum TimerExecutionAllowedStates {
    ALL(MobileApplicationState.values()),
    FOREGROUND_ONLY(MobileApplicationState.FOREGROUND),
    FOREGROUND_AND_BACKGROUND_INTERACTIVE(MobileApplicationState.BACKGROUND_INTERACTIVE, MobileApplicationState.FOREGROUND);

    final Set<MobileApplicationState> allowedStates;

    TimerExecutionAllowedStates(MobileApplicationState... allowedStates) {
        this.allowedStates = TiCollectionsUtils.setOf(allowedStates);
    }

    public Set<MobileApplicationState> getAllowedStates() {
        return allowedStates;
    }
}
