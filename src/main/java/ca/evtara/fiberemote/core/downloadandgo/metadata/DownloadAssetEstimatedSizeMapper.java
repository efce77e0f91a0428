/*
 * Converts estimated sizes to and from JSON objects that hold the keys "bitrateInKbps" and
 * "estimatedSizeInBytes". The static toObject and fromObject methods do the work, and the instance
 * overrides delegate to them for the HTTP mapper base class.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class DownloadAssetEstimatedSizeMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<DownloadAssetEstimatedSize>
{
    @Override
    public DownloadAssetEstimatedSize mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(DownloadAssetEstimatedSize object)
    {
        // Serializes by building a JSON node and calling its toString. A null object yields a null
        // node, so this call would fail.
        return fromObject(object).toString();
    }

    /**
     * A null node gives null. Otherwise both keys are read into a fresh instance, and how missing
     * keys are handled is up to the node's getters.
     */
    public static DownloadAssetEstimatedSize toObject(final SCRATCHJsonNode objectParams)
    {
        if (objectParams == null)
        {
            return null;
        }
        DownloadAssetEstimatedSizeImpl object = new DownloadAssetEstimatedSizeImpl();
        object.setBitrateInKbps(objectParams.getInt("bitrateInKbps"));
        object.setEstimatedSizeInBytes(objectParams.getLong("estimatedSizeInBytes"));
        object.applyDefaults();
        return object;
    }

    /**
     * Writes into a new mutable node created by the configured JSON factory.
     */
    public static SCRATCHJsonNode fromObject(final DownloadAssetEstimatedSize object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final DownloadAssetEstimatedSize object, final SCRATCHMutableJsonNode objectParams)
    {
        // The target node is validated before the null check on the object, so a null target fails
        // even when the object is null.
        Validate.notNull(objectParams);
        if (object == null)
        {
            return null;
        }
        objectParams.set("bitrateInKbps", object.bitrateInKbps());
        objectParams.set("estimatedSizeInBytes", object.estimatedSizeInBytes());
        return objectParams;
    }
}
