/*
 * Sets the analyticsService field of a given AnalyticsBroadcastReceiver, so the receiver gets its
 * service after it is built rather than through its constructor.
 */
package ca.evtara.fiberemote.analytics;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;

public final class AnalyticsBroadcastReceiver_MembersInjector {

  public static void injectAnalyticsService(AnalyticsBroadcastReceiver instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
