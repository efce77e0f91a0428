/*
 * Supplies MainIntentDeepLinkHandler objects for Dagger. It takes an observable
 * MediaPlayerPresenter from its single provider and passes it to the handler constructor through
 * newInstance.
 */
package ca.evtara.fiberemote.tv.deeplink.handlers;

import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import dagger.internal.Provider;

public final class MainIntentDeepLinkHandler_Factory implements Provider {
  private final javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>>
      mediaPlayerPresenterProvider;

  public MainIntentDeepLinkHandler_Factory(
      javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>> mediaPlayerPresenterProvider) {
    this.mediaPlayerPresenterProvider = mediaPlayerPresenterProvider;
  }

  /**
   * Resolves the provider on each call, so every handler built here receives whatever observable
   * the provider returns at that time.
   */
  @Override
  public MainIntentDeepLinkHandler get() {
    return newInstance(mediaPlayerPresenterProvider.get());
  }

  /**
   * Stores the provider without calling it, so nothing is resolved before get.
   */
  public static MainIntentDeepLinkHandler_Factory create(
      javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>>
          mediaPlayerPresenterProvider) {
    return new MainIntentDeepLinkHandler_Factory(mediaPlayerPresenterProvider);
  }

  public static MainIntentDeepLinkHandler newInstance(
      SCRATCHObservable<MediaPlayerPresenter> mediaPlayerPresenter) {
    return new MainIntentDeepLinkHandler(mediaPlayerPresenter);
  }
}
