/*
 * Turns Android lifecycle start and stop callbacks into a foreground/background state stream: once
 * registered as a lifecycle observer, each callback pushes a State into one behavior subject that
 * callers subscribe to through getStateChangedObservable().
 */
package com.dralanor.scratch.core.applicationstate;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class ApplicationStateAndroid implements SCRATCHApplicationState, DefaultLifecycleObserver {
    private final SCRATCHBehaviorSubject<State> state = SCRATCHObservables.behaviorSubject();

    @Override
    public void onStart(@NonNull final LifecycleOwner owner) {
        state.notifyEventIfChanged(State.FOREGROUND);
    }

    @Override
    public void onStop(@NonNull final LifecycleOwner owner) {
        state.notifyEventIfChanged(State.BACKGROUND);
    }

    @Override
    public SCRATCHObservable<State> getStateChangedObservable() {
        // Returns the subject itself, exposed only through its observable type.
        return state;
    }
}
