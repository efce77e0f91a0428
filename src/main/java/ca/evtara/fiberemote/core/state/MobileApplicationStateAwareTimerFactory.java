package ca.evtara.fiberemote.core.state;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.Set;

/**
 * Mobile specific state aware timer factory.
 */
public interface MobileApplicationStateAwareTimerFactory extends SCRATCHTimerFactory {

    /**
     * Creates a new timer that will only be executed when the application state is in one of the given allowed states
     *
     * @param allowedStatesWhenExecuting set of allowed states when executing the timer
     * @return a new timer
     */
    SCRATCHTimer createNew(Set<MobileApplicationState> allowedStatesWhenExecuting);

    /**
     * Subscribing this timer factory to the given observable to know when it should start / pause the timers
     *
     * @param applicationState current application state
     */
    void startMonitoringApplicationState(SCRATCHObservable<MobileApplicationState> applicationState);
}
