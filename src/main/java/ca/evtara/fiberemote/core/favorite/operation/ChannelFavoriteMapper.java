package ca.evtara.fiberemote.core.favorite.operation;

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

/**
 * Converts ChannelFavorite to and from JSON. The object's channelId is stored under the "callSign"
 * key, not under "channelId".
 */
public class ChannelFavoriteMapper
        extends SCRATCHHttpJsonBidirectionalMapperImpl<ChannelFavorite>
{

    /**
     * Parses a {@link ChannelFavorite} from a root Json node
     *
     * @param node a root Json node
     *
     * @return a nullable instance of {@link ChannelFavorite} parsed from the root node passed in parameter
     */
    @Override
    public ChannelFavorite mapObject(SCRATCHJsonRootNode node)
    {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(ChannelFavorite object)
    {
        return ChannelFavoriteMapper.fromObject(object).toString();
    }

    /**
     * Parses a list of {@link ChannelFavorite} from a {@link SCRATCHJsonArray}
     *
     * @param jsonArray a json array
     *
     * @return a nullable instance of an unmodifiable list of {@link ChannelFavorite} parsed from the {@link
     * SCRATCHJsonArray}
     */
    public static List<ChannelFavorite> toList(SCRATCHJsonArray jsonArray)
    {
        // A null array gives null, not an empty list.
        if (jsonArray == null)
        {
            return null;
        }

        List<ChannelFavorite> list = new ArrayList<ChannelFavorite>();
        for (int i = 0; i < jsonArray.size(); i++)
        {
            // The list keeps the array's size and order. An entry is null wherever toObject
            // returns null for a node.
            list.add(ChannelFavoriteMapper.toObject(jsonArray.getNode(i)));
        }

        // Callers get a read-only view, and adding to it throws UnsupportedOperationException.
        return Collections.unmodifiableList(list);
    }

    /**
     * Parses a {@link ChannelFavorite} from a Json node
     *
     * @param jsonNode a Json node
     *
     * @return a nullable instance of {@link ChannelFavorite} parsed from the Json node passed in parameter
     */
    public static ChannelFavorite toObject(SCRATCHJsonNode jsonNode)
    {
        if (jsonNode == null)
        {
            return null;
        }

        // The JSON field is "callSign". When it is absent or null, the favorite is still built,
        // with a null channelId.
        ChannelFavorite channelFavorite = new ChannelFavoriteImpl.Builder()
                .channelId(jsonNode.getNullableString("callSign"))
                .build();
        return channelFavorite;
    }

    /**
     * Converts an instance of {@link ChannelFavorite} to a new {@link SCRATCHJsonNode}
     *
     * @param object the instance to use as a source in the conversion
     *
     * @return a nullable {@link SCRATCHJsonNode} created from the instance passed in parameter, null if the instance is
     * null
     */
    public static SCRATCHJsonNode fromObject(ChannelFavorite object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Converts an instance of {@link ChannelFavorite} to an existing {@link SCRATCHMutableJsonNode}
     *
     * @param object   the instance to use as a source in the conversion
     * @param jsonNode the existing {@link SCRATCHMutableJsonNode} that the instance will be updated with
     *
     * @return a nullable {@link SCRATCHJsonNode} updated from the instance passed in parameter, null if the instance is
     * null
     */
    public static SCRATCHJsonNode fromObject(ChannelFavorite object, SCRATCHMutableJsonNode jsonNode)
    {
        // This check runs before the null-object test, so a null node is rejected even when object
        // is null.
        Validate.notNull(jsonNode);

        if (object == null)
        {
            return null;
        }

        jsonNode.set("callSign", object.getChannelId());

        return jsonNode;
    }

    /**
     * Converts a {@link List} of {@link ChannelFavorite} to a {@link SCRATCHJsonArray}
     *
     * @param objectList a list of {@link ChannelFavorite}
     *
     * @return a nullable {@link SCRATCHJsonArray} created from a list of {@link ChannelFavorite}, null if the list is
     * null
     */
    public static SCRATCHJsonArray fromList(List<ChannelFavorite> objectList)
    {
        if (objectList == null)
        {
            return null;
        }
        else
        {
            SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
            for (ChannelFavorite elem : objectList)
            {
                // A null element makes fromObject return null, and that null is passed to the
                // array.
                array.add(ChannelFavoriteMapper.fromObject(elem));
            }

            return array;
        }
    }

    /**
     * Maps the whole favorites list at once. The connector uses it to read the list returned by
     * the GET request.
     */
    public static class ListMapper
            extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ChannelFavorite>>
    {
        @Override
        public List<ChannelFavorite> mapObject(SCRATCHJsonRootNode node)
        {
            return toList(node.getArray());
        }

        @Override
        public String objectToString(List<ChannelFavorite> object)
        {
            return fromList(object).toString();
        }
    }

}
