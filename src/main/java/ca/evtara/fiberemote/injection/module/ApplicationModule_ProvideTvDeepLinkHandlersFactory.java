/*
 * Supplies the list of TV deep link handlers that the module assembles from five concrete
 * handlers: live, EPG, route, main intent and search result selection. get() resolves all five
 * from their providers on every call. The static helper then passes them to the static module
 * method and rejects a null list. The module method decides the list's order and contents; this
 * class only forwards the handlers in its fixed parameter order.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.tv.deeplink.handlers.EpgDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.LiveDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.MainIntentDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.RouteDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.SearchResultSelectedHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.TvDeepLinkHandler;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.List;

/**
 * The bound type is a wildcard list, so consumers can read handlers through it but cannot add
 * non-null elements.
 */
public final class ApplicationModule_ProvideTvDeepLinkHandlersFactory
    implements Provider<List<? extends TvDeepLinkHandler<?>>> {
  /**
   * Each handler has its own provider, so a handler is created only when the list is built.
   */
  private final javax.inject.Provider<LiveDeepLinkHandler> liveDeepLinkHandlerProvider;

  private final javax.inject.Provider<EpgDeepLinkHandler> epgDeepLinkHandlerProvider;

  private final javax.inject.Provider<RouteDeepLinkHandler> routeDeepLinkHandlerProvider;

  private final javax.inject.Provider<MainIntentDeepLinkHandler> mainIntentDeepLinkHandlerProvider;

  private final javax.inject.Provider<SearchResultSelectedHandler> searchResultSelectedHandlerProvider;

  public ApplicationModule_ProvideTvDeepLinkHandlersFactory(
      javax.inject.Provider<LiveDeepLinkHandler> liveDeepLinkHandlerProvider,
      javax.inject.Provider<EpgDeepLinkHandler> epgDeepLinkHandlerProvider,
      javax.inject.Provider<RouteDeepLinkHandler> routeDeepLinkHandlerProvider,
      javax.inject.Provider<MainIntentDeepLinkHandler> mainIntentDeepLinkHandlerProvider,
      javax.inject.Provider<SearchResultSelectedHandler> searchResultSelectedHandlerProvider) {
    this.liveDeepLinkHandlerProvider = liveDeepLinkHandlerProvider;
    this.epgDeepLinkHandlerProvider = epgDeepLinkHandlerProvider;
    this.routeDeepLinkHandlerProvider = routeDeepLinkHandlerProvider;
    this.mainIntentDeepLinkHandlerProvider = mainIntentDeepLinkHandlerProvider;
    this.searchResultSelectedHandlerProvider = searchResultSelectedHandlerProvider;
  }

  @Override
  public List<? extends TvDeepLinkHandler<?>> get() {
    // All five handlers are resolved even if a caller uses only one, and a handler that fails to
    // build stops the whole list.
    return provideTvDeepLinkHandlers(
        liveDeepLinkHandlerProvider.get(),
        epgDeepLinkHandlerProvider.get(),
        routeDeepLinkHandlerProvider.get(),
        mainIntentDeepLinkHandlerProvider.get(),
        searchResultSelectedHandlerProvider.get());
  }

  public static ApplicationModule_ProvideTvDeepLinkHandlersFactory create(
      javax.inject.Provider<LiveDeepLinkHandler> liveDeepLinkHandlerProvider,
      javax.inject.Provider<EpgDeepLinkHandler> epgDeepLinkHandlerProvider,
      javax.inject.Provider<RouteDeepLinkHandler> routeDeepLinkHandlerProvider,
      javax.inject.Provider<MainIntentDeepLinkHandler> mainIntentDeepLinkHandlerProvider,
      javax.inject.Provider<SearchResultSelectedHandler> searchResultSelectedHandlerProvider) {
    return new ApplicationModule_ProvideTvDeepLinkHandlersFactory(
        liveDeepLinkHandlerProvider,
        epgDeepLinkHandlerProvider,
        routeDeepLinkHandlerProvider,
        mainIntentDeepLinkHandlerProvider,
        searchResultSelectedHandlerProvider);
  }

  /**
   * Only a null list is rejected; an empty list passes the check.
   */
  public static List<? extends TvDeepLinkHandler<?>> provideTvDeepLinkHandlers(
      LiveDeepLinkHandler liveDeepLinkHandler, EpgDeepLinkHandler epgDeepLinkHandler,
      RouteDeepLinkHandler routeDeepLinkHandler, MainIntentDeepLinkHandler mainIntentDeepLinkHandler,
      SearchResultSelectedHandler searchResultSelectedHandler) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideTvDeepLinkHandlers(liveDeepLinkHandler, epgDeepLinkHandler, routeDeepLinkHandler, mainIntentDeepLinkHandler, searchResultSelectedHandler));
  }
}
