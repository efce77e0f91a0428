/*
 * Converts DownloadAssetMetaInfo to and from JSON nodes for the HTTP layer. mapObject parses a
 * root node's object through toObject, and objectToString serializes through fromObject. Both
 * directions use the same five keys, so the key names in toObject and fromObject must stay in
 * step. estimatedSize is delegated to DownloadAssetEstimatedSizeMapper, and right to a static
 * serializer and deserializer pair that all calls share.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class DownloadAssetMetaInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<DownloadAssetMetaInfo> {

    @Override
    public DownloadAssetMetaInfo mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(DownloadAssetMetaInfo object) {
        return fromObject(object).toString();
    }

    private static DownloadAssetMetaInfo.RightDeserializer rightDeserializer = new DownloadAssetMetaInfo.RightDeserializer();

    private static DownloadAssetMetaInfo.RightSerializer rightSerializer = new DownloadAssetMetaInfo.RightSerializer();

    /**
     * Returns null for a null node rather than an empty object. Otherwise it reads every key,
     * whether present or not, and passes the result through applyDefaults.
     */
    public static DownloadAssetMetaInfo toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }
        DownloadAssetMetaInfoImpl result = new DownloadAssetMetaInfoImpl();

        result.setTvAccountId(node.getNullableString("tvAccountId"));
        // The nested node goes to DownloadAssetEstimatedSizeMapper, and it is passed along even
        // when the key is absent.
        result.setEstimatedSize(DownloadAssetEstimatedSizeMapper.toObject(node.getNode("estimatedSize")));
        result.setFirstPlayedDate(node.getInstant("firstPlayedDate"));
        result.setRight(rightDeserializer.deserialize(node, "right"));
        result.setReceiverIsOfflineTimestamp(node.getInstant("receiverIsOfflineTimestamp"));
        return result.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(DownloadAssetMetaInfo object)
    {
        // Writes into a freshly created mutable node from the configured JSON factory.
        return fromObject(object,SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(DownloadAssetMetaInfo object, SCRATCHMutableJsonNode node)
    {
        // The node goes to Validate.notNull before object is examined. A null object then yields
        // null rather than the node that was supplied.
        Validate.notNull(node);
        if (object == null)
        {
            return null;
        }
        node.set("tvAccountId", object.tvAccountId());
        node.set("estimatedSize", DownloadAssetEstimatedSizeMapper.fromObject(object.estimatedSize()));
        node.set("firstPlayedDate", object.firstPlayedDate());
        // right is written by the serializer, which receives the node and the key, rather than
        // through node.set like the other fields.
        rightSerializer.serialize(node, "right", object.right());
        node.set("receiverIsOfflineTimestamp", object.receiverIsOfflineTimestamp());
        return node;
    }
}
