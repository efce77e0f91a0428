/*
 * Tracks a download's progress as a percentage observable fed through updatePercentage, with a
 * Type enum of DETERMINED and UNDETERMINED.
 */
package ca.evtara.fiberemote.core.downloadandgo;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface DownloadAssetProgressInfo extends Serializable {
    public static enum Type {
        DETERMINED, UNDETERMINED;
    }

    void updatePercentage(Double percentage);

    SCRATCHObservable<Double> percentage();
}
