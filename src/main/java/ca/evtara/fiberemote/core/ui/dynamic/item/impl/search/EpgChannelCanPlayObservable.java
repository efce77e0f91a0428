/*
 * Maps a channel state observable to a playability flag: a successful channel state becomes a
 * successful state holding the channel's isSubscribed() value.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search;

import ca.evtara.fiberemote.core.epg.EpgChannel;

import com.dralanor.scratch.core.event.SCRATCHMappedStateDataObservable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class EpgChannelCanPlayObservable extends SCRATCHMappedStateDataObservable<EpgChannel, Boolean>
{
    public EpgChannelCanPlayObservable(SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable)
    {
        super(epgChannelObservable);
    }

    @Override
    public SCRATCHStateData<Boolean> applyForSuccess(EpgChannel epgChannel)
    {
        // Whether the channel can play depends only on its subscription flag.
        return SCRATCHStateData.createSuccess(epgChannel.isSubscribed());
    }
}
