/*
 * Gives a request receiver its three collaborators, the ninja connector, the backend connector and
 * the analytics service, by assigning each argument directly to the instance's field without
 * validation.
 */
package ca.evtara.fiberemote.netflix;

import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.netflix.NetflixBackendConnector;
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector;

public final class NetflixPADIRequestReceiver_MembersInjector {
  public static void injectNetflixNinjaConnector(NetflixPADIRequestReceiver instance,
      NetflixNinjaConnector netflixNinjaConnector) {
    instance.netflixNinjaConnector = netflixNinjaConnector;
  }

  public static void injectNetflixBackendConnector(NetflixPADIRequestReceiver instance,
      NetflixBackendConnector netflixBackendConnector) {
    // Each setter touches its own field, so call order doesn't matter, and calling one again
    // replaces the earlier value.
    instance.netflixBackendConnector = netflixBackendConnector;
  }

  public static void injectNetflixAnalyticsService(NetflixPADIRequestReceiver instance,
      NetflixAnalyticsService netflixAnalyticsService) {
    instance.netflixAnalyticsService = netflixAnalyticsService;
  }
}
