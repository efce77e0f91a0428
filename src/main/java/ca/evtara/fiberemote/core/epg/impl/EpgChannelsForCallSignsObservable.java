/*
 * Turns channel-list updates from a filtered channel service into a state holding only the
 * channels whose call signs appear in a fixed list. getSourceObservable supplies the service's
 * update stream, and apply converts each EpgChannelsData it receives. Cancelled or failed data
 * becomes an error state with no value, a pending channel list becomes a pending state, and
 * otherwise the channels matched for each call sign are joined in list order.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsData;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHMappedObservable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.List;

public class EpgChannelsForCallSignsObservable extends SCRATCHMappedObservable<EpgChannelsData, SCRATCHStateData<List<EpgChannel>>>
{
    private final FilteredEpgChannelService channelService;
    /**
     * The order of this list sets the order of the result, and a call sign listed twice adds its
     * matches twice.
     */
    private final List<String> channelCallSigns;

    public EpgChannelsForCallSignsObservable(FilteredEpgChannelService channelService, List<String> channelCallSigns)
    {
        this.channelService = Validate.notNull(channelService);
        this.channelCallSigns = channelCallSigns;
    }

    @Override
    protected SCRATCHObservable<EpgChannelsData> getSourceObservable()
    {
        return channelService.onChannelListUpdated();
    }

    @Override
    public SCRATCHStateData<List<EpgChannel>> apply(EpgChannelsData epgChannelsData)
    {
        // Cancellation is checked before errors, so cancelled data reports the shared cancelled
        // error rather than ERROR_SOURCE_HAS_ERRORS.
        if (epgChannelsData.isCancelled())
        {
            return SCRATCHStateData.createWithErrors(TiCollectionsUtils.<SCRATCHOperationError>listOf(SCRATCHCancelledError.sharedInstance()), null);

        }
        else if (epgChannelsData.hasErrors())
        {
            return SCRATCHStateData.createWithErrors(TiCollectionsUtils.<SCRATCHOperationError>listOf(ERROR_SOURCE_HAS_ERRORS), null);
        }
        else
        {
        	// The pending check comes only after both error checks, so an errored source never
        	// reports pending.
        	if (epgChannelsData.getAllChannels().isPending())
            {
                return SCRATCHStateData.createPending();
            }
            else
            {
                List<EpgChannel> result = new ArrayList<EpgChannel>();
                // For example, call signs ["A", "B"], where A matches two channels and B matches
                // one, give three channels with A's two first.
                for (String callSign : channelCallSigns)
                {
                    result.addAll(epgChannelsData.getChannelsByCallSign(callSign));
                }
                return SCRATCHStateData.createSuccess(result);
            }

        }
    }
}
