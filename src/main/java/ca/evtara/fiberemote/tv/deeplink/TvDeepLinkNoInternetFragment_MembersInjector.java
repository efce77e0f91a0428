/*
 * Writes a DeepLinkNoInternetController straight into a TvDeepLinkNoInternetFragment's field.
 * Calling it again on the same fragment replaces the earlier controller.
 */
package ca.evtara.fiberemote.tv.deeplink;

import ca.evtara.fiberemote.core.deeplink.DeepLinkNoInternetController;

public final class TvDeepLinkNoInternetFragment_MembersInjector {
  public static void injectDeepLinkNoInternetController(TvDeepLinkNoInternetFragment instance,
      DeepLinkNoInternetController deepLinkNoInternetController) {
    instance.deepLinkNoInternetController = deepLinkNoInternetController;
  }
}
