/*
 * Supplies a Toaster by passing the ApplicationServiceFactory from its provider to
 * ApplicationServiceFactoryModule.provideToaster. The static provideToaster lets a caller that
 * already holds the factory skip the provider.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.toast.Toaster;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideToasterFactory implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideToasterFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public Toaster get() {
    // Each call goes through the provider again, because this class keeps no Toaster of its own.
    return provideToaster(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideToasterFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideToasterFactory(factoryProvider);
  }

  public static Toaster provideToaster(ApplicationServiceFactory factory) {
    // Fails with a NullPointerException if the module yields a null Toaster.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideToaster(factory));
  }
}
