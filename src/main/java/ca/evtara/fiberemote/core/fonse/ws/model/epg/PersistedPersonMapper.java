/*
 * Converts between PersistedPerson objects and SCRATCH JSON nodes in both directions, for single
 * objects and for lists. Reading goes through toObject, which fills a PersistedPersonImpl field by
 * field and then applies its defaults. Writing goes through fromObject, which sets the same five
 * keys on a mutable node and hands artworks to ArtworkMapper. The two instance methods required by
 * the bidirectional mapper base only wrap these static helpers.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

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

public class PersistedPersonMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<PersistedPerson>
{

    @Override
    public PersistedPerson mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(PersistedPerson object)
    {
        return fromObject(object).toString();
    }

    /**
     * One deserializer instance is shared by every toObject call.
     */
    private static ArtworksDeserializer artworksDeserializer = new ArtworksDeserializer();


    public static PersistedPerson toObject(SCRATCHJsonNode fromJsonNode)
    {
        // Null input gives null rather than an empty person.
        if (fromJsonNode == null)
        {
            return null;
        }

        final PersistedPersonImpl result = new PersistedPersonImpl();

        result.setCharacterName(fromJsonNode.getNullableString("characterName"));
        result.setRole(fromJsonNode.getNullableString("role"));
        result.setArtworks(artworksDeserializer.deserialize(fromJsonNode, "artworks"));
        result.setId(fromJsonNode.getNullableString("id"));
        result.setName(fromJsonNode.getNullableString("name"));

        // Fills in the id when the JSON had none, the same defaulting the builder applies.
        result.applyDefaults();

        return result;
    }

    public static List<PersistedPerson> toList(SCRATCHJsonArray array)
    {
        if (array == null)
            return null;

        List<PersistedPerson> result = new ArrayList<PersistedPerson>();

        for (int i = 0; i < array.size(); ++i)
        {
            // Entries are mapped in order and kept one for one, so each position in the result
            // matches the same index in the array.
            result.add(toObject(array.getNode(i)));
        }

        // Callers get a list they cannot modify.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(PersistedPerson object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    @SuppressWarnings("unchecked")
    public static SCRATCHJsonNode fromObject(PersistedPerson object, SCRATCHMutableJsonNode result)
    {
        // The target node is checked before the null-object test, so a null target fails even when
        // object is null.
        Validate.notNull(result);

        if (object == null)
        {
            return null;
        }

        result.set("characterName", object.getCharacterName());
        result.set("role", object.getRole());
        result.set("artworks", ArtworkMapper.fromList(object.getArtworks()));
        result.set("id", object.getId());
        result.set("name", object.getName());

        return result;
    }

    public static SCRATCHJsonArray fromList(List<PersistedPerson> list)
    {
        if (list == null)
            return null;

        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();

        for (final PersistedPerson item : list)
        {
            // Each item gets its own new node; a null item maps to null and is added as such.
            result.add(PersistedPersonMapper.fromObject(item));
        }

        return result;
    }
}
