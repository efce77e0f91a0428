/*
 * Maps each no-content signal to a weakly held object, turning a stream of bare signals into that
 * object without keeping it alive.
 */
package ca.evtara.fiberemote.core.movetoscratch.event;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public class SCRATCHNoContentToWeakReferenceMapper<T> implements SCRATCHFunction<SCRATCHNoContent, T> {
    private final SCRATCHWeakReference<T> weakReference;

    public SCRATCHNoContentToWeakReferenceMapper(T referent) {
        this.weakReference = new SCRATCHWeakReference<>(referent);
    }

    @Override
    public T apply(SCRATCHNoContent scratchNoContent) {
        // The input is ignored; the result is null once the referent has been collected.
        return weakReference.get();
    }
}
