/*
 * Converts storage info to and from JSON under the keys basePath and isRemovable. mapObject builds
 * an instance from the root node's object. objectToString fills a fresh mutable node and renders
 * it with toString.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class DownloadAssetsStorageInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<DownloadAssetsStorageInfo>
{
    @Override
    public DownloadAssetsStorageInfo mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(DownloadAssetsStorageInfo object)
    {
        return fromObject(object).toString();
    }

    public static DownloadAssetsStorageInfo toObject(SCRATCHJsonNode json)
    {
        // A null node gives null rather than an instance with empty fields.
        if (json == null)
        {
            return null;
        }
        DownloadAssetsStorageInfoImpl object = new DownloadAssetsStorageInfoImpl();
        object.setBasePath(json.getNullableString("basePath"));
        // Unlike basePath, which is read with a nullable getter, isRemovable is read with
        // getBoolean.
        object.setIsRemovable(json.getBoolean("isRemovable"));
        // The return value is ignored; applyDefaults returns the same instance and changes
        // nothing.
        object.applyDefaults();
        return object;
    }

    public static SCRATCHJsonNode fromObject(DownloadAssetsStorageInfo object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(DownloadAssetsStorageInfo object, SCRATCHMutableJsonNode json)
    {
        // The target node is checked before the object, so a null node is rejected even when the
        // object is null. A null object returns null and leaves the node unset.
        Validate.notNull(json);
        if (object == null)
        {
            return null;
        }
        json.set("basePath", object.getBasePath());
        json.set("isRemovable", object.isRemovable());
        return json;
    }
}
