/*
 * Maps a stream of state data so that only successful values reach `applyForSuccess`. Pending or
 * null input becomes pending, and input with errors becomes a new error state.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.Collections;

public abstract class SCRATCHMappedStateDataObservable<INPUT, OUTPUT> extends SCRATCHMappedObservable<SCRATCHStateData<INPUT>, SCRATCHStateData<OUTPUT>> {

    protected final SCRATCHObservable<SCRATCHStateData<INPUT>> sourceObservable;

    public SCRATCHMappedStateDataObservable(SCRATCHObservable<SCRATCHStateData<INPUT>> sourceObservable) {
        this.sourceObservable = Validate.notNull(sourceObservable);
    }

    /**
     * With this constructor there is no source, so a subclass must override `getSourceObservable`
     * or `connect` will fail validation.
     */
    public SCRATCHMappedStateDataObservable() {
        this.sourceObservable = null;
    }

    public abstract SCRATCHStateData<OUTPUT> applyForSuccess(INPUT value);

    @Override
    public final SCRATCHStateData<OUTPUT> apply(SCRATCHStateData<INPUT> value) {
        // Pending is tested before errors, so a pending value is never reported as an error.
        if (value == null || value.isPending()) {
            return SCRATCHStateData.createPending();
        }

        if (value.hasErrors()) {
            // The source's own errors are not copied; they are replaced by the single generic
            // error, and the data is left null.
            return SCRATCHStateData.createWithErrors(Collections.<SCRATCHOperationError>singletonList(ERROR_SOURCE_HAS_ERRORS), null);
        }

        return applyForSuccess(value.getData());
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<INPUT>> getSourceObservable() {
        return Validate.notNull(sourceObservable, "Subclass must override getSourceObservable() when no observable is set in constructor");
    }
}
