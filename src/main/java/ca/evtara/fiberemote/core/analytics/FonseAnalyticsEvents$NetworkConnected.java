/*
 * Network-connected event that carries the network type, IP address and identity, plus how long
 * the disconnection lasted when that is known.
 */
package ca.evtara.fiberemote.core.analytics;

public class FonseAnalyticsEvents$NetworkConnected extends AnalyticsEventDefinition
{
    public FonseAnalyticsEvents$NetworkConnected(String networkType, String ipAddress, String networkIdentity, Integer disconnectionDuration)
    {
        super(FonseAnalyticsEventName.NETWORK_CONNECTED);
        addParameter(FonseAnalyticsEventParamName.NETWORK_TYPE, networkType);
        addParameter(FonseAnalyticsEventParamName.NETWORK_IP_ADDRESS, ipAddress);
        addParameter(FonseAnalyticsEventParamName.NETWORK_IDENTITY, networkIdentity);

        // Null leaves the duration parameter out instead of reporting "null"; a value of 12 is
        // added as "12".
        if (disconnectionDuration != null)
        {
            addParameter(FonseAnalyticsEventParamName.NETWORK_DISCONNECTION_DURATION, String.valueOf(disconnectionDuration));
        }
    }
}
