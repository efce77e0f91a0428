/*
 * Supplies the PpvService by handing the ApplicationServiceFactory from the injected provider to
 * ApplicationServiceFactoryModule.providePpvService.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.ppv.PpvService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvidePpvServiceFactory implements Provider<PpvService> {
  /**
   * Kept as given; the only input this class needs.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvidePpvServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public PpvService get() {
    // Fetches the factory again on each call and routes it through the static method below.
    return providePpvService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvidePpvServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    // Wraps the provider without reading it.
    return new ApplicationServiceFactoryModule_ProvidePpvServiceFactory(factoryProvider);
  }

  public static PpvService providePpvService(ApplicationServiceFactory factory) {
    // Throws NullPointerException if the module returns null, so get never returns null.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.providePpvService(factory));
  }
}
