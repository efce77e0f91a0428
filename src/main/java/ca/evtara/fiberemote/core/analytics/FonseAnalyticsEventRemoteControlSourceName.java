/*
 * Enum of remote-control sources, each tied to the capitalized label reported for it.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;

public enum FonseAnalyticsEventRemoteControlSourceName implements AnalyticsEventParamName
{
    DEVICE("Device"),
    COMPANION("Companion"),
    CAST("Cast");

    private final String remoteControlsName;

    FonseAnalyticsEventRemoteControlSourceName(String remoteControlsName)
    {
        this.remoteControlsName = remoteControlsName;
    }

    /**
     * Returns the label, not the constant name; for example COMPANION gives "Companion".
     */
    @Override
    public String getReportingName()
    {
        return remoteControlsName;
    }
}
