/*
 * Converts between JSON and the language-keyed schedule model. Reading hands the
 * "programSchedules" object to one shared deserializer, which parses each key's value through
 * LiveLocalizedProgramSchedulesMapper. Writing mirrors this: it builds a fresh child object and
 * fills one key per map entry with that same mapper's output.
 */
package ca.evtara.fiberemote.core.epg.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.Map;

public class LiveProgramSchedulesMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<LiveProgramSchedules>
{
    /**
     * Shared by all calls; the deserializer has no fields, so calls share no state through it.
     */
    private static LiveProgramSchedulesByLanguageDeserializer liveProgramSchedulesByLanguageDeserializer = new LiveProgramSchedulesByLanguageDeserializer();

    @Override
    public LiveProgramSchedules mapObject(final SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(final LiveProgramSchedules object)
    {
        return fromObject(object).toString();
    }

    public static LiveProgramSchedules toObject(final SCRATCHJsonNode jsonNode)
    {
        if (jsonNode == null) return null;

        final LiveProgramSchedulesImpl result = new LiveProgramSchedulesImpl();
        // The deserializer never returns null, so validateNonnull below cannot fail for this
        // field.
        result.setProgramSchedules(liveProgramSchedulesByLanguageDeserializer.deserialize(jsonNode, "programSchedules"));
        return result.applyDefaults().validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(final LiveProgramSchedules object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final LiveProgramSchedules object, final SCRATCHMutableJsonNode jsonNode)
    {
        // A null target node throws even when object is null, since this check comes first.
        Validate.notNull(jsonNode);

        if (object == null) return null;

        // Written as the object keyed by language that liveProgramSchedulesByLanguageDeserializer reads.
        final SCRATCHMutableJsonNode programSchedulesByLanguage = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        // Key order in the output follows the map's iteration order; each value gets its own new
        // node from the no-target fromObject overload.
        for (Map.Entry<String, LiveLocalizedProgramSchedules> entry : object.getProgramSchedules().entrySet())
        {
            programSchedulesByLanguage.set(entry.getKey(), LiveLocalizedProgramSchedulesMapper.fromObject(entry.getValue()));
        }
        jsonNode.set("programSchedules", programSchedulesByLanguage);
        return jsonNode;
    }

}
