/*
 * Produces LiveDeepLinkHandler objects for Dagger from five providers: a Boolean connectivity
 * observable, a DateProvider, the EpgService, a PlaybackAvailabilityService and an observable
 * MediaPlayerPresenter. create only stores the providers. get asks each one for a value and passes
 * the results through newInstance, which is the single call site of the handler constructor. Two
 * of the five arguments are SCRATCHObservable streams that the handler can subscribe to. The other
 * three are plain service objects taken from their providers when get runs.
 */
package ca.evtara.fiberemote.tv.deeplink.handlers;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import dagger.internal.Provider;

/**
 * Each field holds the provider for one constructor argument, kept in the same order as the
 * constructor so get can pass them through positionally.
 */
public final class LiveDeepLinkHandler_Factory implements Provider {
  private final javax.inject.Provider<SCRATCHObservable<Boolean>> hasConnectivityProvider;

  private final javax.inject.Provider<DateProvider> dateProvider;

  private final javax.inject.Provider<EpgService> epgServiceProvider;

  private final javax.inject.Provider<PlaybackAvailabilityService>
      playbackAvailabilityServiceProvider;

  private final javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>>
      mediaPlayerPresenterProvider;

  public LiveDeepLinkHandler_Factory(
      javax.inject.Provider<SCRATCHObservable<Boolean>> hasConnectivityProvider,
      javax.inject.Provider<DateProvider> dateProvider,
      javax.inject.Provider<EpgService> epgServiceProvider,
      javax.inject.Provider<PlaybackAvailabilityService> playbackAvailabilityServiceProvider,
      javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>> mediaPlayerPresenterProvider) {
    this.hasConnectivityProvider = hasConnectivityProvider;
    this.dateProvider = dateProvider;
    this.epgServiceProvider = epgServiceProvider;
    this.playbackAvailabilityServiceProvider = playbackAvailabilityServiceProvider;
    this.mediaPlayerPresenterProvider = mediaPlayerPresenterProvider;
  }

  /**
   * Resolves all five providers on every call, left to right, so each call yields a new handler.
   * Whether the services inside it are shared depends on the supplied providers.
   */
  @Override
  public LiveDeepLinkHandler get() {
    return newInstance(
        hasConnectivityProvider.get(),
        dateProvider.get(),
        epgServiceProvider.get(),
        playbackAvailabilityServiceProvider.get(),
        mediaPlayerPresenterProvider.get());
  }

  public static LiveDeepLinkHandler_Factory create(
      javax.inject.Provider<SCRATCHObservable<Boolean>> hasConnectivityProvider,
      javax.inject.Provider<DateProvider> dateProvider,
      javax.inject.Provider<EpgService> epgServiceProvider,
      javax.inject.Provider<PlaybackAvailabilityService> playbackAvailabilityServiceProvider,
      javax.inject.Provider<SCRATCHObservable<MediaPlayerPresenter>> mediaPlayerPresenterProvider) {
    return new LiveDeepLinkHandler_Factory(
        hasConnectivityProvider,
        dateProvider,
        epgServiceProvider,
        playbackAvailabilityServiceProvider,
        mediaPlayerPresenterProvider);
  }

  /**
   * Parameter order must match the LiveDeepLinkHandler constructor. Both the DateProvider and the
   * EpgService come before the playback availability service.
   */
  public static LiveDeepLinkHandler newInstance(
      SCRATCHObservable<Boolean> hasConnectivity,
      DateProvider dateProvider,
      EpgService epgService,
      PlaybackAvailabilityService playbackAvailabilityService,
      SCRATCHObservable<MediaPlayerPresenter> mediaPlayerPresenter) {
    return new LiveDeepLinkHandler(
        hasConnectivity,
        dateProvider,
        epgService,
        playbackAvailabilityService,
        mediaPlayerPresenter);
  }
}
