/*
 * Supplies EpgService by resolving an ApplicationServiceFactory from the injected provider when
 * get runs and passing it to ApplicationServiceFactoryModule.provideEpgService.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideEpgServiceFactory
    implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideEpgServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public EpgService get() {
    return provideEpgService(factoryProvider.get());
  }

  /**
   * This static method stands in for the constructor; the provider is kept as given and not called
   * yet.
   */
  public static ApplicationServiceFactoryModule_ProvideEpgServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideEpgServiceFactory(factoryProvider);
  }

  public static EpgService provideEpgService(ApplicationServiceFactory factory) {
    // The module's service is returned unchanged unless it is null, in which case
    // NullPointerException is thrown.
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideEpgService(factory));
  }
}
