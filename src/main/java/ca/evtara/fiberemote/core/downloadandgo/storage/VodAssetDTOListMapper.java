/*
 * Converts VodAssetDTOList values to and from JSON. The nested entry array goes through
 * VodAssetDTOMapper's toList and fromList, and lastUpdate and version sit under their own keys.
 * mapObject and objectToString adapt these static methods to the framework's bidirectional HTTP
 * mapper.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class VodAssetDTOListMapper extends com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl<ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTOList> {

    @Override
    public ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTOList mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTOList object) {
        return fromObject(object).toString();
    }

    public static VodAssetDTOList toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }
        VodAssetDTOListImpl instance = new VodAssetDTOListImpl();

        // Entries keep array order, and the list built here is read-only because
        // VodAssetDTOMapper.toList wraps it.
        instance.setVodAssetDTOs(VodAssetDTOMapper.toList(json.getArray("vodAssetDTOs")));
        instance.setLastUpdate(json.getInstant("lastUpdate"));
        instance.setVersion(json.getInt("version"));
        // Called after all setters, the same as the Builder's build(); it leaves the object
        // unchanged.
        instance.applyDefaults();
        return instance;
    }

    public static SCRATCHJsonNode fromObject(VodAssetDTOList instance) {
        return fromObject(instance, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(VodAssetDTOList instance, SCRATCHMutableJsonNode json) {
        // The node is checked before the null-instance test, so a null node is rejected even for a
        // null list object.
        Validate.notNull(json);

        if (instance == null) {
            return null;
        }

        json.set("vodAssetDTOs", VodAssetDTOMapper.fromList(instance.vodAssetDTOs()));
        json.set("lastUpdate", instance.lastUpdate());
        // version is always written because it is an int, and it is 0 when never set.
        json.set("version", instance.version());

        return json;
    }


}
