package ca.evtara.fiberemote.core.artwork;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

/**
 * Reads the original height of the artwork. When it is missing or not positive,
 * a height is derived from the artwork ratio.
 */
public class ArtworkOriginalHeightDeserializer
{
    /**
     * A missing, zero or negative height becomes the ratio height times 100, e.g. 9 * 100 = 900
     * for 16:9.
     */
    public Integer deserialize(SCRATCHJsonNode node, String fieldName)
    {
        Integer height = node.getNullableInt(fieldName);
        if (height != null && height.intValue() > 0)
        {
            return height;
        }
        return ArtworkRatioSerializer.ratioFromNode(node, "ratio").getHeight() * 100;
    }
}
