/*
 * Supplies the ParentalControlService by resolving an ApplicationServiceFactory through the
 * injected provider and delegating to
 * ApplicationServiceFactoryModule.provideParentalControlService.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideParentalControlServiceFactory implements Provider<ParentalControlService> {
  /**
   * Held unchanged for the life of this object and queried once per get.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideParentalControlServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ParentalControlService get() {
    // No result is kept between calls, so every get repeats the factory lookup and module call.
    return provideParentalControlService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideParentalControlServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideParentalControlServiceFactory(factoryProvider);
  }

  public static ParentalControlService provideParentalControlService(ApplicationServiceFactory factory) {
    // Guarantees a non-null result: a null from the module method raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideParentalControlService(factory));
  }
}
