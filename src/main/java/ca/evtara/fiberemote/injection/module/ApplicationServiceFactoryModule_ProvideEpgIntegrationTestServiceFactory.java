/*
 * Makes EpgIntegrationTestService injectable by obtaining an ApplicationServiceFactory from a
 * provider when get runs and passing it to
 * ApplicationServiceFactoryModule.provideEpgIntegrationTestService.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideEpgIntegrationTestServiceFactory
    implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  /**
   * This only stores the provider; a null provider would not fail here but at the first get call.
   */
  public ApplicationServiceFactoryModule_ProvideEpgIntegrationTestServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public EpgIntegrationTestService get() {
    return provideEpgIntegrationTestService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideEpgIntegrationTestServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideEpgIntegrationTestServiceFactory(
        factoryProvider);
  }

  public static EpgIntegrationTestService provideEpgIntegrationTestService(
      ApplicationServiceFactory factory) {
    // The non-null contract is enforced with NullPointerException, whether get or a direct static
    // call reached this point.
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideEpgIntegrationTestService(factory));
  }
}
