/*
 * Network-disconnected event that carries the reason, the IP address and the connectivity test
 * response.
 */
package ca.evtara.fiberemote.core.analytics;

public class FonseAnalyticsEvents$NetworkDisconnected extends AnalyticsEventDefinition
{
    public FonseAnalyticsEvents$NetworkDisconnected(String reason, String ipAddress, int connectivityTestResponse)
    {
        super(FonseAnalyticsEventName.NETWORK_DISCONNECTED);
        addParameter(FonseAnalyticsEventParamName.NETWORK_REASON, reason);
        addParameter(FonseAnalyticsEventParamName.NETWORK_IP_ADDRESS, ipAddress);
        // The response is a primitive int, so it is always present and is sent as text; 5 becomes
        // "5".
        addParameter(FonseAnalyticsEventParamName.NETWORK_CONNECTIVITY_TEST_RESPONSE, String.valueOf(connectivityTestResponse));
    }
}
