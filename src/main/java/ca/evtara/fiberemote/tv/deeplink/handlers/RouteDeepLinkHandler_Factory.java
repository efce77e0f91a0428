/*
 * Builds RouteDeepLinkHandler objects for Dagger from three providers: a Boolean connectivity
 * observable, the NavigationService and an observable MediaPlayerPresenter. create keeps the
 * providers, get resolves them in constructor order, and newInstance is the one place the handler
 * constructor is called. The two observable arguments are passed to the handler as streams, not as
 * current values.
 */
package ca.evtara.fiberemote.tv.deeplink.handlers;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import dagger.internal.Provider;

public final class RouteDeepLinkHandler_Factory implements Provider {
  private final javax.inject.Provider<SCRATCHObservable<Boolean>> hasConnectivityProvider;

  private final javax.inject.Provider<NavigationService> navigationServiceProvider;

  private final javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>>
      mediaPlayerPresenterProvider;

  public RouteDeepLinkHandler_Factory(
      javax.inject.Provider<SCRATCHObservable<Boolean>> hasConnectivityProvider,
      javax.inject.Provider<NavigationService> navigationServiceProvider,
      javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>> mediaPlayerPresenterProvider) {
    this.hasConnectivityProvider = hasConnectivityProvider;
    this.navigationServiceProvider = navigationServiceProvider;
    this.mediaPlayerPresenterProvider = mediaPlayerPresenterProvider;
  }

  /**
   * Calls all three providers each time, so a new handler is built per call. Any sharing of the
   * navigation service depends on how its provider is scoped.
   */
  @Override
  public RouteDeepLinkHandler get() {
    return newInstance(
        hasConnectivityProvider.get(),
        navigationServiceProvider.get(),
        mediaPlayerPresenterProvider.get());
  }

  public static RouteDeepLinkHandler_Factory create(
      javax.inject.Provider<SCRATCHObservable<Boolean>> hasConnectivityProvider,
      javax.inject.Provider<NavigationService> navigationServiceProvider,
      javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>>
          mediaPlayerPresenterProvider) {
    return new RouteDeepLinkHandler_Factory(
        hasConnectivityProvider, navigationServiceProvider, mediaPlayerPresenterProvider);
  }

  /**
   * Order must match the RouteDeepLinkHandler constructor: connectivity, navigation service, then
   * the presenter observable.
   */
  public static RouteDeepLinkHandler newInstance(
      SCRATCHObservable<Boolean> hasConnectivity,
      NavigationService navigationService,
      SCRATCHObservable<MediaPlayerPresenter> mediaPlayerPresenter) {
    return new RouteDeepLinkHandler(hasConnectivity, navigationService, mediaPlayerPresenter);
  }
}
