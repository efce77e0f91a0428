/*
 * Callback that receives the visible EPG range as channel bounds, a start instant and a length in
 * minutes.
 */
package ca.evtara.fiberemote.epg.util;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface EpgRangeChangeListener
{
    void onNewRange(int firstChannelId, int lastChannelId, KompatInstant startDate, int lengthInMinutes);
}
