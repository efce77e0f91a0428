/*
 * Converts artwork records between JSON nodes and Artwork objects in both directions, for single
 * items and for lists. Reading goes through toObject for each node: width and height are recovered
 * from the ratio when absent, and defaults are applied last. Writing goes through fromObject for
 * each item, into a fresh mutable node. The outer class serves a root object and the nested
 * ListMapper a root array; both reuse the same static helpers and shared serializer instances.
 */
package ca.evtara.fiberemote.core.artwork;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArtworkMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Artwork>
{
    @Override
    public Artwork mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(Artwork object)
    {
        return fromObject(object).toString();
    }

    /**
     * Shared by every call of the static helpers; the shown deserializer classes hold no fields of
     * their own.
     */
    private static ArtworkOriginalWidthDeserializer artworkOriginalWidthDeserializer = new ArtworkOriginalWidthDeserializer();
    private static ArtworkOriginalHeightDeserializer artworkOriginalHeightDeserializer = new ArtworkOriginalHeightDeserializer();
    private static ArtworkRatioSerializer artworkRatioSerializer = new ArtworkRatioSerializer();

    public static Artwork toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }

        ArtworkImpl artwork = new ArtworkImpl();
        // Type and flavor keys go through the key mapper with null passed as the fallback value.
        artwork.setType(SCRATCHKeyTypeMapper.fromKey(node.getString("type"), ArtworkType.values(), null));
        artwork.setRatio(artworkRatioSerializer.deserialize(node, "ratio"));
        artwork.setUrlTemplate(node.getNullableString("url"));
        // When width or height is missing or not positive, the deserializers take that side of the
        // parsed ratio times 100, so a "16:9" artwork with no width gets 1600.
        artwork.setOriginalWidth(artworkOriginalWidthDeserializer.deserialize(node, "width"));
        artwork.setOriginalHeight(artworkOriginalHeightDeserializer.deserialize(node, "height"));
        artwork.setFlavor(SCRATCHKeyTypeMapper.fromKey(node.getString("flavor"), ArtworkFlavor.values(), null));
        artwork.setDescriptiveText(node.getNullableString("descriptiveText"));
        artwork.setLanguage(node.getNullableString("language"));
        // Runs last, once every parsed field is in place on the artwork.
        artwork.applyDefaults();
        return artwork;
    }

    public static List<Artwork> toList(SCRATCHJsonArray array)
    {
        if (array == null)
        {
            return null;
        }

        List<Artwork> artworks = new ArrayList<Artwork>();

        for (int i = 0; i < array.size(); i++)
        {
            artworks.add(toObject(array.getNode(i)));
        }

        // A null array stays null, while an empty array yields an empty list; callers cannot
        // modify the returned list.
        return Collections.unmodifiableList(artworks);
    }

    public static SCRATCHJsonNode fromObject(Artwork object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(Artwork object, SCRATCHMutableJsonNode node)
    {
        // The target node is checked before the null test, so a null node fails even when object
        // is null.
        Validate.notNull(node);

        if (object == null)
        {
            return null;
        }

        node.set("type", object.getType() != null? object.getType().getKey(): null);
        // The ratio is written only when it has a companion key, so a null ratio leaves the field
        // absent; the other fields are set even when their values are null.
        artworkRatioSerializer.serialize(node, "ratio", object.getRatio());
        node.set("url", object.getUrlTemplate());
        node.set("width", object.getOriginalWidth());
        node.set("height", object.getOriginalHeight());
        node.set("flavor", object.getFlavor() != null? object.getFlavor().getKey(): null);
        node.set("descriptiveText", object.getDescriptiveText());
        node.set("language", object.getLanguage());
        return node;
    }

    public static SCRATCHJsonArray fromList(List<Artwork> list)
    {
        if (list == null)
        {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();

        for (Artwork object : list)
        {
            // Each element gets its own fresh node through the one-argument overload.
            array.add(fromObject(object));
        }

        return array;
    }

    /**
     * Same mapping for a JSON root array, delegating to toList and fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<Artwork>>
    {
        @Override
        public List<Artwork> mapObject(SCRATCHJsonRootNode rootNode)
        {
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<Artwork> object)
        {
            return fromList(object).toString();
        }
    }
}
