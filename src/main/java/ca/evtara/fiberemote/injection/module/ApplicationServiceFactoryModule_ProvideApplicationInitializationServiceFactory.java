/*
 * Supplies an ApplicationInitializationService for injection by asking
 * ApplicationServiceFactoryModule to derive it from an ApplicationServiceFactory. The factory is
 * fetched from its provider only when get runs. The module's result passes a not-null check before
 * it is returned.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideApplicationInitializationServiceFactory
    implements Provider {
  /**
   * This provider is queried on every get call rather than in the constructor, so the
   * ApplicationServiceFactory need not exist when this object is built.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideApplicationInitializationServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ApplicationInitializationService get() {
    return provideApplicationInitializationService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideApplicationInitializationServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideApplicationInitializationServiceFactory(
        factoryProvider);
  }

  public static ApplicationInitializationService provideApplicationInitializationService(
      ApplicationServiceFactory factory) {
    // If the module method returns null, this throws NullPointerException, so a null never reaches
    // the injection site.
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideApplicationInitializationService(factory));
  }
}
