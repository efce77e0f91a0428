/*
 * Supplies PlayableService by resolving the ApplicationServiceFactory on each get() and passing it
 * to the module's instance method. A null result from the module is rejected.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.playback.service.PlayableService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidePlayableServiceFactory implements Provider<PlayableService> {
  private final ApplicationModule module;
  private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

  public ApplicationModule_ProvidePlayableServiceFactory(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
    this.module = module;
    this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
  }

  @Override
  public PlayableService get() {
    // The service factory is fetched at call time, not at construction, so building this factory
    // does not force that dependency.
    return providePlayableService(module, applicationServiceFactoryProvider.get());
  }

  public static ApplicationModule_ProvidePlayableServiceFactory create(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
    return new ApplicationModule_ProvidePlayableServiceFactory(module, applicationServiceFactoryProvider);
  }

  public static PlayableService providePlayableService(ApplicationModule instance,
      ApplicationServiceFactory applicationServiceFactory) {
    // Throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providePlayableService(applicationServiceFactory));
  }
}
