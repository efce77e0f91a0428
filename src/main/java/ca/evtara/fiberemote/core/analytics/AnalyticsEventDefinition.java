/*
 * Base description of an analytics event: a fixed event name plus optional content and parameters,
 * filled in by subclasses through addParameter.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsContent;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;

public class AnalyticsEventDefinition
{
    private final AnalyticsEventName eventName;
    private AnalyticsContent content;
    private AnalyticsEventParameters parameters;

    /**
     * Protected so that only subclasses can define events.
     */
    protected AnalyticsEventDefinition(AnalyticsEventName eventName)
    {
        this.eventName = eventName;
    }

    protected <T> void addParameter(AnalyticsEventParamName key, T value)
    {
        // Parameters are created with the first added value, so getParameters returns null for a
        // definition that has none.
        if (this.parameters == null)
        {
            this.parameters = new AnalyticsEventParametersImpl();
        }
        // Values of any type are passed through to the parameters object under the given key.
        this.parameters.addParameter(key, value);
    }

    public AnalyticsContent getContent()
    {
        return content;
    }

    public AnalyticsEventName getEventName()
    {
        return eventName;
    }

    public AnalyticsEventParameters getParameters()
    {
        return parameters;
    }
}
