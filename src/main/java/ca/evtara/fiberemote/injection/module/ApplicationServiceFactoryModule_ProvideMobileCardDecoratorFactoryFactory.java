/*
 * Yields a MobileCardDecoratorFactory on request by pulling an ApplicationServiceFactory from a
 * provider and delegating to the module, enforcing a non-null result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies MobileCardDecoratorFactory by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideMobileCardDecoratorFactoryFactory implements Provider<MobileCardDecoratorFactory> {
  /**
   * Not touched until get(), so constructing this object has no side effects on the factory.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideMobileCardDecoratorFactoryFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Performs the lookup and the module call afresh each time. Sharing of the returned object, if
   * any, depends on the module, not on this class.
   */
  @Override
  public MobileCardDecoratorFactory get() {
    return provideMobileCardDecoratorFactory(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideMobileCardDecoratorFactoryFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideMobileCardDecoratorFactoryFactory(factoryProvider);
  }

  /**
   * Shared path for get() and direct callers. A null from the module becomes a
   * NullPointerException here.
   */
  public static MobileCardDecoratorFactory provideMobileCardDecoratorFactory(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideMobileCardDecoratorFactory(factory));
  }
}
