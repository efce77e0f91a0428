/*
 * Parses a "major.minor" string property into a version built through RetailDemoModelVersionImpl's
 * builder.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import ca.evtara.fiberemote.core.util.IntParser;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class RetailDemoModelVersionDeserializer {
	public RetailDemoModelVersion deserialize(SCRATCHJsonNode json, String field) {
        String strVersion = json.getString(field);
        // "major.minor"; missing or unparsable parts default to 0
        String[] splitted = strVersion.split("\\.");
        return RetailDemoModelVersionImpl.builder()
        		.major(splitted.length > 0? IntParser.strToIntWithDefault(splitted[0], 0) : 0)
        		.minor(splitted.length > 1? IntParser.strToIntWithDefault(splitted[1], 0) : 0)
        		.build();
    }
}
