/*
 * Supplies a ViewModelControllerFactory by resolving an ApplicationServiceFactory through its
 * provider and passing it to ApplicationServiceFactoryModule.provideViewModelControllerFactory.
 * get() is the provider-based route. The static provideViewModelControllerFactory is the direct
 * route for a caller already holding the factory.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideViewModelControllerFactoryFactory implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideViewModelControllerFactoryFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ViewModelControllerFactory get() {
    // The provider is queried on every call, because this class stores no
    // ViewModelControllerFactory.
    return provideViewModelControllerFactory(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideViewModelControllerFactoryFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideViewModelControllerFactoryFactory(factoryProvider);
  }

  public static ViewModelControllerFactory provideViewModelControllerFactory(ApplicationServiceFactory factory) {
    // A null from the module is rejected here with a NullPointerException rather than passed on to
    // view model code.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideViewModelControllerFactory(factory));
  }
}
