/*
 * Rebuilds analytics parameters from a JSON object holding three parallel arrays, "names",
 * "values" and "types", all read by the same index. It keeps an entry only when its name matches a
 * PlaybackAnalyticsEventParamName constant and its type is "string" or "long".
 */
package ca.evtara.fiberemote.core.watchon.cast.analytics;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;

import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class EventParameterDeserializer
{
    public AnalyticsEventParameters deserialize(SCRATCHJsonNode objectNode, String key)
    {
        AnalyticsEventParametersImpl eventParameters = new AnalyticsEventParametersImpl();

        SCRATCHJsonNode eventParametersNode = objectNode.getNode(key);

        // Only the length of "names" bounds the loop, so the other two arrays need at least as
        // many entries.
        SCRATCHJsonArray names = eventParametersNode.getArray("names");
        SCRATCHJsonArray values = eventParametersNode.getArray("values");
        SCRATCHJsonArray types = eventParametersNode.getArray("types");

        for (int i = 0; i < names.size(); i++)
        {
            // Each name entry is an object, and its "_name" field holds the constant's name.
            PlaybackAnalyticsEventParamName eventName = SCRATCHEnumUtils.getEnum(PlaybackAnalyticsEventParamName.values(), names.getNode(i).getString("_name"));
            if (eventName != null)
            {
                // String.valueOf turns a null type into the text "null", so the comparisons below
                // never see null and such entries are skipped.
                String type = String.valueOf(types.getString(i));
                if (type.equals("string"))
                {
                    eventParameters.addParameter(eventName, values.getString(i));
                }
                else if (type.equals("long"))
                {
                    // For example, a matching name with type "long" and value 5000 adds the boxed
                    // value 5000L.
                    eventParameters.addParameter(eventName, Long.valueOf(values.getLong(i)));
                }
            }
        }

        return eventParameters;
    }
}
