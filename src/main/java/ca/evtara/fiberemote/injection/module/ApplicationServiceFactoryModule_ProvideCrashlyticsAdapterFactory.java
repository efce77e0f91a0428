/*
 * Makes the CrashlyticsAdapter available for injection by deriving it, through
 * ApplicationServiceFactoryModule, from the ApplicationServiceFactory returned by the stored
 * provider.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideCrashlyticsAdapterFactory
    implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideCrashlyticsAdapterFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public CrashlyticsAdapter get() {
    // No result is retained between calls; every get repeats the factory lookup and the module
    // call.
    return provideCrashlyticsAdapter(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideCrashlyticsAdapterFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideCrashlyticsAdapterFactory(factoryProvider);
  }

  public static CrashlyticsAdapter provideCrashlyticsAdapter(ApplicationServiceFactory factory) {
    // A null adapter from the module stops here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideCrashlyticsAdapter(factory));
  }
}
