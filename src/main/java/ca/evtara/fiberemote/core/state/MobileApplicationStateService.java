package ca.evtara.fiberemote.core.state;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

/**
 * Service used to propagate the {@link MobileApplicationState}
 */
public interface MobileApplicationStateService extends Serializable {

    /**
     * Subscribes to application state change
     *
     * @return an observable of the application state.
     */
    SCRATCHObservable<MobileApplicationState> onApplicationStateChanged();

    /**
     * Sets the current state of the application.
     * @param currentState the current state of the application
     */
    void setCurrentState(MobileApplicationState currentState);
}
