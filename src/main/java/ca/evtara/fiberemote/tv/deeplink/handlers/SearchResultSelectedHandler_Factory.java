/*
 * Creates SearchResultSelectedHandler objects for Dagger from two providers, one for an observable
 * MediaPlayerPresenter and one for an observable SessionConfiguration. create stores the
 * providers, get resolves both, and newInstance forwards them to the handler constructor. Both
 * arguments are SCRATCHObservable streams, so the handler gets sources to subscribe to rather than
 * fixed values.
 */
package ca.evtara.fiberemote.tv.deeplink.handlers;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import dagger.internal.Provider;

public final class SearchResultSelectedHandler_Factory implements Provider {
  private final javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>>
      mediaPlayerPresenterProvider;

  private final javax.inject.Provider<SCRATCHObservable<SessionConfiguration>>
      sessionConfigurationProvider;

  public SearchResultSelectedHandler_Factory(
      javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>> mediaPlayerPresenterProvider,
      javax.inject.Provider<SCRATCHObservable<SessionConfiguration>> sessionConfigurationProvider) {
    this.mediaPlayerPresenterProvider = mediaPlayerPresenterProvider;
    this.sessionConfigurationProvider = sessionConfigurationProvider;
  }

  /**
   * Resolves both providers on every call, presenter first, so each call returns a new handler.
   */
  @Override
  public SearchResultSelectedHandler get() {
    return newInstance(mediaPlayerPresenterProvider.get(), sessionConfigurationProvider.get());
  }

  public static SearchResultSelectedHandler_Factory create(
      javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>>
          mediaPlayerPresenterProvider,
      javax.inject.Provider<SCRATCHObservable<SessionConfiguration>>
          sessionConfigurationProvider) {
    return new SearchResultSelectedHandler_Factory(
        mediaPlayerPresenterProvider, sessionConfigurationProvider);
  }

  /**
   * The presenter observable comes before the session configuration observable, matching the
   * SearchResultSelectedHandler constructor.
   */
  public static SearchResultSelectedHandler newInstance(
      SCRATCHObservable<MediaPlayerPresenter> mediaPlayerPresenter,
      SCRATCHObservable<SessionConfiguration> sessionConfiguration) {
    return new SearchResultSelectedHandler(mediaPlayerPresenter, sessionConfiguration);
  }
}
