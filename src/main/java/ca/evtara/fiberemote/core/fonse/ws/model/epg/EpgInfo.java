/*
 * Read-only contract for an Epg info record: a version, min start and max end instants, and a
 * schedule block duration in hours.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface EpgInfo {
    int getVersion();

    KompatInstant getMinStartTime();

    KompatInstant getMaxEndTime();

    int getSchedulesBlockDurationInHours();
}
