/*
 * Turns the module's provideAnalyticsLogger binding into a Dagger Provider: get() takes the
 * current ApplicationServiceFactory from the injected provider and returns the factory's logger
 * after a null check.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideAnalyticsLoggerFactory implements Provider<AnalyticsLogger> {
  /**
   * The factory is read through this provider on every get(), so a later-supplied factory is
   * picked up.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideAnalyticsLoggerFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public AnalyticsLogger get() {
    // Runs the static binding anew on each call; nothing is kept between calls.
    return provideAnalyticsLogger(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideAnalyticsLoggerFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideAnalyticsLoggerFactory(factoryProvider);
  }

  public static AnalyticsLogger provideAnalyticsLogger(ApplicationServiceFactory factory) {
    // A null logger from the module method fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideAnalyticsLogger(factory));
  }
}
