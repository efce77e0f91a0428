/*
 * Tracks a download's percentage and whether its progress is known. Both are held in behavior
 * subjects that emit only when the value changes.
 */
package ca.evtara.fiberemote.core.downloadandgo.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetProgressInfo;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class DownloadAssetProgressInfoImpl implements DownloadAssetProgressInfo {

    private final SCRATCHBehaviorSubject<Type> type = SCRATCHObservables.behaviorSubject(Type.UNDETERMINED);
    /**
     * Starts at 0, which matches the UNDETERMINED starting type.
     */
    private final SCRATCHBehaviorSubject<Double> percentage = SCRATCHObservables.behaviorSubject(0d);

    @Override
    public void updatePercentage(Double newPercentage) {
        // Any value above zero marks progress DETERMINED, and 0.0 or below marks it UNDETERMINED:
        // 12.5 gives DETERMINED and 0.0 gives UNDETERMINED. A null argument fails with a
        // NullPointerException when it is unboxed here.
        type.notifyEventIfChanged(newPercentage > 0 ? Type.DETERMINED : Type.UNDETERMINED);
        percentage.notifyEventIfChanged(newPercentage);
    }

    @Override
    public SCRATCHObservable<Double> percentage() {
        return percentage;
    }

    @Override
    public String toString() {
        return "DownloadAssetProgressInfoImpl{" +
                ", type=" + type.getLastResult() +
                ", percentage=" + percentage.getLastResult() +
                '}';
    }
}
