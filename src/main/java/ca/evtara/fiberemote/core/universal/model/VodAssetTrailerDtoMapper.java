/*
 * Converts trailer DTOs between the JSON node model and VodAssetTrailerDto objects, in both
 * directions. Reading builds a VodAssetTrailerDtoImpl from the "medias", "rating" and "rights"
 * keys, applies its defaults and returns the result of its nonnull check. Writing sets the same
 * three keys on a mutable node. The instance methods the HTTP mapper base class calls delegate to
 * the static toObject and fromObject, and every mapper instance and static call shares one rights
 * serializer and one rights deserializer.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.vod.entity.VodMediaMapper;
import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;
import ca.evtara.fiberemote.ticore.rights.RightsSerializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class VodAssetTrailerDtoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodAssetTrailerDto> {

    @Override
    public VodAssetTrailerDto mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VodAssetTrailerDto object) {
        // Callers must pass a non-null object: fromObject returns null for null input, and calling
        // toString on that throws NullPointerException.
        return fromObject(object).toString();
    }

    /**
     * Static, so every mapper instance and every static call shares the same serializer and
     * deserializer.
     */
    private static RightsDeserializer       rightsDeserializer = new RightsDeserializer();
    private static RightsSerializer         rightsSerializer = new RightsSerializer();

    public static VodAssetTrailerDto toObject(SCRATCHJsonNode objectNode) {
        if (objectNode == null) {
            return null;
        }
        VodAssetTrailerDtoImpl vodAssetTrailerDto = new VodAssetTrailerDtoImpl();
        vodAssetTrailerDto.setMedias(VodMediaMapper.toList(objectNode.getArray("medias")));
        vodAssetTrailerDto.setRating(objectNode.getNullableString("rating"));
        vodAssetTrailerDto.setRights(rightsDeserializer.deserialize(objectNode, "rights"));
        // Defaults are applied before the nonnull check, so the check sees the filled-in values
        // rather than the raw JSON.
        vodAssetTrailerDto.applyDefaults();
        return vodAssetTrailerDto.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(VodAssetTrailerDto input) {
        // Each call writes into a fresh mutable node from the configured JSON factory, so results
        // never share a node.
        return fromObject(input, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(VodAssetTrailerDto input, SCRATCHMutableJsonNode objectNode) {
        // The target node is checked before the input, so a null target fails even when the input
        // is null.
        Validate.notNull(objectNode);

        if (input == null) {
            return null;
        }

        objectNode.set("medias", VodMediaMapper.fromList(input.getMedias()));
        objectNode.set("rating", input.getRating());
        rightsSerializer.serialize(objectNode, "rights", input.getRights());
        return objectNode;
    }
}
