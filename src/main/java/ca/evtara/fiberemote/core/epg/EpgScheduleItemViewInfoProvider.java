/*
 * Attachable provider that publishes a schedule item's view info and its progress as observables.
 * A Serializable Factory creates one for each item and channel pair.
 */
package ca.evtara.fiberemote.core.epg;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface EpgScheduleItemViewInfoProvider extends SCRATCHAttachable, Serializable { //NOSONAR
    interface Factory extends Serializable{
        EpgScheduleItemViewInfoProvider create(EpgScheduleItem item, EpgChannel channel);
    }
    SCRATCHObservable<EpgScheduleItemViewInfo> epgScheduleItemViewInfo();
    SCRATCHObservable<Double> progress();
}
