/*
 * Supplies the ControllerFactory binding, delegating creation to ApplicationServiceFactoryModule
 * with an ApplicationServiceFactory taken from the injected provider at the moment get runs.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideControllerFactoryFactory
    implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideControllerFactoryFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ControllerFactory get() {
    return provideControllerFactory(factoryProvider.get());
  }

  /**
   * This is equivalent to calling the constructor; the provider is stored as given and not invoked
   * here.
   */
  public static ApplicationServiceFactoryModule_ProvideControllerFactoryFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideControllerFactoryFactory(factoryProvider);
  }

  public static ControllerFactory provideControllerFactory(ApplicationServiceFactory factory) {
    // A null module result is rejected with NullPointerException, so no injection site receives a
    // null ControllerFactory.
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideControllerFactory(factory));
  }
}
