/*
 * Maps an EpgChannelsData result to state data by checking cancellation first, then errors, then
 * whether the channel list is pending, and otherwise reporting success.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.epg.EpgChannelsData;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataExImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.io.Serializable;

public class EpgAllChannelsDataToEpgChannelDataExStateDataMapper implements SCRATCHFunction<EpgChannelsData, SCRATCHStateData<EpgChannelsDataEx>>, Serializable
{
    @Override
    public SCRATCHStateData<EpgChannelsDataEx> apply(EpgChannelsData epgAllChannelsData)
    {
        if (epgAllChannelsData.isCancelled())
        {
            // Checked first, so a cancelled result that also has errors reports only the shared
            // cancelled error, and no data.
            return SCRATCHStateData.createWithErrors(TiCollectionsUtils.<SCRATCHOperationError> listOf(SCRATCHCancelledError.sharedInstance()), null);
        }
        else if (epgAllChannelsData.hasErrors())
        {
            // Errors take precedence over a pending list, and the error state still carries the
            // data wrapped by createFromDelegate.
            return SCRATCHStateData.createWithErrors(epgAllChannelsData.getErrors(), EpgChannelsDataExImpl.createFromDelegate(epgAllChannelsData));
        }
        else if (epgAllChannelsData.getAllChannels().isPending())
        {
            // The pending state carries no data until the list is complete.
            return SCRATCHStateData.createPending();
        }
        else
        {
            return SCRATCHStateData.createSuccess(EpgChannelsDataExImpl.createFromDelegate(epgAllChannelsData));
        }
    }
}
