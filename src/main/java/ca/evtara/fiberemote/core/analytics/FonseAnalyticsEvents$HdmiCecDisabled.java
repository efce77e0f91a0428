/*
 * Event definition, with no parameters, for HDMI-CEC being turned off.
 */
package ca.evtara.fiberemote.core.analytics;

public class FonseAnalyticsEvents$HdmiCecDisabled extends AnalyticsEventDefinition
{
    public FonseAnalyticsEvents$HdmiCecDisabled()
    {
        super(FonseAnalyticsEventName.HDMI_CEC_DISABLED);
    }
}
