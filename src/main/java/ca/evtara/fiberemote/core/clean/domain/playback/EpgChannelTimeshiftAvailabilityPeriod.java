/*
 * Decides whether a start instant falls inside the window in which a schedule item can be
 * timeshifted, and when that window ends. Factory emits instances through an observable, so the
 * period can change over time.
 */
package ca.evtara.fiberemote.core.clean.domain.playback;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

public interface EpgChannelTimeshiftAvailabilityPeriod {
    boolean isWithinAvailabilityPeriod(KompatInstant startDate, EpgScheduleItem epgScheduleItem);

    KompatInstant getExpirationDate(EpgScheduleItem epgScheduleItem);

    interface Factory extends Serializable {
        SCRATCHObservable<EpgChannelTimeshiftAvailabilityPeriod> create();
    }
}
