/*
 * Holds a timer factory and a connection-type observable. It passes both to
 * NScreenRetryAfterDelayWithConnectivityErrorHandlingStrategy.createNew each time a strategy is
 * requested, so every strategy is built from the same two dependencies. The constructor is
 * private, so instances come only from newInstance.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.NScreenRetryAfterDelayWithConnectivityErrorHandlingStrategy;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

class NScreenRetryStrategyFactoryImpl implements NScreenRetryStrategyFactory
{

    private final SCRATCHTimerFactory timerFactory;
    private final SCRATCHObservable<SCRATCHConnectivityService.ConnectionType> connectionTypeObservable;

    private NScreenRetryStrategyFactoryImpl(SCRATCHTimerFactory timerFactory, SCRATCHObservable<SCRATCHConnectivityService.ConnectionType> connectionTypeObservable)
    {
        this.timerFactory = timerFactory;
        this.connectionTypeObservable = connectionTypeObservable;
    }

    /**
     * Static entry point used in place of the private constructor; it checks nothing, so null
     * dependencies are stored as given.
     */
    static NScreenRetryStrategyFactoryImpl newInstance(SCRATCHTimerFactory timerFactory, SCRATCHObservable<SCRATCHConnectivityService.ConnectionType> connectionTypeObservable)
    {
        return new NScreenRetryStrategyFactoryImpl(timerFactory, connectionTypeObservable);
    }

    @Override
    public SCRATCHErrorHandlingStrategy retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy()
    {
        // Asks createNew afresh on every call instead of keeping one strategy in a field.
        return NScreenRetryAfterDelayWithConnectivityErrorHandlingStrategy.createNew(timerFactory, connectionTypeObservable);
    }
}
