/*
 * Converts storage info to and from JSON, with each of the three durations under its own key and
 * handled by one shared static ISO8601DurationSerializers instance. Reading builds the impl and
 * then runs applyDefaults and validateNonnull, so a read either returns an object with all three
 * durations set or throws.
 */
package ca.evtara.fiberemote.core.pvr.storage.v5merlin.models;

import ca.evtara.fiberemote.core.pvr.datasource.ISO8601DurationSerializers;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class StorageInfoV5MerlinMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<StorageInfoV5Merlin> {
    private static ISO8601DurationSerializers iso8601DurationSerializers = new ISO8601DurationSerializers();

    public StorageInfoV5MerlinMapper() {

    }

    public StorageInfoV5Merlin mapObject(SCRATCHJsonRootNode rootNode) {
        // Reads the root node's object, whose keys toObject looks up.
        return toObject(rootNode.getObject());
    }

    public String objectToString(StorageInfoV5Merlin object) {
        return fromObject(object).toString();
    }

    /**
     * A null node gives null rather than an object; otherwise, any key for which the serializer
     * returns null makes validateNonnull throw SCRATCHModelNullFieldException.
     */
    public static StorageInfoV5Merlin toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        StorageInfoV5MerlinImpl object = new StorageInfoV5MerlinImpl();
        object.setTotalRecordedTime(iso8601DurationSerializers.deserialize(node, "totalRecordedTime"));
        object.setRecordedTimeLimit(iso8601DurationSerializers.deserialize(node, "recordedTimeLimit"));
        object.setRecordedTimeLeft(iso8601DurationSerializers.deserialize(node, "recordedTimeLeft"));
        return object.applyDefaults().validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(StorageInfoV5Merlin object) {
        // Writes into a fresh mutable node made by the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(StorageInfoV5Merlin object, SCRATCHMutableJsonNode node) {
        // The node is checked before the object, so a null node fails even when the object is
        // null.
        Validate.notNull(node);
        if (object == null) {
            return null;
        } else {
            iso8601DurationSerializers.serialize(node, "totalRecordedTime", object.totalRecordedTime());
            iso8601DurationSerializers.serialize(node, "recordedTimeLimit", object.recordedTimeLimit());
            iso8601DurationSerializers.serialize(node, "recordedTimeLeft", object.recordedTimeLeft());
            return node;
        }
    }
}
