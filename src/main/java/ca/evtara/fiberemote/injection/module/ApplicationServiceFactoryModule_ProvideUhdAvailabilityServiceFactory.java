/*
 * Supplies a UhdAvailabilityService by taking an ApplicationServiceFactory from its provider and
 * passing it to ApplicationServiceFactoryModule.provideUhdAvailabilityService. The instance get()
 * and the static provide method run the same module call. Only get() needs the stored provider.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideUhdAvailabilityServiceFactory implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideUhdAvailabilityServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public UhdAvailabilityService get() {
    // No result is cached, so each get() looks up the factory and calls the module again.
    return provideUhdAvailabilityService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideUhdAvailabilityServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideUhdAvailabilityServiceFactory(factoryProvider);
  }

  public static UhdAvailabilityService provideUhdAvailabilityService(ApplicationServiceFactory factory) {
    // Throws a NullPointerException if the module method hands back null instead of a service.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideUhdAvailabilityService(factory));
  }
}
