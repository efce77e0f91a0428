package ca.evtara.fiberemote.core.ppv;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;

/**
 * This interface extends Serializable, so implementations and any non-transient fields they hold
 * must also be serializable for a service instance to be serialized.
 */
public interface PpvService extends Serializable {
    /**
     * Return an observable to get PPV item state.
     *
     * @param ppvData the PPV data
     * @return observable PPV item state
     */
    SCRATCHObservable<PpvItemState> ppvItemState(final PpvData ppvData);

    /**
     * Return an observable to get PPV item state.
     *
     * @param ppvData the PPV data
     * @param currentTime the current time
     * @return observable PPV item state
     */
    SCRATCHObservable<PpvItemState> ppvItemState(final PpvData ppvData, final long currentTime);

    /**
     * Return an observable to rent item
     *
     * @param ppvEvent item to rent
     * @return observable to rent item
     */
    SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> rentItem(final PpvEventKey ppvEvent);
}
