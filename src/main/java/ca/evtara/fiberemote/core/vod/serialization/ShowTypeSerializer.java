/*
 * Maps show types to and from JSON strings through CompanionV3ShowType's value map. Deserialize
 * maps the string read at the key; serialize writes the map key for the given type. Both
 * directions therefore share one table, and a new show type needs an entry there.
 */
package ca.evtara.fiberemote.core.vod.serialization;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowType;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class ShowTypeSerializer {
    public ShowType deserialize(final SCRATCHJsonNode jsonNode, String key) {
        final String stringValue = jsonNode.getString(key);
        return CompanionV3ShowType.mapValue(stringValue);
    }

    public void serialize(final SCRATCHMutableJsonNode jsonNode, String key, final ShowType showType) {
        jsonNode.set(key, CompanionV3ShowType.getValueMapKey(showType));
    }
}
