/*
 * Maps VodPersonDto to and from JSON nodes, for single objects and for arrays. Reading fills a
 * VodPersonDtoImpl from "artworks", "id", "name", "characterName" and "role", passing the artworks
 * to a shared deserializer and the nested id node to SupplierIdDtoMapper. Writing mirrors the same
 * keys through ArtworkMapper and SupplierIdDtoMapper. The JSON key "id" holds the supplier id
 * object. Reading runs no nonnull check, so absent keys leave null fields.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.artwork.ArtworksDeserializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VodPersonDtoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodPersonDto> {

    @Override
    public VodPersonDto mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VodPersonDto object) {
        // The object must not be null: fromObject returns null for null input, and calling
        // toString on that throws.
        return fromObject(object).toString();
    }

    /**
     * Shared by all mapper instances and static calls.
     */
    private static ArtworksDeserializer artworksDeserializer = new ArtworksDeserializer();

    public static VodPersonDto toObject(SCRATCHJsonNode objectNode) {
        if (objectNode == null) {
            return null;
        }
        VodPersonDtoImpl vodPersonDto = new VodPersonDtoImpl();
        vodPersonDto.setArtworks(artworksDeserializer.deserialize(objectNode, "artworks"));
        // The nested "id" object becomes the supplier id; SupplierIdDtoMapper gives null when it
        // gets a null node.
        vodPersonDto.setSupplierIdDto(SupplierIdDtoMapper.toObject(objectNode.getNode("id")));
        vodPersonDto.setName(objectNode.getNullableString("name"));
        vodPersonDto.setCharacterName(objectNode.getNullableString("characterName"));
        vodPersonDto.setRole(objectNode.getNullableString("role"));
        vodPersonDto.applyDefaults();
        // Returned without a nonnull check, so a person read from an empty JSON object has
        // all-null fields.
        return vodPersonDto;
    }

    /**
     * A null array gives null, not an empty list; otherwise each element is converted in order, so
     * a three-element array yields a three-element list.
     */
    public static List<VodPersonDto> toList(SCRATCHJsonArray arrayNode) {
        if (arrayNode == null) {
            return null;
        }

        List<VodPersonDto> result = new ArrayList<VodPersonDto >();


        for (int i = 0; i < arrayNode.size(); i++) {
            result.add(toObject(arrayNode.getNode(i)));
        }

        // Wrapped as unmodifiable, so callers cannot add or remove people from the returned list.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(VodPersonDto input) {
        return fromObject(input, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(VodPersonDto input, SCRATCHMutableJsonNode objectNode) {
        // The target node is checked before the input, so a null target fails even when the input
        // is null.
        Validate.notNull(objectNode);

        if (input == null) {
            return null;
        }

        objectNode.set("artworks", ArtworkMapper.fromList(input.getArtworks()));
        // Written under "id" to match the key toObject reads.
        objectNode.set("id", SupplierIdDtoMapper.fromObject(input.getSupplierIdDto()));
        objectNode.set("name", input.getName());
        objectNode.set("characterName", input.getCharacterName());
        objectNode.set("role", input.getRole());
        return objectNode;
    }

    /**
     * A null list gives null; each item is written into its own fresh node through the
     * one-argument fromObject, so an item with no value adds whatever that call returns for null.
     */
    public static SCRATCHJsonArray fromList(List<VodPersonDto> input) {
        if (input == null) {
            return null;
        }

        SCRATCHMutableJsonArray arrayNode = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (VodPersonDto itemInput : input) {
            arrayNode.add(fromObject(itemInput));
        }

        return arrayNode;
    }
}
