/*
 * Turns the JSON array stored under a given key into a list of persisted person objects, one per
 * element and in the same order, through a single lazily created shared instance.
 */
package ca.evtara.fiberemote.core.json.map;

import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPersonMapper;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.ArrayList;
import java.util.List;

public final class CastOrCrewJsonMapperV2
{
    /**
     * Built on the first get, so callers reach the mapper only through instance.get(); the private
     * constructor stops any other instance.
     */
    public final static LazyInitReference<CastOrCrewJsonMapperV2> instance = new LazyInitReference<>(() -> new CastOrCrewJsonMapperV2());

    private CastOrCrewJsonMapperV2() {}

    public List<PersistedPerson> getCastOrCrewList(String key, SCRATCHJsonNode node)
    {
        List<SCRATCHJsonNode> castNodeList = node.getNodes(key);
        // Sized to the node count, which is exactly the number of adds that follow.
        List<PersistedPerson> mappedList = new ArrayList<PersistedPerson>(castNodeList.size());

        for (SCRATCHJsonNode castedNode : castNodeList)
        {
            mappedList.add(PersistedPersonMapper.toObject(castedNode));
        }

        return mappedList;
    }
}
