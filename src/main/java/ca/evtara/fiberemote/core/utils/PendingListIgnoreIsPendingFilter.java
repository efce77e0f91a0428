/*
 * A filter that passes a pending list only once it is no longer pending. It exists as one shared
 * instance, and deserialization resolves back to that same instance.
 */
package ca.evtara.fiberemote.core.utils;

import com.dralanor.scratch.core.filter.SCRATCHFilter;

import java.io.Serializable;

public final class PendingListIgnoreIsPendingFilter implements SCRATCHFilter<PendingList<?>>, Serializable {

    private final static PendingListIgnoreIsPendingFilter sharedInstance = new PendingListIgnoreIsPendingFilter();

    private PendingListIgnoreIsPendingFilter(){

    }

    @Override
    public boolean passesFilter(PendingList pendingList) {
        return !pendingList.isPending();
    }

    private Object readResolve() {
        // Replaces any deserialized copy with the shared instance.
        return sharedInstance;
    }

    public static SCRATCHFilter<PendingList<?>> sharedInstance() {
        return sharedInstance;
    }
}
