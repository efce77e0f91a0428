/*
 * Supplies PlaybackOngoingActionService. get() fetches an ApplicationServiceFactory from the held
 * provider and routes it through the static helper. The helper calls
 * ApplicationModule.playbackOngoingActionService, which returns the factory's playback ongoing
 * action manager, and throws if that is null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_PlaybackOngoingActionServiceFactory implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

  public ApplicationModule_PlaybackOngoingActionServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
    this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
  }

  @Override
  public PlaybackOngoingActionService get() {
    // The provider is queried on each call, with no caching in this class.
    return playbackOngoingActionService(applicationServiceFactoryProvider.get());
  }

  public static ApplicationModule_PlaybackOngoingActionServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
    return new ApplicationModule_PlaybackOngoingActionServiceFactory(applicationServiceFactoryProvider);
  }

  public static PlaybackOngoingActionService playbackOngoingActionService(
      ApplicationServiceFactory applicationServiceFactory) {
    // checkNotNullFromProvides turns a null from the module into an immediate exception.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.playbackOngoingActionService(applicationServiceFactory));
  }
}
