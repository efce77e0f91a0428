/*
 * Stores analytics parameters in a map from each name's reporting name to its value, and drops
 * null values. The Object overload sends strings and numbers to their typed overloads and stores
 * booleans as "true"/"false" strings. Any other object is stored as its toString text, so the map
 * only ever holds String and Number values. addParameters runs every entry through that Object
 * overload.
 */
package ca.evtara.fiberemote.ticore.analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsEventParametersImpl implements AnalyticsEventParameters
{

    /**
     * Keys are reporting names, not parameter constants, so a later add under the same reporting
     * name replaces the earlier value. This includes two different enums whose strings match, such
     * as "errorCode".
     */
    private final Map<String, Object> parameters = new HashMap<>();

    @Override
    public void addParameter(AnalyticsEventParamName name, String value)
    {
        // A null value is ignored and leaves any earlier value for that name in place.
        if (value == null)
        {
            return;
        }
        parameters.put(name.getReportingName(), value);
    }

    @Override
    public void addParameter(AnalyticsEventParamName name, Number value)
    {
        if (value == null)
        {
            return;
        }
        parameters.put(name.getReportingName(), value);
    }

    @Override
    public void addParameter(AnalyticsEventParamName name, boolean value)
    {
        // Booleans are stored as the strings "true" or "false", not as Boolean objects.
        parameters.put(name.getReportingName(), String.valueOf(value));
    }

    @Override
    public void addParameter(AnalyticsEventParamName name, Object value)
    {
        if (value == null)
        {
            return;
        }

        // Dispatches on the runtime type. For example, Integer 5 goes to the Number overload and
        // is stored as 5, while Boolean.TRUE is unboxed and stored as "true".
        if (value instanceof String)
        {
            addParameter(name, (String)value);
        }
        else if (value instanceof Number)
        {
            addParameter(name, (Number)value);
        }
        else if (value instanceof Boolean)
        {
            addParameter(name, ((Boolean)value).booleanValue());
        }
        else
        {
            // Any other type is stored as its toString text.
            addParameter(name, value.toString());
        }
    }

    @Override
    public void addParameters(Map<AnalyticsEventParamName, Object> parameters)
    {
        // Entries pass through the Object overload, so null values are skipped. When two names
        // share a reporting name, the iteration order of the given map decides which value is
        // kept. A null map throws NullPointerException.
        for (Map.Entry<AnalyticsEventParamName, Object> entry : parameters.entrySet())
        {
            this.addParameter(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Map<String, Object> getParameters()
    {
        // Read-only view of the live map: later adds show through it, but callers cannot modify
        // it.
        return Collections.unmodifiableMap(parameters);
    }

    @Override
    public String toString()
    {
        return "AnalyticsEventParametersImpl{" +
                "parameters=" + parameters +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        AnalyticsEventParametersImpl that = (AnalyticsEventParametersImpl) o;
        // Two instances are equal when they hold the same entries. Because of the getClass check,
        // an instance of a subclass never equals an instance of this class.
        return parameters.equals(that.parameters);
    }

    @Override
    public int hashCode()
    {
        return parameters.hashCode();
    }
}
