package com.dralanor.scratch.core.attachable;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableCleanable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A {@link SCRATCHCancelable} that detaches the {@link SCRATCHAttachable} given to its static wrap function on the first cancel only.
 */
public class SCRATCHAutoDetachOnCancelCancelable implements SCRATCHCancelable, SCRATCHCancelableCleanable {
    private final AtomicReference<SCRATCHAttachable> atomicAttachableRef;

    private SCRATCHAutoDetachOnCancelCancelable(SCRATCHAttachable attachable) {
        atomicAttachableRef = new AtomicReference<>(attachable);
    }

    /**
     * A null attachable gives a cancelable that never detaches and is ready to clean from the
     * start.
     */
    public static SCRATCHCancelable wrap(SCRATCHAttachable attachable) {
        return new SCRATCHAutoDetachOnCancelCancelable(attachable);
    }

    @Override
    public void cancel() {
        // nulling is important to avoid cancel to be called twice and for cleaning helper.
        final SCRATCHAttachable attachable = atomicAttachableRef.getAndSet(null);
        // getAndSet hands the attachable to one caller only, so repeated or concurrent cancels
        // detach at most once.
        if (attachable != null) {
            attachable.detach();
        }
    }

    /**
     * True once cancelled, or from the start when the cancelable was built with null.
     */
    @Override public boolean isReadyToClean() { return atomicAttachableRef.get() == null; }
}
