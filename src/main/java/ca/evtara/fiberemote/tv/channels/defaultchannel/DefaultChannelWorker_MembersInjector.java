/*
 * Fills in the four dependencies of a DefaultChannelWorker by writing straight into its fields:
 * the authentication service, the network state service and the featured and trending program
 * fetchers. Each static method writes exactly one field and does nothing else. Callers can
 * therefore set them in any order, and a field keeps its earlier value until its own method runs.
 */
package ca.evtara.fiberemote.tv.channels.defaultchannel;

import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.tv.channels.fetchers.FeaturedProgramFetcher;
import ca.evtara.fiberemote.tv.channels.fetchers.TrendingProgramFetcher;

public final class DefaultChannelWorker_MembersInjector {
  public static void injectAuthenticationService(DefaultChannelWorker instance,
      AuthenticationService authenticationService) {
    instance.authenticationService = authenticationService;
  }

  public static void injectNetworkStateService(DefaultChannelWorker instance,
      NetworkStateService networkStateService) {
    instance.networkStateService = networkStateService;
  }

  public static void injectFeaturedProgramFetcher(DefaultChannelWorker instance,
      FeaturedProgramFetcher featuredProgramFetcher) {
    instance.featuredProgramFetcher = featuredProgramFetcher;
  }

  public static void injectTrendingProgramFetcher(DefaultChannelWorker instance,
      TrendingProgramFetcher trendingProgramFetcher) {
    instance.trendingProgramFetcher = trendingProgramFetcher;
  }
}
