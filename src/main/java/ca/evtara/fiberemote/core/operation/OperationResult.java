package ca.evtara.fiberemote.core.operation;

import ca.evtara.fiberemote.core.Error;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

/**
 * Result of an operation. The error or cancelled state is set through one of the initialize
 * methods, which take either custom Error values or SCRATCHOperationError values. hasErrors
 * reports whether any errors were set.
 */
public interface OperationResult<T>
{
    /**
     * @return <code>true</code> if the result holds errors
     */
    boolean hasErrors();

    /**
     * Initialize the errors list with a single custom error.
     * @param error custom error to add
     */
    void initializeWithSingleError(Error error);

    /**
     * Initialize the errors list with list of custom errors.
     * @param errors list of custom error to add
     */
    void initializeWithErrors(List<Error> errors);

    /**
     * Initialize the errors list with a single scratch error.
     * @param scratchError scratch error to add
     */
    void initializeWithSingleScratchError(SCRATCHOperationError scratchError);

    /**
     * Initialize the errors list with list of scratch errors.
     * @param scratchErrors list of scratch error to add
     */
    void initializeWithScratchErrors(List<SCRATCHOperationError> scratchErrors);

    /**
     * Initialize operation result as cancelled.
     */
    void initializeAsCancelled();

    /**
     * @return the errors of this result.
     */
    List<Error> getErrors();
}
