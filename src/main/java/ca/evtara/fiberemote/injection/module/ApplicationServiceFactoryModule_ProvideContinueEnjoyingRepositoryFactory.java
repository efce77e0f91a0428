/*
 * Provides the ContinueEnjoyingRepository: get resolves an ApplicationServiceFactory through the
 * stored provider and hands it to ApplicationServiceFactoryModule. The repository is returned only
 * after a not-null check.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideContinueEnjoyingRepositoryFactory
    implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideContinueEnjoyingRepositoryFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ContinueEnjoyingRepository get() {
    // The factory provider is consulted on every call, so if it hands out different
    // ApplicationServiceFactory objects over time, each call here uses the current one.
    return provideContinueEnjoyingRepository(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideContinueEnjoyingRepositoryFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideContinueEnjoyingRepositoryFactory(
        factoryProvider);
  }

  public static ContinueEnjoyingRepository provideContinueEnjoyingRepository(
      ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideContinueEnjoyingRepository(factory));
  }
}
