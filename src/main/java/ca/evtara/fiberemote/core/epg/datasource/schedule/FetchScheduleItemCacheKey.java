/*
 * Identifies one cached schedule fetch by block start, duration, block version and channel.
 */
package ca.evtara.fiberemote.core.epg.datasource.schedule;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface FetchScheduleItemCacheKey
{
    KompatInstant startDate();
    int durationInMinutes();
    int blockVersion();
    String channelId();
}
