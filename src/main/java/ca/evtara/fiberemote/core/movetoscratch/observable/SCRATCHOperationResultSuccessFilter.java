/*
 * Keeps only operation results that succeeded and carry a non-null success value, so downstream
 * readers of getSuccessValue get no null.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.io.Serializable;

public final class SCRATCHOperationResultSuccessFilter <T> implements SCRATCHFilter<SCRATCHOperationResult<T>>, Serializable {
    @Override
    public boolean passesFilter(SCRATCHOperationResult<T> event) {
        return event.isSuccess() && event.getSuccessValue() != null;
    }
}
