/*
 * Converts add-favorite bodies between JSON nodes and objects for the HTTP layer. mapObject and
 * toObject read JSON into a new AddVodFavoriteRequestBodyImpl. objectToString and fromObject write
 * the single assetId property into a mutable node.
 */
package ca.evtara.fiberemote.core.watchlist.operation;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

//CHECKSTYLE:OFF
public class AddVodFavoriteRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AddVodFavoriteRequestBody>
{
    
    @Override
    public AddVodFavoriteRequestBody mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return AddVodFavoriteRequestBodyMapper.toObject(jsonRootNode.getObject());
    }
    
    @Override
    public String objectToString(AddVodFavoriteRequestBody object)
    {
        return AddVodFavoriteRequestBodyMapper.fromObject(object).toString();
    }

    public static AddVodFavoriteRequestBody toObject(SCRATCHJsonNode node)
    {
        // A null node maps to null rather than to an empty body.
        if (node == null) return null;
        AddVodFavoriteRequestBodyImpl javaObject = new AddVodFavoriteRequestBodyImpl();
        String valueAssetId = node.getNullableString("assetId");
        javaObject.setAssetId(valueAssetId);
        javaObject.applyDefaults();
        // Validation runs last, so when getNullableString yields null for assetId,
        // SCRATCHModelNullFieldException is thrown instead of a body being returned.
        javaObject.validateNonnull();
        return javaObject;
    }

    public static SCRATCHJsonNode fromObject(AddVodFavoriteRequestBody object)
    {
        // Writes into a fresh node made by the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(AddVodFavoriteRequestBody object, SCRATCHMutableJsonNode node)
    {
        // The node is checked before object, so a null node is rejected even when object is null.
        // A null object returns null and leaves node unchanged.
        Validate.notNull(node);
        if (object == null) return null;
        node.set("assetId", object.assetId());
        return node;
    }
}
//CHECKSTYLE:ON
