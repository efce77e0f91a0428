/*
 * Turns the object at a given path into a map from each of its keys to a parsed localized schedule
 * set.
 */
package ca.evtara.fiberemote.core.epg.model;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.HashMap;
import java.util.Map;

public class LiveProgramSchedulesByLanguageDeserializer
{

    public Map<String, LiveLocalizedProgramSchedules> deserialize(final SCRATCHJsonNode jsonRoot, final String path)
    {
        Map<String, LiveLocalizedProgramSchedules> programSchedulesByLanguage = new HashMap<String, LiveLocalizedProgramSchedules>();

        SCRATCHJsonNode byLanguageNode = jsonRoot.getNode(path);
        // A missing node yields an empty, non-null map. Keys go into a HashMap, so JSON key order
        // is not kept, and a key whose getNode result is null maps to null.
        if (byLanguageNode != null)
        {
            for (String language : byLanguageNode.keySet())
            {
                LiveLocalizedProgramSchedules liveLocalizedProgramSchedules = LiveLocalizedProgramSchedulesMapper.toObject(byLanguageNode.getNode(language));
                programSchedulesByLanguage.put(language, liveLocalizedProgramSchedules);
            }
        }
        return programSchedulesByLanguage;
    }
}
