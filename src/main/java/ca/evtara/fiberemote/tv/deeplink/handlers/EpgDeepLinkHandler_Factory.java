/*
 * Builds EpgDeepLinkHandler objects for Dagger from three providers: a Boolean connectivity
 * observable, the EpgService and an observable MediaPlayerPresenter. create stores the providers,
 * get resolves them, and newInstance forwards the resolved values to the handler constructor in
 * the same order. The connectivity and presenter arguments are streams, so the handler receives
 * the observables themselves rather than their current values.
 */
package ca.evtara.fiberemote.tv.deeplink.handlers;

import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import dagger.internal.Provider;

public final class EpgDeepLinkHandler_Factory implements Provider {
  private final javax.inject.Provider<SCRATCHObservable<Boolean>> hasConnectivityProvider;

  private final javax.inject.Provider<EpgService> epgServiceProvider;

  private final javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>>
      mediaPlayerPresenterProvider;

  public EpgDeepLinkHandler_Factory(
      javax.inject.Provider<SCRATCHObservable<Boolean>> hasConnectivityProvider,
      javax.inject.Provider<EpgService> epgServiceProvider,
      javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>> mediaPlayerPresenterProvider) {
    this.hasConnectivityProvider = hasConnectivityProvider;
    this.epgServiceProvider = epgServiceProvider;
    this.mediaPlayerPresenterProvider = mediaPlayerPresenterProvider;
  }

  /**
   * Each call resolves all three providers afresh and builds a new handler. Any sharing comes only
   * from how the providers are scoped.
   */
  @Override
  public EpgDeepLinkHandler get() {
    return newInstance(
        hasConnectivityProvider.get(), epgServiceProvider.get(), mediaPlayerPresenterProvider.get());
  }

  public static EpgDeepLinkHandler_Factory create(
      javax.inject.Provider<SCRATCHObservable<Boolean>> hasConnectivityProvider,
      javax.inject.Provider<EpgService> epgServiceProvider,
      javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>>
          mediaPlayerPresenterProvider) {
    return new EpgDeepLinkHandler_Factory(
        hasConnectivityProvider, epgServiceProvider, mediaPlayerPresenterProvider);
  }

  /**
   * Argument order must stay in step with the EpgDeepLinkHandler constructor: connectivity first,
   * then the EPG service, then the presenter observable.
   */
  public static EpgDeepLinkHandler newInstance(
      SCRATCHObservable<Boolean> hasConnectivity,
      EpgService epgService,
      SCRATCHObservable<MediaPlayerPresenter> mediaPlayerPresenter) {
    return new EpgDeepLinkHandler(hasConnectivity, epgService, mediaPlayerPresenter);
  }
}
