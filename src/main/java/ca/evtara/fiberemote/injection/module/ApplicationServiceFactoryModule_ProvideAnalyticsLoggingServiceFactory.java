/*
 * Serves AnalyticsLoggingService through Dagger's Provider interface; get() fetches the
 * ApplicationServiceFactory from the injected provider and returns what the module binding gives,
 * which in turn comes from the factory's provideAnalyticsService.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideAnalyticsLoggingServiceFactory implements Provider<AnalyticsLoggingService> {
  /**
   * A provider, not the factory, so each get() resolves the factory afresh.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideAnalyticsLoggingServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public AnalyticsLoggingService get() {
    // Calls the static method below, so a component calling that method directly gets the same
    // null check.
    return provideAnalyticsLoggingService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideAnalyticsLoggingServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideAnalyticsLoggingServiceFactory(factoryProvider);
  }

  public static AnalyticsLoggingService provideAnalyticsLoggingService(
      ApplicationServiceFactory factory) {
    // Rejects a null result with a NullPointerException instead of handing it to the injecting
    // class.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideAnalyticsLoggingService(factory));
  }
}
