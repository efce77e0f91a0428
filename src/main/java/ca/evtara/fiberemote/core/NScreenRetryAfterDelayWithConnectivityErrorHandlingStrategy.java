/*
 * Adds pluggable retry rules to the library's retry-after-delay strategy that reacts to
 * connectivity. Whether to retry is delegated to a ShouldRetryForErrorStrategy, and each delay
 * comes from a GetNextRetryDelayInMsStrategy. The constructor is private, so instances come only
 * from the createNew factories. Both factories pass a new NScreenRetryDelayInMsDefaultStrategy, so
 * every instance has its own escalating delay schedule.
 */
package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHRetryAfterDelayWithConnectivityErrorHandlingStrategy;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.List;

public class NScreenRetryAfterDelayWithConnectivityErrorHandlingStrategy extends SCRATCHRetryAfterDelayWithConnectivityErrorHandlingStrategy {
    private final ShouldRetryForErrorStrategy shouldRetryForErrorStrategy;
    private final GetNextRetryDelayInMsStrategy getNextRetryDelayInMsStrategy;

    /**
     * Private, so callers go through createNew. The delay strategy cannot be chosen from outside.
     */
    private NScreenRetryAfterDelayWithConnectivityErrorHandlingStrategy(final int maximumRetryCount,
                                                                final SCRATCHTimerFactory timerFactory,
                                                                final SCRATCHObservable<SCRATCHConnectivityService.ConnectionType> connectionTypesObservable,
                                                                final ShouldRetryForErrorStrategy shouldRetryForErrorStrategy,
                                                                final GetNextRetryDelayInMsStrategy getNextRetryDelayInMsStrategy)
    {
        super(maximumRetryCount, timerFactory, connectionTypesObservable);
        this.shouldRetryForErrorStrategy = shouldRetryForErrorStrategy;
        this.getNextRetryDelayInMsStrategy = getNextRetryDelayInMsStrategy;
    }

    public static SCRATCHRetryAfterDelayWithConnectivityErrorHandlingStrategy createNew(final SCRATCHTimerFactory timerFactory,
                                                                                  final SCRATCHObservable<SCRATCHConnectivityService.ConnectionType> connectionTypesObservable)
    {
        // Uses Integer.MAX_VALUE as the retry cap and retries every error except client errors.
        return createNew(Integer.MAX_VALUE, timerFactory, connectionTypesObservable, new NScreenRetryAllExceptClientErrorStrategy());
    }

    public static SCRATCHRetryAfterDelayWithConnectivityErrorHandlingStrategy createNew(final int maximumRetryCount,
                                                                                                 final SCRATCHTimerFactory timerFactory,
                                                                                                 final SCRATCHObservable<SCRATCHConnectivityService.ConnectionType> connectionTypesObservable,
                                                                                                 final ShouldRetryForErrorStrategy shouldRetryForErrorStrategy)
    {
        // A fresh delay strategy for each instance keeps its retry index separate from other
        // instances.
        return new NScreenRetryAfterDelayWithConnectivityErrorHandlingStrategy(maximumRetryCount,
                                                                           timerFactory,
                                                                           connectionTypesObservable,
                                                                           shouldRetryForErrorStrategy,
                                                                           new NScreenRetryDelayInMsDefaultStrategy());
    }

    @Override
    protected boolean shouldRetryForErrors(final List<SCRATCHOperationError> errorList) {
        // Delegates the entire retry decision to the strategy given at creation.
        return shouldRetryForErrorStrategy.shouldRetryForErrors(errorList);
    }

    @Override
    protected int getNextRetryDelayInMs(final List<SCRATCHOperationError> errorList) {
        // The retry count kept by the superclass is advanced once for each delay requested, before
        // the delay is computed.
        incrementCurrentRetryCount();
        return getNextRetryDelayInMsStrategy.getNextRetryDelayInMs(errorList);
    }

}
