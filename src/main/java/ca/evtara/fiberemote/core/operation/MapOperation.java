/*
 * Wraps another operation and turns its successful value into a different type with a mapping
 * function. start subscribes to the delegate's finish event, then starts the delegate. When the
 * delegate finishes, the nested callback converts the result and dispatches it as this operation's
 * own result. A cancelled or failed result passes through without calling the function.
 */
package ca.evtara.fiberemote.core.operation;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class MapOperation<INPUT, OUTPUT> extends SCRATCHShallowOperation<OUTPUT>
{
    private final SCRATCHOperation<INPUT> delegateOperation;
    private final SCRATCHFunction<INPUT, OUTPUT> mappingFunction;

    public MapOperation(SCRATCHOperation<INPUT> delegateOperation, SCRATCHFunction<INPUT, OUTPUT> mappingFunction)
    {
        this.delegateOperation = delegateOperation;
        this.mappingFunction = mappingFunction;
    }

    /**
     * The mapping function runs on the finishing event; an exception it throws is not caught here.
     */
    private SCRATCHOperationResult<OUTPUT> decorateSuccessfulOperationResult(SCRATCHOperationResult<INPUT> operationResult)
    {
        return new SCRATCHOperationResultResponse<>(mappingFunction.apply(operationResult.getSuccessValue()));
    }

    private SCRATCHOperationResult<OUTPUT> decorateCancelledSuccessfulOperationResult()
    {
        return SCRATCHOperationResultResponse.createCancelled();
    }

    private SCRATCHOperationResult<OUTPUT> decorateFailedOperationResult(SCRATCHOperationResult<INPUT> operationResult)
    {
        // The delegate's errors are copied into a new response of the output type.
        return new SCRATCHOperationResultResponse<>(operationResult.getErrors());
    }

    /**
     * The states are checked in this order, so a result reporting executed is mapped even if
     * another flag is also set. A result that is none of the three throws.
     */
    protected SCRATCHOperationResult<OUTPUT> decorateOperationResult(SCRATCHOperationResult<INPUT> operationResult)
    {
        if (operationResult.isExecuted())
        {
            return decorateSuccessfulOperationResult(operationResult);
        }
        else if (operationResult.isCancelled())
        {
            return decorateCancelledSuccessfulOperationResult();
        }
        else if (operationResult.hasErrors())
        {
            return decorateFailedOperationResult(operationResult);
        }
        else
        {
            throw new RuntimeException("Unexpected operation state");
        }
    }

    @Override
    public void start()
    {
        // The subscription is made before starting, so a delegate that finishes inside start()
        // still reaches the callback if the event does not replay past values.
        delegateOperation.didFinishEvent().subscribe(new OperationResultWrappingCallback<>(subscriptionManager, this));
        delegateOperation.start();
    }

    private static class OperationResultWrappingCallback<INPUT, OUTPUT> extends SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<INPUT>, MapOperation<INPUT, OUTPUT>>
    {
        OperationResultWrappingCallback(SCRATCHSubscriptionManager subscriptionManager, MapOperation<INPUT, OUTPUT> operationHandler)
        {
            super(subscriptionManager, operationHandler);
        }

        @Override
        protected void onEvent(SCRATCHOperationResult<INPUT> input, MapOperation<INPUT, OUTPUT> parent)
        {
            // onEvent receives this MapOperation as parent and dispatches the converted result on
            // it.
            parent.dispatchResult(parent.decorateOperationResult(input));
        }
    }
}
