/*
 * Sequential operation whose final result must be a List with every item of a given class. It
 * replaces the parent's single-class check with a check on each list item.
 */
package com.dralanor.scratch.core.operation;

import java.util.List;

public class SCRATCHSequentialOperationResultList<T> extends SCRATCHSequentialOperation<List<T>> {

    private final Class<T> successfullResultItemsClass;

    public SCRATCHSequentialOperationResultList(Class<T> successfullResultItemsClass, SCRATCHOperationQueue queue, SCRATCHDispatchQueue dispatchQueue) {
        // No result class is passed up because the type check below replaces the one that would
        // use it.
        super(null, queue, dispatchQueue);
        this.successfullResultItemsClass = successfullResultItemsClass;
    }

    @Override
    protected SCRATCHOperationError validateSuccessfulValueExpectedType(Object successResult) {
        if (!List.class.isAssignableFrom(successResult.getClass())) {
            return new SCRATCHError(0, "Cannot automatically convert last sequential block result as OperationResult, last dispatched result is not a List");
        }

        // Tracks the position only to name it in the error message.
        int i = 0;
        for (Object o : (List<?>) successResult) {
            // Null items are rejected. Example: with Integer as the item class, the list [1, null]
            // fails at index 1, and the message says null.
            if (o == null || !(successfullResultItemsClass.isAssignableFrom(o.getClass()))) {
                String errorMessage = String.format("Cannot automatically convert last sequential block result as OperationResult, item at index `%d` is not a valid type: %s is not assignable from %s"
                        , i, successfullResultItemsClass.getCanonicalName(), o == null ? "null" : o.getClass().getCanonicalName());
                return new SCRATCHError(0, errorMessage);
            }
            i++;
        }

        return null;
    }
}
