/*
 * Serializable pair of icons for a schedule item: availability and replayability.
 */
package ca.evtara.fiberemote.core.epg;

import java.io.Serializable;

public interface EpgScheduleItemViewInfo extends Serializable {
    EpgScheduleItemIcon availabilityIcon();
    EpgScheduleItemIcon replayabilityIcon();
}
