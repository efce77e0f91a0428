/*
 * Event definition, with no parameters, for HDMI-CEC being turned on.
 */
package ca.evtara.fiberemote.core.analytics;

public class FonseAnalyticsEvents$HdmiCecEnabled extends AnalyticsEventDefinition
{
    public FonseAnalyticsEvents$HdmiCecEnabled()
    {
        super(FonseAnalyticsEventName.HDMI_CEC_ENABLED);
    }
}
