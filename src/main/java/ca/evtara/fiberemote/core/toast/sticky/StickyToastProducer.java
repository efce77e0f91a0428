package ca.evtara.fiberemote.core.toast.sticky;

import ca.evtara.fiberemote.core.toast.Toast;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * A success holding null or NoToast means nothing to show. Non-success values are ignored by the
 * coordinator.
 */
public interface StickyToastProducer {
    /**
     * Retrieves the observable that emits sticky toast state data.
     *
     * @return An observable that emits a `SCRATCHStateData<Toast>` representing the sticky toast state.
     */
    SCRATCHObservable<SCRATCHStateData<Toast>> stickyToast();

}
