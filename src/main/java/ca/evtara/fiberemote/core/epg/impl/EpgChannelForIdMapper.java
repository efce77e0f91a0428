/*
 * Resolves one channel by id from a successful EpgChannelsDataEx state, turning a missing channel
 * into an error state instead of a null success.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.io.Serializable;

/**
 * Map the EpgChannelsDataEx to an EpgChannel matching given id.<br>
 * <br>
 * Error: EpgChannelsDataEx does not contain a channel for given id.
 */
public class EpgChannelForIdMapper extends SCRATCHStateDataMapper<EpgChannelsDataEx, EpgChannel> implements Serializable
{
    /**
     * One shared error instance is returned for every miss.
     */
    public static final SCRATCHOperationError ERROR_CHANNEL_NOT_FOUND = new SCRATCHError(0, "Channel not found");

    /**
     * The id is fixed per mapper instance, so each id to look up needs its own mapper.
     */
    private final String channelId;

    public EpgChannelForIdMapper(String channelId)
    {
        this.channelId = channelId;
    }

    @Override
    protected SCRATCHStateData<EpgChannel> processSuccess(EpgChannelsDataEx sourceData)
    {
        // Reuses applyForSuccess for the lookup, then picks success or error from its null check.
        EpgChannel epgChannel = applyForSuccess(sourceData);
        if (epgChannel == null)
        {
            return SCRATCHStateData.createWithErrors(TiCollectionsUtils.<SCRATCHOperationError> listOf(ERROR_CHANNEL_NOT_FOUND), null);
        }
        else
        {
            return SCRATCHStateData.createSuccess(epgChannel);
        }
    }

    @Override
    protected EpgChannel applyForSuccess(EpgChannelsDataEx sourceData)
    {
        return sourceData.channelById(channelId);
    }

}
