/*
 * Supplies a TvCardDecoratorFactory by resolving an ApplicationServiceFactory from its provider
 * and passing it to ApplicationServiceFactoryModule.provideTvCardDecoratorFactory. create and the
 * constructor both just store the provider. The work happens in get() or in the static provide
 * method.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.card.tv.TvCardDecoratorFactory;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideTvCardDecoratorFactoryFactory implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideTvCardDecoratorFactoryFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public TvCardDecoratorFactory get() {
    // The ApplicationServiceFactory is resolved at call time, not when this provider is
    // constructed.
    return provideTvCardDecoratorFactory(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideTvCardDecoratorFactoryFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideTvCardDecoratorFactoryFactory(factoryProvider);
  }

  public static TvCardDecoratorFactory provideTvCardDecoratorFactory(ApplicationServiceFactory factory) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // consumers never see a null decorator factory.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideTvCardDecoratorFactory(factory));
  }
}
