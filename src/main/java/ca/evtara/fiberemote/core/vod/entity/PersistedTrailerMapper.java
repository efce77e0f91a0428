/*
 * Converts a PersistedTrailer to and from a JSON node with three keys: "medias",
 * "ratingIdentifier" and "rights". The instance methods meet the bidirectional mapper base class
 * by calling the static toObject and fromObject. PersistedVodAssetMapper calls those static
 * methods directly to nest a trailer inside an asset. Reading and writing must use the same keys
 * for a stored trailer to round-trip.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;
import ca.evtara.fiberemote.ticore.rights.RightsSerializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class PersistedTrailerMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<PersistedTrailer>
{
    @Override
    public PersistedTrailer mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(PersistedTrailer object)
    {
        return fromObject(object).toString();
    }

    /**
     * These are static because the conversion methods are static, so every call shares them.
     * Rights are read and written through these helpers rather than with a plain get or set on the
     * node.
     */
    private static RightsDeserializer rightsDeserializer = new RightsDeserializer();
    private static RightsSerializer rightsSerializer = new RightsSerializer();

    public static PersistedTrailer toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }

        PersistedTrailerImpl object = new PersistedTrailerImpl();
        object.setMedias(VodMediaMapper.toList(node.getArray("medias")));
        object.setRatingIdentifier(node.getNullableString("ratingIdentifier"));
        object.setRights(rightsDeserializer.deserialize(node, "rights"));
        // Defaults are applied before validateNonnull, so the check sees the filled-in values.
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(PersistedTrailer object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(PersistedTrailer object, SCRATCHMutableJsonNode outputNode)
    {
        // The output node is checked before the null-object test, so a null node is rejected even
        // when there is nothing to write.
        Validate.notNull(outputNode);

        if (object == null)
        {
            return null;
        }

        outputNode.set("medias", VodMediaMapper.fromList(object.getMedias()));
        outputNode.set("ratingIdentifier", object.getRatingIdentifier());
        rightsSerializer.serialize(outputNode, "rights", object.getRights());
        return outputNode;
    }
}
