/*
 * Gives a token receiver its ninja connector and analytics service by writing each argument
 * straight into the matching field; the two calls are independent and can run in either order.
 */
package ca.evtara.fiberemote.netflix;

import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector;

public final class NetflixDETTokenReceiver_MembersInjector {
  public static void injectNetflixNinjaConnector(NetflixDETTokenReceiver instance,
      NetflixNinjaConnector netflixNinjaConnector) {
    instance.netflixNinjaConnector = netflixNinjaConnector;
  }

  public static void injectNetflixAnalyticsService(NetflixDETTokenReceiver instance,
      NetflixAnalyticsService netflixAnalyticsService) {
    instance.netflixAnalyticsService = netflixAnalyticsService;
  }
}
