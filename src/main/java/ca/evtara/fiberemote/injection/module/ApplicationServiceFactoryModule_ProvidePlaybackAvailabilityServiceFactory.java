/*
 * Supplies the PlaybackAvailabilityService by resolving an ApplicationServiceFactory through the
 * injected provider and delegating to
 * ApplicationServiceFactoryModule.providePlaybackAvailabilityService.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvidePlaybackAvailabilityServiceFactory implements Provider<PlaybackAvailabilityService> {
  /**
   * Consulted on every get; the constructor only stores it, so construction never triggers
   * resolution.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvidePlaybackAvailabilityServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public PlaybackAvailabilityService get() {
    // Whether repeated calls return one shared service depends on the module method and on how the
    // injected provider is scoped; nothing is cached here.
    return providePlaybackAvailabilityService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvidePlaybackAvailabilityServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvidePlaybackAvailabilityServiceFactory(factoryProvider);
  }

  public static PlaybackAvailabilityService providePlaybackAvailabilityService(ApplicationServiceFactory factory) {
    // A null service from the module method is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.providePlaybackAvailabilityService(factory));
  }
}
