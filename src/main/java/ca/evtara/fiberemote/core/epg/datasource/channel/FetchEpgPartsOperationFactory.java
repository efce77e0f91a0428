/*
 * Creates operations that fetch EPG parts: the full channel list for a TV service, channel map,
 * subscribed call signs, rights profiles and EPG info, and the EPG info itself.
 */
package ca.evtara.fiberemote.core.epg.datasource.channel;

import ca.evtara.fiberemote.core.epg.entity.CompanionWsChannel;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgInfo;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.rights.RightsProfiles;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;
import java.util.Set;

public interface FetchEpgPartsOperationFactory
{
    /**
     * The companion channel operation starts this one and waits for its finish event.
     */
    SCRATCHOperation<List<CompanionWsChannel>> createNewFetchAllChannelsOperation(
            TvService tvService, String channelMap, Set<String> subscribedCallSigns,
            RightsProfiles rightsProfiles, EpgInfo epgInfo);

    SCRATCHOperation<EpgInfo> createNewFetchEpgInfoOperation();
}
