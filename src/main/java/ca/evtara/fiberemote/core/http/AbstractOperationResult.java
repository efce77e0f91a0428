/*
 * Holds the outcome of an operation: cancelled and executed flags plus an error list. Each
 * initialize method first clears all state, then sets its own outcome and marks the result
 * initialized. Reusing an instance therefore keeps nothing from a previous outcome, and it clears
 * the executed flag. The error list is stored as given, with no copy in this class.
 */
package ca.evtara.fiberemote.core.http;

import ca.evtara.fiberemote.core.Error;
import ca.evtara.fiberemote.core.operation.OperationResult;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

public abstract class AbstractOperationResult<T> implements OperationResult<T> {

    private boolean isExecuted;
    private boolean isCancelled;
    private List<Error> errors;
    /**
     * Protected so that subclasses can mark success results as initialized themselves.
     */
    protected boolean initialized;

    @Override
    public void initializeWithErrors(List<Error> errors)
    {
        resetToEmptyState();
        this.errors = errors;
        this.initialized = true;
    }

    @Override
    public void initializeWithScratchErrors(List<SCRATCHOperationError> errors)
    {
        resetToEmptyState();
        this.errors = Error.fromScratchOperationErrors(errors);
        this.initialized = true;
    }

    @Override
    public void initializeWithSingleError(Error error)
    {
        resetToEmptyState();
        this.errors = TiCollectionsUtils.<Error>listOf(error);
        this.initialized = true;
    }

    @Override
    public void initializeWithSingleScratchError(SCRATCHOperationError error)
    {
        // Goes through initializeWithSingleError, so the reset and the initialized flag are
        // handled there.
        this.initializeWithSingleError(Error.fromScratchOperationError(error));
    }

    @Override
    public void initializeAsCancelled()
    {
        resetToEmptyState();
        this.isCancelled = true;
        this.initialized = true;
    }


    /**
     * Returns every field to its default before an initialize method sets its own values.
     */
    private void resetToEmptyState()
    {
        this.initialized = false;
        this.isExecuted = false;
        this.isCancelled = false;
        this.errors = null;
    }

    @Override
    public List<Error> getErrors()
    {
        return this.errors;
    }

    @Override
    public boolean hasErrors()
    {
        // Tests for null rather than emptiness, so an empty list passed to initializeWithErrors
        // still counts as having errors.
        return errors != null;
    }

    public boolean isCancelled()
    {
        return isCancelled;
    }

    public boolean isExecuted()
    {
        return isExecuted;
    }

    public void setExecuted(boolean isExecuted)
    {
        this.isExecuted = isExecuted;
    }
}
