package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

/**
 * Strategy to get the next retry delay in ms
 */
public interface GetNextRetryDelayInMsStrategy {

    /**
     * Returns the wait before the next retry in milliseconds, based on the errors given.
     */
    int getNextRetryDelayInMs(List<SCRATCHOperationError> errors);
}
