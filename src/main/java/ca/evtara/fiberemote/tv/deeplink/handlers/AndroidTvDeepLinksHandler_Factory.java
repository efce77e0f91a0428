/*
 * Supplies AndroidTvDeepLinksHandler objects for Dagger by taking a list of TvDeepLinkHandler
 * objects from one provider and passing it to the constructor.
 */
package ca.evtara.fiberemote.tv.deeplink.handlers;

import dagger.internal.Provider;

import java.util.List;

public final class AndroidTvDeepLinksHandler_Factory implements Provider {
  private final javax.inject.Provider<List<? extends TvDeepLinkHandler<?>>> handlersProvider;

  public AndroidTvDeepLinksHandler_Factory(
      javax.inject.Provider<List<? extends TvDeepLinkHandler<?>>> handlersProvider) {
    this.handlersProvider = handlersProvider;
  }

  @Override
  public AndroidTvDeepLinksHandler get() {
    // Fetches the list again on every call, so a new handler gets whatever list the provider
    // returns at that moment.
    return newInstance(handlersProvider.get());
  }

  public static AndroidTvDeepLinksHandler_Factory create(
      javax.inject.Provider<List<? extends TvDeepLinkHandler<?>>> handlersProvider) {
    return new AndroidTvDeepLinksHandler_Factory(handlersProvider);
  }

  /**
   * Passes the list reference to the constructor unchanged. The wildcard type lets a list of any
   * TvDeepLinkHandler subtype be accepted.
   */
  public static AndroidTvDeepLinksHandler newInstance(
      List<? extends TvDeepLinkHandler<?>> handlers) {
    return new AndroidTvDeepLinksHandler(handlers);
  }
}
