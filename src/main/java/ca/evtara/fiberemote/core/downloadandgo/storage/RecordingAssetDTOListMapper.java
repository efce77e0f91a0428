/*
 * Converts RecordingAssetDTOList to and from JSON nodes for the HTTP bidirectional mapper base
 * class. Reading takes the root object and fills a RecordingAssetDTOListImpl from the
 * recordingAssetDTOs array, lastUpdate and version, handing the array entries to
 * RecordingAssetDTOMapper.toList. Writing mirrors this into a new mutable node using
 * RecordingAssetDTOMapper.fromList, and objectToString renders that node with toString.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class RecordingAssetDTOListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RecordingAssetDTOList> {
    @Override
    public RecordingAssetDTOList mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(RecordingAssetDTOList object) {
        return fromObject(object).toString();
    }

    public static RecordingAssetDTOList toObject(SCRATCHJsonNode node) {
        // A null node gives null, not an empty list object.
        if (node == null) return null;
        RecordingAssetDTOListImpl value = new RecordingAssetDTOListImpl();
        value.setRecordingAssetDTOs(RecordingAssetDTOMapper.toList(node.getArray("recordingAssetDTOs")));
        value.setLastUpdate(node.getInstant("lastUpdate"));
        value.setVersion(node.getInt("version"));

        // applyDefaults() returns the same instance, so the caller gets the object exactly as
        // read.
        return value.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(RecordingAssetDTOList value) {
        SCRATCHMutableJsonNode jsonRootNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        return fromObject(value, jsonRootNode);
    }

    public static SCRATCHJsonNode fromObject(RecordingAssetDTOList value, SCRATCHMutableJsonNode jsonRootNode) {
        // The target node is validated before the value is examined. A null value then returns
        // null and leaves the node unwritten.
        Validate.notNull(jsonRootNode);

        if (value == null) return null;
        jsonRootNode.set("recordingAssetDTOs", RecordingAssetDTOMapper.fromList(value.recordingAssetDTOs()));
        jsonRootNode.set("lastUpdate", value.lastUpdate());
        // version is boxed before it is set on the node.
        jsonRootNode.set("version", Integer.valueOf(value.version()));

        return jsonRootNode;
    }
}
