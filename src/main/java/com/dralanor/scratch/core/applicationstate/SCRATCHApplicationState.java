package com.dralanor.scratch.core.applicationstate;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Whether the application is in the foreground or the background.
 */
public interface SCRATCHApplicationState {

    enum State {
        FOREGROUND,
        BACKGROUND
    }

    SCRATCHObservable<State> getStateChangedObservable();
}
