/*
 * Recommendation item that carries a VOD provider. Its nested deserializer reads the provider from
 * the "provider" child of the given JSON through the shared CompanionV3 providers mapper.
 */
package ca.evtara.fiberemote.core.reco.dynamix;

import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.fetch.impl.CompanionV3FetchVodProvidersMapper;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public interface VodProviderDynamixItem extends DynamixItem
{
    VodProvider getVodProvider();

    class Deserializer {

        public VodProvider deserialize(SCRATCHJsonNode json, String prefix) {

            return CompanionV3FetchVodProvidersMapper.instance.get().mapObject(json.getNode("provider"));
        }
    }

}
