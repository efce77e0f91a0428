package ca.evtara.fiberemote.core.artwork;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

/**
 * Reads the original width of the artwork. When it is missing or not positive,
 * a width is derived from the artwork ratio.
 */
public class ArtworkOriginalWidthDeserializer
{
    /**
     * A missing, zero or negative width becomes the ratio width times 100, e.g. 16 * 100 = 1600
     * for 16:9.
     */
    public Integer deserialize(SCRATCHJsonNode node, String fieldName)
    {
        Integer width = node.getNullableInt(fieldName);
        if (width != null && width.intValue() > 0)
        {
            return width;
        }
        return ArtworkRatioSerializer.ratioFromNode(node, "ratio").getWidth() * 100;
    }
}
