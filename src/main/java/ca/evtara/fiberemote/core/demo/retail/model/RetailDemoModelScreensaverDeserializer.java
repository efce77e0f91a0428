/*
 * Builds a per-language path map from a JSON object keyed by language key, where each value is a
 * screensaver node whose path is kept.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RetailDemoModelScreensaverDeserializer {
    public Map<Language, String> deserialize(SCRATCHJsonNode json, String field) {
        if (!json.hasProperty(field)) {
            // A missing field gives an empty map, which Collections.emptyMap makes immutable.
            return Collections.emptyMap();
        } else {
            Map<Language, String> mapScreensaver = new HashMap<>();
            SCRATCHJsonNode node = json.getNode(field);
            for (Language language : Language.values()) {
                if (node.hasProperty(language.getKey())){
                    // Languages without a property are skipped; a present entry with a null path
                    // makes toObject throw, which fails the whole map.
                    mapScreensaver.put(language, RetailDemoModelScreensaverMapper.toObject(node.getNode(language.getKey())).path());
                }
            }
            return mapScreensaver;
        }
    }
}
