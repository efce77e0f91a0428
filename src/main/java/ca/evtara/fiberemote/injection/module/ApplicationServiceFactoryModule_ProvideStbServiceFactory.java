/*
 * Supplies the StbService by resolving an ApplicationServiceFactory through the injected provider
 * and delegating to ApplicationServiceFactoryModule.provideStbService.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.stb.StbService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideStbServiceFactory implements Provider<StbService> {
  /**
   * Read lazily on every get call.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideStbServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public StbService get() {
    // No result is cached, so each call fetches the factory and reruns the module method.
    return provideStbService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideStbServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideStbServiceFactory(factoryProvider);
  }

  public static StbService provideStbService(ApplicationServiceFactory factory) {
    // Throws NullPointerException if the module method returns null, so get never yields null.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideStbService(factory));
  }
}
