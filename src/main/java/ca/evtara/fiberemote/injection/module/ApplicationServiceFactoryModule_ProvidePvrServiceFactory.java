/*
 * Supplies the PvrService by passing the ApplicationServiceFactory from the injected provider to
 * ApplicationServiceFactoryModule.providePvrService.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.pvr.PvrService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvidePvrServiceFactory implements Provider<PvrService> {
  /**
   * Read once per get call, never during construction.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvidePvrServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public PvrService get() {
    // Caches nothing, so each call reruns the module method on a newly fetched factory.
    return providePvrService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvidePvrServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    // Only wraps the provider; nothing is resolved until get.
    return new ApplicationServiceFactoryModule_ProvidePvrServiceFactory(factoryProvider);
  }

  public static PvrService providePvrService(ApplicationServiceFactory factory) {
    // Rejects a null PvrService with NullPointerException.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.providePvrService(factory));
  }
}
