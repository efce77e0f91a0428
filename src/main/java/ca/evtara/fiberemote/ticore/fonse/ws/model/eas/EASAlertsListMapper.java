/*
 * Converts an alert list between JSON and the model, reading and writing the "alerts" array
 * through EASAlertExcerptMapper. If toList receives a null array it returns null, which
 * applyDefaults then replaces before validateNonnull runs. Each excerpt element still needs its id
 * or parsing throws.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class EASAlertsListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EASAlertsList>
{
    @Override
    public EASAlertsList mapObject(SCRATCHJsonRootNode source)
    {
        return toObject(source.getObject());
    }

    @Override
    public String objectToString(EASAlertsList instance)
    {
        return fromObject(instance).toString();
    }

    public static EASAlertsList toObject(SCRATCHJsonNode jsonNode)
    {
        if (jsonNode == null) return null;
        EASAlertsListImpl instance = new EASAlertsListImpl();
        instance.setAlerts(EASAlertExcerptMapper.toList(jsonNode.getArray("alerts")));

        return instance.applyDefaults().validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(EASAlertsList instance)
    {
        return fromObject(instance, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(EASAlertsList instance, SCRATCHMutableJsonNode jsonNode)
    {
        // The node is checked first, so a null node throws even when the list object is null.
        Validate.notNull(jsonNode);

        if (instance == null) return null;
        // A null alerts list writes null under "alerts", since fromList returns null for it.
        jsonNode.set("alerts", EASAlertExcerptMapper.fromList(instance.getAlerts()));
        return jsonNode;
    }
}
