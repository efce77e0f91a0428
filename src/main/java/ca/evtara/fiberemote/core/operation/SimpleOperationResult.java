/*
 * Stores a single result value on top of AbstractOperationResult and converts the result into a
 * SCRATCHOperationResult. A result is filled once through initializeWithResultValue, which marks
 * it executed and initialized. toSCRATCHOperationResult then maps it to cancelled, error or
 * success. It checks cancellation first and errors second, so a cancelled result that also has
 * errors still converts as cancelled.
 */
package ca.evtara.fiberemote.core.operation;

import ca.evtara.fiberemote.core.http.AbstractOperationResult;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;

public class SimpleOperationResult<T> extends AbstractOperationResult
{
    protected T resultValue;

    /**
     * Builds a fresh instance and fills it in one step, so the single-initialization check always
     * passes here.
     */
    public static <T> SimpleOperationResult<T> createSuccess(T value)
    {
        SimpleOperationResult<T> operationResult = new SimpleOperationResult<T>();
        operationResult.initializeWithResultValue(value);
        return operationResult;
    }

    public SimpleOperationResult<T> initializeWithResultValue(T resultValue)
    {
        // Checks that no earlier call has initialized this result; `initialized` is state
        // inherited from the base class.
        Validate.isTrue(!this.initialized);
        this.resultValue = resultValue;
        this.setExecuted(true);
        
        this.initialized = true;
        return this;
    }

    public SCRATCHOperationResult<T> toSCRATCHOperationResult()
    {
        SCRATCHOperationResultResponse<T> result;
        if (this.isCancelled())
        {
            result = new SCRATCHOperationResultResponse<T>();
            result.initializeAsCancelled();
            return result;
        }

        if (this.hasErrors())
        {
            result = new SCRATCHOperationResultResponse<T>();
            result.initializeWithErrors(ca.evtara.fiberemote.core.Error.toScratchOperationErrors(this.getErrors()));
            return result;
        }

        // Reached only when the result is neither cancelled nor in error; the value is whatever
        // was stored, null included.
        result = new SCRATCHOperationResultResponse<T>(this.getSuccessValue());
        result.initializeAsSuccess();

        return result;
    }

    public T getSuccessValue()
    {
        return this.resultValue;
    }

}
