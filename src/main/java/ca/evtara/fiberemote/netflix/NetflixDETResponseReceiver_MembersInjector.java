/*
 * Gives a response receiver its dependencies from outside. Each static method writes one argument
 * straight into one of the instance's fields, supplying preferences, a date provider, the ninja
 * connector and the analytics service.
 */
package ca.evtara.fiberemote.netflix;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

public final class NetflixDETResponseReceiver_MembersInjector {
  public static void injectApplicationPreferences(NetflixDETResponseReceiver instance,
      ApplicationPreferences applicationPreferences) {
    // No check is made, so a null argument is stored as null. Each method touches a separate
    // field, so they can run in any order.
    instance.applicationPreferences = applicationPreferences;
  }

  public static void injectNetflixNinjaConnector(NetflixDETResponseReceiver instance,
      NetflixNinjaConnector netflixNinjaConnector) {
    instance.netflixNinjaConnector = netflixNinjaConnector;
  }

  public static void injectDateProvider(NetflixDETResponseReceiver instance,
      DateProvider dateProvider) {
    instance.dateProvider = dateProvider;
  }

  public static void injectNetflixAnalyticsService(NetflixDETResponseReceiver instance,
      NetflixAnalyticsService netflixAnalyticsService) {
    instance.netflixAnalyticsService = netflixAnalyticsService;
  }
}
