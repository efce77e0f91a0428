/*
 * Reads an artwork list from an array field of a node through ArtworkMapper.toList.
 */
package ca.evtara.fiberemote.core.artwork;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.List;

public class ArtworksDeserializer
{
    public List<Artwork> deserialize(SCRATCHJsonNode node, String field)
    {
        return ArtworkMapper.toList(node.getArray(field));
    }
}
