/*
 * Reads a property whose object holds one presentation per language key into a map keyed by
 * Language. Each value is built by RetailDemoModelPresentationMapper.toObject.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RetailDemoModelPresentationDeserializer {

    public Map<Language, RetailDemoModelPresentation> deserialize(SCRATCHJsonNode object, String value) {
        // An absent property gives Collections.emptyMap(), which cannot be modified, rather than
        // null.
        if (!object.hasProperty(value)) {
            return Collections.emptyMap();
        }

        final Map<Language, RetailDemoModelPresentation> map = new HashMap<Language, RetailDemoModelPresentation>();
        final SCRATCHJsonNode childNode = object.getNode(value);
        // Only keys equal to a Language key are read. Any other properties of the child object are
        // ignored, and languages without a key are left out of the map.
        for (Language language : Language.values()) {
            if (childNode.hasProperty(language.getKey())) {
                map.put(language, RetailDemoModelPresentationMapper.toObject(childNode.getNode(language.getKey())));
            }
        }
        return map;
    }

}
