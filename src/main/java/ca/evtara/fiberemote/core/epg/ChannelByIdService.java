/*
 * Looks up EPG channels as observable state data, one channel by id or a list by call signs, and
 * is serializable.
 */
package ca.evtara.fiberemote.core.epg;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface ChannelByIdService extends Serializable {
    SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelById(String channelId);

    SCRATCHObservable<SCRATCHStateData<List<EpgChannel>>> channelsByCallSigns(List<String> callSigns);
}
