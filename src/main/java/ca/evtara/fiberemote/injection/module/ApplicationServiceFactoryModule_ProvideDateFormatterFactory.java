/*
 * Provides the DateFormatter binding by resolving an ApplicationServiceFactory from a provider and
 * letting ApplicationServiceFactoryModule extract the formatter from it.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideDateFormatterFactory
    implements Provider {
  /**
   * This supplies the ApplicationServiceFactory on demand and is not called during construction.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideDateFormatterFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public DateFormatter get() {
    return provideDateFormatter(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideDateFormatterFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideDateFormatterFactory(factoryProvider);
  }

  /**
   * This method is static, so callers holding an ApplicationServiceFactory can get the formatter
   * without going through a provider; it still enforces the non-null contract.
   */
  public static DateFormatter provideDateFormatter(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideDateFormatter(factory));
  }
}
