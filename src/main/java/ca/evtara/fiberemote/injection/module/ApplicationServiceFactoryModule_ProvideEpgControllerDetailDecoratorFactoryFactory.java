/*
 * Supplies the EpgControllerDetailDecorator.Factory binding, itself a factory type, by asking
 * ApplicationServiceFactoryModule to derive it from an ApplicationServiceFactory. Control passes
 * from get to the provider for the ApplicationServiceFactory, then to the static provide method.
 * That method calls the module and enforces a non-null result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideEpgControllerDetailDecoratorFactoryFactory
    implements Provider {
  /**
   * This is resolved on each get call, not at construction.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideEpgControllerDetailDecoratorFactoryFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public EpgControllerDetailDecorator.Factory get() {
    return provideEpgControllerDetailDecoratorFactory(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideEpgControllerDetailDecoratorFactoryFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideEpgControllerDetailDecoratorFactoryFactory(
        factoryProvider);
  }

  public static EpgControllerDetailDecorator.Factory provideEpgControllerDetailDecoratorFactory(
      ApplicationServiceFactory factory) {
    // A null from the module surfaces here as NullPointerException.
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideEpgControllerDetailDecoratorFactory(factory));
  }
}
