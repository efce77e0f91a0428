/*
 * Converts between JSON nodes and ContinueEnjoyingAssetToDelete values under the keys assetId,
 * seriesId and providerId, for a single object or, through ListMapper, for a JSON array. Reading
 * fills a ContinueEnjoyingAssetToDeleteImpl and validates it. Writing copies the three accessor
 * values into a mutable node from the configured JSON factory.
 */
package ca.evtara.fiberemote.core.continueenjoying;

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

public class ContinueEnjoyingAssetToDeleteMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ContinueEnjoyingAssetToDelete>
{
    @Override
    public ContinueEnjoyingAssetToDelete mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(ContinueEnjoyingAssetToDelete object)
    {
        return fromObject(object).toString();
    }

    /**
     * A null node gives null; otherwise each key is read as a nullable string, and validateNonnull
     * throws SCRATCHModelNullFieldException if any of the three comes back null.
     */
    public static ContinueEnjoyingAssetToDelete toObject(SCRATCHJsonNode jsonNode)
    {
        if (jsonNode == null)
        {
            return null;
        }
        ContinueEnjoyingAssetToDeleteImpl obj = new ContinueEnjoyingAssetToDeleteImpl();
        obj.setAssetId(jsonNode.getNullableString("assetId"));
        obj.setSeriesId(jsonNode.getNullableString("seriesId"));
        obj.setProviderId(jsonNode.getNullableString("providerId"));
        obj.applyDefaults();
        return obj.validateNonnull();
    }

    /**
     * Stops at the first invalid entry, because the exception from toObject escapes the loop and
     * no partial list is returned; a null array gives null, and any other result is read-only.
     */
    public static List<ContinueEnjoyingAssetToDelete> toList(SCRATCHJsonArray jsonArray)
    {
        if (jsonArray == null)
        {
            return null;
        }
        List<ContinueEnjoyingAssetToDelete> list = new ArrayList<ContinueEnjoyingAssetToDelete>();
        for (int i = 0; i < jsonArray.size(); i++)
        {
            list.add(ContinueEnjoyingAssetToDeleteMapper.toObject(jsonArray.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(ContinueEnjoyingAssetToDelete obj)
    {
        SCRATCHMutableJsonNode node = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        return fromObject(obj, node);
    }

    /**
     * Checks the target node before the null-object case, so a null node fails even when obj is
     * null; a null obj returns null and leaves the node untouched.
     */
    public static SCRATCHJsonNode fromObject(ContinueEnjoyingAssetToDelete obj, SCRATCHMutableJsonNode node)
    {
        Validate.notNull(node);
        if (obj == null)
        {
            return null;
        }
        node.set("assetId", obj.assetId());
        node.set("seriesId", obj.seriesId());
        node.set("providerId", obj.providerId());
        return node;
    }

    public static SCRATCHJsonArray fromList(List<ContinueEnjoyingAssetToDelete> list)
    {
        if (list == null)
        {
            return null;
        }
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (ContinueEnjoyingAssetToDelete obj : list)
        {
            jsonArray.add(ContinueEnjoyingAssetToDeleteMapper.fromObject(obj));
        }
        return jsonArray;
    }

    /**
     * Maps a whole list, reading the root node as an array; the connector uses it to build the
     * delete request body.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ContinueEnjoyingAssetToDelete>>
    {
        @Override
        public List<ContinueEnjoyingAssetToDelete> mapObject(SCRATCHJsonRootNode rootNode)
        {
            return ContinueEnjoyingAssetToDeleteMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<ContinueEnjoyingAssetToDelete> t)
        {
            return ContinueEnjoyingAssetToDeleteMapper.fromList(t).toString();
        }
    }

}
