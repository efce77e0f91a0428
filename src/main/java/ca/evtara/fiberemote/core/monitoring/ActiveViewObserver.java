package ca.evtara.fiberemote.core.monitoring;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface ActiveViewObserver {
    /**
     * This view will return {@code true} when the EAS message view is active.
     */
    SCRATCHObservable<Boolean> isEasActive();

    /**
     * This view will return {@code true} when the watch on device view is active.
     */
    SCRATCHObservable<Boolean> isWatchOnDeviceActive();

    /**
     * This supplies the state that isWatchOnDeviceActive reports to observers.
     */
    void setWatchOnDeviceActive(boolean watchOnDeviceActive);
}
