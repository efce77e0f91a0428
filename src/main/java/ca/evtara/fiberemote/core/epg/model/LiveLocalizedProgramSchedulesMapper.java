/*
 * Converts between JSON nodes and the single-language schedule model, reading and writing one
 * "programSchedules" array through ProgramScheduleMapper. toObject builds the impl, then applies
 * defaults before validating, so an absent array is first handed to the default provider, and
 * validation errors surface as exceptions from the parse.
 */
package ca.evtara.fiberemote.core.epg.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class LiveLocalizedProgramSchedulesMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<LiveLocalizedProgramSchedules>
{
    @Override
    public LiveLocalizedProgramSchedules mapObject(final SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(final LiveLocalizedProgramSchedules object)
    {
        return fromObject(object).toString();
    }

    public static LiveLocalizedProgramSchedules toObject(final SCRATCHJsonNode jsonNode)
    {
        if (jsonNode == null) return null;

        final LiveLocalizedProgramSchedulesImpl result = new LiveLocalizedProgramSchedulesImpl();
        result.setProgramSchedules(ProgramScheduleMapper.toList(jsonNode.getArray("programSchedules")));
        // Defaults must run before validation; in the reverse order, a null list from the array
        // conversion would throw instead of being replaced.
        return result.applyDefaults().validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(final LiveLocalizedProgramSchedules object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final LiveLocalizedProgramSchedules object, final SCRATCHMutableJsonNode jsonNode)
    {
        // The target node is checked before the null-object test, so a null node throws even when
        // object is null.
        Validate.notNull(jsonNode);

        if (object == null) return null;

        jsonNode.set("programSchedules", ProgramScheduleMapper.fromList(object.getProgramSchedules()));
        return jsonNode;
    }

}
